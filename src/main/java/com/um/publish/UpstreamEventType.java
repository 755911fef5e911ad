package com.um.publish;

/**
 * Category base values are spaced 0x100 apart so that event IDs can add a low-byte offset.
 */
public enum UpstreamEventType {
    EEventType_None(0x0000), ///< 无

    // 网络状态变化
    EEventType_NetStatus(0x0001), ///< 网络状态变化
    // 网络阻塞信息
    EEventType_NetBlock(0x0100), ///< 网络阻塞信息
    // 错误信息
    EEventType_ErrorReport(0x0200), ///< 错误信息
    // 本地信息
    EEventType_LocalInfoReport(0x0300); ///< 本地信息

    public int value;

    UpstreamEventType(int value) {
        this.value = value;
    }
}
