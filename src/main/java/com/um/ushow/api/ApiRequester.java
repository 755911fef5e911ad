/*
 * Builds the app's HTTP API requests and sends them. Each public request method fills a JSON body,
 * usually a RequestJson that carries the stored sign and often the current uid. It wraps the
 * caller's PacketCallback in a ResultRequest that names the class that reads the reply, then hands
 * both to sendRequestByPath or sendRequestByUrl. Those two add the isenc and vcpver query through
 * buildUrl, wrap the body in a StringPostPacket and call sendRequest. When offline, sendRequest
 * answers the task at once with status -1000. Otherwise it restarts a 60-second handler message
 * and passes the request to RequestDispatcher, whose result the request methods return. Each body
 * captures the sign when it is built, so setSign must come first, and the constructor needs the
 * application object on a thread with a Looper.
 */
package com.um.ushow.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.um.network.params.UMCommonNetworkParams;
import com.um.sec.UMSec;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInPage;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.WordsInfo;
import com.um.ushow.data.PayRecord;
import com.um.ushow.data.GiftNotify;
import com.um.ushow.data.TrumpetInfo;
import com.um.ushow.data.RoomSeatInfo;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.httppacket.SecSingCfgParser;
import com.um.ushow.httppacket.SingerListParser;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.httppacket.IslandInfoParser;
import com.um.ushow.httppacket.IslandExchangePacket;
import com.um.ushow.httppacket.RecordPage;
import com.um.ushow.httppacket.LoginRequestJson;
import com.um.ushow.httppacket.AlipayPacket;
import com.um.ushow.httppacket.ThirdPayResultPacket;
import com.um.ushow.httppacket.OrderRecallPacket;
import com.um.ushow.httppacket.PayPacket;
import com.um.ushow.httppacket.PayTypePacket;
import com.um.ushow.httppacket.PhotoListPacket;
import com.um.ushow.httppacket.MessageListPacket;
import com.um.ushow.httppacket.PushNoticePacket;
import com.um.ushow.httppacket.SongListPacket;
import com.um.ushow.httppacket.FeedListPacket;
import com.um.ushow.httppacket.HotNewListPacket;
import com.um.ushow.httppacket.RoomInfoPacket;
import com.um.ushow.httppacket.GiftStarListPacket;
import com.um.ushow.httppacket.RoomListPacket;
import com.um.ushow.httppacket.FilteredSongListPacket;
import com.um.ushow.httppacket.TopicListPacket;
import com.um.ushow.httppacket.RoomInfoPacket2;
import com.um.ushow.httppacket.ScoreListPacket;
import com.um.ushow.httppacket.LuckyWinPacket;
import com.um.ushow.httppacket.SsidPacket;
import com.um.ushow.httppacket.ScorePacket;
import com.um.ushow.httppacket.SongListPacket2;
import com.um.ushow.httppacket.StartLogoPacket;
import com.um.ushow.httppacket.ProportionPacket;
import com.um.ushow.httppacket.TaskListPacket;
import com.um.ushow.httppacket.UserListPacket;
import com.um.ushow.httppacket.PhotoPacket;
import com.um.ushow.httppacket.UserDetailPacket;
import com.um.ushow.httppacket.CarPacket;
import com.um.ushow.httppacket.WallListParser;
import com.um.ushow.httppacket.FeedListParser;
import com.um.ushow.httppacket.ItemListParser;
import com.um.ushow.httppacket.PhotoFeedParser;
import com.um.ushow.httppacket.SupportUsersParser;
import com.um.ushow.httppacket.UppmsListParser;
import com.um.ushow.httppacket.GiftTypeParser;
import com.um.ushow.httppacket.GiftListPacket;
import com.um.ushow.httppacket.BaseResultPacket;
import com.um.ushow.httppacket.CommentPacket;
import com.um.ushow.httppacket.SongIdPacket;
import com.um.ushow.httppacket.AgentListPacket;
import com.um.ushow.httppacket.WalletPacket;
import com.um.ushow.httppacket.ChargeTypeListPacket;
import com.um.ushow.httppacket.HasWordsPacket;
import com.um.ushow.httppacket.InfoListPacket;
import com.um.ushow.httppacket.InviteInfo;
import com.um.ushow.httppacket.FamilyListPacket;
import com.um.ushow.httppacket.FamilyParser;
import com.um.ushow.httppacket.FamilyListParser;
import com.um.ushow.httppacket.RankFamilyParser;
import com.um.ushow.httppacket.GameListParser;
import com.um.ushow.httppacket.RedDotParser;
import com.um.ushow.im.file.FileSendCallback;
import com.um.ushow.im.file.FileSendTask;
import com.um.ushow.util.AppUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求发送类。
 * <p/>
 * 该类提供各种与服务器打交道的业务类请求接口，每个接口又带有相似的参数，对应的是请求业务所需的参数。
 */
public final class ApiRequester {
    /**
     * Session signature given to most RequestJson bodies. It is read when a body is built, so a
     * later setSign only affects requests built afterwards, and it is null until first set.
     */
    private String sign;
    /**
     * Passed unchanged into every StringPostPacket built by sendRequestByUrl and
     * sendRequestByPath. The multipart upload path does not use it.
     */
    private String domain;
    /**
     * The application object. It is the Context for request bodies and result wrappers, and the
     * source of the current uid and package name used in many bodies.
     */
    private UShowApp app;
    /**
     * Built in the constructor on the calling thread's Looper. sendRequest uses it only to keep
     * one delayed message 1 pending, and callback handles that message.
     */
    private Handler handler;
    /**
     * Created with this requester so the handler's messages reach ApiHandlerCallback with access
     * to it. Field initializers run before the constructor body, so it already exists when the
     * handler is built.
     */
    private final Handler.Callback callback = new com.um.ushow.api.ApiHandlerCallback(this);

    /**
     * 构造函数。
     *
     * @param context 上下文。
     */
    public ApiRequester(Context context) {
        // The cast needs the UShowApp application object itself; passing an Activity or any other
        // Context throws ClassCastException here.
        this.app = (UShowApp) context;
        // Handler(Callback) binds to the Looper of the current thread, so this constructor must
        // run on a thread that has one, such as the main thread.
        this.handler = new Handler(this.callback);
    }

