/*
 * Saves the leading bytes of a buffer as a named file in a fixed timestamp folder on external
 * storage, and does nothing when storage is not mounted. The target path is the folder plus the
 * caller's name. That path is checked by canonical path to stay inside the folder, and then any
 * old file of that name is replaced. Every exception is swallowed and is only logged, with an
 * empty message, when tracing is on.
 */
package um.marketsdk.android.network.tlv;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import um.marketsdk.android.network.crashlog.DebugConfig;

public class TlvFileWriter {

    public static void writeFile(ByteBuffer buffer, int subTLLen,
            String timestampFileName) {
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
                // A name such as "../x" resolves outside the folder, so the method returns without
                // writing anything.
                if (!isInsideFolder(rootFile, videoFile)) {
                    return;
                }
                if (videoFile.exists())
                    videoFile.delete();
                rootFile.mkdirs();
                videoFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(videoFile);
                // Writes subTLLen bytes from index 0 of the backing array, so the array must hold
                // at least that many bytes.
                fos.write(buffer.array(), 0, subTLLen);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            if (DebugConfig.TRACE_ENABLED)
                Log.e("TLV", "");
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator keeps a sibling folder whose name only begins with the same text
        // from passing the prefix test.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

}
