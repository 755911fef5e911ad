/*
 * Holds one gift's catalogue data parsed from JSON, together with client-side display state such
 * as loaded Drawables and selection flags. parser maps server keys onto private fields through the
 * BasePacket helpers, and getters and setters expose those fields. clone gives a separate object
 * whose UI flags can change independently. Subclasses such as GiftInPage extend parser and assign
 * the protected count directly.
 */
package com.um.ushow.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class GiftInfo extends BasePacket implements Serializable, Cloneable {

    private static final long serialVersionUID = -6919461967497580387L;

    @Override
    public GiftInfo clone() {
        // Object.clone copies field by field, so the copy shares the same Drawable and String
        // references as the original. If cloning fails, the stack trace is printed and null is
        // returned instead of an exception.
        try {
            return (GiftInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stays null until setmLeftTopIconUrl receives a non-empty value.
     */
    private String mLeftTopIconUrl = null;//左上角图标url

    private int mIsTimelimit = 0;//是否限时

    private int mIsCountlimit = 0; //是否限量
    private long mBeginTime = 0L;//开始时间
    private long mEndTime = 0L;//结束时间
    private long mIsClose = 0L;//是否已关闭
    private int mLimitNum;//限定个数

    private Integer mId = -1;//礼品id
    private String mGifUrl;
    private String mEffectUrl;//礼物播放的特殊图片的url
    private String mImageUrl = new String("");
    private String mName = new String("");//礼品名字
    private Integer mPrice = -1;//礼品价格
    private String mEmoticon = new String("");
    private Integer mImageVer = -1;
    private Integer mCommission = -1;//礼品的提成
    /**
     * Protected so that subclasses can set it while parsing; getGiftCount and setGiftCount read
     * and write it.
     */
    protected int mCount;
    private String mDesc = "";
    private Integer mIsDelete = 0; // 是否删除
    private Integer mSmsCharge = 0; // 是否短信支付
    private Integer mSmsChargePrice = 0; // 短信支付价格
    private String mSmsChargeId = new String(""); // 短信ID
    private int mProperty = 1; // 属性
    private Integer mEffectType = -1; // 显示效果
    private Integer mEffectTime = -1; // 动画时间
    /** 礼物显示的区域 */
    private int mDisplayArea;
    private Integer mTriggerNum = 0; // 连击次数
    /**
     * parser and toString do not touch the Drawables and loading flags; they hold client-side
     * display state.
     */
    public Drawable mDrawable;
    private String mTips = new String();
    public Drawable mLeftMarkDrawable; 
    public boolean mIsLoading;
    public boolean mIsMarkLoading;
    public boolean mIsEffectLoading;
    public boolean mbagflag = false;
    //礼物类型
    public int mGiftType = 0;
    
    public Drawable mMovingSrc;//礼物在弹幕区移动的图片
    public boolean mIsSelected = false;
    private boolean isLoading=false;//该GiftInfo是否正在加载中

    /**
     * mDisplayArea comes from the "position" key in parser.
     */
    public int getDisplayArea() {
        return mDisplayArea;
    }

    public int getGiftCount() {
        return mCount;
    }

    public Integer getmEffectTime() {
        return mEffectTime;
    }

    public Integer getmEffectType() {
        return mEffectType;
    }

    public String getmEffectUrl() {
        return mEffectUrl;
    }

    public String getmGifUrl() {
        return mGifUrl;
    }

    public int getmGiftType() {
        return mGiftType;
    }

    public Integer getmId() {
        return mId;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public int getmIsCountlimit() {
        return mIsCountlimit;
    }

    public int getmIsTimelimit() {
        return mIsTimelimit;
    }

    /**
     * Returns mIsClose, the value read from "isclose".
     */
    public long getmIstimeout() {
        return mIsClose;
    }

    public String getmLeftTopIconUrl() {
        return mLeftTopIconUrl;
    }

    public int getmLimitNum() {
        return mLimitNum;
    }

    public String getmName() {
        return mName;
    }

    public Integer getmPrice() {
        return mPrice;
    }

    public int getmProperty() {
        return mProperty;
    }

    public Integer getmSmsCharge() {
        return mSmsCharge;
    }

    public Integer getmSmsChargePrice() {
        return mSmsChargePrice;
    }

    public String getmTips() {
        return mTips;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        // Keys without a has() check are assigned on every call, whatever the helper returns for a
        // missing key. Keys guarded by has() keep their previous value when absent; on a fresh
        // object, for example, mProperty stays 1 and mTips stays empty.
        mName = BasePacket.getString(json, "presentname");
        mId = BasePacket.getInteger(json, "presentid");
        // "needamount" becomes mPrice, and "getamount" becomes mCommission.
        mPrice = BasePacket.getInteger(json, "needamount");
        mCommission = BasePacket.getInteger(json, "getamount");
        mDesc = BasePacket.getString(json, "description");
        mTriggerNum = BasePacket.getInteger(json, "num");
        mEffectType = BasePacket.getInteger(json, "showtype");
        mGifUrl = BasePacket.getString(json, "specialimg");
        mImageUrl = BasePacket.getString(json, "imageurl");
        mDisplayArea = BasePacket.getInteger(json, "position");
        // mEffectTime is read from the same "num" key as mTriggerNum.
        mEffectTime = BasePacket.getInteger(json, "num");

        // "isshowprice" fills mSmsCharge and "price" fills mSmsChargePrice, separately from
        // "needamount" above.
        mSmsCharge = BasePacket.getInteger(json, "isshowprice");
        mSmsChargePrice = BasePacket.getInteger(json, "price");
        mSmsChargeId = BasePacket.getString(json, "feeid");
        if (json.has("property")) {
            mProperty = BasePacket.getInteger(json, "property");
        }
        if (json.has("type")) {
            mGiftType = BasePacket.getInteger(json, "type");
        }
        // Goes through the setter, so an empty or missing icon keeps whatever icon URL the object
        // already had.
        setmLeftTopIconUrl(BasePacket.getString(json, "icon"));
        mIsTimelimit = BasePacket.getInteger(json, "tlimit");
        // btime, etime and isclose pass through getInteger and are widened into long fields, so
        // this path only ever delivers int-range values.
        if (json.has("btime")) {
            mBeginTime = BasePacket.getInteger(json, "btime");
        }
        if (json.has("etime")) {
            mEndTime = BasePacket.getInteger(json, "etime");
        }
        if (json.has("isclose")) {
            mIsClose = BasePacket.getInteger(json, "isclose");
        }
        mIsCountlimit = BasePacket.getInteger(json, "countlimit");
        if (json.has("limitnum")) {
            mLimitNum = BasePacket.getInteger(json, "limitnum");
        }
        if (json.has("pspecial")) {
            mEffectUrl = BasePacket.getString(json, "pspecial");
        }
        if (json.has("tips")) {
            mTips = BasePacket.getString(json, "tips");
        }
    }

    public void setDisplayArea(int displayArea) {
        mDisplayArea = displayArea;
    }

    /**
     * Returns the count it was given, so a caller can assign the value and use it in one
     * expression.
     */
    public int setGiftCount(int count) {
        this.mCount = count;
        return count;
    }

    public void setmCommission(Integer mCommission) {
        this.mCommission = mCommission;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setmEffectTime(Integer mEffectTime) {
        this.mEffectTime = mEffectTime;
    }

    public void setmEffectType(Integer mEffectType) {
        this.mEffectType = mEffectType;
    }

    public void setmEffectUrl(String mEffectUrl) {
        this.mEffectUrl = mEffectUrl;
    }

    public void setmGifUrl(String mGifUrl) {
        this.mGifUrl = mGifUrl;
    }

    public void setmGiftType(int mGiftType) {
        this.mGiftType = mGiftType;
    }

    public void setmId(Integer mId) {
        this.mId = mId;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setmIsCountlimit(int mIsCountlimit) {
        this.mIsCountlimit = mIsCountlimit;
    }

    public void setmIsTimelimit(int mIsTimelimit) {
        this.mIsTimelimit = mIsTimelimit;
    }

    public void setmIstimeout(long mIstimeout) {
        this.mIsClose = mIstimeout;
    }

    /**
     * 设置左上角图标
     */
    public void setmLeftTopIconUrl(String mLeftTopIconUrl) {
        // Null and empty strings are ignored rather than clearing the field. Passing "" after
        // "a.png" leaves "a.png" in place.
        if(mLeftTopIconUrl!=null&&mLeftTopIconUrl.length()>0){
            this.mLeftTopIconUrl = mLeftTopIconUrl;
        }
    }

    public void setmLimitNum(int mLimitNum) {
        this.mLimitNum = mLimitNum;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmPrice(Integer mPrice) {
        this.mPrice = mPrice;
    }

    public void setmProperty(int mProperty) {
        this.mProperty = mProperty;
    }

    public void setmSmsCharge(Integer mSmsCharge) {
        this.mSmsCharge = mSmsCharge;
    }

    public void setmSmsChargeId(String mSmsChargeId) {
        this.mSmsChargeId = mSmsChargeId;
    }

    public void setmSmsChargePrice(Integer mSmsChargePrice) {
        this.mSmsChargePrice = mSmsChargePrice;
    }

    public void setmTips(String mTips) {
        this.mTips = mTips;
    }

    public void setmTriggerNum(Integer mTriggerNum) {
        this.mTriggerNum = mTriggerNum;
    }

    @Override
    public String toString() {
        // Covers only id, image, name, price, emoticon, image version, description, delete flag
        // and tips; the limit, effect and SMS fields are left out.
        return "mId = " + mId + "\nmImageUrl = " + mImageUrl + "\nmName = " + mName + "\nmPrice = " + mPrice + "\nmEmoticon = " + mEmoticon + "\nmImageVer = " + mImageVer + "\nmDesc = " + mDesc + "\nmIsDelete = "
                + mIsDelete+"\nmTips = "+mTips+"\n";

    }
}
