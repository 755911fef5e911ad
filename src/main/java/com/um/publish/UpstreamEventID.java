/*
 * Numbers each upstream event as the base value of its UpstreamEventType plus a small offset, and
 * these numbers are what Upstream passes to the native OnEvent call through upstreamOnEvent.
 */
package com.um.publish;

public enum UpstreamEventID {
    /**
     * 0 + 0 = 0.
     */
    EEventId_None(UpstreamEventType.EEventType_None.value + 0x0000),  ///< 未知事件

    // network event
    EEventIdNetStatus_Connecting(UpstreamEventType.EEventType_NetStatus.value + 0x0001),  ///< 开始联网
    /**
     * The NetStatus base is 0x0001, so these values run from 0x0002 for Connecting to 0x0007 for
     * GetRtmpUrl.
     */
    EEventIdNetStatus_Connected(UpstreamEventType.EEventType_NetStatus.value + 0x0002),  ///< 联网完成
    EEventIdNetStatus_ConnectFail(UpstreamEventType.EEventType_NetStatus.value + 0x0003),  ///< 联网失败
    EEventIdNetStatus_TimeOut(UpstreamEventType.EEventType_NetStatus.value + 0x0004),  ///< 联网超时
    EEventIdNetStatus_Disconnect(UpstreamEventType.EEventType_NetStatus.value + 0x0005),  ///< 断开连接
    EEventIdNetStatus_GetRtmpUrl(UpstreamEventType.EEventType_NetStatus.value + 0x0006), ///< 从服务器获取到url

    // net block event
    EEventIdNetBlock_BlockTimes(UpstreamEventType.EEventType_NetBlock.value + 0x0001),  ///< 阻塞次数通知

    // error report
    EEventIdErrReport_VideoOpenFail(UpstreamEventType.EEventType_NetBlock.value + 0x0002),//打开视频编码器失败
    /**
     * These error entries are built on the NetBlock base, so VideoOpenFail through AudioEncFail
     * take 0x0102 to 0x0105, right after BlockTimes at 0x0101.
     */
    EEventIdErrReport_AudioOpenFail(UpstreamEventType.EEventType_NetBlock.value + 0x0003),//打开音频编码器失败
    EEventIdErrReport_VideoEncFail(UpstreamEventType.EEventType_NetBlock.value + 0x0004),// 视频编码失败
    EEventIdErrReport_AudioEncFail(UpstreamEventType.EEventType_NetBlock.value + 0x0005),// 音频编码失败

    // local info report
    ELocalInfoReport_LocalHostIp(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0001),
    ELocalInfoReport_PCInfo( UpstreamEventType.EEventType_LocalInfoReport.value + 0x0002),
    ELocalInfoReport_SetRtmpUrl(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0003),
    ELocalInfoReport_StartReco(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0004),
    ELocalInfoReport_PauseReco(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0005),
    ELocalInfoReport_ReInitMediaInfo(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0006),
    /**
     * 0x0300 + 0x0007 = 0x0307, the number upstreamMuteAudio sends; ReInitMediaInfo, 0x0306, is
     * the one upstreamReInitMedia sends.
     */
    ELocalInfoReport_MuteAudio(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0007),
    ELocalInfoReport_CloseAudio(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0008),
    ELocalInfoReport_ReStart(UpstreamEventType.EEventType_LocalInfoReport.value + 0x0009);

    public int value;

    UpstreamEventID(int value) {
        this.value = value;
    }
}
