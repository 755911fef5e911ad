/*
 * Binds Java to the native UMMedia library, loaded on first class initialisation, and exposes its
 * functions as static methods. The groups cover audio mixing, image and GL filtering, YUV and
 * bitmap work, lyric parsing, file conversion, a clip player, and separate audio and video filter
 * and render stages. Player calls take an int handle, and most other groups pass long handles
 * returned by their Open or Create methods. Two methods are plain Java: ImageFormatChange maps an
 * Android format code to a frame code, and PlayerSnapshotCurrentFrame saves the current frame as a
 * PNG file.
 */
package com.um.media;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

public class UMMedia
{

    /**
     * Output format names, kept as strings.
     */
    public final static String FILE_OUTPUT_FLV = "flv";
    public final static String FILE_OUTPUT_IPOD = "ipod";
    public final static String FILE_OUTPUT_MKV = "matroska";
    public final static String FILE_OUTPUT_MOV = "mov";
    public final static String FILE_OUTPUT_WEBM = "webm";

    /**
     * Audio sample format codes; the AUDIO_ENCODE_* values below are a separate code space.
     */
    public final static int AUDIO_FRAME_U8 = 0;
    public final static int AUDIO_FRAME_S16 = 1;
    public final static int AUDIO_FRAME_FLOAT = 3;

    public final static int AUDIO_ENCODE_MP3 = 0x15001;
    public final static int AUDIO_ENCODE_AAC = 0x15002;
    public final static int AUDIO_ENCODE_VORBIS = 0x15005;

    /**
     * Frame pixel format codes used by ImageFormatChange and by the snapshot format switch.
     * VIDEO_ENCODE_H264 has the same value, 28, as VIDEO_FRAME_BGR32, so frame and encoder codes
     * can't share one field unambiguously.
     */
    public final static int VIDEO_FRAME_I420 = 0;
    public final static int VIDEO_FRAME_RGB24 = 3;
    public final static int VIDEO_FRAME_NV12 = 25;
    public final static int VIDEO_FRAME_NV21 = 26;
    public final static int VIDEO_FRAME_BGR32 = 28;
    public final static int VIDEO_FRAME_RGB32 = 30;
    public final static int VIDEO_FRAME_RGB565 = 44;
    public final static int VIDEO_FRAME_RGB0 = 298;

    public final static int VIDEO_ENCODE_H264 = 28;
    public final static int VIDEO_ENCODE_VP8 = 142;

    /**
     * TIME_MILLISECOND is 1000 units and TIME_SECOND 1000 * 1000 = 1,000,000 units, so one unit is
     * a microsecond.
     */
    public final static int TIME_MILLISECOND = 1000;
    public final static int TIME_SECOND = (1000 * TIME_MILLISECOND);

    /**
     * Indices into the int array that PlayerSnapshotFrame is given; PlayerSnapshotCurrentFrame
     * reads the width, height and format slots after the call.
     */
    public final static int VIDEOSNAP_WIDTH = 0;
    public final static int VIDEOSNAP_HEIGHT = 1;
    public final static int VIDEOSNAP_FORMAT = 2;
    public final static int VIDEOSNAP_TS = 3;

    static
    {
        // Runs once during class initialisation, before any native method here can be called. If
        // the library can't be loaded, initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("UMMedia");
    }

    // Maps an Android pixel/image format code to a native frame format; unknown codes map to 0.
    public static int ImageFormatChange(int format)
    {
        // Cases 1, 2, 3 and 5 are matched as plain numbers; only RGB_565 and NV21 use ImageFormat
        // constants.
        switch (format)
        {
        case 1:
        case 2:
            return VIDEO_FRAME_RGB32;
        case 3:
            return VIDEO_FRAME_RGB24;
        case android.graphics.ImageFormat.RGB_565:
            return VIDEO_FRAME_RGB565;
        case 5:
            return VIDEO_FRAME_BGR32;
        case android.graphics.ImageFormat.NV21:
            return VIDEO_FRAME_NV21;
        default:
            break;
        }

        // 0 is also the value of VIDEO_FRAME_I420, so the result alone can't tell an unknown
        // format from I420.
        return 0;
    }
    /***********************************************************************************************************************************/
    /************************************************************Mix Audio and handle*****************************************************/
    /**************************************************************************************************************************************/
    public static native boolean AudioMix(int type, byte[] mixBuf, int mixBuf_len, int nAudioOffset, long hPlayer, int sample_rate, int channal_num, int format, int thr_value, int percent);

    public static native void AudioMixProcess(byte[] pDst, int offset, byte[] pSrc, int sample_num, int percent, int channel_id);

    public static native void AudioRMClose(long hHandle);

    /**
     * Its long result matches the hHandle parameter of AudioRMProcess and AudioRMClose.
     */
    public static native long AudioRMOpen(int sample_rate, int in_channal_num, int out_channal_num, int out_samp_size);

