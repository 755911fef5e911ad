/*
 * Draws parsed lyric lines onto video frame bitmaps, and finds and parses the lyric file for an
 * audio track. Parsing goes through UMMedia.AudioLrcParser, which fills the line list mLrcLineList
 * and the mTi, mAr and mTotal values held by the LrcParser base. Each onDraw call points one
 * reused Canvas at the frame, then draws the title and artist, then the lyrics, then the countdown
 * leader. Lyrics use scrolling mode (drawLrc) or two-row karaoke mode (drawKtv). Both modes move
 * the shared cursor mDrawIndex forward, and seekLrc, setLrcPath and resetLrc reposition it. A
 * parse that yields lines must succeed before onDraw, because the draw methods index mLrcLineList
 * directly.
 */
package com.um.lrc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.um.media.UMMedia;

import java.io.File;

public class LrcHandler extends LrcParser {
	
	/**
	 * Audio path that setLrcPath passes to parseLrc; resetLrc clears it.
	 */
	protected String mAudioPath = null;
	
	private String mLrcPath = null;
	/**
	 * Set only after a parse returned 1 and produced at least one line; getLrcPath and seekLrc
	 * depend on it.
	 */
	private boolean mParseOk = false;
	
	private int mPlayedClr = Color.RED;
	private int mPlayingClr = Color.BLUE;
	private int mToPlayClr = Color.YELLOW;
	private int mSongInfoClr = Color.YELLOW;
	
	/**
	 * Countdown images, looked up through getSongBmp by the index constants 1 to 4 below.
	 */
	private Bitmap mSongLeaderF = null;
	private Bitmap mSongLeaderS = null;
	private Bitmap mSongLeaderT = null;
	private Bitmap mSongLeaderDot = null;
	private final static int mSongLeaderBmpFIndex = 1; 
	private final static int mSongLeaderBmpSIndex = 2; 
	private final static int mSongLeaderBmpTIndex = 3; 
	private final static int mSongLeaderBmpDotIndex = 4; 
	
	private int mFontSize = 24;
	private Canvas mVideoMixCa = null;
	private Paint mVideoMixPaint = null;
	
	/**
	 * Index of the first line drawn in the current frame.
	 */
	private int mDrawIndex = 0;
	private int mShowLines = 2; 
	/**
	 * Preferred row count applied after a parse for non-only-lrc files; 0 means the default of 2.
	 */
	private int mLrcShowLines = 0;
	/**
	 * Start time in ms of the first line after a parse. Lines starting earlier are skipped when
	 * drawing, and the leader counts down to it.
	 */
	private int mStartOffset = 0;

	/**
	 * Walks consecutive pairs and, where the previous line ends after the next starts, calls
	 * adjustTs on the previous line with the overlap. For example, a previous end of 5200 and a
	 * next start of 5000 give adjustTs(200). A null list does nothing.
	 */
	private void checkLrcLine() {
		LrcLine prevLrcLine = null;
		int lrcIndex = 0;
		
		while ((null != mLrcLineList) && (mLrcLineList.size() > lrcIndex)) {
			LrcLine lrcLine = mLrcLineList.get(lrcIndex);
			lrcIndex++;

			if (null != prevLrcLine) {
				if (prevLrcLine.getEndTs() > lrcLine.getStartTs()) {
					prevLrcLine.adjustTs(prevLrcLine.getEndTs() - lrcLine.getStartTs());
				}
			}

			prevLrcLine = lrcLine;
		}		
	}
		
