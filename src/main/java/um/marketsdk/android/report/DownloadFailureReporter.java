/*
 * Keeps one instance per process, which holds the application context. Each report call starts a
 * new thread that joins the common parameters with auth string to a kind-2 statistics line for the
 * flag. It encodes and encrypts that text, encrypts the bytes again, and posts them. The response
 * code is read only to finish the exchange; any failure is printed and dropped, and nothing is
 * retried.
 */
package um.marketsdk.android.report;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.statistics.util.StatisticsFormatter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import um.marketsdk.android.ParamsSigner;
import um.marketsdk.android.network.crashlog.ByteUtils;

/**
 * Reports a failed download to the market statistics, in the form of the finished-download report
 * of DownloadThread (kind 2, labelled with the download's id), on a thread of its own.
 */
public class DownloadFailureReporter {
	private static DownloadFailureReporter instance;
	private final Context context;

	private DownloadFailureReporter(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; contexts passed to
	 * later calls are ignored.
	 */
	public static synchronized DownloadFailureReporter getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFailureReporter(context);
		}
		return instance;
	}

	public void report(final int elementFlag) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String text = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(context)
							+ StatisticsFormatter.format(2, String.valueOf(elementFlag), 0);
					text = ParamsSigner.encrypt(ParamsSigner.encode(text), ParamsSigner.statisticsKey);
					ByteBuffer body = ByteUtils.encrypt(context, ByteBuffer.wrap(text.getBytes()));
					// The host can be changed through the marketsdk.stats.host system property.
					HttpURLConnection conn = (HttpURLConnection) new URL("http://"
							+ System.getProperty("marketsdk.stats.host", "stats.example")
							+ "/rect/marketdown.php").openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					out.write(body.array());
					out.close();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