    public static native void BlurImage(byte[] pIamge, int range, int width, int height, int stride, int colorNum, int format);

    public static native boolean ImageMixProcess(byte[] dstImage, int nDstW, int nDstH, byte[] srcImage, int nSrcW, int nSrcH, int color, int x, int y, int percent);

    public static native void ColorMix(byte[] dstImage, byte[] srcImage, int format, int color, int alpha);

    public static native void AudioRMProcess(long hHandle, byte[] pcm_data, int pcm_len);

    public static native void LogcatEnable(boolean bFlag);

    public static native void AudioDeNoisy(byte[] out, int out_size, int input_size, int sample_rate, int byte_per_sample);

    public static native void AudioPlayEchoPlay(long hHandle, byte[] mixBuf, int mixBuf_len, int sample_size, int channel_num, int sample_fmt);

    public static native void AudioPlayEchoClose(long hHandle);

    /**
     * Its long result matches the hHandle parameter of AudioPlayEchoPlay and AudioPlayEchoClose.
     */
    public static native long AudioPlayEchoCreate(int sample_size, int channel_num);

    /***********************************************************************************************************************************/
    /************************************************************Face White View*****************************************************/
    /**************************************************************************************************************************************/
    public static native void FaceWhiteProcess(byte[] pRgb, int numPixel, int numToSkip, int alpha);

    /***********************************************************************************************************************************/
    /************************************************************GLES Player*****************************************************/
    /**************************************************************************************************************************************/
    public static native boolean GLFilterIsSupportGLFilterType(int type);

    public static native boolean GLFilterIsGLFilter(long hGLFilter);

    /**
     * Its long result matches the hGLFilter parameter taken by the other GLFilter methods.
     */
    public static native long GLFilterOpen();

    public static native void GLFilterClose(long hGLFilter);

    public static native void GLFilterSetMask(long hGLFilter, boolean isEnableMask, int iWidth, int iHeight, Object pMask, int iPitch, int iBoolArrayLen);

    public static native void GLFilterProcess(long hGLFilter, Object pSurface, byte[] pData, int iPitch, int iRGBMode, boolean bGLDraw, int
            perCentX, int perCentY, int iModeWidth, int idModeHeight, int iFilterType, float iAlphaValue, float iContrastValue, float iBrightValue, float idGreenOffSet);

    public static native void GLFilterProcessWithBA(long hGLFilter, byte[] pYuvData, byte[] pAlphaData, int iPitch, int iRGBMode, boolean bGLDraw, int
            perCentX, int perCentY, int iModeWidth, int idModeHeight, int iFilterType, float iAlphaValue, float iContrastValue, float iBrightValue, float
            idGreenOffSet);

    /***********************************************************************************************************************************/
    /******************************************************YuvBmp*************************************************/
    /**************************************************************************************************************************************/
    public static native void SCClose(long hHandle);

    public static native long SCOpen(String context, String args);

    public static native int SCProcess(long hHandle, Object pInSurface);

    public static native void YuvBmpArgbToAyuv(long hHandle, int[] pBmpArgb, int width, int height, int[] pAyuvBuff);

    public static native void YuvBmpClose(long hHandle);

    public static native int YuvBmpGetADelta(long hHandle);

    public static native long YuvBmpOpen();

    public static native void YuvBmpPremultiple(long hHandle, byte[] pData, int alpha, int iColorMode);

    /**
     * Unlike most YuvBmp methods, this one and YuvBmpPremultiplePixWithAlpha take no handle.
     */
    public static native void YuvBmpPremultipleImage(byte[] pData, int width, int height, int iIndexID);

    public static native int YuvBmpPremultiplePix(long hHandle,int color);

    public static native int YuvBmpPremultiplePixWithAlpha(int color, int alpha);

    public static native int YuvBmpProcess(long hHandle, Object pInSurface);

    public static native int YuvBmpRgbToYuvClr(long hHandle, int yuv, int rgb);

    public static native void YuvBmpScaleClose(long hHandle);

    /**
     * Takes the output size up front; YuvBmpScaleProcess and YuvBmpScaleClose take a long handle
     * of the same type as its result.
     */
    public static native long YuvBmpScaleOpen(int dstWidth, int dstHeight);

    public static native int YuvBmpScaleProcess(long hHandle, Object pInSurface);

    public static native void YuvBmpSetADelta(long hHandle, int adelta);

    /***********************************************************************************************************************************/
    /******************************************************FFMediaEngine*****************************************************************/
    /**************************************************************************************************************************************/
    public static native int AudioLrcParser(String pLrcFile, String strLog, Object lyricParser);