	/**
	 * Two-row karaoke mode. Once playback passes the start of the second row's line, the top row
	 * switches to the line two ahead, so the rows alternate instead of scrolling.
	 */
	private void drawKtv(Bitmap videoBmpData, long seekMs) {
		LrcLine lrcLine = null;
		LrcLine nextLrcLine = null;
		
		for (;;) {
			if (mDrawIndex < mLrcLineList.size()) {
				lrcLine = mLrcLineList.get(mDrawIndex);
			}

			if ((mDrawIndex + 1) < mLrcLineList.size()) {
				nextLrcLine = mLrcLineList.get(mDrawIndex + 1);
			}

			if ((nextLrcLine != null) && (seekMs > nextLrcLine.getStartTs())) {
				if ((mDrawIndex + 2) < mLrcLineList.size()) {
					lrcLine = mLrcLineList.get(mDrawIndex + 2);
				}
			}
			
			// Skips lines that start before mStartOffset, but only while at least two lines remain
			// from the cursor.
			if (((mDrawIndex + 2) <= mLrcLineList.size()) && (lrcLine.getStartTs() < mStartOffset)) {
				mDrawIndex++;
				continue;
			}

			break;
		}
		
		if (lrcLine != null) {
			// Clamps the draw position so nothing counts as played before the first line. For
			// example, seekMs 1000 with an offset of 4000 draws at 4000.
			long startPos = (seekMs > mStartOffset) ? seekMs : mStartOffset;
			
			// An end time of 0 is treated as open-ended and extended to the track total mTotal.
			if (lrcLine.getEndTs() == 0) {
				lrcLine.setEndTs(mTotal);
			}

			if (null != nextLrcLine) {
				if (nextLrcLine.getEndTs() == 0) {
					nextLrcLine.setEndTs(mTotal);
				}
				
				lrcLine.drawLrcLine(videoBmpData, mVideoMixCa, mVideoMixPaint, mPlayedClr, mPlayingClr, mToPlayClr, startPos, 0, 2);
				nextLrcLine.drawLrcLine(videoBmpData, mVideoMixCa, mVideoMixPaint, mPlayedClr, mPlayingClr, mToPlayClr, startPos, 1, 2);
				
				// The pair moves on by two only after the second row's line has ended and a line
				// exists beyond the pair.
				if ((seekMs >= nextLrcLine.getEndTs()) && (mLrcLineList.size() > (mDrawIndex + 2))) {
					mDrawIndex = mDrawIndex + 2;
				}
			} else {
				lrcLine.drawLrcLine(videoBmpData, mVideoMixCa, mVideoMixPaint, mPlayedClr, mPlayingClr, mToPlayClr, startPos, 0, 1);
			}
		}
	}
	
