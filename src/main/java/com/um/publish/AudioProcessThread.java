package com.um.publish;

import com.um.media.UMMedia;

/**
 * Reads PCM into pcmBuffer at readPos, optionally resamples, denoises and echoes it, and sends
 * outChunkSize bytes at a time, moving the rest to the front.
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
        try {
            /* 等待音频线程结束 */
            pipeline.processThread.join();
            /* 等待线程确认退出，最多500毫秒 */
            long timeStart = System.currentTimeMillis();
            // Waits up to 500 ms for ready, which run sets at its very end through
            // setThreadRunning(true).
            while (!pipeline.ready && (System.currentTimeMillis()-timeStart) <= 500) {
                sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        int pcmLength;

        try {
            /* 设置线程优先级 */
            android.os.Process.setThreadPriority(-19);

            while (pipeline.recording) {
                /* 缓存空间不足时，先发送已收集的数据 */
                if (pipeline.writePos - pipeline.readPos < pipeline.chunkSize) {
                    if (pipeline.readPos >= pipeline.outChunkSize) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.outChunkSize);
                        pipeline.readPos -= pipeline.outChunkSize;
                        System.arraycopy(pipeline.pcmBuffer, pipeline.outChunkSize, pipeline.pcmBuffer, 0, pipeline.readPos);
                    }
                    sleep(1);
                    continue;
                }

                /* 读取原始音频数据 */
                pcmLength = pipeline.audioRecord.read(pipeline.pcmBuffer, pipeline.readPos, pipeline.chunkSize);
                // 音频重采样
                if (pcmLength > 0
                        && (pipeline.inputRate != pipeline.sampleRate || pipeline.inputChannels != pipeline.channels)) {
                    int outputLength;

                    /* 创建音频重采样对象 */
                    if (0L == pipeline.filterHandle) {
                        pipeline.filterHandle = UMMedia.PlayerOpenAFilter();
                    }

                    /* 创建重采样输入缓冲区 */
                    if (null == pipeline.filterBuffer || (null != pipeline.filterBuffer && pipeline.filterBuffer.length < pcmLength)) {
                        pipeline.filterBuffer = new byte[pcmLength];
                    }

                    /* 拷贝重采样输入数据 */
                    System.arraycopy(pipeline.pcmBuffer, pipeline.readPos, pipeline.filterBuffer, 0, pcmLength);

                    /* 在原位置进行重采样(目标缓冲与源缓冲地址一样) */
                    outputLength = UMMedia.PlayerAFilterProcess(pipeline.filterHandle,
                            pipeline.inputRate, pipeline.inputChannels, pipeline.filterBuffer, 0, pcmLength, 
                            pipeline.sampleRate, pipeline.channels, pipeline.pcmBuffer, pipeline.readPos, 
                            pipeline.pcmBuffer.length - pipeline.readPos);

                    // Resampled length can differ from the read length, e.g. mono to stereo
                    // doubles it.
                    pcmLength = outputLength;
                }
                if (pcmLength > 0) {
                    if (!pipeline.upstream.upstreamIsMuteAudio()) {
                        // 先处理音频数据
                        if (pipeline.session.isHardwareAllowed()) {
                            // 音频降噪处理
                            UMMedia.AudioDeNoisy(pipeline.pcmBuffer, pipeline.readPos, pcmLength, pipeline.denoiseHandle, 100);
                            // Echo playback only runs with a headset connected and no playback
                            // active.
                            if (pipeline.echoEnabled && !pipeline.playbackActive && pipeline.headsetConnected) {
                                if (0 == pipeline.echoHandle) {
                                    pipeline.echoHandle = UMMedia.AudioPlayEchoCreate(pipeline.sampleRate, pipeline.channels);
                                }
                                if (0 != pipeline.echoHandle) {
                                    UMMedia.AudioPlayEchoPlay(pipeline.echoHandle, pipeline.pcmBuffer, pipeline.readPos, pcmLength, pipeline.sampleRate, pipeline.channels);
                                }
                            }
                            if (null != pipeline.session) {
                                pipeline.session.getYuvFrame(pipeline.channels, pipeline.sampleRate, pipeline.pcmBuffer, pipeline.readPos, pcmLength);
                            }
                        } else {
                            if (null != pipeline.session) {
                                pipeline.session.getYuvFrame(pipeline.channels, pipeline.sampleRate, pipeline.pcmBuffer, pipeline.readPos, pcmLength);
                            }
                            // 音频降噪处理
                            UMMedia.AudioDeNoisy(pipeline.pcmBuffer, pipeline.readPos, pcmLength, pipeline.denoiseHandle, 100);
                            if (pipeline.echoEnabled && !pipeline.playbackActive && pipeline.headsetConnected) {
                                if (0 == pipeline.echoHandle) {
                                    pipeline.echoHandle = UMMedia.AudioPlayEchoCreate(pipeline.sampleRate, pipeline.channels);
                                }
                                if (0 != pipeline.echoHandle) {
                                    UMMedia.AudioPlayEchoPlay(pipeline.echoHandle, pipeline.pcmBuffer, pipeline.readPos, pcmLength, pipeline.sampleRate, pipeline.channels);
                                }
                            }
                        }
                    }
                    // 累计已收集的音频数据，满一块时发送
                    pipeline.readPos	+= pcmLength;
                    // Only one block is sent per read; bytes past outChunkSize are kept, e.g.
                    // readPos 5000 and block 4096 leave 904 bytes.
                    if (pipeline.readPos >= pipeline.outChunkSize) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.outChunkSize);
                        pipeline.readPos	-= pipeline.outChunkSize;
                        if (pipeline.readPos > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.outChunkSize, pipeline.pcmBuffer, 0, pipeline.readPos);
                        }
                    }
                } else if (0 == pcmLength) {
                    if (pipeline.readPos >= pipeline.outChunkSize) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.outChunkSize);
                        pipeline.readPos	-= pipeline.outChunkSize;
                        if (pipeline.readPos > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.outChunkSize, pipeline.pcmBuffer, 0, pipeline.readPos);
                        }
                    }
                    sleep(1);
                } else {	// pcmLength < 0, 有错误出现
                    if (pipeline.readPos >= pipeline.outChunkSize) {
                        pipeline.session.sendAudio(pipeline.pcmBuffer, pipeline.outChunkSize);
                        pipeline.readPos	-= pipeline.outChunkSize;
                        if (pipeline.readPos > 0) {	// 把剩余的音频缓存往前移
                            System.arraycopy(pipeline.pcmBuffer, pipeline.outChunkSize, pipeline.pcmBuffer, 0, pipeline.readPos);
                        }
                    }
                    sleep(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* 确认正常退出 */
        pipeline.setThreadRunning(true);
    }

}
