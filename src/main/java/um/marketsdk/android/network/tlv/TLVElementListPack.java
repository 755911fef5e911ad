/*
 * Decodes the outer list packet: a 0x101 (upgoing) or 0x201 (downcoming) TLV whose body holds
 * simple int or UTF-8 string entries with tags 0x1 to 0x6 and 0x1000. It also holds any nested
 * 0xA000 records, which TLVElement parses and which are appended as children. The upgoing builder
 * uses it as the container it fills through the getters before serialising. The walk uses the same
 * slicing loop as TLVElement: read an 8-byte header, copy the value, dispatch on the tag, then
 * copy the rest into a fresh buffer.
 */
package um.marketsdk.android.network.tlv;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class TLVElementListPack extends TLVPack
{

    private TLVPack tag1 = new TLVPack(0x1, 0, null);
    private TLVPack tag2 = new TLVPack(0x2, 0, null);
    private TLVPack tag3 = new TLVPack(0x3, 0, null);
    private TLVPack tag4 = new TLVPack(0x4, 0, null);
    private TLVPack tag1000 = new TLVPack(0x1000, 0, null);
    private TLVPack tag5 = new TLVPack(0x5, 0, null);
    private TLVPack tag6 = new TLVPack(0x6, 0, null);

    /**
     * Private, so every instance is built with a direction and gets its fixed children.
     */
    private TLVElementListPack() {
    }

    /**
     * 本类中分类：上行 0x0101, 下行 0x0201
     * @param direction 上行或下行
     */
    public TLVElementListPack(TLVDirection direction){
        // The direction picks the initial type, and any other value yields -9999. parse replaces
        // this type with the one read from the wire.
        switch (direction){
            case TLV_UPGOING:
                this.setType(0x101);
                break;

            case TLV_DOWNCOMING:
                this.setType(0x201);
                break;

            default:
                this.setType(-9999);
                break;
        }
        // Only tag1 to tag6 become children, in this order. tag1000 is filled by parse but is
        // reachable only through its getter.
        this.addChild(tag1);
        this.addChild(tag2);
        this.addChild(tag3);
        this.addChild(tag4);
        this.addChild(tag5);
        this.addChild(tag6);
    }

    public TLVPack getTag1() {
        return tag1;
    }

    public TLVPack getTag2() {
        return tag2;
    }

    public TLVPack getTag3() {
        return tag3;
    }

    public TLVPack getTag4() {
        return tag4;
    }

    public TLVPack getTag1000() {
        return tag1000;
    }

    public TLVPack getTag5() {
        return tag5;
    }

    public TLVPack getTag6() {
        return tag6;
    }

    public TLVElementListPack parse(ByteBuffer data, int length) {
        // Same header handling as TLVElement.parse: reset the buffer, require 8 <= length <=
        // capacity, read the tag and length, then copy the length - 8 body bytes from offset 8.
        data.clear();
        if (length < 8 || length > data.capacity()) {
            throw new BufferUnderflowException();
        }
        byte[] dataArray = new byte[length - 8];
        data.position(0);
        int tagType = data.getInt();
        int tagLength = data.getInt();
        data.limit(data.capacity());
        data.get(dataArray);
        ByteBuffer dataValue = ByteBuffer.wrap(dataArray);

        this.setType(tagType);
        this.setLength(tagLength);
        this.setValue(dataValue);
        // Only logs here; a header type other than 0x101 or 0x201 is still accepted and stored.
        if(tagType == 0x201) {
            if(DebugConfig.TRACE_ENABLED)
                Log.i("TLVElementListPack-->", "0x201 : [" + tagType + "] + [" + tagLength + "] + [ too much, won't display ]");
        }
        else if(tagType == 0x101){
            if(DebugConfig.TRACE_ENABLED)
                Log.i("TLVElementListPack-->", "0x101 : [" + tagType + "] + [" + tagLength + "] + [ too much, won't display ]");
        }

        //这里解包是需要过滤最开始的8个byte 0x0201(0x0101) + tagLength的标签
        dataValue.position(0);
        // i counts the unconsumed body bytes. For example, a 24-byte body holding two int entries
        // of length 4 takes i through 24, 12, 0.
        for(int i = length - 8; i > 8; i -= (8 + tagLength)) {
            //标签 & 值
            int tag = dataValue.getInt();
            tagLength = dataValue.getInt();
            // Same bounds rule as TLVElement: the value must fit in what remains after this
            // entry's header, otherwise a BufferUnderflowException aborts the whole parse.
            if (tagLength < 0 || tagLength > i - 8) {
                throw new BufferUnderflowException();
            }
            byte[] valueByte = new byte[tagLength];
            dataValue.limit(tagLength + 8);
            dataValue.get(valueByte);
            ByteBuffer value = ByteBuffer.wrap(valueByte);

            switch (tag) {
                case 0x1:
                    tag1.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x1 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0x2:
                    String version = StringDecoder.decodeString(value, "UTF-8");
                    tag2.setTlv(tag, tagLength, version);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x2 : [" + tag + "] + [" + tagLength + "] + [" + version + "]");
                    break;

                case 0x3:
                    tag3.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x3 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0x4:
                    tag4.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x4 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0x1000:
                    tag1000.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x1000 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0x5:
                    String token = StringDecoder.decodeString(value, "UTF-8");
                    tag5.setTlv(tag, tagLength, token);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x5 : [" + tag + "] + [" + tagLength + "] + [" + token + "]");
                    break;

                case 0x6:
                    tag6.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "0x6 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;


                // 嵌套对象处理，每个对象都有一个自己的tag和length，所以这里截取出每个TAG_LENGTH+8长度的value值！
                case 0xA000:
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElementListPack-->", "We encounter a 0xA000 TLVElement in TLVElementListPack!");
                    if(tag == 0xA000){
                        // Rewinds to include the nested record's header, since TLVElement.parse
                        // reads its own tag and length first.
                        dataValue.position(0);
                        dataValue.limit(tagLength + 8);
                        byte[] dataArrayTLVPACK = new byte[tagLength + 8];
                        dataValue.get(dataArrayTLVPACK);
                        ByteBuffer dataTLVPACK = ByteBuffer.wrap(dataArrayTLVPACK);
                        TLVElement tlvElementPACK = new TLVElement();
                        tlvElementPACK.parse(dataTLVPACK, tagLength + 8);//这里得跟LENGTH,所以是tagLength+8
                        // Nested elements go after the six fixed children, one per 0xA000 entry,
                        // in wire order.
                        this.addChild(tlvElementPACK);
                    }
                    break;

                default:
                    break;
            }

            // 截取剩余数据，继续解析下一个标签
            dataValue.position(tagLength + 8);
            // After the value bytes, the remaining i - 8 - tagLength bytes are copied into a new
            // buffer, so the next pass reads its header at offset 0.
            dataValue.limit(dataValue.capacity());
            byte[] lastByte = new byte[i - 8 - tagLength];
            dataValue.get(lastByte);
            dataValue = ByteBuffer.wrap(lastByte);
        }
        return this;
    }
}
