/*
 * Captures microphone PCM into the recorder's shared pcmBuffer and forwards it to the session in
 * blocks of minInputAudio bytes. Each pass reads up to bufferSize bytes at readOffset and converts
 * them in place to the encode rate and channel count when these differ from the capture format. It
 * then denoises them and optionally plays them as echo, unless upstream audio is muted, and
 * advances readOffset, sending one block once enough has built up. All state lives on the
 * AudioRecorder, and the loop runs until its recording flag is cleared.
 */
package com.um.publish;

import com.um.media.UMMedia;

/**
 * Reads PCM into pcmBuffer at readOffset, optionally resamples, denoises and echoes it, and sends
 * minInputAudio bytes at a time, moving the rest to the front.
 */
final class AudioProcessThread extends Thread {

    /* 引用的外部类 */
    private AudioRecorder pipeline;

    /* 内部线程构造函数 */
    private AudioProcessThread(AudioRecorder garbage) {
        super();
        pipeline = garbage;
    }

    /* 根据外部类创建内部线程 */
    public static final AudioProcessThread createInstance(AudioRecorder garbage) {
        return (new AudioProcessThread(garbage));
    }

    /* 等待线程处理完后退出 */
    public final void joinAndWait() {
        // Blocks until processThread returns, which happens only once recording is false or the
        // loop has thrown, so clear recording first. Any exception here is printed, not thrown.
        try {
            /* 等待音频线程结束 */
            pipeline.processThread.join();
            /* 等待线程确认退出，最多500毫秒 */
            long timeStart = System.currentTimeMillis();
            // Waits up to 500 ms for headsetFlag, which run sets at its very end.
            while (!pipeline.headsetFlag && (System.currentTimeMillis()-timeStart) <= 500) {
                sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        int pcmLength;

        // -19 matches the platform's urgent-audio thread priority level.
        try {
            /* 设置线程优先级 */
            android.os.Process.setThreadPriority(-19);

            while (pipeline.recording) {
                /* 缓存空间不足时，先发送已收集的数据 */
                if (pipeline.pcmBuffer.length - pipeline.readOffset < pipeline.bufferSize) {
                    // Reached when fewer than bufferSize bytes are free after readOffset, so no
                    // read is tried. For example, with an 8192-byte buffer, bufferSize 2048,
                    // readOffset 7000 and minInputAudio 4096, 4096 bytes are sent and the other
                    // 2904 move to the front. With less than one block held, it only sleeps 1 ms
                    // and checks again.
                    if (pipeline.readOffset >= pipeline.minInputAudio) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.minInputAudio);
                        pipeline.readOffset -= pipeline.minInputAudio;
                        System.arraycopy(pipeline.pcmBuffer, pipeline.minInputAudio, pipeline.pcmBuffer, 0, pipeline.readOffset);
                    }
                    sleep(1);
                    continue;
                }

                /* 读取原始音频数据 */
                pcmLength = pipeline.audioRecord.read(pipeline.pcmBuffer, pipeline.readOffset, pipeline.bufferSize);
                // 音频重采样
                if (pcmLength > 0
                        && (pipeline.sampleRate != pipeline.encodeSampleRate || pipeline.channelCount != pipeline.encodeChannels)) {
                    // The read bytes are copied aside into tempBuffer, which only ever grows,
                    // because the converter writes its output to pcmBuffer at the same readOffset
                    // the input came from. The output may use all the space after readOffset. Its
                    // length replaces pcmLength, so a zero or negative result falls into the
                    // branches below.
                    int outputLength;

                    /* 创建音频重采样对象 */
                    if (0L == pipeline.filterHandle) {
                        pipeline.filterHandle = UMMedia.PlayerOpenAFilter();
                    }

                    /* 创建重采样输入缓冲区 */
                    if (null == pipeline.tempBuffer || (null != pipeline.tempBuffer && pipeline.tempBuffer.length < pcmLength)) {
                        pipeline.tempBuffer = new byte[pcmLength];
                    }

                    /* 拷贝重采样输入数据 */
                    System.arraycopy(pipeline.pcmBuffer, pipeline.readOffset, pipeline.tempBuffer, 0, pcmLength);

                    /* 在原位置进行重采样(目标缓冲与源缓冲地址一样) */
                    outputLength = UMMedia.PlayerAFilterProcess(pipeline.filterHandle,
                            pipeline.sampleRate, pipeline.channelCount, pipeline.tempBuffer, 0, pcmLength, 
                            pipeline.encodeSampleRate, pipeline.encodeChannels, pipeline.pcmBuffer, pipeline.readOffset, 
                            pipeline.pcmBuffer.length - pipeline.readOffset);

                    pcmLength = outputLength;
                }
                if (pcmLength > 0) {
                    // When upstream audio is muted, denoise, echo and getYuvFrame are all skipped,
                    // but the bytes are still counted and sent below unchanged.
                    if (!pipeline.upstream.upstreamIsMuteAudio()) {
                        // 先处理音频数据
                        if (pipeline.session.isHardwareAllowed()) {
                            // 音频降噪处理
                            UMMedia.AudioDeNoisy(pipeline.pcmBuffer, pipeline.readOffset, pcmLength, pipeline.gain, 100);
                            // The echo handle is opened lazily with the encode rate and channels,
                            // and only when echoOn is set, voiceCall is not, and HeadsetReceiver
                            // has reported a headset. A failed open leaves it at 0 and is retried
                            // on the next pass.
                            if (pipeline.echoOn && !pipeline.voiceCall && pipeline.headsetConnected) {
                                if (0 == pipeline.echoHandle) {
                                    pipeline.echoHandle = UMMedia.AudioPlayEchoCreate(pipeline.encodeSampleRate, pipeline.encodeChannels);
                                }
                                if (0 != pipeline.echoHandle) {
                                    UMMedia.AudioPlayEchoPlay(pipeline.echoHandle, pipeline.pcmBuffer, pipeline.readOffset, pcmLength, pipeline.encodeSampleRate, pipeline.encodeChannels);
                                }
                            }
                            // With hardware allowed, the session receives the samples after
                            // denoise and echo; the else branch hands them over before, and that
                            // order is the only difference between the two branches.
                            if (null != pipeline.session) {
                                pipeline.session.getYuvFrame(pipeline.encodeChannels, pipeline.encodeSampleRate, pipeline.pcmBuffer, pipeline.readOffset, pcmLength);
                            }
                        } else {
                            if (null != pipeline.session) {
                                pipeline.session.getYuvFrame(pipeline.encodeChannels, pipeline.encodeSampleRate, pipeline.pcmBuffer, pipeline.readOffset, pcmLength);
                            }
                            // 音频降噪处理
                            UMMedia.AudioDeNoisy(pipeline.pcmBuffer, pipeline.readOffset, pcmLength, pipeline.gain, 100);
                            if (pipeline.echoOn && !pipeline.voiceCall && pipeline.headsetConnected) {
                                if (0 == pipeline.echoHandle) {
                                    pipeline.echoHandle = UMMedia.AudioPlayEchoCreate(pipeline.encodeSampleRate, pipeline.encodeChannels);
                                }
                                if (0 != pipeline.echoHandle) {
                                    UMMedia.AudioPlayEchoPlay(pipeline.echoHandle, pipeline.pcmBuffer, pipeline.readOffset, pcmLength, pipeline.encodeSampleRate, pipeline.encodeChannels);
                                }
                            }
                        }
                    }
                    // 累计已收集的音频数据，满一块时发送
                    pipeline.readOffset	+= pcmLength;
                    // Only one block is sent per pass, even if two or more are held. For example,
                    // readOffset 3000 plus 2000 new bytes gives 5000, so with minInputAudio 4096
                    // one block goes out and 904 bytes move to the front.
                    if (pipeline.readOffset >= pipeline.minInputAudio) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.minInputAudio);
                        pipeline.readOffset	-= pipeline.minInputAudio;
                        if (pipeline.readOffset > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.minInputAudio, pipeline.pcmBuffer, 0, pipeline.readOffset);
                        }
                    }
                } else if (0 == pcmLength) {
                    // With no new data, any full block already held is still flushed, then a 1 ms
                    // sleep avoids spinning on read.
                    if (pipeline.readOffset >= pipeline.minInputAudio) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.minInputAudio);
                        pipeline.readOffset	-= pipeline.minInputAudio;
                        if (pipeline.readOffset > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.minInputAudio, pipeline.pcmBuffer, 0, pipeline.readOffset);
                        }
                    }
                    sleep(1);
                } else {	// pcmLength < 0, 有错误出现
                    // A negative length is handled like zero: flush a held block, sleep 1 ms and
                    // keep looping.
                    if (pipeline.readOffset >= pipeline.minInputAudio) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.minInputAudio);
                        pipeline.readOffset	-= pipeline.minInputAudio;
                        if (pipeline.readOffset > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.minInputAudio, pipeline.pcmBuffer, 0, pipeline.readOffset);
                        }
                    }
                    sleep(1);
                }
            }

        } catch (Exception e) {
            // An exception ends the loop but still reaches the flag below, so joinAndWait need not
            // wait out its 500 ms.
            e.printStackTrace();
        }

        /* 确认正常退出 */
        pipeline.headsetFlag = true;
    }

}
