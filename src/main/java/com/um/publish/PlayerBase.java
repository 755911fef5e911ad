/*
 * Holds the state of one media track: a chain of MediaFilter objects, a reusable MediaChunk for
 * the current frame, and playback settings. readMediaFrame pulls a frame from the Upstream into a
 * chunk, and processFrame passes currentFrame through every filter in list order. The chunk's
 * keyFrame flag serves as a "frame not yet consumed" marker: a successful read sets it,
 * markFrameInvalid and reset clear it, and processFrame returns it. release stops the filters and
 * drops currentFrame, so methods that read currentFrame must not run afterwards.
 */
package com.um.publish;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PlayerBase {

	/**
	 * Each method here reads or changes this list only while holding its lock, because filters may
	 * be added or removed while frames are being processed.
	 */
	protected  ArrayList<MediaFilter> filters	= new ArrayList<MediaFilter>();
	protected  MediaChunk currentFrame		= new MediaChunk();
	protected  Upstream   upstream			= null;
	/**
	 * Serves as both request and reply for upstreamReadMedia: slot 0 carries the channel index in,
	 * and slots 1 to 5 come back as frame fields.
	 */
	private int[] mediaInfo				= new int[10];
	protected int width 					= 100;
	protected int height					= 100;
	protected int delay						= 0;
	protected boolean delayDisabled			= true;
	protected int rotation 					= 0;   
	protected int frameRate 					= 0;
	protected boolean pendingFrame			= false;
	protected int bitrate 					= 1500;
	protected boolean hasAudio				= true;
	private int state 					    = 0;
	private boolean mirrored 				= false;
	protected long startTime				= 0;
	private boolean active                  = true;
	
	protected MediaSession renderer         = null;

	/**
	 * The stream must not be null, because it is dereferenced immediately.
	 */
	public PlayerBase(Upstream stream, int frameRate, boolean hasAudio) {

		upstream    = stream;
        this.frameRate   = frameRate;
		this.hasAudio   = hasAudio;
        
        currentFrame.sampleRate = upstream.upstreamGetVideoWidth();
        currentFrame.channels = upstream.upstreamGetVideoHeight();
        upstream.upstreamGetSr();
        upstream.upstreamGetCh();
	}
	
	public VideoPreview getVideoPreview() {
		return null;
	}
	
	public void setRotation(int degree) {
		rotation = degree;
	}
	
	/**
	 * Any filter of the same type is removed first; the new filter then goes to the front, so it
	 * runs first in processFrame.
	 */
	public final void addFilter(MediaFilter filter, int mask) {
		if (filter != null) {
        	removeFilter(filter.getType());
            synchronized (filters) {
            	if (filters.size() <= 0) {
            		filters.add(filter);
            	}
            	else {
	                filters.add(0, filter);
            	}
            }
		}
	}

    /**
     * Clearing keyFrame makes processFrame and the caller's render loop treat the chunk as
     * consumed until the next successful read.
     */
    public void markFrameInvalid(MediaChunk frame) {
        frame.keyFrame = false;
    }

	public final void setRenderer(MediaSession renderer) {
		this.renderer = renderer;	
	}
	
	public final void setMirrored(boolean mirror) {
		mirrored = mirror;
	}

	protected final boolean readMediaFrame(int chIdx, MediaChunk chunk) {
		
        // Locking the shared upstream serializes reads from every player that uses the same
        // stream.
        synchronized (upstream) {

            mediaInfo[0] = chIdx;
            // This is cleared before the read, so a failed or empty read (return value 0 or less)
            // leaves the chunk marked invalid.
            chunk.keyFrame = false;
            int ret = upstream.upstreamReadMedia(mediaInfo, chunk.data);
            if (ret > 0)
            {
                chunk.keyFrame = true;
                chunk.width = mediaInfo[1];
                chunk.length = mediaInfo[2];
                chunk.timestamp = mediaInfo[3];
                chunk.startTime = mediaInfo[4];
                chunk.endTime = mediaInfo[5];

                return true;
            }
        }
		
		return false;
	}
    
    public void onStart() {
    }
    
    /**
     * Filters run only when the frame has a buffer and a positive length. The return value is the
     * keyFrame flag, whether or not any filter ran.
     */
    public boolean processFrame(long timebase) {

        synchronized (filters) {
            if (filters.size() > 0  && currentFrame.data != null &&
                currentFrame.length > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    MediaFilter filter = (MediaFilter)filters.get(i);
                    filter.onAudioFrame(currentFrame);
                }
            }
        }
		return currentFrame.keyFrame;
	}

	
	/**
	 * After this call currentFrame is null, so getValidFrame, reset and processFrame would throw
	 * if they were called.
	 */
	public void release() {
		synchronized(filters) {
			for (int i = 0; i < filters.size(); i++) {
				MediaFilter filter = (MediaFilter)filters.get(i);
				filter.onStop();
			}
			filters.clear();
			currentFrame.data = null;
			currentFrame = null;
		}
	}

	/**
	 * Any call enables the delay, even with 0; reset later recomputes the flag from the stored
	 * value.
	 */
	public final void setDelay(int delayMS) {
		delay = delayMS;
        delayDisabled = false;
	}
	
	public final void setStartTime(long time) {
		startTime = time;
        // Negative times are clamped to 0, so hasStartTime then reports false.
        if (startTime < 0) {
            startTime = 0;
        }
	}
	
	/**
	 * pos is compared with filter types, not list indexes. With filter types [1,3,5], pos 3
	 * inserts after the 3 at index 2, pos 4 inserts before the 5 at index 2, and pos 9 reaches the
	 * last entry and appends.
	 */
	public final void insertFilter(MediaFilter filter, int pos) {

		if (filter != null) {
			removeFilter(filter.getType());
			synchronized (filters) {
				if (filters.size() > 0) {
					for (int i = 0; i < filters.size(); i++) {
						MediaFilter agent = (MediaFilter)filters.get(i);
						if (agent.getType() == pos) {
							if (i >= filters.size()-1) {
								filters.add(filter);
							}
							else {
								filters.add(i+1, filter);
							}
							break;
						}
						if (agent.getType() > pos) {
							filters.add(i, filter);
							break;
						}
						if (i >= filters.size()-1) {
							filters.add(filter);
							break;
						}
					}
				}
				else {
					filters.add(filter);
				}
			}
		}
	}
    
    public final void setActive(boolean active) {
        this.active = active;
    }
    
	public void reset() {
        
		currentFrame.keyFrame = false;
		currentFrame.timestamp = 0;
		currentFrame.length = 0;
        // A nonzero delay re-enables delaying on every reset, while a zero delay disables it; for
        // example, setDelay(0) followed by reset leaves delayDisabled true.
        if (delay != 0) {
            delayDisabled = false;
        }
        else {
            delayDisabled = true;
        }
        pendingFrame = false;
	}

	public final void setBitrate(int bps) {
		bitrate = bps;
	}

	/**
	 * Returns null when there is no buffer or the length is 0 or less, so callers must check
	 * before reading data.
	 */
	public final MediaChunk getValidFrame() {
		return (currentFrame.data != null && currentFrame.length > 0) ? currentFrame : null;
	}

	public final void setHeight(int videoHeight) {
		height = videoHeight;
	}
    
    public final long getFrameTimestamp() {
        return currentFrame.data != null ? currentFrame.timestamp : 0;
    }

	public final void setWidth(int videoWidth) {
		width = videoWidth;
	}

	public final void pauseFilters() {

		synchronized (filters) {
			if (filters.size() > 0) {
				for (int i = 0; i < filters.size(); i++) {
					MediaFilter filter = (MediaFilter)filters.get(i);
					filter.onPause();
				}
			}
		}
	}

	/**
	 * Any filter whose type matches is dropped. addFilter and insertFilter call this to keep each
	 * type from being added twice.
	 */
	public final void removeFilter(int type) {

		synchronized (filters) {
			if (filters.size() > 0) {
				for (int i = 0; i < filters.size(); i++) {
					MediaFilter filter = (MediaFilter)filters.get(i);
					if (type == filter.getType()) {
						filters.remove(i);
					}
				}
			}
		}
	}

	public final MediaFilter getFilter(int type) {
		MediaFilter filter = null;
		synchronized (filters) {
			if (filters.size() > 0) {
				for (int i = 0; i < filters.size(); i++) {
					filter = (MediaFilter)filters.get(i);
					if (type == filter.getType()) {
						return filter;
					}
				}
			}
		}
		return null;
	}

    
	/**
	 * State codes are set through setState: 1 means preparing and 2 means running.
	 */
	public final boolean isPreparing() {

		return 1 == state ? true : false;
	}

	public boolean isFinished() {
		return false;
	}
    
	public final void setFrameRate(int videoFrameRate) {
		frameRate = videoFrameRate;
	}

	public final boolean isRunning() {
		return 2 == state ? true : false;
	}

	public final void setState(int value) {
		state = value;
	}

	public final boolean isMirrored() {
		return mirrored;
	}

	public final boolean hasStartTime() {
		return startTime > 0 ? true : false;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public Bitmap getSnapshot() {
		return null;
	}
	
	public void onReset() {}
}
