/*
 * A timed piece of lyric text, with its start and end timestamps.
 */
package com.um.lrc;

public class LrcNodeInfo {
    public int mStartTs;
    public int mEndTs;
    public String mLrcText;

    public LrcNodeInfo()
    {
        mStartTs = 0;
        mEndTs = 0;
        mLrcText = "";
    }
}
