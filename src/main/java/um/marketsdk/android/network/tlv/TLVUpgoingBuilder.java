/*
 * Builds an upgoing packet by filling the six fixed children of a 0x101 TLVElementListPack with
 * the given values, then serialising it with toByteBuffer.
 */
package um.marketsdk.android.network.tlv;

import java.nio.ByteBuffer;

public class TLVUpgoingBuilder {

    public static ByteBuffer buildUpgoingPacket(Integer tag1, String tag2, Integer tag3,
                                                Integer tag4, String tag5, Integer tag6) {
        // Stays null if construction or toByteBuffer throws, since every Exception is swallowed,
        // so callers must check for null.
        ByteBuffer data = null;
        try {
            TLVElementListPack tlvListPack = new TLVElementListPack(TLVDirection.TLV_UPGOING);
            tlvListPack.getTag1().setValue(tag1);
            tlvListPack.getTag2().setValue(tag2);
            tlvListPack.getTag3().setValue(tag3);
            tlvListPack.getTag4().setValue(tag4);
            tlvListPack.getTag5().setValue(tag5);
            tlvListPack.getTag6().setValue(tag6);

            data = tlvListPack.toByteBuffer();
        } catch (Exception ignored) {
        }
        return data;
    }
}
