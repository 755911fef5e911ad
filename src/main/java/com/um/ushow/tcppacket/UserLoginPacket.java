/*
 * Outgoing login request: callers set the uid, password, client and account type, a family message
 * id, language and a common parameter string. fillJson writes all of them, plus the encryption
 * flag, under lower-case keys.
 */
package com.um.ushow.tcppacket;

import org.json.JSONException;

public class UserLoginPacket extends OutPacket2 {

    private long uid;
    private String passwd;
    private int clientType;
    private long familyMsgId;
    /**
     * Language stays 0 unless setLang is called.
     */
    private int lang = 0;
    private String commPara;
    private int accountType;// 账户类型

    public UserLoginPacket(long srcId, long destId) {
        super(0, srcId, destId);
    }

    @Override
    protected void fillJson() {
        // A JSONException is caught and printed, so fillJson declares no exception, and a failing
        // put leaves the later keys unwritten.
        try {
            put("uid", uid);
            put("passwd", passwd);
            put("clienttype", clientType);
            put("accounttype", accountType);
            put("familymsgid", familyMsgId);

            // 数据加密
            put("encryflag", compressEnabled);
            // 语言
            put("lang", lang);
            put("commpara", commPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setFamilyMsgId(long familyMsgId) {
        this.familyMsgId = familyMsgId;
    }

    public void setCommPara(String commPara) {
        this.commPara = commPara;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

}
