/*
 * Java front for a native streaming library loaded as "upstream". upstreamInit stores the video,
 * audio and URL settings in fields; upstreamStart creates the native handle; the send, write and
 * read methods pass media through that handle; and upstreamClose frees it. The send, write, read
 * and event wrappers do nothing while the handle is 0 and return 0 or -1 instead. jni_upstream_cb
 * hands (cmd, param, obj) to the UpstreamJniCallback given at construction.
 */
package com.um.publish;

public class Upstream {
    private static final String TAG = "JniUpstream";
    private int width = 320;
    private int height = 240;
    private int iBitrateVideo = 150;
    private int videofps = 15;
    private int qp = 0;
    private int channel = 1;
    private int samplePerSec = 44100;
    private int sampleFmt = 16;
    private int iBitrateAudio = 24;
    /**
     * Value returned by upstreamGetAudioBr; upstreamInit sets it together with iBitrateAudio,
     * while upstreamReInitMedia changes only iBitrateAudio.
     */
    private int mAudioBr = iBitrateAudio;
    /**
     * URL stored as UTF-8 bytes in a fixed, zero-filled 300-byte array.
     */
    private byte[] rtmpurl = new byte[300];
    /**
     * Ten option slots, zeroed on each upstreamInit and indexed by ReservedInputId values.
     */
    private int[] reseveredInput = new int[10];
    private int minInPutAudio = 2048;
    private int[] reseveredOutput = new int[10];
    private int errorCode = 0;
    private boolean muteAudio = false;
    /**
     * Native handle: 0 before upstreamStart and after upstreamClose, and the wrappers test it
     * before each native call.
     */
    private long jniHandler = 0;
    private UpstreamJniCallback jniCallback = null;

    public static native int UpStreamCheckSupport();
    public static native int CheckCpu();

    private native long UpStreamInit(int type);
    private native void UpStreamClose(long handler);
    private native int UpStreamSendVideo(long handler, byte[] data, int len, int ts);
    private native int UpStreamSendAudio(long handler, byte[] data, int len, int ts);
    private native int UpStreamSendAac(long handler, byte[] data, int len,int sessionId);
    private native int UpStreamGetVersion(long handler);
    private native int UpStreamReadMedia(long handler, int[] sessionId, byte[] msgId);
    private native int UpStreamWriteMedia(long handler, int id, int len, byte[] data, int size, int offset,int sessionId);
    private native int UpStreamWriteToAACMedia(long handler, int id, int len, byte[] data, int size, int offset, int sessionId);
    private native int UpStreamSendAvc(long handler,byte[] data,int len,int flag,int sessionId);
    private native int OnEvent(long handler, int type, int id, String desc);

    static {
        // Loads the native library once, when the class is first initialised, before any native
        // method can run.
        System.loadLibrary("upstream");
    }

    public Upstream(UpstreamJniCallback jniCallback) {
        this.jniCallback = jniCallback;
    }

    /**
     * Passes (cmd, param, obj) to the callback given to the constructor, and drops the event when
     * that callback is null.
     */
    private void jni_upstream_cb(int cmd, int param, Object obj) {
        if (jniCallback != null) {
            jniCallback.OnUpstreamJnicb(cmd, param, obj);
        }
    }

    // 关闭rtmp连接
    public void upstreamClose() {
        // Setting the handle back to 0 makes a second close do nothing and keeps later calls off
        // the freed handle.
        if (0 != jniHandler) {
            UpStreamClose(jniHandler);
            jniHandler = 0;
        }
    }

    public int upstreamGetAudioBr() {
        return mAudioBr;
    }

    public int upstreamGetCh() {
        return channel;
    }

    // 返回音频编码最小输入值
    public int upstreamGetMinInPutAudio() {
        return minInPutAudio;
    }

    public int upstreamGetSr() {
        return samplePerSec;
    }

    // 获取版本号
    public int upstreamGetVersion() {
        return UpStreamGetVersion(jniHandler);
    }

    public int upstreamGetVideoBr() {
        return iBitrateVideo;
    }

    public int upstreamGetVideoFr() {
        return videofps;
    }

    public int upstreamGetVideoHeight() {
        return height;
    }

    public int upstreamGetVideoWidth() {
        return width;
    }

