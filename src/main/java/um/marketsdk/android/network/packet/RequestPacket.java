/*
 * Builds the POST request sent to the market API. writeBody turns the parameter string from
 * buildParams into the first TLV string pack, then adds one upgoing TLV for each DataPacket in the
 * list given to the constructor. It encrypts the whole list into one buffer, writes it to the
 * stream and copies it to a file. The three fields are set once, in the constructor.
 */
package um.marketsdk.android.network.packet;

import android.content.Context;
import android.util.Log;

import com.um.network.params.UMCommonNetworkParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import um.marketsdk.android.ParamsSigner;
import um.marketsdk.android.network.connection.ApnInfo;
import um.marketsdk.android.network.connection.ApnReader;
import um.marketsdk.android.network.connection.PacketListener;
import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;
import um.marketsdk.android.network.datapacket.DataPacket;
import um.marketsdk.android.network.tlv.TLVStringPack;
import um.marketsdk.android.network.tlv.TLVUpgoingBuilder;
import um.marketsdk.android.network.tlv.TlvFileWriter;

public class RequestPacket implements OutPacket {
	
	private PacketListener sender;
	private int flags;
	/**
	 * Every element must be a DataPacket; any other element makes the cast in writeBody throw,
	 * which is caught there, so writeBody returns false.
	 */
	private ArrayList packets;
	
	public RequestPacket(PacketListener shp, int transId, ArrayList dps) {
		sender = shp;
		flags= transId;
		packets= dps;
	}

	@Override
	public URL getUrl(Context mCtx) throws MalformedURLException {
		// The host comes from the "marketsdk.host" system property and falls back to the given
		// default when that property is unset.
		return new URL("http://" + System.getProperty("marketsdk.host", "market-api.example") + "/Api.php");
	}

	@Override
	public Method getMethod() {
		return Method.POST;
	}

	@Override
	public void configure(HttpURLConnection conn) {
	}

	@Override
	public boolean writeBody(OutputStream out, Context mCtx) {
		try {
			ArrayList<ByteBuffer> tlvs = new ArrayList<ByteBuffer>();
			String paramPart = buildParams(mCtx);
			tlvs.add(new TLVStringPack(paramPart).toByteBuffer());

			Iterator iterator = null;
			iterator = packets.iterator();
			while (iterator.hasNext()) {
				DataPacket objectTmp = (DataPacket) iterator.next();
				int versionCode = objectTmp.getVersionCode();
				int appId = objectTmp.getSize();
				String timestamp = objectTmp.getUrl();
				String packageName = objectTmp.getPackageName();
				int type = objectTmp.getProgress();

				tlvs.add(TLVUpgoingBuilder.buildUpgoingPacket(objectTmp.getAppId(), packageName, versionCode, appId,
						timestamp, type));
			}
			
			// All TLVs are encrypted together, in list order, so the parameter pack always comes
			// before the packet TLVs.
			ByteBuffer bbTmp = ByteUtils.encryptAll(mCtx, tlvs);
			out.write(bbTmp.array());
			// 请求数据写入文件
			TlvFileWriter.writeFile(bbTmp, bbTmp.array().length, "4444.dat");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int getTimeout() {
		return 15000;
	}

	@Override
	public ApnInfo getHandler(Context mCtx) {
		return ApnReader.queryApnById(mCtx, 0);
	}

	public String buildParams(Context context) {
		String commonUrlParams = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(
				context);
		// The common parameters with their auth string are wrapped first, then the aid with
		// sdkVersion is appended to the wrapped value.
		String value = ParamsSigner.wrapUrl(commonUrlParams);
		value = ParamsSigner.appendAid(value,
				ParamsSigner.sdkVersion);

		if (DebugConfig.TRACE_ENABLED) {
			Log.i("PARAMS_CHECK:", " ======= OutElementListPacket ======");

			Log.i("PARAMS_CHECK: Part_Params:  ", value);
		}

		return value;
	}

}