    /**
     * Returns an int, like PlayerCreate, rather than a long handle.
     */
    public static native int AudioPlayerCreate(int iAudioID, int nAudioQueueMaxSize, boolean bAutoDropPCM, int sample_fmt);
    /***********************************************************************************************************************************/
    /******************************************************ConvertFile*****************************************************************/
    /**************************************************************************************************************************************/
    public static native int FFConvert(String pInputFile, String pOutputFile, String pOutputFormat, String sParam);

    /***********************************************************************************************************************************/
    /******************************************************CFE VideoClipPlayer*****************************************************************/
    /**************************************************************************************************************************************/
    public static native int PlayerCreate(boolean bEnableVideo, boolean bEnableAudio, boolean bAutoDrpPCM, boolean bResvered);

    public static native int PlayerCreateDx(boolean bEnableVideo, boolean bEnableAudio, boolean bDisableHW, boolean bResvered);

    public static native boolean PlayerOpen(int hPlayer, String strURL);

    public static native String PlayerGetAudioName(int hPlayer);

    public static native String PlayerGetVideoName(int hPlayer);

    public static native boolean PlayerSetAudioSilience(int hPlayer, int iOnOff);

    public static native void PlayerSetVFormat(int hPlayer, int iVideoFormat);

    public static native boolean PlayerEnableAudioFrameHandle(int hPlayer, int iNumChannels);

    public static native boolean PlayerDisableAudioFrameHandle(int hPlayer);

    public static native void PlayerSetVUseConvert(int hPlayer, int iFlag);

    public static native boolean PlayerEnableVideoFrameHandle(int hPlayer, int iBufferLineSize);

    public static native boolean PlayerDisableVideoFrameHandle(int hPlayer);

    public static native boolean PlayerHasAudio(int hPlayer);

    public static native boolean PlayerHasVideo(int hPlayer);

    public static native int PlayerGetVideoWidth(int hPlayer);

    public static native int PlayerGetVideoHeight(int hPlayer);

    public static native int PlayerGetAudioChannels(int hPlayer);

    public static native int PlayerGetAudioSampleRate(int hPlayer);

    public static native boolean PlayerOpenVFormat(int hPlayer, String pStrVFormat);

    public static native String PlayerGetFormatName(int hPlayer);

    public static native boolean PlayerShowNextVideoFrame(int hPlayer);

    public static native boolean PlayerShowVideoFrame(int hPlayer);

    public static native byte[] PlayerGetVideoBitmapData(int hPlayer);

    public static native boolean PlayerPlay(int hPlayer);

    public static native boolean PlayerPause(int hPlayer);

    public static native boolean PlayerCanSeek(int hPlayer);

    public static native boolean PlayerSeek(int hPlayer, long lTimeStampMsec);

    public static native boolean PlayerFastSeek(int hPlayer, long lTimeStampMsec);

    public static native long PlayerGetPlayTime(int hPlayer);

    public static native long PlayerGetDuration(int hPlayer);

    public static native void PlayerSetVolume(int hPlayer, int leftVolume, int rightVolume);

    public static native boolean PlayerIsCompleted(int hPlayer);

    public static native boolean PlayerStop(int hPlayer);

    public static native boolean PlayerClose(int hPlayer);

    public static native boolean PlayerSetVideoView(int hPlayer, SurfaceView videoView);

    public static native void PlayerRelease(int hPlayer);

    public static native int PlayerGetAudioEffect(int hPlayer);

    public static native int PlayerGetVideoEffect(int hPlayer);

    public static native String PlayerOnEvent(int hPlayer, int eventID, String param);

    /**
     * PlayerSnapshotCurrentFrame calls this twice. The first call passes a null packetBuf and uses
     * a positive result as the buffer size; the second fills the buffer and uses its result as the
     * byte count to copy.
     */
    public static native int PlayerSnapshotFrame(int hPlayer, byte[] packetBuf, int[] snapFormat);

