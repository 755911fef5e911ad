/*
 * Wraps one String as a TLV node whose type is Integer.MAX_VALUE and whose length is the String's
 * char count.
 */
package um.marketsdk.android.network.tlv;

/**
 * Description: TLV使用的字符串打包类
 */
public class TLVStringPack extends TLVPack {

    public TLVStringPack(String value) {
        this.setType(Integer.MAX_VALUE);
        this.setLength(value.length());
        this.setValue(value);
    }

}
