/*
 * Holds one user's profile and moves it between Android components. The JSON constructor fills it
 * from a server object, trying alternative key names for many fields. writeToParcel flattens a
 * subset of fields for CREATOR to rebuild, and saveToBundle and fromBundle store it in a Bundle
 * under one shared key. Static helpers map VIP type, sex and level numbers to drawables, and copy
 * and clone give a shallow duplicate.
 */
package com.um.ushow.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.BasePacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfo implements Parcelable, Cloneable {
    /**
     * Written to the parcel as the int 1 or 0.
     */
    boolean defaultFlag = false;	// 默认信息标记

    // 基本信息
    int status;         // 在线状态 0 离线 1在线
    long uid = 0;		// 用户ID
    String nickname;
    String username;	// 用户名
    private String email;
    private int vipType, liveState;
    int anchorGrade, richGrade;
    String headUrl;		// 头像地址
    int sex;			// 性别 0-男 1-女
    int age;            // 年龄
    long birthday;		// 生日
    long balance;		// 余额
    String phone;		// 手机
    int fansNum, followNum;	// 粉丝数 关注数
    String address;		// 地址
    int attentionState;	// 是否已关注
    public String timestamp;
    private String securityPassword;
    private String partner;
    private int settingFlag;
    private int bindFlag;
    private int feedCount;
    int picCount;
	private int signState;// 1 已经签到
	public int signDays;
	public UserSignPacket signInfo;
    public int anchorCoin = 0;
    /**
     * Filled by casting a JSON int to byte, so values above 127 wrap; for example, 200 is stored
     * as -56. richPercent behaves the same way.
     */
    public byte anchorPercent = 0;
    public int richCoin = 0;
    public byte richPercent = 0;

    /**
     * Raw list that setUserList replaces with a copy and clearUserList sets to null; it is not
     * written to the parcel.
     */
    private ArrayList userList;
    private String signature; //个性签名
    private int rank;//等级
    private boolean enabled;//是否启用
    private boolean verified;
    private String remark;
    private int authState;
    private CarInfo[] badges;
    private boolean authed;
    private boolean vipLifetime;//是否永久vip
    private int position;
    private int roomCost;
    Family family;
    /**
     * Android looks up this static field to rebuild parcels, so UserInfoCreator must read fields
     * in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    public UserInfo(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This sequence is the parcel layout. A field added here must be read at the same position
        // by the creator. email, vipType, liveState, securityPassword, the coin and percent fields
        // and the other private flags are not written.
        dest.writeLong(uid);
        dest.writeInt(sex);

        dest.writeInt(age);
        dest.writeLong(balance);
        dest.writeInt(fansNum);
        dest.writeInt(followNum);
        dest.writeString(address);

        dest.writeInt(anchorGrade);
        dest.writeInt(richGrade);

        // These four strings are written as "" when null, so the parcel never holds null for them;
        // address and timestamp are written as they are, null included.
        dest.writeString(username == null ? "" : username);
        dest.writeString(nickname == null ? "" : nickname);
        dest.writeString(phone == null ? "" : phone);
        dest.writeString(headUrl == null ? "" : headUrl);
        dest.writeLong(birthday);

        dest.writeInt(picCount);
        dest.writeString(timestamp);
        dest.writeInt(status);
        dest.writeInt(defaultFlag?1:0);
        dest.writeInt(attentionState);
        // writeParcelable records the Family's class name before its data, and writes a null
        // marker when family is null.
        dest.writeParcelable(family,flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public UserInfo(JSONObject json)
    {
        // All parsing shares one try block. The first exception stops it, leaves every later field
        // at its default, and is only printed.
        try
        {
            uid = BasePacket.getLong(json, "uid");
            status = BasePacket.getInteger(json, "status");
            username = BasePacket.getString(json, "username");
            nickname = BasePacket.getString(json, "nickname");
            email = BasePacket.getString(json, "email");

            // findKey returns one of the listed names that is present, or null, so either spelling
            // from the server fills the field; with neither, the field stays 0 or null.
            String key = BasePacket.findKey(json, "vip", "viptype");
            if(key != null)
            {
                vipType = BasePacket.getInteger(json, key);
            }

            key = BasePacket.findKey(json, "islive", "livestate");
            if(key != null)
            {
                liveState = BasePacket.getInteger(json, key);
            }

            key = BasePacket.findKey(json, "level1", "anchorgrade");
            if(key != null)
            {
                anchorGrade = BasePacket.getInteger(json, key);
            }

            key = BasePacket.findKey(json, "newrich", "level2", "richgrade");
            if(key != null)
            {
                richGrade = BasePacket.getInteger(json, key);
            }

            key = BasePacket.findKey(json, "head", "headpath", "headpic", "imageurl");
            if(key != null)
            {
                headUrl = BasePacket.getString(json, key);
            }

            key = BasePacket.findKey(json, "sex", "gender");
            if(key != null)
            {
                sex = BasePacket.getInteger(json, key);
            }

            age = BasePacket.getInteger(json, "age");

            String date = BasePacket.getString(json, "birthday");
            // A missing or empty birthday leaves the field at 0 instead of being passed to
            // parseDateMillis.
            if(!TextUtils.isEmpty(date))
            {
                birthday = AppUtil.parseDateMillis(date);
            }

            balance = BasePacket.getLong(json, "balance");
            key = BasePacket.findKey(json, "phone", "bindnum");
            if(key != null)
            {
                phone = BasePacket.getString(json, key);
            }
            fansNum = BasePacket.getInteger(json, "fansnum");
            followNum = BasePacket.getInteger(json, "follownum");
            address = BasePacket.getString(json, "address");

            attentionState = BasePacket.getInteger(json, "hasatt");

            key = BasePacket.findKey(json, "vipext", "viptime");
            if(key != null)
            {
                // Read with json.getInt rather than BasePacket.getInteger, so a value that cannot
                // be read as an int throws and ends parsing here. After that, the coin, timestamp,
                // password and sign fields keep their defaults.
                setVipLifetime(json.getInt(key));
            }

            anchorCoin = BasePacket.getInteger(json, "anchorcoin");
            anchorPercent = (byte)BasePacket.getInteger(json, "anchorper");
            richCoin = BasePacket.getInteger(json, "richcoin");
            richPercent = (byte)BasePacket.getInteger(json, "richper");

            timestamp = BasePacket.getString(json, "timestamp");

            key = BasePacket.findKey(json, "secpwd", "locpwd");
            if(key != null)
            {
                securityPassword = BasePacket.getString(json, key);
            }

            partner = BasePacket.getString(json, "partner");

            // Presence is checked with findKey, but the value is then read by the literal key; the
            // two name the same entry.
            key = BasePacket.findKey(json, "issetting");
            if(key != null) {
                settingFlag = BasePacket.getInteger(json, "issetting");
            }

            key = BasePacket.findKey(json, "isbind");
            if(key != null) {
                bindFlag = BasePacket.getInteger(json, "isbind");
            }

            key = BasePacket.findKey(json, "feeds");
            if(key != null) {
                feedCount = BasePacket.getInteger(json, "feeds");
            }

            key = BasePacket.findKey(json, "piccount");
            if(key != null) {
                picCount = BasePacket.getInteger(json, "piccount");
            }
            // isSigned later treats only the value 1 as signed.
            setSignState(BasePacket.getInteger(json, "issign"));
            signDays = BasePacket.getInteger(json, "ssnums");
            if(json.has("signinfo"))
            {
            	// signInfo is only created when "signinfo" is present; otherwise it stays null. It
            	// receives this object before its parser runs.
            	signInfo = new UserSignPacket(this);
            	signInfo.parser(json.getJSONObject("signinfo"));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取VIP标志图
     * @param vipType 用户VIP类型
     * @param lifetime 是否永久有效
     */
    public static int getVipIcon(int vipType, int lifetime)
    {
        // Type 2 and type 1 each have a plain and a lifetime icon. Lifetime counts only when the
        // flag is exactly 1, and any other type returns 0.
        if(vipType == 2)
        {
            return (lifetime == 1 ? R.drawable.vip2_life : R.drawable.vip2);
        }
        else if(vipType == 1)
        {
            return (lifetime == 1 ? R.drawable.vip1_life : R.drawable.vip1);
        }
        return 0;
    }

    public static UserInfo fromBundle(Bundle bundle)
    {
        // Uses the same key that saveToBundle writes, so the two must change together.
        return bundle.getParcelable("umUserinfor");
    }

    /**
     * 获取默认头像图片
     * @param sex 性别 0-男 1-女
     */
    public static int getDefaultHeadRes(int sex)
    {
        // Any value other than 0, not only 1, selects the girl image.
        return sex == 0 ? R.drawable.img_head_boy_default : R.drawable.img_head_girl_default;
    }

    public static Drawable getAnchorLevelDrawable(int level)
    {
        BitmapDrawable badge = null;
        try
        {
            // Levels above 32 are clamped, so level 40 loads icon_anchorlv_32.png; lower values,
            // negatives included, go into the name as they are. Any failure while loading or
            // scaling returns null.
            level = level > 32 ? 32 : level;
            String imageName = "icon_anchorlv/icon_anchorlv_" + level + ".png";
            Context ctx = UShowApp.getInstance().getApplicationContext();
            badge = UShowHelper.scaleBadgeDrawable(ctx, BitmapUtil.loadAssetBitmap(ctx, imageName));
        } catch (Exception e) {
            // 不作处理
        }
        return badge;
    }

    public static Drawable getRichLevelDrawable(int level)
    {
        BitmapDrawable badge = null;
        try
        {
            // The same scheme as the anchor badge, but capped at 30: level 45 loads
            // icon_richelv_30.png.
            level = level > 30 ? 30 : level;
            String imageName = "icon_richelv/icon_richelv_" + level + ".png";
            Context ctx = UShowApp.getInstance().getApplicationContext();
            badge = UShowHelper.scaleBadgeDrawable(ctx, BitmapUtil.loadAssetBitmap(ctx, imageName));
        } catch (Exception e) {
            // 不作处理
        }
        return badge;
    }

    public UserInfo copy()
    {
        UserInfo userInfo = null;
        try
        {
            // Object.clone copies fields one by one, so arrays, userList, family and signInfo stay
            // shared between the original and the copy. On exception, null is returned.
            userInfo = (UserInfo)super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return userInfo;
    }

    public boolean hasAttention()
    {
        // Both state 2 and state 3 count as following; setAttentionState(true) stores 2.
        return attentionState == 2 || attentionState == 3;
    }

    public int getAttentionState() {
        return attentionState;
    }

    public String getDisplayName(){
        // Falls back to username when nickname is null or empty, so the result may still be null.
        return TextUtils.isEmpty(nickname)? username:nickname;
    }

    /**
     * 获取vip标志
     */
    public int getUserVipIcon(){
        // The same mapping as getVipIcon, but lifetime comes from the vipLifetime flag set by
        // setVipLifetime.
        if (vipType==1)
        {
            return vipLifetime ? R.drawable.vip1_life:R.drawable.vip1;
        }else if (vipType==2)
        {
            return vipLifetime ? R.drawable.vip2_life:R.drawable.vip2;
        }
        return 0;

    }

    public String getSignature()
    {
        return signature;
    }

    public String getRemark()
    {
        return remark;
    }

    public Family getFamily()
    {
        return family;
    }

    public boolean isLifetimeVip() {
        return vipLifetime;
    }

    public int getPosition() {
        return position;
    }

    public boolean hasPartner()
    {
        // True only for a non-null, non-empty partner string.
        return !TextUtils.isEmpty(partner);
    }

    public String getPartner()
    {
        return partner;
    }

    public int getSettingFlag() {
        return settingFlag;
    }
    public int getBindFlag() {
        return bindFlag;
    }

    public String getSecurityPassword() {
        return securityPassword;
    }

    public int getAuthState() {
        return authState;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getPicCount() {
        return picCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void saveToBundle(Bundle bundle)
    {
        bundle.putParcelable("umUserinfor", this);
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    /**
     * Always replaces the list with a fresh copy, so later changes to the argument are not seen
     * here. The old list is left as it is, so the argument may be this user's own list and a copy
     * that shares the old list keeps it. A null argument throws.
     */
    public void setUserList(ArrayList userList) {
        this.userList = new ArrayList<UserInfo>();
        this.userList.addAll(userList);
    }

    public void setVerified(boolean verified){
        this.verified  = verified;
    }

    public void setBadges(CarInfo[] badges) {
        this.badges = badges;
    }

    public void setSignState(int signState)
    {
    	this.signState = signState;
    }
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setAuthed(boolean authed){
        this.authed  = authed;
    }

    public void clearUserList(){
        this.userList = null;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRoomCost(int roomCost) {
        this.roomCost = roomCost;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(boolean status) {
        // true stores 1 and false stores 0, matching what isOnline tests.
        if(status == true)
            this.status = 1;
        else
            this.status = 0;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so it gives the same shallow duplicate, or null on failure.
        return copy();
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDefault(boolean defVal)
    {
        this.defaultFlag = defVal;
    }

    /**
     * 是否已签到
     * */
    public boolean isSigned(){
    	return signState ==1;
    }

    public void setRichGrade(int grade)
    {
        this.richGrade = grade;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * 设置是否已关注
     * @param attentioned
     */
    public void setAttentionState(boolean attentioned) {
        // false stores 0, which clears both following states 2 and 3.
        if(attentioned)
            attentionState = 2;
        else
            attentionState = 0;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRank()
    {
        return rank;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAnchorGrade(int grade)
    {
        this.anchorGrade = grade;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public void setLiveState(int liveState){
        this.liveState = liveState;
    }

    public int getSex()
    {
        return sex;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAttentionState(int attentionState) {
        this.attentionState = attentionState;
    }

    public String getNickname()
    {
        return nickname;
    }

    public ArrayList getUserList() {
        return userList;
    }

    public int getRichGrade()
    {
        return richGrade;
    }

    public long getBalance()
    {
        return balance;
    }

    public void setVipLifetime(int lifetime) {
        // Only 1 marks a lifetime VIP; every other value clears the flag.
        vipLifetime = (lifetime == 1 ? true : false);
    }

    public int getFansNum()
    {
        return fansNum;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAnchorGrade()
    {
        return anchorGrade;
    }

    public void setSettingFlag(int settingFlag) {
        this.settingFlag = settingFlag;
    }

    public int getAge()
    {
        return age;
    }

    public void setAuthState(int authState)
    {
        this.authState = authState;
    }

    public long getBirthday()
    {
        return birthday;
    }

    public void setPicCount(int picCount)
    {
        this.picCount = picCount;
    }

    public boolean isLive()
    {
        // Only liveState 1 counts as live.
        return liveState == 1;
    }

    public int getVipType()
    {
        return vipType;
    }

    public boolean isOnline()
    {
        return status == 1;
    }

    public CarInfo[] getBadges() {
        return badges;
    }

    public String getPhone()
    {
        return phone;
    }

    public long getUid()
    {
        return uid;
    }

    public String getUsername()
    {
        return username;
    }

    public boolean hasUsername()
    {
        // True only for a non-null, non-empty username.
        return username != null && username.length() > 0;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    @Override
    public String toString()
    {
        // uid is a long, which %d formats directly.
        return String.format("UserInfor: account %s, id %d, nickName %s, fans %d, follow %d, rclv %d, aclv %d timestamp %s",
        	username, uid, nickname, fansNum, followNum, richGrade, anchorGrade, timestamp);
    }
}
