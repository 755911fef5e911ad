/*
 * Player event identifiers, listed as player requests first and media event codes after.
 */
package com.um.media;

public enum EPlayerEvent
{
    EPlayerEvent_None,
    EPlayerEvent_SetBufSize,
    EPlayerEvent_GetPercent,
    EPlayerEvent_IsCanStartPlay,

    // media event
    EMediaEventCode_IsBuffering,
    EMediaEventCode_BufferPlay,
    EMediaEventCode_CodecId,
    EMediaEventCode_DataFinish,
    EMediaEventCode_AVPrevQueueSize,
    EMediaEventCode_SetVideoWH,
    EMediaEventCode_IsVideoReady,
    EMediaEventCode_IsVRenderReady,
    EMediaEventCode_SetVideoClip
}
