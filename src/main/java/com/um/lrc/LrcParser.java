/*
 * Holds the tag strings and the LrcLine list for one set of lyrics. Every field is public, and the
 * getters return the fields unchanged.
 */
package com.um.lrc;

import java.util.ArrayList;

public class LrcParser
{
    public int mTotal;
    public String mAl;
    public String mAr;
    public String mBy;
    public String mTi;
    public String mTOLY;
    public String mTCOM;
    public String mTEXT;
    public String mTOPE;
    public ArrayList<LrcLine> mLrcLineList;

    public LrcParser()
    {
        mTotal = 0;
        mAl = "";
        mAr = "";
        mBy = "";
        mTi = "";
        mTOLY = "";
        mTCOM = "";
        mTEXT = "";
        mTOPE = "";
        mLrcLineList = new ArrayList<LrcLine>();
    }

    /**
     * Wraps the given LrcLineInfo by reference and drops lines whose text is null or empty.
     */
    public void addLrcLine(LrcLineInfo lineInfo)
    {
        if (lineInfo.mLrcText != null && lineInfo.mLrcText.length() > 0)
        {
            LrcLine lrcLine = new LrcLine(lineInfo);
            mLrcLineList.add(lrcLine);
        }
    }

    public String getAl()
    {
        return mAl;
    }

    public String getAr()
    {
        return mAr;
    }

    public String getTCOM()
    {
        return mTCOM;
    }

    public String getTEXT()
    {
        return mTEXT;
    }

    public String getTOLY()
    {
        return mTOLY;
    }

    public String getTOPE()
    {
        return mTOPE;
    }

    public String getTi()
    {
        return mTi;
    }

    /**
     * Clears mTotal, mAl, mAr, mBy and mTi and starts a new list. mTOLY, mTCOM, mTEXT and mTOPE
     * keep their values.
     */
    public void resetLrc()
    {
        mTotal = 0;
        mAl = "";
        mAr = "";
        mBy = "";
        mTi = "";
        mLrcLineList = null;
        mLrcLineList = new ArrayList<LrcLine>();
    }

    /**
     * Only the first positive value sticks: after 180000, a later 200000 is ignored until resetLrc
     * sets mTotal back to 0.
     */
    public void setTotalTs(int Total)
    {
        if (mTotal <= 0)
        {
            mTotal = Total;
        }
    }
}