    /**
     * 发送请求。
     * <p/>
     * 网络不可用时直接以-1000回调，否则交给{@link RequestDispatcher}处理。
     *
     * @param task 请求回调。
     * @return 请求类型，请查看{@link RequestDispatcher}。
     * @see RequestDispatcher
     */
    public int sendRequest(ApiTask task, BaseRequest request, int requestCode, boolean isEncrypt) {
        // Stays -1 on the offline branch, so callers can tell that nothing was handed to the
        // dispatcher.
        int i = -1;

        // Offline: the task is told at once with status -1000, an empty message and -1 plus the
        // caller's requestCode. Any exception thrown by the task is printed and swallowed, so the
        // caller still gets -1.
        if (!NetEvent.isNetConnected()) {
            try {
                task.onStatus(-1000, "", -1, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only one message 1 stays pending. Any earlier one is removed and a new one is posted
            // 60000 ms (60 s) ahead, so the countdown restarts with every request that goes out.
            if (this.handler.hasMessages(1))
                this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 60000L);
            // The same isEncrypt flag that selects isenc in the query is also what the task
            // receives through setShowLoading.
            task.setShowLoading(isEncrypt);
            // The dispatcher's result becomes the return value of every request method that goes
            // through here.
            i = RequestDispatcher.dispatch(request, task, requestCode);
        }
        return i;
    }

    private int sendRequestByUrl(ApiTask task, String path, String body, int requestCode, boolean isEncrypt) {
        String str = buildUrl(path, isEncrypt);
        URL url = null;
        // If the host string makes the URL malformed, the exception is printed and url stays null;
        // the packet is still built and sent with that null.
        try {
            url = new URL("http://" + AppConfig.apiHost + str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Both senders set the packet's enabled flag from isEncrypt, so it matches the isenc value
        // written into the query.
        StringPostPacket packet = new StringPostPacket(url, body, this.app, this.domain);
        packet.setEnabled(isEncrypt);
        return sendRequest(task, packet, requestCode, isEncrypt);
    }

    /**
     * 按路径发送请求。
     *
     * @param task
     * @param path
     * @param body
     * @param requestCode
     * @param isEncrypt
     * @return
     */
    private int sendRequestByPath(ApiTask task, String path, String body, int requestCode, boolean isEncrypt) {
        // The path stays relative. No host is added here, and the StringPostPacket String
        // constructor receives the path with its query attached.
        String str = buildUrl(path, isEncrypt);
        StringPostPacket packet = new StringPostPacket(str, body, this.app, this.domain);
        packet.setEnabled(isEncrypt);
        return sendRequest(task, packet, requestCode, isEncrypt);
    }

    /**
     * 生成url.
     *
     * @param path
     * @param isEncrypt
     * @return
     */
    private static final String buildUrl(String path, boolean isEncrypt) {
        // Example: buildUrl("/api/um/push.php", false) returns
        // "/api/um/push.php?isenc=0&vcpver=33". The path is appended as given, so a path that
        // already held a query would gain a second question mark.
        StringBuffer buf = new StringBuffer();
        buf.append(path);
        if (isEncrypt)
            buf.append("?isenc=" + 1);
        else
            buf.append("?isenc=" + 0);
        // vcpver is the same fixed value on every path-based and URL-based request.
        buf.append("&vcpver=33");
        // substring(0) copies the whole buffer into a new String, the same result as toString().
        return buf.substring(0);
    }

    /**
     * 获取签名。
     *
     * @return 签名值。
     */
    public String getSign() {
        return sign;
    }

    /**
     * 设置签名。
     *
     * @param sign 签名值。
     */
    public void setSign(String sign) {
        // Only bodies built after this call see the new value; requests already built keep the
        // sign they captured.
        this.sign = sign;
    }

    /**
     * 清除缓存.
     */
    public void clearCache() {
        // Any exception from CacheManager.clear is swallowed, so a failed clear is invisible to
        // the caller.
        try {
            CacheManager.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 发送本地文件，文件不存在时返回-1。
     */
    public int requestSendFile(String path, FileSendCallback callback, int requestCode) {
        // Returns -1 when path is null or nothing exists at it, and 0 once the send task has been
        // started. 0 means the task began, not that the send finished.
        int i = -1;
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // This bypasses sendRequest, so there is no offline check and the handler
                // countdown is not reset. The current time in milliseconds, as a decimal string,
                // is the task's last argument.
                new FileSendTask(callback, path, requestCode,
                        new StringBuilder(String.valueOf(System.currentTimeMillis())).toString()).start();
                i = 0;
            }
        }
        return i;
    }

    /**
     * 由{@link RequestDispatcher}判断。
     *
     * @param type 请求类型。
     * @param flag 请求标志。
     * @return 判断结果。
     * @see RequestDispatcher
     */
    public boolean isEnabled(int type, boolean flag) {
        // Pure delegation; this object keeps no state for the decision.
        return RequestDispatcher.isEnabled(type, flag);
    }

    /**
     * Unlike most requests, this body is built without the sign. It carries source 2, a fresh
     * token from getSecToken and the package name, and is sent encrypted with the reply read as
     * BaseResultPacket.
     */
    public int requestVisitorLogin(PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, BaseResultPacket.class);
        RequestJson json = new RequestJson(app);
        // If a put throws, the trace is printed and the body goes out holding only the keys put
        // before the failure; the same catch pattern recurs in the methods below.
        try {
            json.put("source", 2);
            json.put("token", getSecToken());
            json.put("pkg", app.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/account/makevisitor.php";
        return sendRequestByPath(result, path, json.toString(), requestCode, true);

    }

    /**
     * source is sent as accounttype; the four-argument overload further down passes 4.
     * LoginRequestJson is given mobile and pwd in its constructor, so they are not put here.
     */
    public int requestLogin(PacketCallback callback, String mobile,
                            String pwd, int source, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, BaseResultPacket.class);
        LoginRequestJson json = new LoginRequestJson(app, mobile, pwd);
        try {
            json.put("accounttype", source);
            json.put("token", getSecToken());
            json.put("pkg", app.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = "/api/account/login.php";
        return sendRequestByPath(result, path, json.toString(), requestCode, true);

    }

    /**
     * accounttype is fixed at 6 here, against 4 in requestReg. head is added only for a non-empty
     * portraitUrl, while nickname, username, partner and accesstoken are put without any check.
     */
    public int requestRegPartner(PacketCallback callback, String username,
                                 String nickname, int sex, String portraitUrl, String partner, String accessToken, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, BaseResultPacket.class);
        RequestJson json = new RequestJson(app);
        try {
            json.put("nickname", nickname).put("username", username);
            json.put("gender", sex);
            if (portraitUrl != null && portraitUrl.length() > 0) {
                json.put("head", portraitUrl);
            }
            json.put("partner", partner);
            json.put("accesstoken", accessToken);
            json.put("accounttype", 6);
            json.put("token", getSecToken());
            json.put("pkg", app.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/account/reg_partner.php";
        return sendRequestByPath(result, path, json.toString(), requestCode, true);
    }

    /**
     * Delegates with a null shareCode, which the isEmpty test in the full overload turns into no
     * invitecode key.
     */
    public int requestReg(PacketCallback callback, String username,
                          String pwd, String nickname, int sex, int requestCode) {
        return requestReg(callback, username, pwd, nickname, sex, null, requestCode);
    }

    public int requestReg(PacketCallback callback, String username,
                          String pwd, String nickname, int sex, String shareCode, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, BaseResultPacket.class);
        RequestJson json = new RequestJson(app);
        try {
            json.put("nickname", nickname).put("username", username);
            json.put("userpwd", pwd).put("gender", sex);
            json.put("accounttype", 4);
            json.put("token", getSecToken());
            json.put("pkg", app.getPackageName());
            // TextUtils.isEmpty treats null and the empty string alike, so either one leaves
            // invitecode out of the body.
            if (!TextUtils.isEmpty(shareCode)) {
                json.put("invitecode", shareCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/account/reg.php";
        return sendRequestByPath(result, path, json.toString(), requestCode, true);
    }

    /**
     * Shared by requestUserGift and requestUserAttention. userid is sent as uid, opeUid as puid
     * and isAll as gettype, picsize is fixed at 10, and cla tells ResultRequest which class reads
     * the reply.
     */
    private int requestUserInfo(long opeUid, long userid,
                                PacketCallback callback, int requestCode, int isAll, Class cla) {
        ResultRequest result = new ResultRequest(callback, app, cla);
        RequestJson pRequest = new RequestJson(app, sign);
        try {
            pRequest.put("uid", userid);
            pRequest.put("puid", opeUid);
            pRequest.put("picsize", 10);
            pRequest.put("gettype", isAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(result, "/api/um/userinfo.php", pRequest.toString(),
                requestCode, false);
    }

    public int requestUserGift(long opeUid, long userid,
                               PacketCallback callback, int requestCode) {
        // Sends gettype 0 and reads the reply as UserDetailPacket.
        return requestUserInfo(opeUid, userid, callback, requestCode, 0, UserDetailPacket.class);
    }

    public int requestUserAttention(long puid,
                                    PacketCallback callback, int requestCode) {
        // Sends the same id as both uid and puid with gettype 1, and reads only a BaseResultPacket
        // back.
        return requestUserInfo(puid, puid, callback, requestCode, 1, BaseResultPacket.class);
    }

    /**
     * Page values are normalised first: pagenow below 1 becomes 1, and a pagesize of zero or less
     * becomes 20. Example: pageNow 0 and pageSize -5 send pagenow 1 and pagesize 20, while 3 and
     * 50 go out unchanged.
     */
    private int requestAttentionList(long uid, int pageNow, int type, int pageSize,
                                     PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, UserListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize <= 0 ? 20 : pageSize);
            param.put("type", type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/attentionuserlist.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestAttentionListDefault(long uid, int pageNow, int pageSize,
                                           PacketCallback callback, int requestCode) {
        // type 1 here; requestAttentionType2 sends the same request with type 2.
        return requestAttentionList(uid, pageNow, 1, pageSize, callback, requestCode);
    }

    public int requestAttentionType2(long uid, int pageNow, int pageSize,
                                     PacketCallback callback, int requestCode) {
        return requestAttentionList(uid, pageNow, 2, pageSize, callback, requestCode);
    }

    /**
     * Same page normalisation as requestAttentionList (pagenow at least 1, pagesize 20 when not
     * positive), but without a type key and against the friend list path.
     */
    public int requestFriendList(long uid, int pageNow, int pageSize,
                                 PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, UserListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize <= 0 ? 20 : pageSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/getfriendlist.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * timeType is sent as type and type as ranktype, with top fixed at 10. The four public
     * overloads differ only in the timeType they fix.
     */
    private int requestRank(int timeType, int type,
                            PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, UserListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("type", timeType).put("ranktype", type).put("top", 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/rank.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestRank(int type,
                           PacketCallback callback, int requestCode) {
        return requestRank(1, type, callback, requestCode);
    }

    /**
     * requestRankType2, requestRankType3 and requestRankType4 send timeType 2, 3 and 4, where
     * requestRank sends 1.
     */
    public int requestRankType2(int type, PacketCallback callback, int requestCode) {
        return requestRank(2, type, callback, requestCode);
    }

    public int requestRankType3(int type, PacketCallback callback, int requestCode) {
        return requestRank(3, type, callback, requestCode);
    }

    public int requestRankType4(int type, PacketCallback callback, int requestCode) {
        return requestRank(4, type, callback, requestCode);
    }

    /**
     * Only pagenow is clamped to at least 1. pageSize is sent as given, so zero or negative values
     * reach the request unchanged.
     */
    public int requestPhotoList(long puid, int pageNow, int pageSize,
                                PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, PhotoListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", puid);
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/photolist.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * puid goes into the RequestJson constructor instead of a uid key. The deletion is sent
     * encrypted through the two-argument ResultRequest, which names no reply class.
     */
    public int requestDelPhoto(long puid, long photoId,
                               PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app);
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("picid", photoId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendRequestByPath(result, "/api/um/delphoto.php", param.toString(), requestCode, true);
    }

    /**
     * The only caller of requestSetCommType, always with isSetComm true, so type 0 is what gets
     * sent.
     */
    public int requestSetComm(long puid, int photoId,
                              PacketCallback callback, int requestCode) {
        return requestSetCommType(puid, photoId, callback, requestCode, true);
    }

    /**
     * isSetComm true maps to type 0 and false to type 1; photoId is sent as commid.
     */
    private int requestSetCommType(long puid, int photoId, PacketCallback callback, int requestCode, boolean isSetComm) {
        ResultRequest result = new ResultRequest(callback, app, null);
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("type", isSetComm ? 0 : 1);
            param.put("commid", photoId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendRequestByPath(result, "/api/um/setcomm.php", param.toString(), requestCode, true);
    }

    public int requestStars(long puid,
                            PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, com.um.ushow.data.GiftStarInfo.class);
        // setDataKey names starinfo as the key handed to the result reader, which reads it as
        // GiftStarInfo.
        result.setDataKey("starinfo");
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", puid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/stars.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestEditAttention(long puid, long targetId, boolean bAttent,
                                    PacketCallback callback, int requestCode) {
        // bAttent selects the type value, and targetId is sent as attuserid beside the caller's
        // uid; the change is sent encrypted.
        ResultRequest result = new ResultRequest(callback, app, null);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("type", bAttent ? 1 : 2);// 1是关注，2是取消
            param.put("uid", puid);
            param.put("attuserid", targetId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/edituserattention.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, true);
    }

    /**
     * giftUserId is sent as agentuid beside uid and carid. The purchase is sent encrypted and the
     * reply is read as a WalletPacket.
     */
    public int buyCar(long puid, int carId,
                      PacketCallback callback, int requestCode, long giftUserId) {
        ResultRequest result = new ResultRequest(callback, app, WalletPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", puid);
            param.put("carid", carId);
            param.put("agentuid", giftUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/buycar.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, true);
    }

    /**
     * Watch the key mapping: ownerId is sent as puid, puid as uid, and isRepeat as tabid.
     */
    public int requestRoomInfo(long roomId, long ownerId, long puid, int isRepeat,
                               PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("roomid", roomId);
            param.put("puid", ownerId);
            param.put("uid", puid);
            param.put("tabid", isRepeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "/api/um/roominfo.php";
        ResultRequest result = new ResultRequest(callback, app, RoomInfoPacket.class);
        return sendRequestByPath(result, str, param.toString(),
                requestCode, false);
    }

    /**
     * Bypasses buildUrl and StringPostPacket: a multipart form goes through PostPacket to the
     * upload path with no isenc or vcpver query, and the ResultRequest gets a null context.
     */
    public int requestUploadFile(long puid, String songId, boolean isAuto,
                                 PacketCallback callback, int requestCode, int flag) {
        // commparam carries the trimmed result of AppUtil.appendPackageName for the application.
        String imei = AppUtil.appendPackageName(app).trim();
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // songId is used as a local file path, and no existence check is made here, unlike
        // requestSendFile.
        File file = new File(songId);
        try {
            entity.addPart("commparam", new StringBody(imei));
            entity.addPart("uid", new StringBody(String.valueOf(puid)));
            entity.addPart("type", new StringBody(String.valueOf(flag)));
            entity.addPart("filedata", new FileBody(file));
            // isAuto becomes syncflag 1 or 0, flag is sent as type, and the file itself as
            // filedata.
            entity.addPart("syncflag", new StringBody(String.valueOf((isAuto ? 1 : 0))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ResultRequest result = new ResultRequest(callback, null, PhotoPacket.class);
        return sendRequest(result, new PostPacket("/api/um/uploadsource.php", entity), requestCode, false);
    }

    public int requestUploadFileDefault(long puid, String songId,
                                        PacketCallback callback, int requestCode) {
        // Fixes isAuto to true and flag to 2.
        return requestUploadFile(puid, songId, true, callback, requestCode, 2);
    }

    /**
     * param is the charge type id and is sent as typeid; the reply is read as
     * ChargeTypeListPacket.
     */
    public int requestRechargeTypes(PacketCallback callback, int param, int requestCode) {
        RequestJson param2 = new RequestJson(app, sign);
        try {
            param2.put("typeid", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, ChargeTypeListPacket.class),
                "/api/um/rechargestype.php", param2.toString(), requestCode, false);
    }

    /**
     * Goes to the absolute sing host URL. Only this request and requestDelSing send a /sing/client
     * request encrypted; every other one passes false.
     */
    public int requestSecSingCfg(PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), getSign());
        return sendRequestByUrl(new ResultRequest(callback, app, SecSingCfgParser.class),
                "/sing/client/cfg", param.toString(), requestCode, true);
    }

    /**
     * Body holds only the RequestJson defaults for the current uid and sign; the reply is read as
     * TopicListPacket.
     */
    public int requestHotTopic(PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), getSign());
        return sendRequestByUrl(new ResultRequest(callback, app, TopicListPacket.class),
                "/sing/client/hottopic", param.toString(), requestCode, false);
    }

    /**
     * Here a failing put is swallowed without even printing the trace; type is the only extra key.
     */
    public int requestIslandInfo(PacketCallback callback, int type, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), getSign());
        try {
            param.put("type", type);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, IslandInfoParser.class),
                "/api/island/islandinfo.php", param.toString(), requestCode, false);
    }

    /**
     * action is sent as type. pagenow is clamped to at least 1, while pagesize is sent as given.
     */
    public int requestBackMarket(PacketCallback callback, int requestCode, int action, int pageNow, int pageSize) {
        RequestJson param = new RequestJson(app, app.getUid(), getSign());
        try {
            param.put("type", action);
            param.put( "pagenow", pageNow < 1 ? 1 : pageNow);
            param.put( "pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, RecordPage.class),
                "/api/island/backmarket.php", param.toString(), requestCode, false);
    }

    /**
     * islandId and propId are sent as islandid and propid in an encrypted request; the reply is
     * read as IslandExchangePacket.
     */
    public int requestIslandExchange(PacketCallback callback, int requestCode, int islandId, int propId) {
        RequestJson param = new RequestJson(app, app.getUid(), getSign());
        try {
            param.put("islandid", islandId);
            param.put("propid", propId);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, IslandExchangePacket.class),
                "/api/island/exchange.php", param.toString(), requestCode, true);
    }

    /**
     * type is fixed at 1, and alltimes, noticeid and times are passed through unchanged.
     */
    public int requestPush(PacketCallback callback, int alltimes, int noticeid, int times,
                           int requestCode) {
        RequestJson param = new RequestJson(app, getSign());
        try {
            param.put("type", 1);
            param.put("alltimes", alltimes);
            param.put("noticeid", noticeid);
            param.put("times", times);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, PushNoticePacket.class),
                "/api/um/push.php", param.toString(), requestCode, false);
    }

    /**
     * Sends typeid 0, while requestRankType1 sends typeid 1; no page clamping is done on this
     * path.
     */
    public int requestRankDefault(PacketCallback callback, int rankType, int pageNow,
                                  int pageSize, int requestCode) {
        return requestRankPresent(callback, 0, rankType, pageNow, pageSize, requestCode);
    }

    public int requestRankType1(PacketCallback callback, int rankType, int pageNow,
                                int pageSize, int requestCode) {
        return requestRankPresent(callback, 1, rankType, pageNow, pageSize, requestCode);
    }

    private int requestRankPresent(PacketCallback callback, int typeId, int rankType, int pageNow,
                                   int pageSize, int requestCode) {
        RequestJson param = new RequestJson(app, getSign());
        try {
            param.put("typeid", typeId);
            param.put("ranktype", rankType);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app, GiftNotify.class);
        // The reply is read as GiftNotify from the rankinfo data key.
        result.setDataKey("rankinfo");
        return sendRequestByPath(result,
                "/api/um/rankpresent.php", param.toString(), requestCode, false);
    }

    /**
     * status is added only when type is 3; for any other type the argument is ignored. Example:
     * type 3 with status 1 sends status 1, while type 2 sends no status key.
     */
    public int requestDraw(PacketCallback callback, int requestCode, int type, int roomId, int drawId, int status) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", type);
            param.put("roomid", roomId);
            param.put("drawid", drawId);
            if (type == 3)
                param.put("status", status);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/um/draw.php", param.toString(),
                requestCode, true);
    }


    /**
     * The four puts are chained, so an exception stops the chain at the failing key and the later
     * keys are missing.
     */
    public int requestSubmitRedGiftNum(PacketCallback callback, int requestCode,
                                       int actid, int nums, int roomid, long uid) {
        RequestJson param = new RequestJson(app, getSign());
        try {
            param.put("actid", actid).put("nums", nums).put("roomid", roomid).put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/um/submitredgiftnum.php",
                param.toString(), requestCode, true);
    }

    /**
     * type and id are passed through to the trend deletion path, and the request is sent
     * encrypted.
     */
    public int requestDelFeed(PacketCallback callback, int requestCode, int type, long id) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", type);
            param.put("id", id);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/trend/delfeed.php", param.toString(), requestCode, true);
    }

    /**
     * userid is sent as tuid, type and roomid as given; the request is sent encrypted.
     */
    public int requestRoomAdmin(PacketCallback callback, int requestCode, int type, long userid,
                                long roomid) {
        ResultRequest result = new ResultRequest(callback, app);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", type);
            param.put("tuid", userid);
            param.put("roomid", roomid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(result, "/api/room/admin.php", param.toString(),
                requestCode, true);
    }

    /**
     * The location string is sent under the key sign, inside a body that was also built with the
     * stored sign.
     */
    public int requestTabDetail(PacketCallback callback, int requestCode, int tabid, String loctaion, int pageNow) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("tabid", tabid);
            param.put("pagenow", pageNow);
            param.put("sign", loctaion);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, TabInfodetailParser.class),
                "/api/um/tabdetail.php", param.toString(), requestCode, false);
    }

    /**
     * feedType is sent as type, phone as tel, toRoomId as roomid, toUid as tuid and content as
     * info; qq is sent under its own name.
     */
    public int requestFeedback(PacketCallback callback, int requestCode, int feedType, String qq,
                               String phone, int toRoomId, int toUid, String content) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", feedType);
            param.put("qq", qq);
            param.put("tel", phone);
            param.put("roomid", toRoomId);
            param.put("tuid", toUid);
            param.put("info", content);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/um/feedback.php",
                param.toString(), requestCode, true);
    }

    /**
     * ltime is passed through, and RedDotParser reads the reply.
     */
    public int requestFeedCount(PacketCallback callback, int requestCode, long ltime) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("ltime", ltime);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, RedDotParser.class),
                "/api/trend/feedcount.php", param.toString(), requestCode, false);
    }

    /**
     * Goes to the sing host. The float score is put as a JSON number and type becomes stype.
     */
    public int requestGiveScore(PacketCallback callback, int requestCode, long ssid, float score, int type) {
        ResultRequest result = new ResultRequest(callback, app, ScorePacket.class);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("ssid", ssid);
            param.put("score", score);
            param.put("stype", type);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/gscore", param.toString(), requestCode, false);
    }

    /**
     * picId is sent as picid; pagenow and pagesize are not clamped.
     */
    public int requestFeedPicList(PacketCallback callback, int requestCode,
                                  long picId, int pageNow, int pageSize) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("picid", picId);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, PhotoFeedParser.class),
                "/api/trend/feedpiclist.php", param.toString(), requestCode, false);
    }

    /**
     * The names cross over here: type is sent as ranktype, datetime as type and orderby as rtype.
     */
    public int requestFans(PacketCallback callback, int requestCode, long puid, int type, int datetime, int orderby) {
        ResultRequest result = new ResultRequest(callback, app, UserListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", puid);
            param.put("ranktype", type);
            param.put("type", datetime);
            param.put("rtype", orderby);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/fans.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * mid, pn, ps and ssid are passed through unchanged to the sing host, with no page clamping.
     */
    public int requestSingGetList(PacketCallback callback, int requestCode, long mid, int pn, int ps, long ssid) {
        ResultRequest result = new ResultRequest(callback, app, HotNewListPacket.class);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("mid", mid);
            param.put("pn", pn);
            param.put("ps", ps);
            param.put("ssid", ssid);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/getlist", param.toString(), requestCode, false);
    }

    /**
     * uid and roomid are sent unencrypted, and the reply is read by UppmsListParser.
     */
    public int requestUpPms(PacketCallback callback, int requestCode, long uid, long roomid) {
        ResultRequest result = new ResultRequest(callback, app, UppmsListParser.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("roomid", roomid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(result, "/api/room/uppms.php", param.toString(), requestCode, false);
    }

    public int requestFeedInfo(PacketCallback callback, int requestCode, long puid, long feedId, int pageNow, int pageSize) {
        // puid goes into the RequestJson constructor, while the puid key carries the current app
        // uid.
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("puid", app.getUid());
            param.put("feedid", feedId);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, Feed.class),
                "/api/trend/feedinfo.php", param.toString(), requestCode, false);
    }

    /**
     * uid, roomid and songid are sent encrypted; the ResultRequest names no reply class.
     */
    public int requestDelSong(PacketCallback callback, int requestCode, long uid, long roomid, long songid) {
        ResultRequest result = new ResultRequest(callback, app, null);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("roomid", roomid);
            param.put("songid", songid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(result, "/api/anchoradmin/delsong.php", param.toString(), requestCode, true);
    }

    public int requestAddComment(PacketCallback callback, int requestCode, long feedid, long cid,
                                 String content, long puid, int type, String userids) {
        // cid, feedid, content, puid, type and userids are sent encrypted, with userids put
        // without the emptiness check used in requestSendSong.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("cid", cid);
            param.put("feedid", feedid);
            param.put("content", content);
            param.put("content", content);
            param.put("puid", puid);
            param.put("type", type);
            param.put("userids", userids);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, CommentPacket.class),
                "/api/trend/addcomment.php", param.toString(), requestCode, true);
    }

    /**
     * songname and singer are sent with uid and roomid, and the reply is read as SongIdPacket to
     * return the new song id.
     */
    public int requestAddSong(PacketCallback callback, int requestCode,
                              long uid, long roomid, String songname, String singer) {
        ResultRequest result = new ResultRequest(callback, app, SongIdPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("roomid", roomid);
            param.put("songname", songname);
            param.put("singer", singer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(result, "/api/anchoradmin/addsong.php", param.toString(), requestCode, true);
    }

    public int requestPayTypeList(PacketCallback callback, int requestCode, String userflage) {
        // pagenow 1 and pagesize 100 are fixed values in this encrypted request.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("pagenow", 1).put("pagesize", 100).put("userflage", "").put("userflage", userflage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = "/api/um/paytypelist.php";
        return sendRequestByPath(new ResultRequest(callback, app, PayTypePacket.class), path, param.toString(), requestCode, true);
    }

    /**
     * The reply is read as a RoomListPacket whatever type is sent.
     */
    public int requestSearch(PacketCallback callback, int requestCode, String key, int pn, int ps, int type) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("key", key);
            param.put("pn", pn);
            param.put("ps", ps);
            param.put("type", type);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, RoomListPacket.class),
                "/api/um/search.php", param.toString(), requestCode, false);
    }

    /**
     * Most arguments are renamed on the way: fid as md5key, puid as mid, musicName as mname,
     * singerName as singer, cover2, cover1 and cover0 as posterb, posterm and poster, music_path
     * as url, duration as btime, end_time as times, lyric_path as tips, music_name as tname and
     * roomid as bssid.
     */
    public int requestSendSong(PacketCallback callback, int requestCode, String fid, long musicId, long puid, String cover2, String cover1,
                               String cover0, String music_path, String lyric_path, int duration, int end_time, String musicName, String singerName, WordsInfo lrcData, String music_name, long roomid, String userids) {
        ResultRequest result = new ResultRequest(callback, app, SsidPacket.class);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("md5key", fid);
            param.put("musicid", musicId);
            param.put("mid", puid);
            param.put("mname", musicName);
            param.put("singer", singerName);
            param.put("posterb", cover2);
            param.put("posterm", cover1);
            param.put("poster", cover0);
            param.put("url", music_path);
            param.put("btime", duration);
            param.put("times", end_time);
            param.put("tips", lyric_path);
            param.put("tname", music_name);
            param.put("bssid", roomid);
            // The lyric data is added in its toJson form only when it is not null, and userids
            // only when it is non-empty.
            if (lrcData != null)
                param.put("music", lrcData.toJson());
            if (!TextUtils.isEmpty(userids)) {
                param.put("userids", userids);
            }
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/send",
                param.toString(), requestCode, false);
    }

    /**
     * page is sent as stype together with music and singer.
     */
    public int requestSearchLyric(PacketCallback callback, int requestCode, String music, String singer, int page) {
        ResultRequest result = new ResultRequest(callback, app, FilteredSongListPacket.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("music", music);
            param.put("singer", singer);
            param.put("stype", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/um/searchlyric.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * filepath is sent as content, msg as sourceid, visibility as typeid and holdwho as isfamily.
     * userids is skipped only when null, so an empty string is still sent.
     */
    public int requestAddFeed(PacketCallback callback, int requestCode, String filepath, String msg,
                              int visibility, int holdwho, String userids) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("content", filepath);
            param.put("sourceid", msg);
            param.put("typeid", visibility);
            param.put("isfamily", holdwho);
            if (userids != null)
                param.put("userids", userids);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/trend/addfeed.php",
                param.toString(), requestCode, true);
    }
    /**
     * Sends the song name, singer and md5key to the sing host, and reads the reply as
     * HasWordsPacket.
     */
    public int requestCheckMusic(PacketCallback callback, int requestCode, String musicname, String singer, String md5key) {
        ResultRequest result = new ResultRequest(callback, app, HasWordsPacket.class);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("mname", musicname);
            param.put("singer", singer);
            param.put("md5key", md5key);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/checkmusic",
                param.toString(), requestCode, false);
    }

    /**
     * 短信邀请信息（邀请说明、下载地址、短信内容和已邀请的号码）。
     */
    public int requestInviteInfo(PacketCallback callback, int requestCode) {
        // Body holds only the RequestJson defaults; the reply is read as InviteInfo, the same
        // class requestSendInvites uses.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        return sendRequestByPath(new ResultRequest(callback, app, InviteInfo.class), "/api/um/inviteinfo.php",
                param.toString(), requestCode, false);
    }

    /**
     * 登记要发送邀请短信的号码，返回每个号码的邀请码。
     */
    public int requestSendInvites(PacketCallback callback, String[] phones, int requestCode) {
        // phones becomes a JSON array in the given order. A null array throws inside
        // Arrays.asList, the catch swallows it, and the body goes out without phones.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("phones", new JSONArray(Arrays.asList(phones)));
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, InviteInfo.class), "/api/um/sendinvite.php",
                param.toString(), requestCode, false);
    }

    /**
     * 领取邀请奖励。
     */
    public int requestInviteReward(PacketCallback callback, int inviteId, String phone, int requestCode) {
        // inviteId is sent as inviteid and phone as phone; unlike most reward and payment calls,
        // this one is not encrypted.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("inviteid", inviteId);
            param.put("phone", phone);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, null), "/api/um/invitereward.php",
                param.toString(), requestCode, false);
    }

    public int requestSetChat(PacketCallback callback, int requestCode, boolean enableChat) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            // true sends chat 1 and false sends chat 0, encrypted.
            param.put("chat", enableChat ? 1 : 0);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, null), "/api/family/setchat.php",
                param.toString(), requestCode, true);
    }

    /**
     * 获取加密串.
     *
     * @return 加密串
     */
    private String getSecToken() {
        // The local starts empty, so the branch runs on every call and a new token is requested
        // from UMSec each time; nothing is kept between calls.
        String sTokenSec = "";
        if ("".equals(sTokenSec)) {
            // The uid comes from UShowApp.getInstance and is narrowed from long to int, so a uid
            // above Integer.MAX_VALUE wraps. The IMEI from UMCommonNetworkParams and a null last
            // argument are passed as well.
            sTokenSec = UMSec.getToken(app, (int) (UShowApp.getInstance().getUid()),
                    UMCommonNetworkParams.getImei(), null);
        }
        return sTokenSec;
    }

    /**
     * 请求礼物列表，pagesize为1000。
     *
     * @param typeId
     * @param pageNow
     * @param callback
     * @param requestCode
     * @return
     */
    public int requestPresentList(int typeId,
                                  int pageNow, PacketCallback callback, int requestCode) {
        RequestJson para = new RequestJson(app, sign);
        try {
            para.put("typeid", typeId);
            // pagenow below 1 becomes 1; the reply is read by GiftTypeParser.
            para.put("pagenow", pageNow < 1 ? 1 : pageNow);
            para.put("pagesize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultRequest result = new ResultRequest(callback, app, GiftTypeParser.class);
        String path = "/api/um/presentlist.php";
        return sendRequestByPath(result, path, para.toString(), requestCode, false);

    }

    public int requestUserTask(long puid, int taskid,
                               PacketCallback callback, int requestCode) {
        // puid goes into the RequestJson constructor and taskid is the only added key. The request
        // is sent encrypted and the reply is read as WalletPacket.
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("taskid", taskid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = "/api/um/getusertask.php";
        return sendRequestByPath(new ResultRequest(callback, app, WalletPacket.class), path, param.toString(), requestCode, true);

    }

    public int requestTaskList(long puid, PacketCallback callback, int requestCode) {
        String path = "/api/um/gettasklist.php";
        // The body is exactly what RequestJson(app, puid, sign) holds, with no extra keys.
        return sendRequestByPath(new ResultRequest(callback, app, TaskListPacket.class), path,
                new RequestJson(app, puid, sign).toString(), requestCode, false);
    }

    public int requestOrderRecall(PacketCallback callback, int requestCode, PayRecord[] param) {
        RequestJson param_ = new RequestJson(app, sign);
        try {
            param_.put("uid", app.getUid());
            // Each PayRecord becomes one object with orderid, cooperorderid, coopercode, paytype
            // and money, at the same index as in the array. Example: two records give a
            // two-element orderinfo array in the same order.
            JSONArray orderinfo = new JSONArray();
            int i = 0;
            // A null array or null element throws inside the loop. The catch swallows it and
            // orderinfo is left out entirely, because it is put only after the loop, while uid is
            // already in the body.
            for (int len = param.length; i < len; i++) {
                JSONObject json = new JSONObject();
                json.put("orderid", param[i].orderId);
                json.put("cooperorderid", param[i].cooperOrderId);
                json.put("coopercode", param[i].cooperCode);
                json.put("paytype", param[i].payType);
                json.put("money", param[i].money);
                orderinfo.put(i, json);
            }
            param_.put("orderinfo", orderinfo);
        } catch (Exception e) {
        }
        String path = "/api/um/orderrecall.php";
        return sendRequestByPath(new ResultRequest(callback, app, OrderRecallPacket.class), path, param_.toString(), requestCode, true);

    }

    public int requestGTalons(PacketCallback callback, long roomid, int requestCode) {
        // roomid is the only added key; the request is sent encrypted and the reply is read as
        // WalletPacket.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("roomid", roomid);
        } catch (Exception e) {
        }
        String path = "/api/um/gtalons.php";
        return sendRequestByPath(new ResultRequest(callback, app, WalletPacket.class), path, param.toString(), requestCode, true);
    }

    public int requestFamilyHome(PacketCallback callback,
                                 long familyid, int pageNow, int pageSize, int requestCode) {
        // familyid goes into the RequestJson constructor in place of a user id. pagenow below 1
        // becomes 1 and a pagesize of zero or less becomes 10.
        RequestJson param = new RequestJson(app, familyid, sign);
        try {
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize <= 0 ? 10 : pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultRequest result = new ResultRequest(callback, app, FamilyListParser.class);
        String str = "/api/family/home.php";
        return sendRequestByPath(result, str, param.toString(), requestCode, false);

    }

    public int requestFamilyRank(PacketCallback callback, int requestCode, int rankType) {
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("ranktype", rankType);
            // top is fixed at 10, and the reply shares FamilyListParser with requestFamilyHome.
            param.put("top", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultRequest result = new ResultRequest(callback, app, FamilyListParser.class);
        String path = "/api/family/rank.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestSiteList(PacketCallback callback, long roomid, int requestCode) {
        RequestJson param = new RequestJson(app, sign);
        try {
            // The current app uid is sent as puid, and roomid is sent twice, as roomid and as uid.
            param.put("puid", app.getUid());
            param.put("roomid", roomid);
            param.put("uid", roomid);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app, RoomSeatInfo.class);
        String path = "/api/room/getsitelist.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * 以typeid 2请求占位.
     *
     * @param callback
     * @param roomid
     * @param price
     * @param index
     * @param flag
     * @param requestCode
     * @return
     */
    public int requestSitePurchase(PacketCallback callback,
                                   long roomid, int price, int index, int flag, int requestCode) {
        // flag is passed through and ends up as commid in the shared private method.
        return requestOccupySite(callback, roomid, 2, price, index, flag,
                requestCode);
    }

    /**
     * 以typeid 1请求占位，commid为0.
     */
    public int requestOccupySite(PacketCallback callback,
                                 long roomid, int price, int index, int requestCode) {
        return requestOccupySite(callback, roomid, 1, price, index, 0, requestCode);
    }

    /**
     * 占位请求。
     *
     * @param callback
     * @param roomid
     * @param typeid
     * @param price
     * @param index
     * @param flag
     * @return
     */
    private int requestOccupySite(PacketCallback callback, long roomid,
                                  int typeid, int price, int index, int flag, int requestCode) {
        // Shared by both public overloads. roomid is sent as roomid and uid, the app uid as puid,
        // typeid as given and flag as commid, and the request goes out encrypted.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("roomid", roomid);
            param.put("uid", roomid);
            param.put("puid", app.getUid());
            param.put("typeid", typeid);
            param.put("index", index);
            param.put("price", price);
            param.put("commid", flag);
        } catch (Exception ex) {

        }
        ResultRequest result = new ResultRequest(callback, app);
        String path = "/api/room/occupysite.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, true);
    }

    public int requestAlipay(PacketCallback callback,
                             long uid, int chargetype, int payid, int rmb, int requestCode, int agentUid) {
        // uid goes into the RequestJson constructor. chargetype is sent under the key chagertype,
        // with payid, rmb and agentuid beside it, and the reply is read as AlipayPacket.
        RequestJson param = new RequestJson(app, uid, getSign());
        try {
            param.put("chagertype", chargetype);
            param.put("payid", payid);
            param.put("rmb", rmb);
            param.put("agentuid", agentUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, AlipayPacket.class), "/api/um/alipay.php", param.toString(), requestCode, true);
    }

    public int requestFamilyIndex(PacketCallback callback,
                                  long familyid, long puid, int requestCode) {
        // puid goes into the RequestJson constructor and familyid is the only added key;
        // FamilyParser reads the reply.
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("familyid", familyid);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app, FamilyParser.class);
        String path = "/api/family/index.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);

    }

    /**
     * 请求家族成员.
     *
     * @param callback    请求回调.
     * @param familyid    家族ID.
     * @param puid        用户ID.
     * @param pageNow     请求页码.
     * @param pageSize    请求返回个数.
     * @param requestCode 请求类型.
     * @return 请求类型.
     */
    public int requestFamilyUsers(PacketCallback callback,
                                  long familyid, long puid, int pageNow, int pageSize, int requestCode) {
        RequestJson param = new RequestJson(app, puid, sign);
        // pagenow below 1 becomes 1. Unlike requestFamilyHome, only a pageSize of exactly 0
        // becomes 10, and negative values are sent as given.
        int p = pageNow < 1 ? 1 : pageNow;
        try {
            param.put("familyid", familyid);
            param.put("pagenow", p);
            param.put("pagesize", pageSize == 0 ? 10 : pageSize);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app, FamilyListPacket.class);
        String path = "/api/family/users.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    /**
     * 礼物赠送
     */
    public int requestSendPresent(PacketCallback callback,
                                  long payuid, long receiveuid, int presentid, int nums, long roomid, long anchorid, String type,
                                  int requestCode) {
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("presentid", presentid);
            param.put("nums", nums);
            param.put("payuid", payuid);
            param.put("receiveuid", receiveuid);
            param.put("roomid", roomid);
            param.put("anchorid", anchorid);
            // type is added only when non-empty, while the other six values are always put. The
            // request is encrypted and the reply is read as LuckyWinPacket.
            if (!TextUtils.isEmpty(type)) {
                param.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strPath = "/api/um/sendpresent.php";
        ResultRequest result = new ResultRequest(callback, app,
                LuckyWinPacket.class);
        return sendRequestByPath(result, strPath, param.toString(),
                requestCode, true);
    }

    /**
     * 家族请求，flag为true时type为3，否则为0.
     *
     * @param callback    请求回调.
     * @param xman        家族ID.
     * @param sub         用户ID.
     * @param flag        类型标志.
     * @param requestCode 请求码.
     * @return 请求类型.
     */
    public int requestPresentByFlag(PacketCallback callback,
                                    long xman, long sub, boolean flag, int requestCode) {
        return requestFamilyAsk(callback, xman, sub, flag ? 3 : 0, requestCode);
    }

    /**
     * 按类型发送家族请求.
     *
     * @param callback
     * @param xman     家族ID.
     * @param sub      用户ID.
     * @param type
     * @param requestCode
     * @return
     */
    private int requestFamilyAsk(PacketCallback callback,
                                 long xman, long sub, int type, int requestCode) {
        // sub goes into the RequestJson constructor and xman is sent as familyid. The public
        // variants differ only in type, 0 to 4, and all go out unencrypted through
        // RankFamilyParser.
        RequestJson param = new RequestJson(app, sub, sign);
        try {
            param.put("familyid", xman);
            param.put("type", type);
        } catch (Exception e) {
        }

        ResultRequest result = new ResultRequest(callback, app, RankFamilyParser.class);
        String path = "/api/family/ask.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestFamilyAskType1(PacketCallback callback,
                                     long familyid, long puid, int requestCode) {
        // type 1 with familyid and puid in the usual order.
        return requestFamilyAsk(callback, familyid, puid, 1, requestCode);
    }

    public int requestFamilyApproveType4(PacketCallback callback,
                                         long puid, long roomid, int requestCode) {
        // puid is passed in the familyid position and roomid in the user id position, sending type
        // 4.
        return requestFamilyAsk(callback, puid, roomid, 4, requestCode);
    }

    /**
     * 以type 2发送家族请求.
     *
     * @param callback    请求回调.
     * @param xman        家族ID.
     * @param roomid      用户ID.
     * @param requestCode 请求码.
     * @return 请求类型，用于业务识别.
     */
    public int requestFamilyApprove(PacketCallback callback,
                                    long xman, long roomid, int requestCode) {
        // type 2, with roomid in the user id position of requestFamilyAsk.
        return requestFamilyAsk(callback, xman, roomid, 2, requestCode);
    }

    /**
     * 验证支付返回订单信息.
     *
     * @param callback    请求回调.
     * @return 请求类型，用于业务识别.
     */

    public int requestThirdPayResult(PacketCallback callback, long puid, String incode, int requestCode) {
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            // incode is sent as orderid; the check is encrypted and the reply is read as
            // ThirdPayResultPacket.
            param.put("orderid", incode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, ThirdPayResultPacket.class), "/api/um/getthirdpayresult.php", param.toString(), requestCode, true);
    }

    /**
     * 设置用户名和partner.
     *
     * @param callback    请求回调.
     * @return 请求类型，用于业务识别.
     */
    public int requestSetUsernamePartner(PacketCallback callback, long puid, String userName, String password, String uname, int requestCode) {
        // password is sent as userpwdnew and uname as partner, together with a fresh token from
        // getSecToken and the package name.
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("username", userName);
            param.put("userpwdnew", password);
            param.put("token", getSecToken());
            param.put("partner", uname);
            param.put("pkg", app.getPackageName());
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app), "/api/account/setusername_partner.php", param.toString(), requestCode, true);
    }


    public int requestRegisterUser(PacketCallback callback, long puid,
                                   String userName, String nickname, String password, String newPassword,
                                   int sex, int requestCode) {
        // Passes an empty shareCode, which TextUtils.isEmpty treats as absent, so no invitecode
        // key is sent.
        return requestBindUserSetting(callback, puid, userName, nickname,
                password, newPassword, "", sex, requestCode);
    }

    /**
     * 绑定用户接口.
     *
     * @param callback    请求回调.
     * @param puid        用户ID.
     * @param userName
     * @param nickname
     * @param userPassword
     * @param userPwdNew
     * @param shareCode
     * @param sex
     * @param requestCode
     * @return
     */
    public int requestBindUserSetting(PacketCallback callback, long puid,
                                      String userName, String nickname, String userPassword,
                                      String userPwdNew, String shareCode, int sex, int requestCode) {
        // userPassword is sent as userpwd and userPwdNew as userpwdnew, beside a fresh security
        // token and the package name; invitecode only for a non-empty shareCode.
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("username", userName);
            param.put("nickname", nickname);
            param.put("userpwd", userPassword);
            param.put("userpwdnew", userPwdNew);
            param.put("gender", sex);
            param.put("token", getSecToken());
            param.put("pkg", app.getPackageName());
            if (!TextUtils.isEmpty(shareCode)) {
                param.put("invitecode", shareCode);
            }
        } catch (Exception e) {
        }

        return sendRequestByPath(new ResultRequest(callback, app), "/api/account/bindusersetting.php", param.toString(), requestCode, true);
    }

    /**
     * 设置密码接口.
     *
     * @param puid        用户ID.
     * @param userPwd     原密码.
     * @param userPwdNew  新密码.
     * @param callback    请求回调.
     * @param requestCode 请求码.
     * @return 请求类型。
     */
    public int requestSetPassword(long puid, String userPwd, String userPwdNew,
                                  PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, puid, sign);
        try {
            param.put("userpwd", userPwd).put("userpwdnew", userPwdNew);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app),
                "/api/account/setpwd.php", param.toString(), requestCode, true);
    }


    /**
     * @param xid
     * @param sid
     * @param pos
     * @param callback
     * @param requestCode
     * @return
     */
    public int requestSingle(long xid, long sid, int pos, PacketCallback callback, int requestCode) {
        // xid is sent as uid, sid as puid and pos as songid, encrypted, with no reply class.
        ResultRequest result = new ResultRequest(callback, app, null);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", xid);
            param.put("puid", sid);
            param.put("songid", pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/um/single.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, true);

    }


    /**
     * 找回密码接口.
     *
     * @param callback    请求回调.
     * @param mobile      手机号.
     * @param requestCode 请求码.
     * @return 请求类型。
     */
    public int requestFindPwdByMobile(PacketCallback callback,
                                      String mobile,
                                      int requestCode) {
        // The body holds only the mobile. requestResetPwdByMobile posts to the same path and adds
        // verify and newpwd.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultRequest result = new ResultRequest(callback, app);
        String str = "/api/account/findpwdbymobile.php";
        return sendRequestByPath(result, str, param.toString(), requestCode, true);
    }


    /**
     * 请求用户背包信息.
     *
     * @param callback    请求回调.
     * @param typesign    请求类型.
     * @param pageNow     请求页码.
     * @param pageSize    请求返回个数.
     * @param requestCode 请求类型.
     * @return 请求类型，用于业务识别。
     */
    public int requestUserBag(PacketCallback callback,
                              String typesign,
                              int pageNow,
                              int pageSize,
                              int requestCode) {
        // pagenow is clamped to at least 1 but pagesize is not. The reply is read as GiftInPage
        // from the presentdata data key.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("typesign", typesign);
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception ex) {
        }
        ResultRequest result = new ResultRequest(callback, app, GiftInPage.class);
        result.setDataKey("presentdata");
        String str = "/api/um/userbag.php";
        return sendRequestByPath(result, str, param.toString(), requestCode, false);
    }

    /**
     * 重设密码接口.
     *
     * @param callback    请求回调.
     * @param mobile      手机号.
     * @param verify      校验码.
     * @param pwd         密码.
     * @param requestCode 请求码.
     * @return 请求类型。
     */
    public int requestResetPwdByMobile(PacketCallback callback,
                                       String mobile,
                                       String verify,
                                       String pwd,
                                       int requestCode) {
        // Same path as requestFindPwdByMobile; this body adds verify and newpwd beside the mobile.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("mobile", mobile);
            param.put("verify", verify);
            param.put("newpwd", pwd);
        } catch (Exception ex) {
        }
        return sendRequestByPath(new ResultRequest(callback, app),
                "/api/account/findpwdbymobile.php", param.toString(), requestCode, true);
    }

    public int requestLogin(PacketCallback callback, String mobile,
                            String pwd, int requestCode) {
        // Sends accounttype 4, the same value requestReg uses.
        return requestLogin(callback, mobile, pwd, 4, requestCode);
    }

    public int requestRechargeAgent(PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, sign);
        try {
            // Asks for a single page of 500 agents, read as AgentListPacket.
            param.put("pagenow", 1).put("pagesize", 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, AgentListPacket.class), "/api/um/rechargeagent.php", param.toString(), requestCode, false);
    }

    public int requestRelatedList(PacketCallback callback, int requestCode, int type, int pageNow, int pageSize) {
        // type, pagenow and pagesize are passed through without clamping, and FeedListPacket reads
        // the reply.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", type);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);

        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, FeedListPacket.class),
                "/api/trend/relatedlist.php", param.toString(), requestCode, false);
    }

    public int requestScoreList(PacketCallback callback, int requestCode, long ssid, int pn, int ps) {
        // ssid, pn and ps go to the sing host unchanged, and the reply is read as ScoreListPacket.
        ResultRequest result = new ResultRequest(callback, app, ScoreListPacket.class);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("ssid", ssid);
            param.put("pn", pn);
            param.put("ps", ps);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/scorelist",
                param.toString(), requestCode, false);
    }

    public int requestGameList(PacketCallback callback, int requestCode) {
        // Body holds only the RequestJson defaults for the current uid.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        String path = "/api/game/list.php";
        return sendRequestByPath(new ResultRequest(callback, app, GameListParser.class), path, param.toString(),
                requestCode, false);
    }

    public int requestFeedImageWall(PacketCallback callback, int requestCode, int typeId, int pageNow, int pageSize) {
        // typeId is sent as typeid; paging is passed through and WallListParser reads the reply.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("typeid", typeId);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, WallListParser.class),
                "/api/trend/feedimagewall.php", param.toString(), requestCode, false);
    }

    public int requestGlobalConfig(PacketCallback callback, int clickType) {
        // clickType is used only as the request code, and the body holds nothing beyond the
        // defaults.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        return sendRequestByPath(new ResultRequest(callback, app, GlobalConfigParser.class),
                "/api/um/globalconfig.php", param.toString(), clickType, false);
    }

    public int requestExpression(PacketCallback callback, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        return sendRequestByPath(new ResultRequest(callback, app, InfoListPacket.class),
                "/api/um/expression.php", param.toString(), requestCode, false);
    }


    public int requestCarInfo(PacketCallback callback, int executeId, int carId) {
        // executeId is the request code and carId is the only added key.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("carid", carId);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, CarPacket.class), "/api/um/carinfo.php", param.toString(), executeId, false);
    }

    public int requestSetIslandSale(PacketCallback callback, int requestCode, int type, int id) {
        RequestJson param = new RequestJson(app, sign);
        try {
            // The app uid is put as a uid key instead of being given to the RequestJson
            // constructor; type and id follow, and the request is encrypted.
            param.put("uid", app.getUid());
            param.put("type", type);
            param.put("id", id);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app);
        String path = "/api/island/setsale.php";
        return sendRequestByPath(result, path, param.toString(),
                requestCode, true);
    }

    public int requestGetGoods(PacketCallback callback, int requestCode, int clickType, String toUid, int getTime) {
        // clickType is sent as type, the String toUid as id and getTime as num.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("type", clickType);
            param.put("id", toUid);
            param.put("num", getTime);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app);
        String path = "/api/island/getgoods.php";
        return sendRequestByPath(result, path, param.toString(),
                requestCode, true);
    }

    public int requestIndexTabs(PacketCallback callback, int requestCode, int clickType, int tabtype, int rand) {
        // clickType is sent as tabid, tabtype as times and rand as typeid.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("tabid", clickType);
            param.put("times", tabtype);
            param.put("typeid", rand);
        } catch (Exception e) {
        }
        ResultRequest result = new ResultRequest(callback, app, MainTabInfoParser.class);
        String path = "/api/um/indextabs.php";
        return sendRequestByPath(result, path, param.toString(),
                requestCode, false);
    }

    public int requestSingerList(PacketCallback callback, int requestCode, long currgtime) {
        ResultRequest result = new ResultRequest(callback, app, SingerListParser.class);
        // currgtime is passed through to the sing host, and SingerListParser reads the reply.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("currgtime", currgtime);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/singerlist",
                param.toString(), requestCode, false);
    }

    public int requestFeedSupportList(PacketCallback callback, int requestCode, long id, int uid, int tabtype) {
        // Going by the keys, uid is sent as pagenow and tabtype as pagesize, with id as feedid.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("feedid", id);
            param.put("pagenow", uid);
            param.put("pagesize", tabtype);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, SupportUsersParser.class), "/api/trend/usersupportlist.php",
                param.toString(), requestCode, false);
    }

    public int requestSubmitGuess(PacketCallback callback, int requestCode, long roomid, int guessid, int brid, int rand) {
        // brid is sent as optionid and rand as num in an encrypted request, and the reply is read
        // as ProportionPacket.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("roomid", roomid);
            param.put("guessid", guessid);
            param.put("optionid", brid);
            param.put("num", rand);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, ProportionPacket.class),
                "/api/guess/submitguess.php", param.toString(), requestCode, true);
    }

    public int requestGStar(PacketCallback callback, long roomId, int requestCode) {
        // roomId is the only added key; the reply is read as GiftStarListPacket.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("roomid", roomId);
        } catch (Exception e) {
        }
        String path = "/api/um/gstar.php";
        return sendRequestByPath(new ResultRequest(callback, app, GiftStarListPacket.class), path, param.toString(), requestCode, false);
    }

    public int requestFeedListUser(PacketCallback callback, int requestCode, long puid, int commentType, int pageNow, int pageSize) {
        // Same endpoint as requestFeedListFamily; this one sends puid and type, while the other
        // sends familyid.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("puid", puid);
            param.put("type", commentType);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, FeedListParser.class),
                "/api/trend/feedlist.php", param.toString(), requestCode, false);
    }

    public int requestFeedListFamily(PacketCallback callback, int requestCode, long familyId, int pageNow, int pageSize) {
        // familyId replaces the puid and type keys of requestFeedListUser on the same path.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("familyid", familyId);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, FeedListParser.class),
                "/api/trend/feedlist.php", param.toString(), requestCode, false);
    }

    public int requestSetSupport(PacketCallback callback, int requestCode, long puid, int type, int clickType) {
        // puid is sent as feedid, type as type and clickType as ispic, encrypted.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("feedid", puid);
            param.put("type", type);
            param.put("ispic", clickType);
        } catch (Exception e) {
        }
        return sendRequestByPath(new ResultRequest(callback, app, null), "/api/trend/setsupport.php",
                param.toString(), requestCode, true);
    }

    public int requestSongList(long uid, int pageNow, int pageSize, PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, SongListPacket2.class);
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            // pagenow below 1 becomes 1. Only a negative pageSize becomes 10, so zero is sent as
            // zero.
            param.put("pagenow", pageNow < 1 ? 1 : pageNow);
            param.put("pagesize", pageSize < 0 ? 10 : pageSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/um/songlist.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestMyList(PacketCallback callback, int requestCode, long puid, int pn, int ps) {
        ResultRequest result = new ResultRequest(callback, app, ItemListParser.class);
        // puid is sent as tuid, and pn and ps go to the sing host unchanged.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("tuid", puid);
            param.put("pn", pn);
            param.put("ps", ps);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/mylist",
                param.toString(), requestCode, false);
    }

    public int requestSongRecord(PacketCallback callback, int requestCode, long uid, long roomid, int pageNow, int pageSize) {
        ResultRequest result = new ResultRequest(callback, app, SongListPacket.class);
        // uid, roomid and paging are passed through without clamping; the reply is read as
        // SongListPacket.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("roomid", roomid);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/anchoradmin/songrecord.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestSongStatus(PacketCallback callback, int requestCode, long uid, long roomid, long songid) {
        ResultRequest result = new ResultRequest(callback, app, null);
        // songid is sent as rid here, whereas requestDelSong sends it as songid.
        RequestJson param = new RequestJson(app, sign);
        try {
            param.put("uid", uid);
            param.put("roomid", roomid);
            param.put("rid", songid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = "/api/anchoradmin/songstatus.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, false);
    }

    public int requestDelSing(PacketCallback callback, int clickType, long ssid) {
        // clickType is the request code, and ssid is the only key in this encrypted sing request.
        ResultRequest result = new ResultRequest(callback, app);
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("ssid", ssid);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/del",
                param.toString(), clickType, true);
    }

    public int requestSingDetail(PacketCallback callback, int clickType, long ssid) {
        ResultRequest result = new ResultRequest(callback, app, RoomInfoPacket2.class);
        // clickType is the request code; the reply is read as RoomInfoPacket2.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("ssid", ssid);
        } catch (Exception e) {
        }
        return sendRequestByUrl(result, "/sing/client/detail",
                param.toString(), clickType, false);
    }

    public int requestStartLogo(PacketCallback callback, int clickType) {
        // clickType is the request code, and the body holds only the defaults.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        String path = "/api/um/startlogo.php";
        return sendRequestByPath(new ResultRequest(callback, app, StartLogoPacket.class), path, param.toString(), clickType, false);
    }

    public int requestPayTypeOptions(PacketCallback callback, int chargeType, int requestCode) {
        RequestJson param = new RequestJson(app, sign);
        try {
            // chargeType is sent as chagertype, together with page 1 of 100.
            param.put("chagertype", chargeType).put("pagenow", 1).put("pagesize", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = "/api/um/paytypeoptionlist.php";
        return sendRequestByPath(new ResultRequest(callback, app, PayPacket.class), path, param.toString(), requestCode, false);
    }

    public int requestSendTrumpet(PacketCallback callback, long roomid, String trumpetName, int pageNow) {
        // pageNow is used only as the request code; the trumpet text is sent as msg with roomid.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("msg", trumpetName);
            param.put("roomid", roomid);
        } catch (Exception e) {
        }
        String path = "/api/um/sendtrumpetmsg.php";
        return sendRequestByPath(new ResultRequest(callback, app), path, param.toString(), pageNow, true);

    }

    /** The old message centre: the user's conversations, the last message of each sender. */
    public int requestMessageList(PacketCallback callback, int pageNow, int pageSize, int requestCode) {
        // pageNow and pageSize are sent without clamping.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, MessageListPacket.class),
                "/api/um/msglist.php", param.toString(), requestCode, false);
    }

    /** The old message centre: the messages of one sender, newest page first. */
    public int requestChatMessages(PacketCallback callback, long senderUid, int pageNow, int pageSize, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            // senderUid is sent as tuid, and paging is passed through.
            param.put("tuid", senderUid);
            param.put("pagenow", pageNow);
            param.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, MessageListPacket.class),
                "/api/um/msgdetail.php", param.toString(), requestCode, false);
    }

    /** The old message centre's poll: messages after the last one seen. */
    public int requestNewMessages(PacketCallback callback, long lastMsgId, int requestCode) {
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        try {
            // lastMsgId is sent as msgid; all three message requests read replies as
            // MessageListPacket.
            param.put("msgid", lastMsgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequestByPath(new ResultRequest(callback, app, MessageListPacket.class),
                "/api/um/newmsg.php", param.toString(), requestCode, false);
    }

    public int requestNotice(PacketCallback callback, int pageNow) {
        // pageNow is used only as the request code, and the reply is read as TrumpetInfo.
        RequestJson param = new RequestJson(app, app.getUid(), sign);
        String path = "/api/um/getnotice.php";
        return sendRequestByPath(new ResultRequest(callback, app, TrumpetInfo.class), path, param.toString(), pageNow, false);
    }

    public int requestBindMobileVerify(long uid, String mobile,
                                       String verify, PacketCallback callback,
                                       int requestCode) {
        // Public entry to the bind branch of requestBindMobileVerify.
        return requestBindMobileVerify(uid, mobile, verify, callback, requestCode, true);
    }

    public int requestSetInfo(UserInfo info, String pwd,
                              PacketCallback callback, int requestCode) {
        ResultRequest result = new ResultRequest(callback, app, null);
        // The uid comes from info and is given to the RequestJson constructor. The address is
        // turned into text with String.valueOf, and the birthday is formatted with
        // AppUtil.formatDateMillis and a null second argument.
        long uid = info.getUid();
        RequestJson param = new RequestJson(app, uid, sign);
        try {
            param.put("userpwd", pwd);
            param.put("nickname", info.getNickname());
            param.put("gender", info.getSex());
            param.put("nativecity", String.valueOf(info.getAddress()));
            param.put("birthday", AppUtil.formatDateMillis(info.getBirthday(), null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = "/api/account/setinfo.php";
        return sendRequestByPath(result, path, param.toString(), requestCode, true);
    }

    private int requestBindMobileVerify(long uid, String mobile,
                                        String verify, PacketCallback callback,
                                        int requestCode, boolean bind) {
        // mobile is sent under userpwd, and verify only when non-empty. bind selects
        // bindmobile.php, otherwise unbindmobile.php.
        RequestJson param = new RequestJson(app, uid, sign);
        try {
            param.put("userpwd", mobile);
            if (!TextUtils.isEmpty(verify))
                param.put("verify", verify);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = bind ? "/api/account/bindmobile.php" : "/api/account/unbindmobile.php";
        return sendRequestByPath(new ResultRequest(callback, app),
                path, param.toString(), requestCode, true);
    }

    public int requestBindMobile(long uid, String mobile,
                                 String verify, PacketCallback callback,
                                 int requestCode) {
        // Goes through requestBindMobile, not requestBindMobileVerify, so the body uses the mobile
        // key in place of verify.
        return requestBindMobile(uid, mobile, verify, callback, requestCode, true);
    }

    public int requestBindMobileFalse(long uid, String mobile,
                                      String verify, PacketCallback callback,
                                      int requestCode) {
        // Unbind branch of requestBindMobileVerify.
        return requestBindMobileVerify(uid, mobile, verify, callback, requestCode, false);
    }

    public int requestUnbindMobileDefault(long uid, String mobile,
                                          String verify, PacketCallback callback,
                                          int requestCode) {
        // Unbind branch of requestBindMobile.
        return requestBindMobile(uid, mobile, verify, callback, requestCode, false);
    }

    private int requestBindMobile(long uid, String mobile,
                                  String verify, PacketCallback callback,
                                  int requestCode, boolean bind) {
        // Unlike requestBindMobileVerify, mobile is always sent as userpwd and verify as mobile,
        // with no emptiness check.
        RequestJson json = new RequestJson(app, uid, sign);
        try {
            json.put("userpwd", mobile).put("mobile", verify);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String path = bind ? "/api/account/bindmobile.php" : "/api/account/unbindmobile.php";
        return sendRequestByPath(new ResultRequest(callback, app),
                path, json.toString(), requestCode, true);
    }

}
