package com.um.publish;

/* 音频收集缓冲区 */
final class PacketInfo {
    public byte[]	data;		/* 音频缓存 */
    public int		channels;	/* 声道数目 */
    public int		sampleCount;/* 缓存样本数目 */
    public long		timestamp;	/* 音频采集时的时间戳 */
}
