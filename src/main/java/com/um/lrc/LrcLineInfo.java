/*
 * One lyric line: its time span, full text and list of LrcNodeInfo pieces, built by calling
 * addLrcNode once per piece in order. LrcLine reads mOnlyLrc to choose how to draw it.
 */
package com.um.lrc;

import java.util.ArrayList;

public class LrcLineInfo {
    public int     mStartTs;
    public int     mEndTs;
    public String  mLrcText;
    public ArrayList  mLrcNodeList;
    public int     mOnlyLrc;

    public LrcLineInfo(){
        mStartTs = 0;
        mEndTs = 0;
        mLrcText = "";
        mLrcNodeList=null;
        mOnlyLrc = 0;
    }

    /**
     * Ignores pieces with null or empty text and appends the text of the rest. mEndTs comes from
     * the latest piece, and mStartTs is taken only while it is still 0.
     */
    public void addLrcNode(LrcNodeInfo lrcNode)
    {
        if (mLrcNodeList == null)
        {
            mLrcNodeList = new ArrayList();
        }

        if (lrcNode.mLrcText != null && lrcNode.mLrcText.length() > 0)
        {
            if (mStartTs == 0)
            {
                mStartTs = lrcNode.mStartTs;
            }

            mLrcNodeList.add(lrcNode);

            if (mLrcText == null)
            {
                mLrcText = lrcNode.mLrcText;
            }
            else
            {
                mLrcText += lrcNode.mLrcText;
            }
            mEndTs = lrcNode.mEndTs;
        }
    }
}