	/**
	 * Countdown before the first line, shown during the last 6000 ms (or the whole lead-in if
	 * shorter), split into three equal intervals. For example, offset 9000 and seek 5000 give nPos
	 * 4000, nRest 6000 and interval 2000. nIndex is min(3, 4000/2000+1), which is 3, and the scale
	 * is (4000-4000)*5/8000 = 0, clamped up to 0.2. Within each interval the image shrinks from
	 * full size to 0.2 as nPos falls, and is drawn centred.
	 */
	private void drawLeader(Bitmap videoBmpData, long seekMs) {
		Bitmap bmpData = null;

		try {		
			int nPos = 0;
			if ((mStartOffset > seekMs) && (getSongBmp(mSongLeaderBmpFIndex) != null) && (getSongBmp(mSongLeaderBmpSIndex) != null) && (getSongBmp(mSongLeaderBmpTIndex) != null)) {
				nPos = mStartOffset - (int) seekMs;
				int nRest = (mStartOffset < 6000) ? mStartOffset : 6000;
	
				// With mStartOffset below 3, nRest/3 is 0; the ArithmeticException lands in the
				// empty catch and nothing is drawn.
				int nIndex = Math.min(3, nPos / (nRest/3) + 1);	
				if ((nPos <= 6000) && (nPos > 0)) {
					bmpData = getSongBmp(nIndex);
					float fScaleInterval = (float)nRest / 3;
					float fScale = Math.min(Math.max((float)(nPos - (nIndex - 1) * fScaleInterval) * 5 / (4.0f * fScaleInterval), 0.2f), 1.0f);
	
					Matrix matrix = new Matrix();				
					matrix.postScale(fScale, fScale);
					bmpData = Bitmap.createBitmap(bmpData, 0, 0, bmpData.getWidth(), bmpData.getHeight(), matrix, true);
	
					float left = (videoBmpData.getWidth() - bmpData.getWidth()) / 2;
					float top = (videoBmpData.getHeight() - bmpData.getHeight()) / 2;
	
					mVideoMixCa.drawBitmap(bmpData, left, top, null);
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Draws nIndex dots (3, then 2, then 1 as the countdown advances) in a row from nLeft. Each
	 * dot is spaced its width plus 2 px, with its bottom edge at top.
	 */
	private void drawLeaderDot(Bitmap videoBmpData, int nLeft, int top, long seekMs) {
		int nPos = 0;

		try {
			Bitmap bmpData = getSongBmp(mSongLeaderBmpDotIndex);
			if ((mStartOffset > seekMs) && (bmpData != null)) {
				nPos = mStartOffset - (int) seekMs;
				int nRest = (mStartOffset < 6000) ? mStartOffset : 6000;
	
				int nIndex = Math.min(3, nPos / (nRest / 3) + 1);
				if ((nPos <= 6000) && (nPos > 0)) {
					float left = bmpData.getWidth();
					while (nIndex > 0) {
						--nIndex;
						mVideoMixCa.drawBitmap(bmpData, nLeft + (left + 2) * nIndex, top - bmpData.getHeight(), null);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Scrolling mode. Single-row mode moves on when the current line has ended; otherwise the
	 * cursor moves on when the line at the middle row (cursor + mShowLines/2) has ended. Scrolling
	 * stops once fewer than mShowLines+1 lines remain from the cursor. For lines at or after
	 * mStartOffset the cursor advances at most one line per call, so seekLrc handles large jumps.
	 */
	private void drawLrc(Bitmap videoBmpData, long seekMs) {
		boolean isMovCur = false;
		boolean isOverflow = false;
		
		for(;;) {
			LrcLine lrcLine = mLrcLineList.get(mDrawIndex);
			isMovCur = false;
			
			if ((mDrawIndex + mShowLines) >= mLrcLineList.size()) {
				isOverflow = true;
			} else {
				isOverflow = false;
			}

			if (1 == mShowLines && !isOverflow) {
				if (seekMs > lrcLine.getEndTs()) {
					mDrawIndex ++;
					isMovCur = true;
				}
			} else if (!isOverflow && (seekMs > mLrcLineList.get(mDrawIndex + mShowLines / 2).getEndTs())) {
				mDrawIndex ++;
				isMovCur = true;
			}
			
			
			if ((isOverflow == false) && (lrcLine.getStartTs() < mStartOffset)) {
				// isMovCur stops a second increment when this pass already advanced because the
				// line ended.
				if (!isMovCur) {
					mDrawIndex ++;
				}
				continue;
			}
			
			break;
		}
		
		// Draws up to mShowLines rows, fewer near the end of the list.
		for(int i = 0; (i < mShowLines) && ((mDrawIndex + i) < mLrcLineList.size()); i ++) {
			long startPos = (seekMs > mStartOffset) ? seekMs : mStartOffset;
			
			mLrcLineList.get(mDrawIndex + i).drawLrcLine(videoBmpData, mVideoMixCa, mVideoMixPaint, mPlayedClr, mPlayingClr, mToPlayClr, startPos, i, mShowLines);
		}		
	}
	
	/**
	 * Centres the title/artist block plus the lyric rows vertically. For example, a height of 480,
	 * a lineHeight of 30, 2 rows and both tags give (480-60-6-60)/2 = 177.
	 */
	private void drawSongInfo(Bitmap videoBmpData, long seekMs) {
		Paint.FontMetrics metrics = mVideoMixPaint.getFontMetrics();
        float fontHeight = metrics.bottom - metrics.top + metrics.leading;
        int lineHeight = (int)Math.ceil(fontHeight) + 2;
        
        int startTop = videoBmpData.getHeight() - (mShowLines * lineHeight) - 6;
        if ((mTi != null) && (mTi.length() > 0)) {
        	startTop -= lineHeight;
        }
        if ((mAr != null) && (mAr.length() > 0)) {
        	startTop -= lineHeight;
        }
        startTop /= 2;
        
        LrcLine lrcLine = null;
        if (mLrcLineList.size() > 0) {
        	lrcLine = mLrcLineList.get(0);
        }
        // Shows the tags only when mStartOffset still equals the first line's start, and only
        // before that line begins or within the first 3000 ms.
        if ((lrcLine != null) && (mStartOffset == lrcLine.getStartTs()) && ((lrcLine.getStartTs() > seekMs) || (seekMs <= 3000))) {
	        if ((mTi != null) && (mTi.length() > 0)) {
	        	drawSongInfoStr(videoBmpData, mTi, startTop);
	        	startTop += lineHeight;
	        }
	        if ((mAr != null) && (mAr.length() > 0)) {
	        	drawSongInfoStr(videoBmpData, mAr, startTop);
	        }
        }
	}
	
	/**
	 * Centres the text within 6 px side margins and clips it to that width. For example, a frame
	 * width of 640 and text 200 px wide put the left edge at 6+214 = 220.
	 */
	private void drawSongInfoStr(Bitmap videoBmpData, String szText, int top) {
		Paint.FontMetrics metrics = mVideoMixPaint.getFontMetrics();
		
		int left = 6;
		int bottom = (int)Math.ceil(metrics.bottom - metrics.top + metrics.leading) + 2 + top;
        int showWidth = videoBmpData.getWidth() - (6 * 2);  
        
        // metrics.top is negative, so subtracting it puts the baseline one ascent below top.
        int expectTop = (int)(top - metrics.top);
        
        int lineWidth = getTextWidth(mVideoMixPaint, szText);
        if (lineWidth < showWidth) {
        	left += (showWidth - lineWidth) / 2;
        }
        
        Rect clip = new Rect();
        clip.top= top;
        clip.left = left;
        clip.right = clip.left + Math.min(showWidth, lineWidth);
        clip.bottom = bottom;
        
        mVideoMixPaint.setColor(mSongInfoClr);
        
        mVideoMixCa.save();
        mVideoMixCa.clipRect(clip);
        mVideoMixCa.drawText(szText, left, expectTop, mVideoMixPaint);
        mVideoMixCa.restore();
	}
	
	/**
	 * Maps the index constants to the stored bitmaps; any other value returns null.
	 */
	private Bitmap getSongBmp(int nBmpType) {
		Bitmap bmpData = null;
		
		switch (nBmpType) {
			case mSongLeaderBmpFIndex:
				bmpData = mSongLeaderF;
				break;
			case mSongLeaderBmpSIndex:
				bmpData = mSongLeaderS;
				break;
			case mSongLeaderBmpTIndex:
				bmpData = mSongLeaderT;
				break;
			case mSongLeaderBmpDotIndex:
				bmpData = mSongLeaderDot;
			default:
				break;
		}
		return bmpData;
	}
	
	/**
	 * Sums each character's width rounded up, so the result can exceed the unrounded total. Null
	 * or empty text gives 0.
	 */
	private int getTextWidth(Paint paint, String szText) {
		float lineWidth = 0;
		
		if ((szText != null) && (szText.length() > 0)) {
			int txtLen = szText.length();
			float[] tmpWidth = new float[txtLen];
			paint.getTextWidths(szText, tmpWidth);
			
			for (int i = 0; i < txtLen; ++i) {
				lineWidth += Math.ceil(tmpWidth[i]);
			}
		}
		return (int)lineWidth;
	}
	
	public int getLrcLineCount() {
		int lineCnt = (mLrcLineList != null) ? mLrcLineList.size() : 0;
		return lineCnt;
	}
	
	/**
	 * Returns null when nLine is at or past the end of the list, or when there is no list.
	 */
	public LrcLine getLrcLineInfo(int nLine) {
		LrcLine lrcLine = null;
		if ((mLrcLineList != null) && (mLrcLineList.size() > nLine)) {
			lrcLine = mLrcLineList.get(nLine);
		}
		
		return lrcLine;
	}

	public String getLrcPath() {
		return mParseOk ? mLrcPath : null;
	}

	/**
	 * Uses the first line's flag; an empty or missing list gives false.
	 */
	public boolean isOnlyLrc() {
		if ((mLrcLineList != null) && (mLrcLineList.size() > 0)) {
			LrcLine lrcLine = mLrcLineList.get(0);
			return lrcLine.isOnlyLrc();
		}
		
		return false;
	}
	
	public boolean isParseOk() {
		return mParseOk;
	}
	
	/**
	 * The Paint is rebuilt lazily after setFontSize clears it. The leader is drawn last, so it
	 * sits on top of the lyrics.
	 */
	public void onDraw(Bitmap videoBmpData, long seekMs) {
		if (null == mVideoMixPaint) {
			mVideoMixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mVideoMixPaint.setTextSize(mFontSize);
		}
		
		if (null == mVideoMixCa) {
			mVideoMixCa = new Canvas();
		}
		mVideoMixCa.setBitmap(videoBmpData);
		
		drawSongInfo(videoBmpData, seekMs);

		// Only-lrc files and more than two rows use scrolling mode; otherwise karaoke mode.
		if (isOnlyLrc() || mShowLines > 2) {
			drawLrc(videoBmpData, seekMs);
		} else {
			drawKtv(videoBmpData, seekMs);
		}
		
		drawLeader(videoBmpData, seekMs);
	}

	/**
	 * Returns 1 whenever the audio file exists and the parser was called, whatever the parser
	 * reports; otherwise 0.
	 */
	public int parseIDV3Tag(String audioPath) {
		int return_flag = 0;

		boolean isAudioSupport = true;

		if (audioPath != null) {
			File audioFile = new File(audioPath);
			if (!audioFile.exists() || !audioFile.isFile()) {
				audioPath = null;
			}
		}

		if (audioPath == null) {
			isAudioSupport = false;
		}

		if (isAudioSupport) {
			UMMedia.AudioLrcParser(null, audioPath, this);
			return_flag = 1;
		}

		return return_flag;
	}
	
	/**
	 * If no usable lrcPath is given, searches next to the audio file for the same base name with
	 * .krc, then .trc, then .lrc. After that it tries folder substitutions based on the audio
	 * path.
	 */
	public int parseLrc(String lrcPath, String audioPath) {
		int return_flag = 0;

		File audioFile = null;
		if (audioPath != null) {
			audioFile = new File(audioPath);
		}

		if (lrcPath != null) {
			File lrcFile = new File(lrcPath);
			if (!lrcFile.exists() || !lrcFile.isFile()) {
				lrcPath = null;
			}
		}

		if ((lrcPath == null) && (audioFile != null)) {
			String szLrcFile = null;
			String szName = audioFile.getPath();
			int dotIndex = szName.lastIndexOf(".");
			if (dotIndex >= 0) {
				szName = szName.substring(0, dotIndex);
			}

			szLrcFile = szName + ".krc";
			File krcLrc = new File(szLrcFile);
			if (krcLrc.exists() && krcLrc.isFile()) {
				lrcPath = szLrcFile;
			} else {
				szLrcFile = szName + ".trc";
				krcLrc = new File(szLrcFile);
				if (krcLrc.exists() && krcLrc.isFile()) {
					lrcPath = szLrcFile;
				} else {
					szLrcFile = szName + ".lrc";
					krcLrc = new File(szLrcFile);
					if (krcLrc.exists() && krcLrc.isFile()) {
						lrcPath = szLrcFile;
					} else {
						boolean findInKuGou = false;
						
						// findInKuGou becomes true on any hit, which stops the later rules.
						if (!findInKuGou && (audioPath.toLowerCase().contains("kgmusic/download"))) {
							String szLyricName = szName.replace("kgmusic/download", "kugou/lyrics");

							szLrcFile = szLyricName + ".krc";
							krcLrc = new File(szLrcFile);
							if (krcLrc.exists() && krcLrc.isFile()) {
								lrcPath = szLrcFile;
								findInKuGou = true;
							}
						}

						if (!findInKuGou && (audioPath.toLowerCase().contains("ttpod/song"))) {
							String szLyricName = szName.replace("ttpod/song", "ttpod/lyric");

							szLrcFile = szLyricName + ".trc";
							krcLrc = new File(szLrcFile);
							if (krcLrc.exists() && krcLrc.isFile()) {
								lrcPath = szLrcFile;
								findInKuGou = true;
							}
						}
						
						if (!findInKuGou && (audioPath.toLowerCase().contains("audiocnkalaok/.music"))) {
							// Replaces the base name's last character with "2.trc"; for example,
							// /x/song1.mp3 leads to /x/song2.trc.
							szLrcFile = szName.substring(0, szName.length() - 1) + "2.trc";
							krcLrc = new File(szLrcFile);
							if (krcLrc.exists() && krcLrc.isFile()) {
								lrcPath = szLrcFile;
								findInKuGou = true;
							}
						}
					}
				}
			}
		}

		if (lrcPath != null) {
			return_flag = UMMedia.AudioLrcParser(lrcPath, audioPath, this);
			// Success needs a parser result of 1 and at least one line; anything else returns 0
			// and leaves mParseOk unchanged.
			if ((1 == return_flag) && (mLrcLineList != null) && (mLrcLineList.size() > 0)) {
				mLrcPath = lrcPath;
				
				LrcLine lrcLine = null;
				checkLrcLine();

				lrcLine = mLrcLineList.get(0);
				mParseOk = true;
				mStartOffset = lrcLine.getStartTs();

				// Only-lrc files always show three rows, ignoring mLrcShowLines.
				if (isOnlyLrc()) {
					mShowLines = 3;
				} else {
					mShowLines = (mLrcShowLines > 0) ? mLrcShowLines : 2;
				}
			} else {
				return_flag = 0;
			}
		}

		return return_flag;
	}

	/**
	 * Same as parseLrc, but with no audio file and no search for a sibling lyric file.
	 */
	public int parseLrcOnly(String lrcPath) {
		int return_flag = 0;

		if (lrcPath != null) {
			File lrcFile = new File(lrcPath);
			if (!lrcFile.exists() || !lrcFile.isFile()) {
				lrcPath = null;
			}
		}

		if (lrcPath != null) {
			return_flag = UMMedia.AudioLrcParser(lrcPath, null, this);
			if ((1 == return_flag) && (mLrcLineList != null) && (mLrcLineList.size() > 0)) {
				mLrcPath = lrcPath;
				
				LrcLine lrcLine = null;
				checkLrcLine();

				lrcLine = mLrcLineList.get(0);
				mParseOk = true;
				mStartOffset = lrcLine.getStartTs();

				if (isOnlyLrc()) {
					mShowLines = 3;
				} else {
					mShowLines = (mLrcShowLines > 0) ? mLrcShowLines : 2;
				}
			} else {
				return_flag = 0;
			}
		}

		return return_flag;
	}
	
	/**
	 * Calls resetDraw on every line, so each redraws as unplayed.
	 */
	public void resetDraw() {
		LrcLine lrcLine = null;
		int lrcIndex = 0;
		
		while ((null != mLrcLineList) && (mLrcLineList.size() > lrcIndex)) {
			lrcLine = mLrcLineList.get(lrcIndex);
			lrcIndex++;
			
			lrcLine.resetDraw();
		}		
	}
	
	/**
	 * Clears the cursor and path state; colours, mShowLines, mStartOffset and images are kept.
	 */
	@Override
	public void resetLrc() {
		super.resetLrc();
		
		mDrawIndex = 0;
		mLrcPath = null;
		mParseOk = false;
		mAudioPath = null;
	}
	
	protected void seekLrc(long seekMs) {
		if (mParseOk) { 
			mDrawIndex = 0;
			resetDraw();
			
			boolean isOverflow = false;
			for(;;) {
				LrcLine lrcLine = mLrcLineList.get(mDrawIndex);

				isOverflow = false;
				if ((mDrawIndex + mShowLines) >= mLrcLineList.size()) {
					isOverflow = true;
				}
				if (1 == mShowLines && !isOverflow) {
					if (seekMs > lrcLine.getEndTs()) {
						mDrawIndex ++;
					} else {
						break;
					}
				} else if (!isOverflow && (seekMs > mLrcLineList.get(mDrawIndex + mShowLines / 2).getEndTs())) {
					mDrawIndex ++;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * The song info colour is applied to the Paint on each drawSongInfoStr call.
	 */
	public void setColors(int clrPlayed, int clrPlaying, int clrToPlay, int ClrSongInfo) {
		mPlayedClr = clrPlayed;
		mPlayingClr = clrPlaying;
		mToPlayClr = clrToPlay;
		mSongInfoClr = ClrSongInfo;
	}
	
	/**
	 * Clearing the Paint makes the next onDraw create one with the new size.
	 */
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
		mVideoMixPaint = null; 
	}
	
	public void setImages(Bitmap songLeaderF, Bitmap songLeaderS, Bitmap songLeaderT, Bitmap songLeaderDot) {
		mSongLeaderF = songLeaderF;
		mSongLeaderS = songLeaderS;
		mSongLeaderT = songLeaderT;
		mSongLeaderDot = songLeaderDot;
	}

	/**
	 * Reparses with the stored audio path and places the cursor for curPlayPos using the seekLrc
	 * rule, without resetting per-line drawing state. It overwrites mStartOffset.
	 */
	public void setLrcPath(String lrcPath, long curPlayPos) {
		mParseOk = false;
		resetLrc();

		int return_flag = parseLrc(lrcPath, mAudioPath);
		if (1 == return_flag) {
			LrcLine lrcLine = mLrcLineList.get(0);
			mParseOk = true;
			mStartOffset = lrcLine.getStartTs();

			mDrawIndex = 0;
			mParseOk = true;
			if (isOnlyLrc()) {
				mShowLines = 3;
			} else {
				mShowLines = (mLrcShowLines > 0) ? mLrcShowLines : 2;
			}
			boolean isOverflow = false;
			for(;;) {
				LrcLine drawLrcLine = mLrcLineList.get(mDrawIndex);
				isOverflow = false;
				if ((mDrawIndex + mShowLines) >= mLrcLineList.size()) {
					isOverflow = true;
				}
				if (1 == mShowLines && !isOverflow) {
					if (curPlayPos > drawLrcLine.getEndTs()) {
						mDrawIndex ++;
					} else {
						break;
					}
				} else if (!isOverflow && (curPlayPos > mLrcLineList.get(mDrawIndex + mShowLines / 2).getEndTs())) {
					mDrawIndex ++;
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Takes effect at the next successful parse.
	 */
	public void setLrcShowLine(int nLrcShowLine) {
		mLrcShowLines = nLrcShowLine;
	}

	/**
	 * Takes effect on the next frame; values above 2 force scrolling mode.
	 */
	public void setShowLine(int nShowLine) {
		mShowLines = nShowLine;
	}
	
	/**
	 * Moves the skip threshold and the countdown target. A value different from the first line's
	 * start also hides the song info.
	 */
	public void setStartOffset(int nStartOffset) {
		mStartOffset = nStartOffset;
	}
}
