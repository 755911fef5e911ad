/*
 * Runs a timed capture session: camera frames and microphone and music audio are converted,
 * previewed, and queued as packets while recoState is 2. The upstream writes them to a temporary
 * file, which is later previewed and encoded to the output path. onFrame moves the capture from
 * state 1 (waiting for the start position) to 2 (capturing) to 3 (done), using the lyric player's
 * play time or the wall clock. Each state change is posted as a what=1 message to stateHandler and
 * acted on in handleStateMessage. pendingPackets and two recycling pools are shared between the
 * capture callbacks and the feed thread, always under the pendingPackets lock. Filters are created
 * lazily into filterList and connected to audioChain or videoChain whenever those chains exist,
 * and again when the chains are rebuilt for preview or encode.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.um.media.UMMedia;
import com.um.media.VideoFilterData;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Refuses hardware encoding through isHardwareAllowed, so every frame goes through the software
 * conversion paths below.
 */
public final class AudioController extends PublishEngine {
	/**
	 * Seek-back window in ms for setPreviewSize: the lyric player is limited from w - seekBackMs,
	 * never below 0. onVideoSize overwrites it.
	 */
	private int seekBackMs = 6000;
	/**
	 * Extra tail in ms. The capture end is recoStartMs + recoOffsetMs + recoDelayMs, and
	 * setPreviewSize subtracts this value from recoOffsetMs so that the sum equals the scheduled
	 * length. It is also passed to both chains through setBitrate.
	 */
	int recoDelayMs = 1500;
	/**
	 * Capture start: a lyric play-time position when lyrics are playing, otherwise a wall-clock
	 * time in ms.
	 */
	long recoStartMs = 0;
	/**
	 * Scheduled length minus recoDelayMs; onFrame trims it when a finish is requested early.
	 */
	long recoOffsetMs = 0;
	/**
	 * Length handed to OnRecoFinishCb; it is set together with recoOffsetMs and is not cleared by
	 * close.
	 */
	long recoElapsedMs = 0;
	/**
	 * Set by onStart2; onFrame acts on it at the next frame in state 2.
	 */
	private boolean finishRequested = false;

    /**
     * Receives the state messages from postMessage. close sets it to null, after which postMessage
     * drops messages.
     */
    Handler stateHandler = null;
    /**
     * Wall-clock time of the last state report; it throttles onFrame to one report per 800 ms.
     */
    private long lastReportMs = 0;
    /**
     * Capture state. Any value above 2 lets drainPending finish once the queue is empty.
     */
    int recoState = 0;

	/**
	 * Final file path given to startUpstream; close deletes it unless recoState is 7.
	 */
	String outputPath = null;
	/**
	 * tmpmc.flv beside outputPath. The upstream writes there, and deleteTempFiles removes it along
	 * with its derived files.
	 */
	String tempPath = null;

	/**
	 * Created once, when state 2 begins; release and close shut it down, while release, close and
	 * stopFeeding clear feedActive.
	 */
	PipelineThread feedThread = null;
	boolean feedActive = false;
	
	/**
	 * Packets waiting for drainPending. Its monitor also guards both pools and startWallMs.
	 */
	private ArrayList pendingPackets = new ArrayList();
	/**
	 * Recycled packets: audioPool holds sampleCount 2 to 4 and videoPool holds sampleCount 1.
	 * drainPending refills them after each write.
	 */
	private ArrayList audioPool = new ArrayList();
	private ArrayList videoPool = new ArrayList();

	/**
	 * Wall-clock time of the first queued packet; packet timestamps are ms relative to it.
	 */
	private long startWallMs = 0;

    /**
     * True when there is no lyric player or it is not playing; callers then use
     * System.currentTimeMillis as the clock instead of lyrics.getPlayTimeSec.
     */
    final boolean isLyricsIdle() {
    	return null == lyrics || (null != lyrics && !lyrics.isPlaying());
    }

    /**
     * Writes at most one queued packet per call and returns true to keep going. It returns false
     * only when the queue is empty and recoState is above 2, after an all-null write and after
     * emptying the queue and both pools.
     */
    final boolean drainPending() {
        PacketInfo packet = null;
        synchronized (pendingPackets) {
	        if (pendingPackets.size() > 0) {
	        	packet = (PacketInfo) pendingPackets.remove(0);
	        }
        }
        // The packet is taken under the lock but written outside it, so capture callbacks that
        // queue packets do not wait on the upstream write.
        if (null != packet) {
            writeUpstream(packet.sampleCount, packet.channels, packet.data,
            		packet.data.length, (int)packet.timestamp);
	        synchronized (pendingPackets) {
	        	// The packet goes back to the pool matching its sampleCount so queuePacket can
	        	// reuse its data array; other sampleCounts are not pooled.
	        	switch (packet.sampleCount) {
            	case 1: videoPool.add(packet); break;
            	case 2: case 3: case 4: audioPool.add(packet); break;
	        	}
            } // return the packet to its pool
        } else if (recoState > 2) {
	        synchronized (pendingPackets) {
	        	// The zero/null write, the same call that the preview and encode setup issue
	        	// first, is made while holding the lock, so no packet can be queued between it and
	        	// the clears.
	        	writeUpstream(0, 0, null, 0, 0);
	            if (videoPool.size() > 0) videoPool.clear();
	            if (audioPool.size() > 0) audioPool.clear();
	            if (pendingPackets.size() > 0) pendingPackets.clear();
	            return false;
	        }
        }
		return true;
    }

    /**
     * previewStage is the SyncPlayer built on message 4, and recordStage is the LocalRecorder
     * built by startEncodeSession. Each is ticked under its own monitor.
     */
    MediaSession previewStage = null;
	MediaSession recordStage = null;

    /**
     * Chains rebuilt for preview and encode. Audio filters connect to audioChain and video filters
     * to videoChain through connectFilter.
     */
    PlayerBase audioChain = null;
    PlayerBase videoChain = null;
	/**
	 * Every filter created by the setters, matched by getType in findFilter.
	 */
	ArrayList filterList = new ArrayList();

	/**
	 * Kept so that rebuilt audio chains receive them again through setHeight and setWidth.
	 */
	int mixVolume = 100;
	int effectLevel = 100;
	/**
	 * Bitmap from the first video packet stamped after 1000 ms; getSnapshot returns it when
	 * videoChain has no snapshot.
	 */
	private Bitmap firstFrame = null;
	
	/**
	 * False when mixing runs without a headset or when mixing is off. hasNoLyrics reports its
	 * inverse, and both chains are built with it.
	 */
	boolean lyricsAttached = true;
    /**
     * Advances the preview session one step under its lock. When the session has finished, has a
     * position and is enabled, it is readied and restarted, so the preview loops. Otherwise
     * progress is reported each time getElapsed changes. Returns false only when there is no
     * preview session.
     */
    final boolean pumpRecordStage() {
    	boolean active;
        if (null != previewStage) {
	        synchronized (previewStage) {
		        if (!previewStage.isStopped() && previewStage.isStarted()) {
			        previewStage.tick();
			        if (previewStage.isFinished() && previewStage.hasPosition() && previewStage.isEnabled()) {
			        	previewStage.isReady();
			        	previewStage.start();
			        } else if (null != callback &&
			        		lastPercent != previewStage.getElapsed()) {
			        	lastPercent = previewStage.getElapsed();
		                callback.OnRecoProcessPercentCb((int)recoState, (int)previewStage.getElapsed());
			        }
		        }
		        active = true;
	        }
        } else {
        	active = false;
        }
        return active;
    }
        
