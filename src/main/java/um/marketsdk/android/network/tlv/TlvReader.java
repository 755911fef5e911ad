/*
 * Decrypts a received payload and splits it into tag-length records. Each record is an 8-byte
 * header, an int tag followed by an int body length, and then the body. The constructor copies and
 * decrypts the bytes once. parseRecords then walks the decrypted buffer by moving its position and
 * limit, and builds list packs for the two tags it handles when the source is the app market. For
 * a tag 513 record carrying an app id, a timestamp and an etag, it also stores the raw record on
 * external storage after removing older files for the same app id. File errors are swallowed,
 * while any parse error turns the whole result into null.
 */
package um.marketsdk.android.network.tlv;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class TlvReader {
   
    private ByteBuffer data; // 承载数据
    private int dataLength; // 数据长度

    /**
     * A null buffer or a length of -1 leaves the reader empty, so hasData returns false. Otherwise
     * the first dataLength bytes are copied and decrypted, and dataLength becomes the size of the
     * decrypted array, which may differ from the input length. A decrypt result of null also
     * leaves the reader empty.
     */
    public TlvReader(Context context, ByteBuffer data, int dataLength) {
        if (data == null || dataLength == -1) {
            this.data = null;
            this.dataLength = 0;
        } else {
            byte[] cache = new byte[dataLength];
            data.position(0);
            // clear sets the position to 0 and the limit to the capacity, so the bulk get reads
            // from the start. The get throws, outside any try, if dataLength exceeds the capacity.
            data.clear();
            data.get(cache, 0, dataLength);
            this.data = ByteUtils.decrypt(context, ByteBuffer.wrap(cache));
            if (this.data == null) {
                this.dataLength = 0;
            } else {
                this.dataLength = this.data.array().length;
            }
        }
    }

    /**
     * Returns null when there is no data or when any step throws. An empty list means data was
     * present but no record produced a pack.
     */
    public ArrayList parseRecords(TLVDataSource TLV_DATASOURCE) {
        ArrayList result = null;
        try {
            if (hasData()) {
                result = new ArrayList();

                int remainLen = dataLength;
                int subStartOff = 0;
                // A record is read only while more than its 8-byte header remains, so a trailer of
                // 8 bytes or fewer is ignored.
                while (remainLen > 8) {
                    data.position(subStartOff);
                    // Limiting the buffer to the header lets the two getInt calls read the tag and
                    // then the body length.
                    data.limit(subStartOff + 8);
                    int subTag = data.getInt();
                    int subLen = data.getInt();
                    // Example: a header with tag 513 and length 20 gives a 28-byte record, and the
                    // next record starts 28 bytes later. A length that runs past the buffer's
                    // capacity makes the limit call throw, so the parse returns null.
                    int subTLLen = subLen + 8;
                    data.position(subStartOff);
                    data.limit(subStartOff + subTLLen);
                    // Copies the whole record, header included, into its own buffer, so the packs
                    // and the saved file both see the record start at offset 0.
                    byte[] buff = new byte[subTLLen];
                    data.get(buff);
                    ByteBuffer buffer = ByteBuffer.wrap(buff);
                    // Records from the game assistant source and records with other tags produce
                    // nothing, but each is still stepped over by its length.
                    if (TLV_DATASOURCE == TLVDataSource.TDS_APP_MARKET) {
                        if (subTag == 513) {
                            TLVElementListPack packCF = new TLVElementListPack(
                                    TLVDirection.TLV_DOWNCOMING);
                            packCF.parse(buffer, subTLLen);
                            if (packCF != null) {
                                result.add(packCF);
                            }
                            
                            // 根据发包时间戳文件的读/写
                            if (packCF != null) {
                                // -1 and the empty string mark a missing field, and the file is
                                // written only when all three fields are present. The casts expect
                                // tags 1 and 4 to hold Integer values and tag 5 a String; any
                                // other type throws and the parse returns null.
                                Integer appId = -1;
                                if (packCF.getTag1() != null
                                        && packCF.getTag1().getValue() != null) {
                                    appId = (Integer) packCF.getTag1().getValue();
                                }

                                Integer timeStamp = -1;
                                if (packCF.getTag4() != null
                                        && packCF.getTag4().getValue() != null) {
                                    timeStamp = (Integer) packCF.getTag4().getValue();
                                }

                                String timeStampETag = "";
                                if (packCF.getTag5() != null
                                        && packCF.getTag5().getValue() != null) {
                                    timeStampETag = (String) packCF.getTag5().getValue();
                                }

                                // The timestamp only gates the write and does not appear in the
                                // file name.
                                if (appId != -1 && timeStamp != -1
                                        && !TextUtils.isEmpty(timeStampETag)) {
                                    // 发包文件名格式：appId_etag.dat
                                    String TimestampFileName = appId + "_"
                                            + timeStampETag + ".dat";
                                     // Clears the files whose names start with this appId and "_"
                                     // before the new one is written. The result is ignored, so a failed
                                     // delete does not stop the write.
                                     deleteTimestampFiles(appId.toString()); // 删除之前保存的同一个APP_ID的发包文件
                                     // The saved bytes include the 8-byte header. A failed write
                                     // returns false, which is ignored, so the pack stays in the
                                     // result.
                                     writeTimestampFile(buffer, subTLLen, TimestampFileName);
                                }
                            }
                        } else if (subTag == 257) {
                            // A tag 257 record is parsed as an upgoing pack and added to the list,
                            // with no file written.
                            TLVElementListPack packCFResponse = new TLVElementListPack(
                                    TLVDirection.TLV_UPGOING);
                            packCFResponse.parse(buffer, subTLLen);
                            if (packCFResponse != null) {
                                result.add(packCFResponse);
                            }
                        }
                    } else if (TLV_DATASOURCE == TLVDataSource.TDS_GAME_ASSISTANT) {

                    }

                    // remainLen counts down from the decrypted length by each header's stated
                    // size, not by the bytes actually read.
                    subStartOff += subTLLen;
                    remainLen -= subTLLen;
                }
            }
        } catch (Exception e) {
            // Any failure discards the records already parsed.
            result = null;
        }
        return result;
    }

    /**
     * A buffer of 8 bytes or fewer cannot hold a header plus a body, so it counts as empty.
     */
    public boolean hasData() {
        return (dataLength > 8 && data != null && data
                .capacity() > 8);
    }
    
    /**
     * Deletes the regular files whose names begin with the prefix plus an underscore, so app id 4
     * does not match 42_x.dat. It returns true when storage is unmounted or the loop finishes.
     * listFiles returns null when the folder does not exist, and the exception that follows makes
     * it return false.
     */
    private boolean deleteTimestampFiles(String appIdStartsWith){
        boolean success = false;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                StringBuilder timestampBuilder = new StringBuilder(Environment
                        .getExternalStorageDirectory().getPath());
                timestampBuilder.append(File.separator)
                        .append("ExampleVendor/MarketSDK").append(File.separator).append("timestamp")
                        .append(File.separator);
                String timestampsPath = timestampBuilder.toString();
                File timestampDir = new File(timestampsPath);
                File[] files = timestampDir.listFiles();
                for(File file : files){
                    if(file.isFile() && file.getName().startsWith(appIdStartsWith + "_")){
                        file.delete();
                    }
                }
            }
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Follows the same steps as TlvFileWriter.writeFile but reports the outcome. It returns true
     * when storage is not mounted, and false when the name leaves the folder or any step throws.
     */
    private boolean writeTimestampFile(ByteBuffer buffer, int subTLLen,
            String timestampFileName) {
        boolean success = false;
        try {
            
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                StringBuilder timestampBuilder = new StringBuilder(Environment
                        .getExternalStorageDirectory().getPath());
                timestampBuilder.append(File.separator)
                        .append("ExampleVendor/MarketSDK").append(File.separator).append("timestamp")
                        .append(File.separator);
                String timestampsPath = timestampBuilder.toString();
                File rootFile = new File(timestampsPath);
                String absoluteFileName = new StringBuilder(timestampsPath)
                        .append(timestampFileName).toString();
                File videoFile = new File(absoluteFileName);
                if (!isInsideFolder(rootFile, videoFile)) {
                    return false;
                }
                if (videoFile.exists())
                    videoFile.delete();
                rootFile.mkdirs();
                videoFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(videoFile);
                fos.write(buffer.array(), 0, subTLLen);
                fos.flush();
                fos.close();
            }
            success = true;
        } catch (Exception e) {
            if (DebugConfig.TRACE_ENABLED)
                Log.e("TLV", "");
        }
        return success;
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix comparison.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

}
