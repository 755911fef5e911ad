/*
 * Turns a server response buffer into a list of DataPacket objects and passes it, along with send
 * successes and failures, to a PacketListener. onReceive hands the buffer to parseElementList,
 * which reads TLV records and converts each element-list record through parseByType and
 * parsePacket. A packet with no items may be replaced by one read from a cache file on external
 * storage. Every listener call carries the integer given to the constructor, so the listener can
 * tell which request a callback belongs to.
 */
package um.marketsdk.android.network.packet;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import um.marketsdk.android.network.connection.PacketListener;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.network.datapacket.DataPacket;
import um.marketsdk.android.network.tlv.TLVDataSource;
import um.marketsdk.android.network.tlv.TLVDirection;
import um.marketsdk.android.network.tlv.TLVElement;
import um.marketsdk.android.network.tlv.TLVElementListPack;
import um.marketsdk.android.network.tlv.TLVPack;
import um.marketsdk.android.network.tlv.TlvReader;

public class PacketCallback implements InPacket {

	/**
	 * Receives every result and failure; set once in the constructor.
	 */
	private PacketListener sender;
	/**
	 * The transaction id from the constructor, passed unchanged as the last argument of each
	 * listener callback.
	 */
	private int flags;

	/**
	 * 
	 * @param shp
	 *            listener that is notified of the results
	 * @param transId
	 *            passed back to the listener with each callback
	 */
	public PacketCallback(PacketListener shp, int transId) {
		this.sender = shp;
		this.flags = transId;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onReceive(Context context, ByteBuffer inputBuffer, int inputLength) {
		// The result is a List of DataPacket, or null if parsing threw; the listener gets either
		// value as is.
		Object dataPacket = parseElementList(context, inputBuffer, inputLength);
		sender.onResponse(dataPacket, flags);
	}

	@Override
	public void onStore(ByteBuffer inputBuffer, String packetName, boolean storeIt,
			boolean needNotification, int restartMode, OutPacket outPacket) {
		
	}

	
	
	@Override
	public void onSend(OutPacket opt) {
		sender.onSuccess(opt, flags);
	}

	@Override
	public void onFailure(int httpCode, String httpMessage, int transactionId, OutPacket outPacket) {
		// The transactionId argument is not forwarded; the listener gets the id stored at
		// construction instead.
		sender.onFailure(httpCode, httpMessage, outPacket, flags);
	}

	public Object parseElementList(Context context, ByteBuffer data, int length) {
		List<TLVPack> els = null;
		// The whole parse sits in one try, so any exception, including a failed cast of the
		// reader's result, makes the method return null rather than a partial list.
		try {
			// parse TLV pack, then check whether current is of TLV pack type
			els = (List<TLVPack>) new TlvReader(context, data, length)
					.parseRecords(TLVDataSource.TDS_APP_MARKET);

			List<DataPacket> results = new ArrayList<DataPacket>();
			Iterator<TLVPack> iterator = els.iterator();
			while (iterator.hasNext()) {
				TLVPack el = iterator.next();
				// Records that are not element lists are logged and skipped, so they never reach
				// the result.
				if (!(el instanceof TLVElementListPack)) {
					Log.e("TLV", "SERVER ERROR, NOT CORRESPONDING DATA");
					continue;
				}

				TLVElementListPack ers = (TLVElementListPack) el;
				DataPacket packet = parseByType(ers);
				if (null != packet && null != packet.getItems()
						&& packet.getItems().size() == 0) {
					int appId = packet.getAppId();
					int duration = packet.getSize();
					String timestamp = packet.getUrl();

					// The cache is used only when the app id is not -1, the size value is exactly
					// 1 and the url value is non-empty. For example, app id 42 with url value
					// "abc" looks up timestamp/42_abc.dat under the external storage root.
					if (-1 != appId && 1 == duration && !TextUtils.isEmpty(timestamp)) {
						String persistFileFullPathName = Environment
								.getExternalStorageDirectory()
								.getPath()
								+ File.separator
								+ "ExampleVendor/MarketSDK"
								+ File.separator
								+ "timestamp"
								+ File.separator
								+ (appId + "_" + timestamp + ".dat");
						// The cached packet replaces the received one. If the file is missing,
						// storage is not mounted or parsing fails, this yields null and the record
						// is dropped from the results.
						packet = readCachedPacket(persistFileFullPathName);
					}
				}

				if (null != packet) {
					results.add(packet);
				}
			}

			return results;
		} catch (Exception e) {
			Log.e("TLV", "parse server response buffer ERROR--InElementListPacket");
			return null;
		}
	}
	
	
	private DataPacket parseByType(TLVElementListPack elements) {
		DataPacket db = null;
		try {
			// A null tag value fails on unboxing and a non-Integer value fails the cast; both are
			// caught below and make the method return null.
			Integer typeId = (Integer) elements.getTag1().getValue();
			// Only the type ids that call parsePacket produce a packet. 0x0D, 0x0B, 0x0F and any
			// id not listed leave the result null, so parseElementList drops that record.
			if (typeId == 0x0D) {
				// not parsed
			} else if (typeId == 0x0E) {
				db = parsePacket(elements);
			} else if (typeId == 0x0B) {
				// not parsed
			} else if (typeId == 0x0C) {
				db = parsePacket(elements);
			} else if (typeId == 0x0F) {
				// not parsed
			} else if (typeId == 0x15) {
				db = parsePacket(elements);
			} else if (typeId == 0x16) {
				db = parsePacket(elements);
			} else if (typeId == 0x17) {
				db = parsePacket(elements);
			} else if (typeId == 0x22) {
				db = parsePacket(elements);
			} else if (typeId == 0x23) {
				db = parsePacket(elements);
			} else if (typeId == 0x65) {
				db = parsePacket(elements);
			} else if (typeId == 0x66) {
				db = parsePacket(elements);
			} else if (typeId == 0x29) {
				db = parsePacket(elements);
			} else if (typeId == 0x2A) {
				db = parsePacket(elements);
			} else if (typeId == 0x899) {
				db = parsePacket(elements);
			}
		} catch (Exception e) {
			return null;
		}
		return db;
	}

	
    private DataPacket readCachedPacket(String persistFileFullPathName) {
        DataPacket dp = null;
        try {
			// The file is read only while external storage is mounted; otherwise the method
			// returns null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File localCacheFile = new File(persistFileFullPathName);
				if (localCacheFile.exists()) {
					FileInputStream in = new FileInputStream(localCacheFile);
					long fileLength = localCacheFile.length();
					// The whole file is read into one array sized by its length and parsed as a
					// single downstream element list. It then goes through the same type dispatch
					// as live data.
					byte[] fileData = new byte[(int) fileLength];
					in.read(fileData);
					ByteBuffer localCacheBuffer = ByteBuffer.wrap(fileData);
					TLVElementListPack ersCache = new TLVElementListPack(
							TLVDirection.TLV_DOWNCOMING);
					ersCache.parse(localCacheBuffer, (int) fileLength);
					dp = parseByType(ersCache);
				}
			}
        } catch (Exception e) {
        }
        return dp;
    }
	

	
	/**
	 * Builds a DataPacket from the six header tags and one AppInfo per TLVElement child. A missing
	 * header tag or a value of the wrong type throws here; parseByType catches it and returns
	 * null.
	 */
	private DataPacket parsePacket(TLVElementListPack element) {
		Integer packageType = 0;
		String packageName = "";
		Integer versionCode = 0;
		Integer appId = 0;
		String timestamp = "";
		Integer status = -1;
        DataPacket dp = null;
        
        packageType = (Integer) element.getTag1().getValue();
        packageName = (String) element.getTag2().getValue();
        versionCode = (Integer) element.getTag3().getValue();
        appId = (Integer) element.getTag4().getValue();
        timestamp = (String) element.getTag5().getValue();
        status = (Integer) element.getTag1000().getValue();
        dp = new DataPacket(packageType, packageName, versionCode, appId,
        		timestamp, status);

        // A null or zero status is stored as 0; any other value is stored as received.
        if (null == status || status == 0) {
        	dp.setStatus(0);
        } else {
        	dp.setStatus(status);
        }

		ArrayList<AppInfo> items2 = new ArrayList<AppInfo>();
        Iterator iterator2 = element.getChildren().iterator();
        while (iterator2.hasNext()) {
            TLVPack child = (TLVPack) iterator2.next();
            // Children of other TLV types are skipped, so the item list can be shorter than the
            // child list, or empty.
            if (child instanceof TLVElement) {
                TLVElement e = (TLVElement) child;

                AppInfo pdb = new AppInfo();
                // Optional fields are set only when both the tag and its value exist. Download
                // count and count default to -1 and description to the empty string, while the
                // other fields keep whatever AppInfo starts with.
                if (null != e.getTagA003() && null != e.getTagA003().getValue()) {
                    pdb.setUrl((String) e.getTagA003().getValue());
                }
                if (null != e.getTagA044() && null != e.getTagA044().getValue()) {
                    pdb.setTitle((String) e.getTagA044().getValue());
                }
                if (null != e.getTagA102() && null != e.getTagA102().getValue()) {
                    pdb.setDownloadCount((Integer) e.getTagA102().getValue());
                } else {
                	pdb.setDownloadCount(-1);
                }
                
                if (null != e.getTagA007() && null != e.getTagA007().getValue()) {
                	pdb.setDescription((String) e.getTagA007().getValue());
                } else {
                	pdb.setDescription("");
                }

                if (null != e.getTagA041() && null != e.getTagA041().getValue()) {
                    pdb.setFileSize((Integer) e.getTagA041().getValue());
                }
                if (null != e.getTagA009() && null != e.getTagA009().getValue()) {
                	pdb.setRating((Integer) e.getTagA009().getValue());
                }
                if (null != e.getTagA004() && null != e.getTagA004().getValue()) {
                	pdb.setCount((Integer) e.getTagA004().getValue());
                } else {
                	pdb.setCount(-1);
                }
                if (null != e.getTagA005() && null != e.getTagA005().getValue()) {
                	pdb.setName((String) e.getTagA005().getValue());
                }
                if (null != e.getTagA045() && null != e.getTagA045().getValue()) {
                	pdb.setCategory((String) e.getTagA045().getValue());
                }
                items2.add(pdb);
            }
        }

		// The item list is always non-null, even with no children, so the empty-list check in
		// parseElementList applies to every packet built here.
		dp.setItems(items2);
		return dp;
	}
}