    /**
     * Saves the current frame of hPlayer under picdir as a PNG named after the current time and
     * returns the full path. It returns null when hPlayer is 0, when either snapshot call returns
     * 0 or less, when the format is neither 32-bit nor RGB565, or when opening or compressing the
     * file throws.
     */
    public static String PlayerSnapshotCurrentFrame(int hPlayer, String picdir)
    {
        String ret = null;
        Date date = new Date();
        // Ten slots, of which this method reads only the width, height and format entries.
        int [] snapFormat = new int[10];
        if (hPlayer != 0)
        {
            // The boolean result is ignored; the snapshot goes ahead either way.
            PlayerShowVideoFrame(hPlayer);
            int nPacketSize = PlayerSnapshotFrame(hPlayer, null, snapFormat);
            if (nPacketSize > 0)
            {
                byte[] packet_buf = new byte[nPacketSize];
                int nCount = PlayerSnapshotFrame(hPlayer, packet_buf, snapFormat);
                if (nCount > 0)
                {
                    Bitmap bmp = null;
                    // Both 32-bit codes go into an ARGB_8888 bitmap and RGB565 into an RGB_565
                    // one. Any other format leaves bmp null, so nothing is saved.
                    switch(snapFormat[VIDEOSNAP_FORMAT])
                    {
                        case UMMedia.VIDEO_FRAME_BGR32:
                        case UMMedia.VIDEO_FRAME_RGB32:
                            bmp = Bitmap.createBitmap( snapFormat[VIDEOSNAP_WIDTH] , snapFormat[VIDEOSNAP_HEIGHT],
                                    Bitmap.Config.ARGB_8888);
                            break;
                        case UMMedia.VIDEO_FRAME_RGB565:
                            bmp = Bitmap.createBitmap( snapFormat[VIDEOSNAP_WIDTH] , snapFormat[VIDEOSNAP_HEIGHT],
                                    Bitmap.Config.RGB_565);
                            break;
                    }

                    if (bmp != null)
                    {
                        // copyPixelsFromBuffer needs at least width * height * bytes per pixel;
                        // for example, 640 x 480 in ARGB_8888 needs 1,228,800 bytes. A shorter
                        // buffer throws here, outside the try block.
                        ByteBuffer nBuffer = ByteBuffer.allocate(nCount);
                        System.arraycopy(packet_buf, 0, nBuffer.array(), 0, nCount);
                        bmp.copyPixelsFromBuffer(nBuffer);

                        String path = picdir;
                        // Appends a separator only when picdir lacks one, so either form yields
                        // exactly one separator before the file name.
                        if (!path.endsWith(File.separator))
                        {
                            path = path + File.separator;
                        }

                        // Calendar.MONTH counts from 0, hence the + 1. The hour, minute and second
                        // come from date, which was taken on entry.
                        int iYear = Calendar.getInstance().get(Calendar.YEAR);
                        int iMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        int iDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        // Builds names of the form yyyy-MM-dd-HHmmss.png, so two snapshots in the
                        // same second get the same name and the second overwrites the first.
                        String strTime = String.format("%04d-%02d-%02d-%02d%02d%02d.png", iYear, iMonth, iDay, date.getHours(),
                                date.getMinutes(), date.getSeconds());

                        path = path + strTime;

                        try
                        {
                            // ret is set after compress and before close. An exception from close
                            // therefore still returns the path, while one from opening the stream
                            // or from compress leaves null.
                            FileOutputStream fs = new FileOutputStream(path);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fs);
                            ret = path;
                            fs.close();
                        }
                        catch (Exception e)
                        {
                            // saving failed; ret stays as it is
                        }
                    }
                }
            }
        }

        return ret;
    }

    /***********************************************************************************************************************************/
    /************************************************************VRenderClip*****************************************************/
    /**************************************************************************************************************************************/
    public static native long PlayerOpenVFilter();

    public static native void PlayerCloseVFilter(long hHandle);

    public static native int PlayerVFilterProcess(long hHandle, Object pVideo);

    public static native void PlayerVFilterSetVUseConvert(long hHandle, int flag);
    /***********************************************************************************************************************************/
    /************************************************************AVRenderClip*****************************************************/
    /**************************************************************************************************************************************/
    public static native long PlayerVRenderOpen(int iWidth, int iHeight, int iFormat);

    public static native int PlayerVRenderProcess(long hHandle, byte[] pData, int bufferSize, int pointerSize, int scaleSize);

    public static native void PlayerVRenderClose(long hHandle);

    public static native void PlayerVRenderSetView(long hHandle, SurfaceView videoView);
    /***********************************************************************************************************************************/
    /************************************************************AFilterClip*****************************************************/
    /**************************************************************************************************************************************/
    public static native long PlayerOpenAFilter();

    public static native void PlayerCloseAFilter(long hHandle);

    public static native int PlayerAFilterProcess(long hHandle, int sample_rate, int in_channal_num, byte[] pcm_data, int pcm_len, int sample_fmt, int out_channal_num, int out_samp_size, byte[] out_data, int out_len, int flag);
    /***********************************************************************************************************************************/
    /************************************************************ARenderClip*****************************************************/
    /**************************************************************************************************************************************/
    public static native long PlayerOpenARender(int sample_rate, int channel_num);

    public static native void PlayerCloseARender(long hHandle);

    public static native int PlayerARenderProcess(long hHandle, byte[] pcm_data, int pcm_len, int sample_fmt, int customize_field, long recuv_ts);

    public static native void PlayerARenderPlay(long hHandle);

    public static native void PlayerARenderReset(long hHandle);

    public static native boolean PlayerARenderIsCompleted(long hHandle);

    public static native void PlayerARenderPause(long hHandle);

    /**
     * Takes the long render handle, whereas PlayerGetPlayTime takes the int player handle.
     */
    public static native long PlayerARenderGetPlayTime(long hHandle);
}