    // JniUpStream初始化，参数设置
    public boolean upstreamInit(int w,int h,int bitratevideo,int qp,int videofps,int channel,int samplerate,int audiorate,String rtmpurl,boolean hasaudio) {
        // Both reserved arrays are zeroed so options from an earlier init do not carry over.
        for (int i = 0; i < reseveredInput.length; i++) {
            reseveredInput[i] = 0;
        }

        for (int i = 0; i < reseveredOutput.length; i++) {
            reseveredOutput[i] = 0;
        }

        // Audio requested with a bitrate of 0 or less becomes muted audio: the mute slot is set to
        // 1 and bitrate 16, 44100 Hz and one channel are stored in place of the given values, so
        // audiorate 0 with hasaudio true still leaves valid settings.
        if (audiorate <= 0 && hasaudio) {
            reseveredInput[ReservedInputId.EReseveredInputID_MuteAudio.value] = 1;
            audiorate = 16;
            samplerate = 44100;
            channel = 1;
            muteAudio = true;
        }

        width = w;
        height = h;
        this.iBitrateVideo = bitratevideo;
        this.videofps = videofps;
        this.qp = qp;
        this.channel = channel;
        this.samplePerSec = samplerate;
        this.iBitrateAudio = audiorate;
        this.mAudioBr = audiorate;
        try {
            byte[] pinyinBytes = rtmpurl.getBytes("utf-8");
            // The URL is copied into a fixed 300-byte array, and any earlier URL bytes are
            // cleared first.
            java.util.Arrays.fill(this.rtmpurl, (byte) 0);
            // When the encoded URL is longer than 300 bytes, arraycopy throws before copying, the
            // catch ignores it, and the array stays all zeros while the method still returns true.
            System.arraycopy(pinyinBytes, 0, this.rtmpurl, 0, pinyinBytes.length);
        } catch (Exception e) {
        }
        return true;
    }

    public boolean upstreamIsMuteAudio() {
        return muteAudio;
    }

    public void upstreamMuteAudio(boolean mute) {
        // Only sends the state as "mute:1" or "mute:0"; muteAudio is not changed here, so
        // upstreamIsMuteAudio still reports what upstreamInit set.
        upstreamOnEvent(UpstreamEventType.EEventType_LocalInfoReport.value,
                UpstreamEventID.ELocalInfoReport_MuteAudio.value,
                "mute:" + (mute ? 1 : 0));
    }

    // 通知jnistream事件类型
    public int upstreamOnEvent(int type, int eventID, String status) {
        int result = 0;
        // Returns 0 without sending while no native handle exists.
        if (0 != jniHandler) {
            result = OnEvent(jniHandler, type, eventID, status);
        }
        return result;
    }

    public void upstreamReInitMedia(int videofps, int bitratevideo, int qp, int audiorate) {
        iBitrateVideo = bitratevideo;
        this.videofps = videofps;
        this.qp = qp;
        iBitrateAudio = audiorate;
        // The new values travel as one event string, for example
        // "videoFps:15;videoBr:150;videoQp:0;audioBr:24".
        String param = "videoFps:" + this.videofps
            + ";videoBr:" + iBitrateVideo
            + ";videoQp:" + this.qp
            + ";audioBr:" + iBitrateAudio;
        upstreamOnEvent(UpstreamEventType.EEventType_LocalInfoReport.value,
            UpstreamEventID.ELocalInfoReport_ReInitMediaInfo.value,
            param);
    }

    // 推流从这里读数据
    public int upstreamReadMedia(int[] sessionId, byte[] listBuf) {
        // -1 means nothing was read because no handle exists; otherwise the native result is
        // returned.
        int result = -1;
        if (0 != jniHandler) {
            result = UpStreamReadMedia(jniHandler, sessionId, listBuf);
        }
        return result;
    }

    public int upstreamSendAac(byte[] data,int size,int id) {
        int result = 0;
        if (0 != jniHandler) {
            result = UpStreamSendAac(jniHandler, data, size, id);
        }
        return result;
    }

    // 发送音频媒体数据
    public int upstreamSendAudio(byte[] data, int flag, int ts) {
        int result = 0;
        if (0 != jniHandler) {
            result = UpStreamSendAudio(jniHandler, data, flag, ts);
        }
        return result;
    }

    // 发送视频媒体数据
    public int upstreamSendVideo(byte[] data, int flag, int ts) {
        int result = 0;
        if (0 != jniHandler) {
            result = UpStreamSendVideo(jniHandler, data, flag, ts);
        }
        return result;
    }

    public boolean upstreamStart() {
        errorCode = 0;
        // errorCode is cleared before the native init and checked after it, so a nonzero value
        // stored during the call counts as failure, as does a handle of 0.
        jniHandler = UpStreamInit(2);
        if (errorCode != 0) {
            return false;
        }
        if (0 == jniHandler) {
            return false;
        }
        return true;
    }

    // 采集数据从这里写入
    public int upstreamWriteMedia(int id, int len, byte[] data, int size, int offset,int sessionId) {
        // -1 signals that no handle exists, unlike the send methods, which return 0 in that case.
        int result = -1;
        if (0 != jniHandler) {
            result = UpStreamWriteMedia(jniHandler, id, len, data, size, offset,sessionId);
        }
        return result;
    }

    public int upstreamWriteToAacMedia(int id, int len, byte[] data, int size, int offset,int sessionId) {
        int result = -1;
        if (0 != jniHandler) {
            result = UpStreamWriteToAACMedia(jniHandler, id, len, data, size, offset, sessionId);
        }
        return result;
    }
}