    /**
     * Native filter handle used by processVideoFrame for format 0. It is opened lazily and closed
     * by close or by message 3.
     */
    long yuvFilterHandle = 0;
    /**
     * stateHandler is created here, so postMessage works from construction until close.
     */
    public AudioController(UpstreamJniCallback jni) {
        super(jni);
        stateHandler = new ControllerHandler(this);
    }

	/**
	 * Last progress value sent to OnRecoProcessPercentCb; reset to 0 when encoding starts.
	 */
	long lastPercent = 0;
	/**
	 * Reused bitmap and buffer for drawing the face mask; both are dropped whenever no mask is
	 * drawn.
	 */
	private Bitmap rgbBitmap = null;
	private ByteBuffer rgbBuffer = null;
	/**
	 * Conversion parameters reused by processVideoFrame; its outBuf is allocated once, at w*h*4
	 * bytes.
	 */
	VideoFilterData videoFilterData = new VideoFilterData();
	/**
	 * Format requested from the first conversion in onFrame. ensureVideoRgba builds the RGBA GL
	 * filter only when this is 25 or 26.
	 */
	private int outputFormat = 25;

    /**
     * Reset to -1 by startUpstream.
     */
    public static long lastSessionId = -1;
    /** The id of the feed thread (PipelineThread), which runs the GL video filter. */
    static long threadId = -1;
    
	/**
	 * Opens the lyric file and starts playing it, forcing the speaker and showing three lyric
	 * lines. srate and channels are passed as 0 when there is no upstream or its audio is muted.
	 */
	@Override
	public final boolean parseLyricsFile(String path, String encoding, int pitch,
			int volume, int offset, int bgcolor) {
	
		int srate = 0;
		int channels = 0;
    	if (upstream != null) {
    		srate = upstream.upstreamGetSr();
    		channels = upstream.upstreamGetCh();
    		if (upstream.upstreamIsMuteAudio()) {
    			srate = 0;
    			channels = 0;
    		}
    	}						
    	if (null == lyrics) {
			lyrics = new BitmapUtil();
		}
		lyrics.setForceSpeaker(true);
		lyrics.setLrcShowLine(3);

		return lyrics.openAndPlay(path, encoding, context,
				pitch, volume, offset, bgcolor, srate, channels, speakerRouting);
	}

	/**
	 * Schedules the capture window. With lyrics playing, w is the start and h the length, both in
	 * lyric time: the player is paused, limited from w - seekBackMs, and resumed. If limitDuration
	 * returns 0 or less, nothing is scheduled and 0 is returned. Without lyrics, capture starts
	 * 500 ms from now and lasts h. Otherwise it returns recoElapsedMs, the scheduled length.
	 */
	@Override
	public final int setPreviewSize(int w, int h) {
		int offset = 0;
		setAudioUnmuted(false);

		if (!isLyricsIdle()) {
			lyrics.pause();
			recoStartMs = w;
			recoOffsetMs = h;
			lyrics.setStartOffset((int)recoStartMs);
			// Example with seekBackMs 6000 and recoDelayMs 1500: w=30000 and h=20000 give duration
			// 51500 and start 24000. If limitDuration returns 50000, recoOffsetMs becomes 18500,
			// recoElapsedMs becomes 18500, then recoOffsetMs becomes 17000, and 18500 is returned.
			int duration = recoDelayMs + (w + h);
			int start = w >= seekBackMs ? w - seekBackMs : 0;
			int limited = lyrics.limitDuration(start, duration);
			if (limited > 0) {
				recoOffsetMs -= (long)(duration - limited);
				lyrics.resume();
				recoState = 1;
				recoElapsedMs = recoOffsetMs;
				// Subtracting recoDelayMs here makes recoStartMs + recoOffsetMs + recoDelayMs, the
				// end tested in onFrame, fall exactly recoElapsedMs after the start.
				recoOffsetMs -= recoDelayMs;
		        offset = (int)recoElapsedMs;
			}
		} else {
			recoOffsetMs = h;
			// 500 ms lead before the wall-clock start; state 1 holds until onFrame sees the clock
			// pass it.
			recoStartMs = System.currentTimeMillis() + 500;
			recoState = 1;
			recoElapsedMs = recoOffsetMs;
			recoOffsetMs -= recoDelayMs;
	        offset = (int)recoElapsedMs;
		}	
        return offset;
	}

	/**
	 * Prepares the lyric player without playing it. On success it schedules the window through
	 * setPreviewSize, with outWidth as start and outHeight as length. Returns 0 if path is null or
	 * prepare fails. With 160 MB or less of available memory, background apps are killed first.
	 */
	@Override
	public final int startEncode(String path, String encoding, int pitch,
			int volume, int offset, int bgcolor, int outWidth, int outHeight) {
		
		long avail = getAvailableMemoryMb();
		new String("publishStartReco,availMem: " + avail);
		if (avail <= 160) {
			killBackgroundApps();
		}

    	int srate = 0, channel = 0;
    	if (upstream != null) {
    		srate = upstream.upstreamGetSr();
    		channel = upstream.upstreamGetCh();
    		if (upstream.upstreamIsMuteAudio()) {
    			srate = 0;
    			channel = 0;
    		}
    	}		
        if (null != path) {
        	if (null == lyrics) {
				lyrics = new BitmapUtil();
			}
			lyrics.setForceSpeaker(true);
			lyrics.setLrcShowLine(3);

			if (lyrics.prepare(path, encoding, context, pitch, volume, offset, bgcolor,
					srate, channel, speakerRouting)) {
				return setPreviewSize(outWidth, outHeight);
			}
        }
        return 0;
	}

	@Override
	protected final boolean isHardwareAllowed() {
		return false;
	}

	/**
	 * A positive filter type inserts at index type-1, so type 3 goes to slot 2; type 0 or below is
	 * added at index 0. A null chain or filter makes this a no-op, so setters may run before any
	 * chain exists.
	 */
	private static void connectFilter(PlayerBase chain, MediaFilter filter) {
		if (null != chain && null != filter) {
			if (filter.getType() > 0) {
				chain.insertFilter(filter, filter.getType() - 1);
			} else chain.addFilter(filter, 0);
		}
	}
	
	/**
	 * Drives the music mixer for each microphone chunk of len bytes. In state 2, the mixed music
	 * is appended to musicBuf and the microphone bytes to voiceBuf, so sendAudio can queue both.
	 * In other states, mixAudio runs with no output buffer. It runs only when mixing is enabled
	 * and the audio bitrate is positive, and it returns null.
	 */
	@Override
	public final byte[] getYuvFrame(int w, int h, byte[] buf, int off, int len) {
		if (null != lyrics && lyrics.isMixEnabled() &&
				upstream.upstreamGetAudioBr() > 0) {
			// Both buffers hold channels*samplerate bytes and are allocated once; message 3 sets
			// them to null.
			if (null == voiceBuf) {
				voiceBuf = new byte[upstream.upstreamGetCh() * upstream.upstreamGetSr()];
				voiceLen = 0;
			}
			if (null == musicBuf) {
				musicBuf = new byte[upstream.upstreamGetCh() * upstream.upstreamGetSr()];
				musicLen = 0;
			}
			if (2 == recoState) {
				lyrics.mixAudio(musicBuf, musicLen, len, 0);
				musicLen += len;
				System.arraycopy(buf, off, voiceBuf, voiceLen, len);
				voiceLen += len;
			} else {
				lyrics.mixAudio(null, 0, len, 0);
			}
		}
		return null;
	}

