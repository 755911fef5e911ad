/*
 * Builds a string from the entire backing array of a byte buffer in the named charset, and returns
 * a fixed marker text when the charset is not supported.
 */
package um.marketsdk.android.network.tlv;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class StringDecoder {

    public static String decodeString(ByteBuffer buffer, String stringEncoding) {
        String ret;
        try {
            // The whole backing array is decoded, whatever the buffer's position and limit are.
            ret = new String(buffer.array(), stringEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = "NOT CORRECTLY RESOLVED!";
        }
        return ret;
    }

}
