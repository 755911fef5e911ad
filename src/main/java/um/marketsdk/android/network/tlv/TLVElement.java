/*
 * Decodes one 0xA000 TLV record from a ByteBuffer into a fixed tree of child TLVPack nodes. The
 * constructor attaches the predeclared tag objects as children in a set order. parse then reads
 * the 8-byte header (a 4-byte tag and a 4-byte length, read big-endian by ByteBuffer.getInt) and
 * walks the body entry by entry, storing each known tag's decoded int or string into the matching
 * child with setTlv. The children are the same objects the getters return, so values are read
 * through the getters after parse. Nested 0xA000 and 0xA104 records are parsed recursively and
 * appended as extra children.
 */
package um.marketsdk.android.network.tlv;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class TLVElement extends TLVPack {


    /**
     * Each field is created empty with its tag. It is both a child node, added in the constructor,
     * and the slot that parse fills in place, so replacing a field after construction would detach
     * it from the child list.
     */
    private TLVPack tagA001 = new TLVPack(0xA001, 0, null);
    private TLVPack tagA002 = new TLVPack(0xA002, 0, null);
    private TLVPack tagA003 = new TLVPack(0xA003, 0, null);
    private TLVPack tagA004 = new TLVPack(0xA004, 0, null);
    private TLVPack tagA005 = new TLVPack(0xA005, 0, null);
    private TLVPack tagA006 = new TLVPack(0xA006, 0, null);
    private TLVPack tagA007 = new TLVPack(0xA007, 0, null);
    private TLVPack tagA008 = new TLVPack(0xA008, 0, null);
    private TLVPack tagA009 = new TLVPack(0xA009, 0, null);
    private TLVPack tagA010 = new TLVPack(0xA010, 0, null);
    private TLVPack tagA011 = new TLVPack(0xA011, 0, null);
    private TLVPack tagA041 = new TLVPack(0xA041, 0, null);
    private TLVPack tagA042 = new TLVPack(0xA042, 0, null);
    private TLVPack tagA043 = new TLVPack(0xA043, 0, null);
    private TLVPack tagA044 = new TLVPack(0xA044, 0, null);
    private TLVPack tagA045 = new TLVPack(0xA045, 0, null);
    private TLVPack tagA046 = new TLVPack(0xA046, 0, null);
    private TLVPack tagA047 = new TLVPack(0xA047, 0, null);
    private TLVPack tagA101 = new TLVPack(0xA101, 0, null);
    private TLVPack tagA102 = new TLVPack(0xA102, 0, null);
    private TLVPack tagA103 = new TLVPack(0xA103, 0, null);


    /**
     * Sets type 0xA000 and adds the 21 tag fields as children in this order. parse later appends
     * nested records after them, so the children are the fixed slots first, then nested records in
     * the order they appear.
     */
    public TLVElement()
    {
        this.setType(0xA000);
        this.addChild(tagA001);
        this.addChild(tagA002);
        this.addChild(tagA003);
        this.addChild(tagA004);
        this.addChild(tagA005);
        this.addChild(tagA006);
        this.addChild(tagA007);
        this.addChild(tagA008);
        this.addChild(tagA009);
        this.addChild(tagA010);
        this.addChild(tagA011);
        this.addChild(tagA041);
        this.addChild(tagA042);
        this.addChild(tagA043);
        this.addChild(tagA044);
        this.addChild(tagA045);
        this.addChild(tagA046);
        this.addChild(tagA047);
        this.addChild(tagA101);
        this.addChild(tagA102);
        this.addChild(tagA103);
    }

    /**
     * Getters hand out the same child objects that parse writes into, so their contents reflect
     * the most recent parse call.
     */
    public TLVPack getTagA004() {
        return tagA004;
    }

    public TLVPack getTagA102() {
        return tagA102;
    }

    public TLVPack getTagA045() {
        return tagA045;
    }

    public TLVPack getTagA005() {
        return tagA005;
    }

    public TLVPack getTagA007() {
        return tagA007;
    }

    public TLVPack getTagA009() {
        return tagA009;
    }

    public TLVPack getTagA003() {
        return tagA003;
    }

    public TLVPack getTagA044() {
        return tagA044;
    }

    public TLVPack getTagA041() {
        return tagA041;
    }


    /**
     * 根据源数据获取各个TAG的值
     * 0xA000:
     * \___0xA001
     * \___0xA002
     * \___0xA003
     * ......
     * \___0xA010
     * \___0xA011
     * \___0xA041
     * ......
     * \___0xA047
     * \___0xA101
     * ......
     * \___0xA103
     * @param data 源数据
     * @param length 包含header值在内
     */
    public TLVElement parse(ByteBuffer data, int length) {
        // clear() resets the position to 0 and the limit to capacity, so earlier reads by the
        // caller do not shift where the header is read.
        data.clear();
        // length counts the 8 header bytes and must fit in the buffer. For example, length 30
        // needs a capacity of at least 30, and anything under 8 cannot hold a header.
        if (length < 8 || length > data.capacity()) {
            throw new BufferUnderflowException();
        }
        byte[] dataArray = new byte[length - 8];
        data.position(0);
        // The header tag and length come from the first 8 bytes. The header length is only stored;
        // the body size used below comes from the length argument.
        int tagType = data.getInt();
        int tagLength = data.getInt();
        data.limit(data.capacity());
        // Copies exactly length - 8 body bytes, starting at offset 8, into a standalone array, so
        // the walk below indexes from 0 and works on its own copy rather than the caller's buffer.
        data.get(dataArray);
        ByteBuffer dataValue = ByteBuffer.wrap(dataArray);

        // Type, length and the whole body buffer are stored on this node before the children are
        // decoded, so an exception later still leaves these header fields set.
        this.setType(tagType);
        this.setLength(tagLength);
        this.setValue(dataValue);
        if(DebugConfig.TRACE_ENABLED)
            Log.i("TLVElement-->", "0xA000 : [" + tagType + "] + [" + tagLength + "] + [ too much, won't display ]");



        //这里解包是需要过滤最开始的8个byte 0xA000+tagLength的标签
        dataValue.position(0);
        // i is the number of body bytes not yet consumed, and each pass eats one entry of 8 +
        // tagLength bytes. Example: a 22-byte body holds an A001 entry with length 4 (12 bytes)
        // and an A002 entry with length 2 (10 bytes); i goes 22, 10, 0 and the loop stops. The
        // loop only runs while more than 8 bytes remain.
        for(int i = length - 8; i > 8; i -= (8 + tagLength)) {
            //标签 & 值
            int tag = dataValue.getInt();
            tagLength = dataValue.getInt();
            // Rejects a negative length, or one longer than what remains after this entry's 8-byte
            // header. With i = 10, the largest accepted tagLength is 2.
            if (tagLength < 0 || tagLength > i - 8) {
                throw new BufferUnderflowException();
            }
            byte[] valueByte = new byte[tagLength];
            // The limit caps this entry at its header plus its value, so the get of tagLength
            // bytes from position 8 cannot read into the next entry.
            dataValue.limit(tagLength + 8);
            dataValue.get(valueByte);
            ByteBuffer value = ByteBuffer.wrap(valueByte);

            // Int tags are decoded by ByteUtils.decodeInt from offset 0 of the value bytes, and
            // string tags as UTF-8 by StringDecoder. Unknown tags fall to default, and the slicing
            // step below skips past them.
            switch (tag) {

                case 0xA001:
                    tagA001.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA001 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA002:
                    // Unlike the other string tags, this one is built with new String(byte[]).
                    // That uses the platform default charset instead of an explicit UTF-8.
                    String sellerID = new String(value.array());
                    tagA002.setTlv(tag, tagLength, sellerID);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA002 : [" + tag + "] + [" + tagLength + "] + [" + sellerID + "]");
                    break;

                case 0xA003:
                    String sellerName = StringDecoder.decodeString(value, "UTF-8");
                    tagA003.setTlv(tag, tagLength, sellerName);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA003 : [" + tag + "] + [" + tagLength + "] + [" + sellerName + "]");
                    break;

                case 0xA004:
                    tagA004.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA004 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA005:
                    String annoucement = StringDecoder.decodeString(value, "UTF-8");
                    tagA005.setTlv(tag, tagLength, annoucement);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA005 : [" + tag + "] + [" + tagLength + "] + [" + annoucement + "]");
                    break;

                case 0xA006:
                    String customerName = StringDecoder.decodeString(value, "UTF-8");
                    tagA006.setTlv(tag, tagLength, customerName);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA006 : [" + tag + "] + [" + tagLength + "] + [" + customerName + "]");
                    break;

                case 0xA007:
                    String customerCode = StringDecoder.decodeString(value, "UTF-8");
                    tagA007.setTlv(tag, tagLength, customerCode);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA007 : [" + tag + "] + [" + tagLength + "] + [" + customerCode + "]");
                    break;

                case 0xA009:
                    tagA009.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA009 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA010:
                    tagA010.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA010 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA011:
                    tagA011.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA011 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA041:
                    tagA041.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA041 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA042:
                    String goodsName = StringDecoder.decodeString(value, "UTF-8");
                    tagA042.setTlv(tag, tagLength, goodsName);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA042 : [" + tag + "] + [" + tagLength + "] + [" + goodsName + "]");
                    break;

                case 0xA043:
                    String goodsCode = StringDecoder.decodeString(value, "UTF-8");
                    tagA043.setTlv(tag, tagLength, goodsCode);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA043 : [" + tag + "] + [" + tagLength + "] + [" + goodsCode + "]");
                    break;

                case 0xA044:
                    String goodsPrice = StringDecoder.decodeString(value, "UTF-8");
                    tagA044.setTlv(tag, tagLength, goodsPrice);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA044 : [" + tag + "] + [" + tagLength + "] + [" + goodsPrice + "]");
                    break;

                case 0xA045:
                    String goodsNumber = StringDecoder.decodeString(value, "UTF-8");
                    tagA045.setTlv(tag, tagLength, goodsNumber);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA045 : [" + tag + "] + [" + tagLength + "] + [" + goodsNumber + "]");
                    break;

                case 0xA046:
                    String goodsUnit = StringDecoder.decodeString(value, "UTF-8");
                    tagA046.setTlv(tag, tagLength, goodsUnit);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA046 : [" + tag + "] + [" + tagLength + "] + [" + goodsUnit + "]");
                    break;

                case 0xA047:
                    String goodsVat = StringDecoder.decodeString(value, "UTF-8");
                    tagA047.setTlv(tag, tagLength, goodsVat);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA047 : [" + tag + "] + [" + tagLength + "] + [" + goodsVat + "]");
                    break;

                case 0xA101:
                    tagA101.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA101 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA102:
                    tagA102.setTlv(tag, tagLength, ByteUtils.decodeInt(value.array(), 0));
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA102 : [" + tag + "] + [" + tagLength + "] + [" + ByteUtils.decodeInt(value.array(), 0) + "]");
                    break;

                case 0xA103:
                    String goodsNumberBarcode = StringDecoder.decodeString(value, "UTF-8");
                    tagA103.setTlv(tag, tagLength, goodsNumberBarcode);
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "0xA103 : [" + tag + "] + [" + tagLength + "] + [" + goodsNumberBarcode + "]");
                    break;


                // 嵌套对象处理，每个对象都有一个自己的tag和length，所以这里截取出每个TAG_LENGTH+8长度的value值！
                case 0xA000:
                    if(DebugConfig.TRACE_ENABLED)
                        Log.i("TLVElement-->", "We encounter a 0xA000 TLVElement in TLVElement!");
                    if(tag == 0xA000){
                        // Rewinds to the entry start so the copy includes the nested record's own
                        // 8-byte header, which the recursive parse reads first.
                        dataValue.position(0);
                        dataValue.limit(tagLength + 8);
                        byte[] dataArrayTLVPACK = new byte[tagLength + 8];
                        dataValue.get(dataArrayTLVPACK);
                        ByteBuffer dataTLVPACK = ByteBuffer.wrap(dataArrayTLVPACK);
                        TLVElement tlvElementPACK = new TLVElement();
                        tlvElementPACK.parse(dataTLVPACK, tagLength + 8);//这里得跟LENGTH,所以是tagLength+8
                        // The nested record is appended after the fixed slots. Its values stay in
                        // its own children and do not overwrite this element's tag fields.
                        this.addChild(tlvElementPACK);
                    }
                    break;

                // 嵌套对象处理，每个对象都有一个自己的tag和length，所以这里截取出每个TAG_LENGTH+8长度的value值！
                case 0xA104:
                    if(tag == 0xA104){
                        dataValue.position(0);
                        dataValue.limit(tagLength + 8);
                        byte[] dataArrayTLVRecord = new byte[tagLength + 8];
                        dataValue.get(dataArrayTLVRecord);
                        ByteBuffer dataTLVRecord = ByteBuffer.wrap(dataArrayTLVRecord);
                        TLVBigPicPack tlvRecord = new TLVBigPicPack();
                        // 0xA104 records are parsed by TLVBigPicPack and appended as extra children,
                        // one per occurrence.
                        tlvRecord.parse(dataTLVRecord, tagLength + 8);//这里得跟LENGTH,所以是tagLength+8
                        this.addChild(tlvRecord);
                    }
                    break;

                default:
                    break;
            }

            // 截取剩余数据，继续解析下一个标签
            dataValue.position(tagLength + 8);
            // Position tagLength + 8, set just above whatever position a case left, is the start
            // of the next entry. The limit is widened back to capacity after being narrowed for
            // the value read. The remaining i - 8 - tagLength bytes become a fresh buffer read
            // from 0; for example, i = 22 and tagLength 4 leave 10 bytes.
            dataValue.limit(dataValue.capacity());
            byte[] lastByte = new byte[i - 8 - tagLength];
            dataValue.get(lastByte);
            dataValue = ByteBuffer.wrap(lastByte);
        }
        // Returns the same object whose children were just filled, so calls can be chained.
        return this;
    }

}