    /**
     * Pending voice and music bytes; voiceLen and musicLen count the valid prefix of each.
     */
    byte[] voiceBuf = null;
    private int voiceLen = 0;
    byte[] musicBuf = null;
    private int musicLen = 0;
    
	/**
	 * Consumes len bytes of audio. With mixing in state 2, a music packet (sampleCount 4) and a
	 * voice packet (3) are queued from the front of the buffers, then both buffers shift left by
	 * len. Without mixing, the raw buffer is queued as sampleCount 4. Does nothing when the audio
	 * bitrate is 0 or less.
	 */
	@Override
	public final void sendAudio(byte[] buf, int len) {
		if (upstream.upstreamGetAudioBr() <= 0) {
			return;
		}

		if (null != lyrics && lyrics.isMixEnabled()) {
	        // The headset check decides lyricsAttached, which hasNoLyrics and the rebuilt chains
	        // read.
	        if (isHeadsetConnected()) {
	        	lyricsAttached = true;
	        } else {
	        	lyricsAttached = false;
	        }
			
			if (2 == recoState) {
				long ts = queuePacket(4, 0, musicBuf, len, -1);
				queuePacket(3, 0, voiceBuf, len, ts);
	        } // music and voice share one timestamp

			// Example: voiceLen 3000 and len 2048 leave 952 bytes, which move to the front. If len
			// exceeds voiceLen, the count clamps to 0 and nothing moves.
			voiceLen -= len;
			voiceLen = Math.max(0, voiceLen);
			if (voiceLen > 0) {
				System.arraycopy(voiceBuf, len, voiceBuf, 0, voiceLen);
			}
			musicLen -= len;
			musicLen = Math.max(0, musicLen);
			if (musicLen > 0) {
				System.arraycopy(musicBuf, len, musicBuf, 0, musicLen);
			}
        } else {
        	lyricsAttached = false;
	        if (2 == recoState) {
				queuePacket(4, 0, buf, len, -1);
	        }
        }
	}

	/**
	 * Creates the watermark filter on first use and passes it the content. Here it only joins
	 * filterList; it is connected when a chain is built.
	 */
	@Override
	public final void onSnapshot(int w, String jpgurl, String posurl, Bitmap bitmap, int position) {
        TextWatermarkFilter filter = (TextWatermarkFilter) findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
        if (null == filter) {
            filter = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setContent(w, jpgurl, posurl, bitmap, position);
	}

	/**
	 * Reports preview progress only in state 4 with a live session, read under the lock that
	 * pumpRecordStage holds while ticking; otherwise returns 0.
	 */
	@Override
	public final long getPlayPosition() {
	    if (null != previewStage && !previewStage.isStopped() &&
				4 == recoState) {
    		synchronized (previewStage) {
    			return previewStage.getProgress();
    		}
	    }
	    return 0;
	}

	/**
	 * Stores the position in the preview session; pumpRecordStage restarts a finished session only
	 * when it has one.
	 */
	@Override
	public final void onPosition(long position) {
        if (null != previewStage) {
        	previewStage.setPosition(position);
        }
	}

	/**
	 * Keeps one MV filter for path s. A null s, or a path that differs ignoring case, removes the
	 * existing filter from videoChain and filterList and stops it; a non-null s then creates,
	 * starts and connects a new one. Whichever filter remains gets setMixAndGravity(h, p).
	 */
	@Override
	public final void onLrcLine(String s, int h, int p) {
        PlayerVideoFilter filter = (PlayerVideoFilter) findFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal());
        if (null != filter && (null == s || (null != s && 0 !=
        		filter.getPath().compareToIgnoreCase(s)))) {
        	if (null != videoChain) videoChain.removeFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal());
            int type = MediaFilterId.MediaFilterId_VideoMVFilter.ordinal();
            if (filterList.size() > 0) {
			    for (int i = 0; i < filterList.size(); i++) {
			    	if (type == ((MediaFilter)filterList.get(i)).getType()) {
			    		filterList.remove(i);
			    	}
			    }
            }
        	filter.onStop();
        	filter = null;
        } // release the MV filter
        
        if (null == filter && null != s) {
        	filter = new PlayerVideoFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal(), s, h, p);
        	filter.onStart();
            filterList.add(filter);
            connectFilter(videoChain, filter);
        } // create the MV filter
        
        if (null != filter) {
        	filter.setMixAndGravity(h, p);
        }
	}

    /**
     * Linear scan that returns the first filter whose getType equals filterId, or null.
     */
    final MediaFilter findFilter(int filterId) {
    	for (int i = 0; i < filterList.size(); i++) {
    		MediaFilter item = (MediaFilter) filterList.get(i);
    		if (filterId == item.getType()) {
    			return item;
    		}
    	}
    	return null;
    }

	/**
	 * Queues a copy of inlen bytes as a packet with sampleCount sc and format or channel cs,
	 * reusing a pooled packet when one exists, and returns its timestamp. An ms of -1 stamps the
	 * packet with the ms since startWallMs; any other value is used as given, which lets sendAudio
	 * give the voice packet the music packet's stamp. All work runs under the pendingPackets lock.
	 */
	private long queuePacket(int sc, int cs, byte[] inbuf, int inlen, long ms) {
        PacketInfo packet = null;
	    synchronized (pendingPackets) {
	    	// The first packet fixes the time base, so its timestamp is 0.
	    	if (0 == startWallMs) {
	    		startWallMs = System.currentTimeMillis();
	    	}
        	switch (sc) {
        	case 1:if (videoPool.size() > 0) packet = (PacketInfo) videoPool.remove(0); break;
        	case 2:case 3:case 4:if (audioPool.size() > 0) packet = (PacketInfo) audioPool.remove(0); break;
        	}

    		if (null == packet) {
    			packet = new PacketInfo();
    			// A new packet's array is sized to this call's inlen.
    			packet.data = new byte[inlen];
    		}
        	
    		packet.sampleCount = sc;
    		packet.channels = cs;
    		if (-1 == ms) packet.timestamp = System.currentTimeMillis() - startWallMs;
    		else packet.timestamp = ms;

    		System.arraycopy(inbuf, 0, packet.data, 0, inlen);
            pendingPackets.add(packet);

	        // Only the first video packet stamped after 1000 ms is converted; once firstFrame is
	        // set, this block is skipped.
	        if (1 == sc && null == firstFrame && packet.timestamp > 1000) {
	    		int w = upstream.upstreamGetVideoWidth();
	    		int h = upstream.upstreamGetVideoHeight();
	        	switch (cs) {
		        // Formats 28 and 30 are copied straight into an ARGB_8888 bitmap of w*h<<2 bytes;
		        // for example, 640x480 gives 1228800.
		        case 28:
		        case 30: {
					firstFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        		ByteBuffer bb = ByteBuffer.allocate(w*h << 2);
	        		((Buffer) bb).rewind();
	        		
					System.arraycopy(inbuf, 0, bb.array(), 0, inlen);
					firstFrame.copyPixelsFromBuffer(bb);
		        	}
		            break;
		        // Format 44 is first copied into an RGB_565 bitmap of w*h<<1 bytes; the next case
		        // then replaces firstFrame with a new ARGB_8888 bitmap.
		        case 44: {
					firstFrame = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					ByteBuffer bb = ByteBuffer.allocate(w*h << 1);
					((Buffer) bb).rewind();
					System.arraycopy(inbuf, 0, bb.array(), 0, inlen);
					firstFrame.copyPixelsFromBuffer(bb);
		    		}
		        	// falls through to the RGBA conversion
		        case 25:
		        case 26: {
		    		// Formats 25 and 26 go through the GL RGBA filter, which ensureVideoRgba
		    		// creates on demand. If none exists, the bitmap is built from the untouched,
		    		// zero-filled buffer.
		    		VideoFilterData vfd = new VideoFilterData();
		    		ByteBuffer bb = ByteBuffer.allocate(w*h << 2);
		    		((Buffer) bb).rewind();
		    		
		    		vfd.mirror = 0;
		    		vfd.degree = 0;
					vfd.inBuf = inbuf;
					vfd.inFormat = cs;
					vfd.inWidth = w;
					vfd.inStride = w;
					vfd.inHeight = h;
					vfd.outBuf = bb.array();
					vfd.outFormat = 28;
					vfd.outWidth = w;
					vfd.outHeight = h;

	    			if ((GLFilter)findFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal()) == null) {
	    				ensureVideoRgba();
	    			}
	    			GLFilter filter = (GLFilter)findFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal());

	    			if (null != filter) {
	    				filter.processBytes(vfd.inBuf, vfd.outBuf, vfd.inWidth, vfd.inHeight);
	    			}

					firstFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					((Buffer) bb).rewind();
					firstFrame.copyPixelsFromBuffer(bb);
		        	}
		        	break;
		        default: {
	        		// Other formats use a one-off native filter opened and closed here. If the
	        		// conversion returns 0 or less, firstFrame stays null and a later frame tries
	        		// again.
	        		long vfh = UMMedia.PlayerOpenVFilter();
	        		VideoFilterData vfd = new VideoFilterData();
	        		ByteBuffer bb = ByteBuffer.allocate(w*h << 2);
	        		((Buffer) bb).rewind();
	        		
        			vfd.mirror = 0;
        			vfd.degree = 0;
    				vfd.inBuf = inbuf;
    				vfd.inFormat = cs;
    				vfd.inWidth = w;
    				vfd.inStride = w;
    				vfd.inHeight = h;
    				vfd.outBuf = bb.array();
    				vfd.outFormat = 28;
    				vfd.outWidth = w;
    				vfd.outHeight = h;
						    		
		    		if (UMMedia.PlayerVFilterProcess(vfh, vfd) > 0) {
						firstFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						((Buffer) bb).rewind();
		    			firstFrame.copyPixelsFromBuffer(bb);
		            }
	
		            UMMedia.PlayerCloseVFilter(vfh);
		    		}
		        	break;
                }
	        } // take the first frame as snapshot
		    return packet.timestamp;
	    }
	}
	
	/**
	 * Converts a scaled frame to RGBA (format 28) for the preview: format 0 through the native
	 * handle yuvFilterHandle, and 25 and 26 through the GL filter. Any other format leaves
	 * pixelSize at 0, and nothing is rendered. When a face mask overlay is set, the frame passes
	 * through rgbBitmap so the mask can be drawn before preview.renderVideo.
	 */
	private void processVideoFrame(byte[] data, int outputFormat) {
        int w = upstream.upstreamGetVideoWidth();
        int h = upstream.upstreamGetVideoHeight();
        if (null == videoFilterData) {
        	videoFilterData = new VideoFilterData();
        }
        if (null == videoFilterData.outBuf) {
        	int len = (w * h) << 2;
        	videoFilterData.outBuf = new byte[len];
        }
		videoFilterData.mirror = 0;
		videoFilterData.degree = 0;
		videoFilterData.inBuf = data;
		videoFilterData.inFormat = outputFormat;
		videoFilterData.inWidth = w;
		videoFilterData.inStride = w;
		videoFilterData.inHeight = h;
		videoFilterData.outFormat = 28;
		videoFilterData.outWidth = w;
		videoFilterData.outHeight = h;

		int pixelSize = 0;
		switch(outputFormat) {
		case 0:
			// Opened lazily and kept across frames; message 3 and close release it.
			if (0 == yuvFilterHandle) {
				yuvFilterHandle = UMMedia.PlayerOpenVFilter();
			}
			pixelSize = UMMedia.PlayerVFilterProcess(yuvFilterHandle, videoFilterData);
			break;
		case 25:
		case 26:
			if ((GLFilter)findFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal()) == null) {
				ensureVideoRgba();
			}
			GLFilter filter = (GLFilter)findFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal());

			pixelSize = 0;
			if (null != filter) {
				filter.processBytes(videoFilterData.inBuf,
						videoFilterData.outBuf,
						videoFilterData.inWidth,
						videoFilterData.inHeight);
				// The GL path reports no size, so a full w*h*4 frame is assumed.
				pixelSize = (w * h) << 2;
			}
			break;
		}
		
		if (pixelSize > 0) {
				int frameSize = (w * h) << 2;
				boolean drawn = false;
				// draw the face mask onto the frame
				BitmapOverlayFilter maskFilter = (BitmapOverlayFilter)findFilter(MediaFilterId.MediaFilterId_VideoFaceMaskFilter.ordinal());
				if (null != maskFilter && maskFilter.hasOverlay()) {
					if (null == rgbBitmap) {
						rgbBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					}
					if (null == rgbBuffer) {
						rgbBuffer = ByteBuffer.allocate(frameSize);
					}
					((Buffer) rgbBuffer).clear();
					System.arraycopy(videoFilterData.outBuf, 0, rgbBuffer.array(), 0, frameSize);
					((Buffer) rgbBuffer).rewind();
					rgbBitmap.copyPixelsFromBuffer(rgbBuffer);
					// If drawing fails, the cached bitmap and buffer are dropped and the frame
					// goes out unchanged. They are also dropped when no mask is set.
					drawn = maskFilter.drawOverlay(rgbBitmap);
					if (drawn) {
						((Buffer) rgbBuffer).clear();
						rgbBitmap.copyPixelsToBuffer(rgbBuffer);
						System.arraycopy(rgbBuffer.array(), 0, videoFilterData.outBuf, 0, frameSize);
					} else {
						rgbBitmap = null;
						rgbBuffer = null;
					}
				} else {
					rgbBitmap = null;
					rgbBuffer = null;
				}

				preview.renderVideo(videoFilterData.outBuf, 30, w, h);
		}
	}

	@Override
	public final boolean startUpstream(int w, int h, int abp, int vbp,
    		int fps, int gop, int all, int susp, String url, boolean avail) {
		// cap the rate for large outputs on CPU levels 1 and 2
		if (w * h >= 307200) {
			switch (Upstream.CheckCpu()) {
			case 1:
			case 2:
				fps = Math.min(fps, 10);
				break;
			}
		}
		lastSessionId = -1;

		outputPath = url;
		File file = new File(outputPath);
		// url must have a parent directory here, since getParentFile is used directly.
		String parent = file.getParentFile().getPath();
		tempPath = parent + File.separator + "tmpmc.flv";
		
		return super.startUpstream(w, h, abp, vbp, fps, gop, all, susp, "file://" + tempPath, avail);
	}

	/**
	 * Creates the watermark filter on first use and passes it the two gap values.
	 */
	@Override
	public final void onLrcProgress(int q, int p) {
        TextWatermarkFilter filter = (TextWatermarkFilter) findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
        if (null == filter) {
            filter = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setImageAndTextGaps(q, p);
	}

	/**
	 * Handles one camera frame. It scales or converts the frame into filterData.outBuf at the
	 * upstream size in outputFormat and shows it through processVideoFrame. It then advances the
	 * capture state and queues the frame while recording. Direct formats use the native video
	 * filter and others use the YUV scaler; both reuse filterData across frames. Nothing happens
	 * once stopped is set.
	 */
	@Override
    public final void onFrame(byte[] data, int w, int stride, int h, int deg, int mirror, int format) {
		if (stopped) return;
		int outputSize;
        if (isDirectFormat(format)) {
        	format = UMMedia.ImageFormatChange(format);

			int outputWidth = upstream.upstreamGetVideoWidth();
	    	int outputHeight = upstream.upstreamGetVideoHeight();
	    	// The queued size is w*h*3/2 of the output size; for example, 640x480 gives 460800
	    	// bytes. A failed conversion sets it to 0, so no packet is queued.
	    	outputSize = (outputWidth * outputHeight * 3) >> 1;

	    	if (null != filterData &&
	    			filterData.degree != deg) {
	    		filterData.cropWDelta = Integer.MAX_VALUE;
	    		filterData.cropHDelta = Integer.MAX_VALUE;
	    		filterData.degreeDelta = 0;
	    	} // rotation changed, reset the cached crop
			// Opened on first use and kept; message 3 closes it and sets filterData to null.
			if (0L == videoFilterHandle) {
				videoFilterHandle = UMMedia.PlayerOpenVFilter();
			}
    		if (null == filterData) {
    			filterData = new VideoFilterData();
    		}
    		if (null == filterData.outBuf) {
				// outBuf is sized once, from the output size at the first frame.
				filterData.outBuf = new byte[outputSize];
	        }
			filterData.mirror = mirror;
			filterData.degree = deg;
			filterData.inBuf = data;
			filterData.inFormat = format;
			filterData.inWidth = w;
			filterData.inStride = stride;
			filterData.inHeight = h;
			filterData.outFormat = outputFormat;
			filterData.outWidth = outputWidth;
			filterData.outHeight = outputHeight;
			int pixelSize = UMMedia.PlayerVFilterProcess(videoFilterHandle, filterData);
			if (pixelSize > 0) {
				processVideoFrame(filterData.outBuf, filterData.outFormat);
        	} else {
        		outputSize = 0;
        	}
        } else {
        	format = UMMedia.ImageFormatChange(format);

			int outputWidth = upstream.upstreamGetVideoWidth();
	    	int outputHeight = upstream.upstreamGetVideoHeight();
	    	outputSize = (outputWidth * outputHeight * 3) >> 1;

    		if (null != filterData &&
    				filterData.degree != deg) {
	    		filterData.cropWDelta = Integer.MAX_VALUE;
	    		filterData.cropHDelta = Integer.MAX_VALUE;
    			filterData.degreeDelta = 0;
    		} // rotation changed, reset the cached crop

			if (0L == scaleHandle) {
				scaleHandle = UMMedia.YuvBmpScaleOpen(outputWidth, outputHeight);
			}
    		if (null == filterData) {
    			filterData = new VideoFilterData();
    		}
    		if (null == filterData.outBuf) {
				filterData.outBuf = new byte[outputSize];
	        }
			filterData.mirror = mirror;
			filterData.degree = deg;
			filterData.inBuf = data;
			filterData.inFormat = format;
			filterData.inWidth = w;
			filterData.inStride = stride;
			filterData.inHeight = h;
			filterData.outFormat = outputFormat;
			filterData.outWidth = outputWidth;
			filterData.outHeight = outputHeight;
			int pixelSize = UMMedia.YuvBmpScaleProcess(scaleHandle, filterData);
			if (pixelSize > 0) {
				processVideoFrame(filterData.outBuf, filterData.outFormat);
        	} else {
        		outputSize = 0;
        	}
        }
		
        boolean send = true;
        // States 3 and above never queue frames, and state 0 skips the state logic; only state 2
        // queues.
        if (recoState > 0) {
        	if (recoState >= 3) send = false;
        	else {
		        if (((1 == recoState) || (2 == recoState))
		        		&& System.currentTimeMillis() - lastReportMs > 800) {
		        	postMessage((int)1, (int)recoState);
		            lastReportMs = System.currentTimeMillis();
		        } // report the recording state
		        long pos = 0;

		        // pos is the lyric play time while lyrics play, else wall-clock ms, matching how
		        // setPreviewSize chose recoStartMs.
		        pos = isLyricsIdle() ? System.currentTimeMillis() : lyrics.getPlayTimeSec();
		        if (pos < recoStartMs) send = false;
		        else {
			        // The switch from state 1 to 2 happens at the first frame at or past
			        // recoStartMs; the feed thread starts only if none exists yet.
			        if (1 == recoState) {
			        	recoState = 2;
			        	if (null == feedThread) {
			        		feedActive = true;
			        		feedThread = new PipelineThread(this, (byte) 0);
			        		feedThread.start();
			        	}
			        } // recording begins
			        // A finish request ends capture at this frame. recoElapsedMs then equals the
			        // time actually captured, and this frame is not queued.
			        if (finishRequested && !stopped) {
			        	if (isLyricsIdle()) {
			        		if (System.currentTimeMillis() < recoStartMs + recoOffsetMs) {
								recoOffsetMs = System.currentTimeMillis() - recoStartMs;
			        			recoElapsedMs = recoOffsetMs;
							}
			        	} else if (pos < recoStartMs + recoOffsetMs) {
							recoOffsetMs = pos - recoStartMs;
		        			recoElapsedMs = recoOffsetMs;
						} // shorten the recording to the current position
			        	recoState = 3;
			        	postMessage(1, (int)recoState);
			        	stopped = true;
			        	send = false;
			        } else {
			        	// A 200 ms grace is added unless a finish was requested or a lyric player
			        	// exists but has stopped. Example: recoStartMs 30000, recoOffsetMs 18500
			        	// and recoDelayMs 1500 end at pos 50200 with the grace, or 50000 without
			        	// it.
			        	long endTime = (finishRequested || (!isLyricsIdle() && !lyrics.isPlaying())) ? 0 : 200;
			        	if (isLyricsIdle()) {
			        		pos = System.currentTimeMillis();
			        	} else {
				        	pos = lyrics.getPlayTimeSec();
			        	}

			        	if (pos >= recoStartMs + recoOffsetMs + recoDelayMs + endTime) {
			            	// Lyric volume and microphone gain drop to 0 as capture ends.
			            	if (null != lyrics) lyrics.setVolume(0);
			            	if (audioPipe != null) audioPipe.setGain(0);
			    	        recoState = 3;
			    	        postMessage(1, (int)recoState);
			        		stopped = true;
			    	        send = false;
			        	} // reached the end of the recording time
			        }
		        }
			}
        }
        // outFormat is passed as the packet's cs, which queuePacket uses to choose the snapshot
        // conversion.
        if (send && 2 == recoState && outputSize > 0) {
			queuePacket((int)1, (int)filterData.outFormat, filterData.outBuf, (int)outputSize, (long)-1);
        } // queue the video frame while recording
    }

	/**
	 * Acts only when outputFormat is 25 or 26. It creates the RGBA GL filter at the upstream video
	 * size if missing, sets its type, and connects it to videoChain when that exists. For other
	 * formats it does nothing, and callers then find no filter.
	 */
	void ensureVideoRgba() {
    	switch (outputFormat) {
    	case 25: case 26: {
    		int w = upstream.upstreamGetVideoWidth();
    		int h = upstream.upstreamGetVideoHeight();
        	GLFilter vtrf = (GLFilter) findFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal());
            if (null == vtrf) {
            	vtrf = new GLFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal(), w, h);
            	vtrf.onStart();
                filterList.add(vtrf);
            }
            if (null != vtrf) {
            	vtrf.setFilterType(outputFormat);
            	connectFilter(videoChain, vtrf);
            }
        }
    	break;
    	}
	}

	/**
	 * Creates the vocal-cut filter once, updates its flag, and reconnects it to audioChain on each
	 * call.
	 */
	@Override
	public final void onMuteChanged(boolean nMix) {
        VoiceFilter filter = (VoiceFilter) findFilter(MediaFilterId.MediaFilterId_AudioVocalCutFilter.ordinal());
        if (null == filter) {
            filter = new VoiceFilter(MediaFilterId.MediaFilterId_AudioVocalCutFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setVoiceEnabled(nMix);
        connectFilter(audioChain, filter);
	}

	/**
	 * Creates the magic filter once, sets its type, and reconnects it to audioChain on each call.
	 */
	@Override
	public final void onLyricIndex(int s) {
        AudioRmFilter filter = (AudioRmFilter) findFilter(MediaFilterId.MediaFilterId_AudioMagicFilter.ordinal());
        if (null == filter) {
            filter = new AudioRmFilter(MediaFilterId.MediaFilterId_AudioMagicFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setMagicType(s);
        connectFilter(audioChain, filter);
	}
	
	/**
	 * Creates the reverb filter once, sets its type, and reconnects it to audioChain on each call.
	 */
	@Override
	public final void onFrameRate(int b) {
        ReverbFilter filter = (ReverbFilter) findFilter(MediaFilterId.MediaFilterId_AudioReverbFilter.ordinal());
        if (null == filter) {
            filter = new ReverbFilter(MediaFilterId.MediaFilterId_AudioReverbFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setReverbType(b);
        connectFilter(audioChain, filter);
	}

	/**
	 * Stored in effectLevel, so rebuilt audio chains receive it through setWidth.
	 */
	@Override
	public final void seekLyric(int a) {
		effectLevel = a;
		if (null != audioChain) audioChain.setWidth(effectLevel);
	}

	/**
	 * Not stored: the delay reaches only an audio chain that already exists.
	 */
	@Override
	public final void onLyricCount(int t) {
		if (null != audioChain) audioChain.setDelay(t);
	}

	/**
	 * Updates the microphone gain and the mix level; mixVolume is reapplied through setHeight when
	 * the chains are rebuilt.
	 */
	@Override
	public final void setAudioGain(int ag) {
		mixVolume = ag;
        if (null != audioPipe) {
        	audioPipe.setGain(ag);
        }

		if (null != audioChain) audioChain.setHeight(mixVolume);
	}

	/**
	 * Passes this.hStretch, the field that rebuilt chains also read, rather than the argument.
	 */
	@Override
	public final void setRotation(int hStretch) {
		super.setRotation(hStretch);
		if (null != videoChain) videoChain.setRotation(this.hStretch);
	}

	/**
	 * Besides the watermark fade parameters, sec becomes seekBackMs and suffix becomes
	 * recoDelayMs, so it must run before setPreviewSize to affect the window.
	 */
	@Override
	public final void onVideoSize(int sec, int suffix, int w, int h) {
        TextWatermarkFilter filter = (TextWatermarkFilter) findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
        if (null == filter) {
            filter = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setFadeParams(sec, suffix, w, h);
        seekBackMs = sec;
        recoDelayMs = suffix;
	}

    /**
     * The enabled flag feeds the loop-restart check in pumpRecordStage and the result of
     * isRecording.
     */
    @Override
    public final void onSpeakerChange(boolean on) {
        if (null != previewStage) {
        	previewStage.setEnabled(on);
        }
    }

    /**
     * The overlay is laid out for the upstream video size; processVideoFrame draws it on each
     * converted frame.
     */
    @Override
	public final void setDecoration(Bitmap bitmap, RectF rect, int anchor, int flip) {
        BitmapOverlayFilter filter = (BitmapOverlayFilter) findFilter(MediaFilterId.MediaFilterId_VideoFaceMaskFilter.ordinal());
        if (null == filter) {
            filter = new BitmapOverlayFilter(MediaFilterId.MediaFilterId_VideoFaceMaskFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setOverlay(bitmap, rect, anchor, flip,
        		upstream.upstreamGetVideoWidth(),
        		upstream.upstreamGetVideoHeight());
        connectFilter(videoChain, filter);
	}

	/**
	 * Restarts the preview in state 4 when it is paused or not yet started.
	 */
	@Override
	public final void onStop2() {
	    if (null != previewStage && !previewStage.isStopped() && 4 == recoState
	    		&& (previewStage.isPaused() || !previewStage.isStarted())) {
	    	synchronized (previewStage) {
		        previewStage.start();
	    	}
	    }
	}

	// CameraPreview calls onStop once its preview has started: the microphone starts with it.
	@Override
    public final void onStop() {
		if (null == audioPipe && upstream.upstreamGetAudioBr() > 0) {
			audioPipe = new AudioRecorder(upstream, this, speakerRouting);
			audioPipe.start();
		}
	}
	
	/**
	 * Requests a finish only after more than 2000 ms of capture in state 2; earlier calls are
	 * ignored.
	 */
	@Override
    public final void onStart2() {
		if (2 == recoState && (isLyricsIdle() ?
				System.currentTimeMillis() > 2000 + recoStartMs :
				lyrics.getPlayTimeSec() > 2000 + recoStartMs)) {
			finishRequested  = true;
		}
	}
	
    @Override
    public final void onStart() {
    }

	/**
	 * Pauses the preview only in state 4 with a live session, under the lock that pumpRecordStage
	 * holds while ticking.
	 */
	@Override
	public final void onPause() {
	    if (null != previewStage && !previewStage.isStopped() &&
	    		4 == recoState) {
    		synchronized (previewStage) {
		        previewStage.pause();
    		}
	    }
	}

	@Override
	public final void onResume() {
	    if (null != previewStage && !previewStage.isStopped() &&
	    		4 == recoState) {
    		synchronized (previewStage) {
	    		previewStage.isReady();
    		}
	    }
	}

    /**
     * State 5 is above 2, so drainPending finishes once the queue is empty; the 10 ms sleep
     * ignores any exception.
     */
    @Override
    public final void onRelease() {
		recoState = 5;
    	try {
			Thread.sleep(10);
    	} catch(Exception ex) {}
	}

	/**
	 * && binds before ||: true with no preview session, or when the session is finished and
	 * disabled.
	 */
	@Override
	public final boolean isRecording() {
		return null == previewStage || previewStage.isFinished() && !previewStage.isEnabled();
	}

	@Override
	public final boolean hasNoLyrics() {
		return !lyricsAttached;
	}
	
	/**
	 * Sends the available memory in MB with every write; does nothing without an upstream.
	 */
	final void writeUpstream(int sampleCount, int channel, byte[] data, int len, int timestamp) {
		if (null != upstream) {
			upstream.upstreamWriteMedia(sampleCount, channel, data, len, timestamp, (int)getAvailableMemoryMb());
		}
	}

	/**
	 * what carries the message type and arg1 its parameter, which handleStateMessage switches on.
	 */
	final void postMessage(int type, int param) {
    	Message message = new Message();
        message.what = type;
        message.arg1 = param;
        message.arg2 = 0;
        message.obj = null;
        if (null != stateHandler) stateHandler.sendMessage(message);
	}

	/**
	 * The GL filter is created only when q is not -1; an existing filter still receives q=-1
	 * through setFilter.
	 */
	@Override
	public final void onRegionChanged(int q, boolean limit, VideoPreview v, Rect r, float rate, float alpha, float bitmapSize, float scaleSize) {
        FilterRenderer filter = (FilterRenderer) findFilter(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal());
        if (null == filter && -1 != q) {
            filter = new FilterRenderer(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal(), v,
            		upstream.upstreamGetVideoWidth(), upstream.upstreamGetVideoHeight(), context);
            filter.onStart();
            filterList.add(filter);
        }

        if (null != filter) {
        	filter.setFilter(q, limit, r, rate, alpha, bitmapSize, scaleSize);
        	connectFilter(videoChain, filter);
        }
	}

	/**
	 * The feed thread is shut down before the engine releases.
	 */
	@Override
	public final void release() {
		feedActive = false;
		if (null != feedThread) {
			feedThread.shutdown();
			feedThread = null;
		}
		super.release();
	}
    	
    /**
     * Runs only while stateHandler is set and then sets it to null, so a second close does
     * nothing. The order is: stop the feed thread, close the engine, remove pending messages, stop
     * the sessions, release the chains, stop the filters, close the native handle, and empty the
     * lists.
     */
    @Override
    public final void close() {
    	if (stateHandler != null) {
	    	int i;

	    	feedActive = false;
			if (null != feedThread) {
				feedThread.shutdown();
				feedThread = null;
			}

			super.close();
			if (null != stateHandler) {
				// Removing the queued messages keeps handleStateMessage from acting on the
				// torn-down controller.
				stateHandler.removeMessages(1);
				stateHandler.removeMessages(2);
				stateHandler.removeMessages(3);
				stateHandler.removeMessages(4);
				stateHandler.removeMessages(5);
				stateHandler.removeMessages(6);
				stateHandler.removeMessages(7);
				stateHandler = null;
			}
	    	
	    	if (null != previewStage) {
	        	previewStage.stop();
	        }
	        previewStage = null;
	        
	    	if (null != recordStage) {
	        	recordStage.stop();
	        }
	        recordStage = null;

	    	if (null != audioChain) {
				audioChain.release();
				audioChain = null;
	        }
	    	if (null != videoChain) {
				videoChain.release();
				videoChain = null;
	        }
			for (i = 0; i < filterList.size(); i++) {
				MediaFilter filter = (MediaFilter) filterList.get(i);
				filter.onStop();
			}
			if (0L != yuvFilterHandle) {
				UMMedia.PlayerCloseVFilter(yuvFilterHandle);
				yuvFilterHandle = 0;
			}
			filterList.clear();
			filterList = null;

			pendingPackets.clear();
			pendingPackets = null;
			audioPool.clear();
			audioPool = null;
			videoPool.clear();
			videoPool = null;
			rgbBitmap = null;
			rgbBuffer = null;
			
			// drop an unfinished output file
			if (7 != recoState && null != outputPath) {
				File file = new File(outputPath);
				if (file.exists()) file.delete();
			}
			deleteTempFiles();
			
			firstFrame = null;
			// recoState returns to 0 only after the file check that needed its old value.
			recoState = 0;
    	}
    }

	/**
	 * Calls upstreamReadMedia with a request whose first value is 1. It then deletes tmpmc.flv,
	 * the 33 numbered files _dat32 down to _dat0, _voice and _music, and tmpmc.flv once more.
	 */
	private void deleteTempFiles() {
		int[] retVal = new int[10];
		int index = 0;
		retVal[index++] = 1;
		if (null != upstream) {
			upstream.upstreamReadMedia(retVal, null);
		}
		
		if (null != tempPath) {
			File file = new File(tempPath);
			if (file.exists()) file.delete();
			
			for (index = 32; index >= 0; index--) {
				file = new File(tempPath + "_dat" + index);
				if (file.exists()) file.delete();
			}

			file = new File(tempPath + "_voice");
			if (file.exists()) file.delete();
			file = new File(tempPath + "_music");
			if (file.exists()) file.delete();
			file = new File(tempPath);
			if (file.exists()) file.delete();
		}
	}

	/**
	 * Prefers the chain's snapshot; otherwise it returns firstFrame, which may still be null.
	 */
	@Override
	public final Bitmap getSnapshot() {
		if (null != videoChain && null != videoChain.getSnapshot()) {
			return videoChain.getSnapshot();
		} else return firstFrame;
	}

	/**
	 * Creates the face-white filter once, sets its level, and reconnects it to videoChain on each
	 * call.
	 */
	@Override
	public final void setBeautyLevel(int level) {
		super.setBeautyLevel(level);
		FaceWhiteFilter filter = (FaceWhiteFilter) findFilter(MediaFilterId.MediaFilterId_VideoFaceWhiteFilter.ordinal());
        if (null == filter) {
            filter = new FaceWhiteFilter(MediaFilterId.MediaFilterId_VideoFaceWhiteFilter.ordinal());
            filter.onStart();
            filterList.add(filter);
        }
        filter.setLevel(level);
        connectFilter(videoChain, filter);
	}

	/**
	 * Posts arg1 4, which builds the preview session in handleStateMessage.
	 */
	static void requestPreview(AudioController controller, int arg1, int arg2) {
		controller.postMessage(1, 4);
	}

	/**
	 * Handles what=1 messages by arg1: 1 and 2 report the time left, 3 frees capture resources, 4
	 * builds the preview, and 6 and 7 report encode start and finish. Other values are ignored.
	 */
	static void handleStateMessage(AudioController controller, Message message) {
		switch (message.what) {
		case 1:
			switch (message.arg1) {
			case 1:
				if (controller.callback != null) {
					// State 1 reports the full length, recoOffsetMs + recoDelayMs, as both the
					// time left and the total.
					controller.callback.OnRecoLeftTimeCb((int) controller.recoOffsetMs + controller.recoDelayMs,
							(int) controller.recoOffsetMs + controller.recoDelayMs);
				}
				break;
			case 2:
				if (controller.callback != null) {
					// Time left is the end position minus the current clock, floored at 0; for
					// example, end 50000 at pos 47000 gives 3000.
					int left = !controller.isLyricsIdle()
							? Math.max(0, (int) (controller.recoStartMs + controller.recoOffsetMs + controller.recoDelayMs - controller.lyrics.getPlayTimeSec()))
							: Math.max(0, (int) (controller.recoStartMs + controller.recoOffsetMs + controller.recoDelayMs - System.currentTimeMillis()));
					controller.callback.OnRecoLeftTimeCb(left, (int) controller.recoOffsetMs + controller.recoDelayMs);
				}
				break;
			case 3:
				// Only when the microphone recorder exists: frees the capture-time handles,
				// filterData and the mix buffers. onFrame and processVideoFrame reopen handles
				// lazily if frames arrive again.
				synchronized (controller.stateHandler) {
					if (controller.audioPipe != null) {
						if (controller.callback != null) {
							controller.callback.OnRecoPrePreview();
						}
						controller.releaseResources();
						controller.filterData = null;
						if (0L != controller.scaleHandle) {
							UMMedia.YuvBmpScaleClose(controller.scaleHandle);
							controller.scaleHandle = 0L;
						}
						if (0L != controller.videoFilterHandle) {
							UMMedia.PlayerCloseVFilter(controller.videoFilterHandle);
							controller.videoFilterHandle = 0L;
						}
						if (0L != controller.yuvFilterHandle) {
							UMMedia.PlayerCloseVFilter(controller.yuvFilterHandle);
							controller.yuvFilterHandle = 0L;
						}
						controller.videoFilterData = null;
						controller.musicBuf = null;
						controller.voiceBuf = null;
					}
					break;
				}
			case 4: {
				// The chains are built fresh with the stored settings and every existing filter.
				// The SyncPlayer is stored but not started here; onStop2 starts it in state 4.
				controller.writeUpstream(0, 0, null, 0, 0);
				if (controller.findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal()) == null) {
					TextWatermarkFilter watermark = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
					watermark.onStart();
					controller.filterList.add(watermark);
				}
				controller.audioChain = new AudioMixer(controller.upstream, 0, controller.lyricsAttached);
				controller.audioChain.onStart();
				controller.audioChain.setBitrate(controller.recoDelayMs);
				controller.audioChain.setHeight(controller.mixVolume);
				controller.audioChain.setWidth(controller.effectLevel);
				connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioMagicFilter.ordinal()));
				connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioReverbFilter.ordinal()));
				connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioVocalCutFilter.ordinal()));
				// The preview video chain is built with 30, while startEncodeSession uses 28.
				controller.videoChain = new VideoFilterStage(controller.upstream, 30, controller.lyricsAttached);
				controller.videoChain.onStart();
				controller.videoChain.setBitrate(controller.recoDelayMs);
				controller.videoChain.setRotation(controller.hStretch);
				controller.ensureVideoRgba();
				connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoFaceWhiteFilter.ordinal()));
				connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal()));
				connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoFaceMaskFilter.ordinal()));
				connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal()));
				connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal()));
				SyncPlayer session = new SyncPlayer(controller.audioChain, controller.videoChain,
						controller.upstream, controller.preview);
				session.setPaths(controller.tempPath, controller.outputPath);
				controller.previewStage = session;
				if (controller.callback != null) {
					controller.callback.OnRecoPreview();
				}
				break;
			}
			case 6:
				if (controller.callback != null) {
					controller.callback.OnRecoEncode();
				}
				break;
			case 7:
				if (controller.callback != null) {
					// outputPath is saved first because it is cleared right after close; close
					// keeps the file because recoState is 7, and it does not reset recoElapsedMs.
					String path = controller.outputPath;
					controller.close();
					controller.outputPath = null;
					controller.callback.OnRecoFinishCb(path, (int) controller.recoElapsedMs);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears feedActive only; the flag argument is not read.
	 */
	static void stopFeeding(AudioController controller, boolean flag) {
		controller.feedActive = false;
	}

	/**
	 * Stops the preview, keeps existing chains or creates missing ones, and reapplies the stored
	 * settings and all filters. It then starts a LocalRecorder from tempPath to outputPath and
	 * reports OnRecoEncode. Unlike message 4, chains that already exist are reused.
	 */
	static void startEncodeSession(AudioController controller) {
		if (controller.previewStage != null) {
			synchronized (controller.previewStage) {
				controller.previewStage.stop();
			}
		}
		controller.lastPercent = 0L;
		controller.writeUpstream(0, 0, null, 0, 0);
		if (controller.findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal()) == null) {
			TextWatermarkFilter watermark = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
			watermark.onStart();
			controller.filterList.add(watermark);
		}
		if (controller.audioChain == null) {
			controller.audioChain = new AudioMixer(controller.upstream, 0, controller.lyricsAttached);
			controller.audioChain.onStart();
		}
		controller.audioChain.setBitrate(controller.recoDelayMs);
		controller.audioChain.setHeight(controller.mixVolume);
		controller.audioChain.setWidth(controller.effectLevel);
		connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioMagicFilter.ordinal()));
		connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioReverbFilter.ordinal()));
		connectFilter(controller.audioChain, controller.findFilter(MediaFilterId.MediaFilterId_AudioVocalCutFilter.ordinal()));
		if (controller.videoChain == null) {
			controller.videoChain = new VideoFilterStage(controller.upstream, 28, controller.lyricsAttached);
			controller.videoChain.onStart();
		}
		controller.videoChain.setBitrate(controller.recoDelayMs);
		controller.videoChain.setRotation(controller.hStretch);
		controller.ensureVideoRgba();
		connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoFaceWhiteFilter.ordinal()));
		connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal()));
		connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoFaceMaskFilter.ordinal()));
		connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal()));
		connectFilter(controller.videoChain, controller.findFilter(MediaFilterId.MediaFilterId_VideoGLFilter.ordinal()));
		LocalRecorder session = new LocalRecorder(controller.audioChain, controller.videoChain,
				controller.upstream, controller.videoChain.getVideoPreview());
		session.setPaths(controller.tempPath, controller.outputPath);
		session.start();
		controller.recordStage = session;
		if (controller.callback != null) {
			controller.callback.OnRecoEncode();
		}
	}

	/**
	 * Ticks the encoder. On finish it stops the encoder, sets state 7, posts message 7 and returns
	 * false. It returns true when the session is absent, stopped or not started, and otherwise
	 * reports progress whenever getElapsed changes.
	 */
	static boolean pumpEncodeSession(AudioController controller) {
		boolean active = true;
		if (controller.recordStage != null && !controller.recordStage.isStopped() && controller.recordStage.isStarted()) {
			controller.recordStage.tick();
			if (controller.recordStage.isFinished()) {
				controller.recordStage.stop();
				controller.recoState = 7;
				controller.postMessage(1, 7);
				active = false;
			} else if (controller.callback != null && controller.lastPercent != controller.recordStage.getElapsed()) {
				controller.lastPercent = controller.recordStage.getElapsed();
				controller.callback.OnRecoProcessPercentCb(controller.recoState, (int) controller.recordStage.getElapsed());
			}
		}
		return active;
	}
}
