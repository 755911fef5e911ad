/*
 * Keeps one-time hints and small counters in the private SharedPreferences file "NewGuide". Each
 * show method reads its own int counter and shows its hint only while that counter is 0. It then
 * increments the counter whether or not anything was shown, so a hint appears on the first call
 * only, and the boolean result tells the caller whether it did. Instances are created only by
 * showReceivedCoinsTip and showCoinsNotEnoughTip. The popup field set for the coins popup is
 * shared with this package's click and dismiss listeners. Other methods store plain counts, two
 * flags and a user id in the same file.
 */
package com.um.ushow.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.ShareTipDialog;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class GuideManager {

    /**
     * Set by showCoinsNotEnoughPopup and reset to null by DismissCallbackListener.
     * DismissClickListener and GuideClickListener call dismiss on it, so it must be non-null while
     * the popup's buttons can be clicked.
     */
    PopupWindow popup;
    
    /**
     * ARGB colour for the popup backdrop ColorDrawable. Its alpha byte is 0xBB out of 0xFF, so the
     * black is partly transparent and the screen behind shows through darkened.
     */
    private static int shadeColor = 0xBB000000;

    /**
     * Private, so instances come only from the static show methods that need one.
     */
    private GuideManager() {
    }

    /**
     * Uses counter "received_coins_tip". Three calls return true, false, false while the stored
     * value goes 0, 1, 2, 3.
     */
    public static boolean showReceivedCoinsTip(Activity activity, View anchor) {
        boolean running = getReceivedCoinsTip(activity) == 0;
        if (running) {
            new GuideManager().showEmptyGuide(activity, anchor);
        }
        incrementReceivedCoinsTip(activity);
        return running;
    }

    public static boolean showPlaceholderTip(Activity activity, View anchor, View more) {
        return false;
    }

    /** 进麦时提示 */
    public static boolean showMicGuideTip(Activity activity, View anchor) {
        // Only makes the anchor visible and never hides it again. The counter key is "mic_guid".
        boolean running = getMicGuide(activity) == 0;
        if (running) {
            anchor.setVisibility(View.VISIBLE);
        }
        incrementMicGuide(activity);
        return running;
    }
    
    //唱歌界面选择歌曲提示
	public static boolean showSelectSongTip(Activity activity, View anchor) {
		// While "secsing_select_song" is still 0, the anchor is shown and given the
		// newguide_btn_shake animation to draw attention to it.
		boolean running = getSecsingSelectSong(activity) == 0;
		if (running) {
			anchor.setVisibility(View.VISIBLE);
			anchor.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.newguide_btn_shake));
		}
		 incrementSecsingSelectSong(activity);
		 return running;
	}
	
	//唱歌界面提示可选择歌词
	public static boolean showSelectLyricPosTip(Activity activity, View anchor) {
		// Has its own counter, separate from the song tip, so each shaking hint appears once
		// independently of the other.
		boolean running = getSecsingSelectLyricPos(activity) == 0;
		if (running) {
			anchor.setVisibility(View.VISIBLE);
			anchor.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.newguide_btn_shake));
		}
		 incrementSecsingSelectLyricPos(activity);
		 return running;
	}
	
	//进结果界面提示分享
	public static boolean showPublishShareTip(Activity activity) {	
		// The dialog finishes the activity when it is dismissed. Once the tip has been shown
		// before, this returns false without finishing anything, so the caller decides what
		// happens next.
		boolean running = getSecsingSharetipForPublish(activity) == 0;
		if (running) {
			Dialog dialog = new ShareTipDialog(activity);
			dialog.setOnDismissListener(new FinishOnDismissListener(activity));
			dialog.show();
		}
		incrementSecsingSharetipForPublish(activity);
		return running;
    }
	
	//进房间显示touch提示购买勋章
	public static boolean showBuyFamilyBadgeTip(Activity activity, View anchor) {
		// Counter key "buy_family_badge". Like the other anchor tips, it only switches the view to
		// visible.
		boolean running = getBuyFamilyBadge(activity) == 0;
	    if (running) {
	        anchor.setVisibility(View.VISIBLE);
	    }
	    incrementBuyFamilyBadge(activity);
	    return running;
	}

	public static boolean showDelSecsingTip(Activity activity, View anchor) {
		// Counter key "del_secsing_guid". The anchor is shown on the first call only.
		boolean running = getDelSecsingGuide(activity) == 0;
		if (running) {
			anchor.setVisibility(View.VISIBLE);
		}
		incrementDelSecsingGuide(activity);
		return running;
	}
    
    public static boolean showLyricCannotSelectTip(Context context) {
        // Shows a PromptDialog with the cannot-select text and i_know as the first button text;
        // the second button text is null. Its counter is public through getLyricCannotSelect and
        // incrementLyricCannotSelect, so other code can read or bump it without showing the
        // dialog.
        boolean running = getLyricCannotSelect(context) == 0;
		if (running) {
			final PromptDialog promptDialog = new PromptDialog(context, context.getString(R.string.ys_secsing_lyric_cannot_select_tip1), false);
			promptDialog.setButtonTexts(context.getString(R.string.i_know), null);
			promptDialog.show();
		}
		incrementLyricCannotSelect(context);
		return running;
    }
    
    //唱歌界面提示滤镜按钮
	public static boolean showFaceMaskBtnTip(Context context, View anchor) {
		// The button tip and the select tip below keep separate counters, so each is shown once on
		// its own. Only the select tip shakes its anchor.
		boolean running = getSecsingRecordFaceMaskBtn(context) == 0;
		if (running) {
			anchor.setVisibility(View.VISIBLE);
		}
		incrementSecsingRecordFaceMaskBtn(context);
		return running;
    }
    
    //唱歌界面提示选择滤镜
	public static boolean showFaceMaskSelectTip(Context context, View anchor) {
		boolean running = getSecsingRecordFaceMaskSelect(context) == 0;
		if (running) {
			anchor.setVisibility(View.VISIBLE);
			anchor.startAnimation(AnimationUtils.loadAnimation(context, R.anim.newguide_btn_shake));
		}
		incrementSecsingRecordFaceMaskSelect(context);
		return running;
    }
    
    //金币不够弹提示
    public static boolean showCoinsNotEnoughTip(Activity activity, View anchor) {
        // Needs an instance, because the popup and its listeners share the popup field. The
        // "coins_notenough_tip" counter still goes up when nothing is shown.
        boolean running = getCoinsNotEnoughTip(activity) == 0;
        
        if (running) {
        	new GuideManager().showCoinsNotEnoughPopup(activity, anchor);
        	
        }
        incrementCoinsNotEnoughTip(activity);
        
        return running;
    }
    
    private void showCoinsNotEnoughPopup(final Activity activity, View anchor) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.layout_newguide_coins_notenough, null);
        View doTaskButton = layout.findViewById(R.id.btn_gotask);
        View getCoinsButton = layout.findViewById(R.id.btn_gocharge);
        // One listener serves both action buttons and tells them apart by view id.
        GuideClickListener gcl = new GuideClickListener(GuideManager.this, activity);
        doTaskButton.setOnClickListener(gcl);
        getCoinsButton.setOnClickListener(gcl);
        View close = layout.findViewById(R.id.btn_close);
        // Adds UShowHelper.getVisibleTop(activity) to the close button's top padding and keeps the
        // other paddings. For example, a top padding of 10 and a value of 50 give 60.
        close.setPadding(close.getPaddingLeft(), close.getPaddingTop() + UShowHelper.getVisibleTop(activity), close.getPaddingRight(), close.getPaddingBottom());
        close.setOnClickListener(new DismissClickListener(GuideManager.this));

        // Full-screen and focusable (third argument true). The anchor only supplies the window;
        // Gravity.CENTER with zero offsets centres the popup in it.
        popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // After any dismissal this listener nulls popup, so the field never points at a closed
        // window.
        popup.setOnDismissListener(new DismissCallbackListener(GuideManager.this));
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new ColorDrawable(shadeColor));
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** 空的弹出效果 */
    private void showEmptyGuide(Activity activity, View anchor) {
    }

    /**
     * commit() writes synchronously and returns only after the new value is stored, so the next
     * get sees it.
     */
    private static void incrementReceivedCoinsTip(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("received_coins_tip", 0);
        Editor editor = prefs.edit();
        editor.putInt("received_coins_tip", val + 1);
        editor.commit();
    }

    private static int getReceivedCoinsTip(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("received_coins_tip", 0);
    }

    /**
     * Public counter under "register". It starts from 0 and goes up by one on each call.
     */
    public static void incrementRegisterCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("register", 0);
        Editor editor = prefs.edit();
        editor.putInt("register", val + 1);
        editor.commit();
    }

    private static void incrementBuyFamilyBadge(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("buy_family_badge", 0);
        Editor editor = prefs.edit();
        editor.putInt("buy_family_badge", val + 1);
        editor.commit();
    }

    private static int getBuyFamilyBadge(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("buy_family_badge", 0);
    }

    /**
     * The stored key strings, not the method names, identify data already on devices. Changing a
     * key such as "mic_guid" makes that tip show again for existing users.
     */
    private static void incrementMicGuide(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("mic_guid", 0);
        Editor editor = prefs.edit();
        editor.putInt("mic_guid", val + 1);
        editor.commit();
    }

    private static int getMicGuide(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("mic_guid", 0);
    }

	private static void incrementDelSecsingGuide(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int val = prefs.getInt("del_secsing_guid", 0);
		Editor editor = prefs.edit();
		editor.putInt("del_secsing_guid", val + 1);
		editor.commit();
	}

    private static int getDelSecsingGuide(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("del_secsing_guid", 0);
    }
    
	private static void incrementSecsingSelectSong(Context context) {
		SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("secsing_select_song", 0);
        Editor editor = prefs.edit();
        editor.putInt("secsing_select_song", val + 1);
        editor.commit();
	}
	
	private static int getSecsingSelectSong(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_select_song", 0);
	}
	
	private static void incrementSecsingSelectLyricPos(Context context) {
		SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("secsing_select_lyricpos", 0);
        Editor editor = prefs.edit();
        editor.putInt("secsing_select_lyricpos", val + 1);
        editor.commit();
	}
	
	private static int getSecsingSelectLyricPos(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_select_lyricpos", 0);
	}
	
	
	private static void incrementSecsingSharetipForPublish(Context context) {
		SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("secsing_sharetip_for_publish", 0);
        Editor editor = prefs.edit();
        editor.putInt("secsing_sharetip_for_publish", val + 1);
        editor.commit();
	}
	
	private static int getSecsingSharetipForPublish(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_sharetip_for_publish", 0);
	}
	
	
	/**
	 * A boolean flag rather than a counter. isSecsingRecordTipForFree returns true until a value
	 * has been saved, so the tip is wanted until a caller stores false.
	 */
	public static void saveSecsingRecordTipForFree(Context context, boolean needTip) {
		final Editor editor = getPrefs(context).edit();
		editor.putBoolean("secsing_record_tip_for_free", needTip);
		editor.commit();
	}
	
	public static boolean isSecsingRecordTipForFree(Context context) {
		return getPrefs(context).getBoolean("secsing_record_tip_for_free", true);
	}
	
	/**
	 * An independent flag under its own key, with the same true default, so the free and match
	 * tips are turned off separately.
	 */
	public static void saveSecsingRecordTipForMatch(Context context, boolean needTip) {
		final Editor editor = getPrefs(context).edit();
		editor.putBoolean("secsing_record_tip_for_match", needTip);
		editor.commit();
	}
	
	public static boolean isSecsingRecordTipForMatch(Context context) {
		return getPrefs(context).getBoolean("secsing_record_tip_for_match", true);
	}
	
	private static void incrementSecsingRecordFaceMaskBtn(Context context) {
		SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("secsing_record_face_mask_btn", 0);
        Editor editor = prefs.edit();
        editor.putInt("secsing_record_face_mask_btn", val + 1);
        editor.commit();
	}
	
	private static int getSecsingRecordFaceMaskBtn(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_record_face_mask_btn", 0);
	}
	
	private static void incrementSecsingRecordFaceMaskSelect(Context context) {
		SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("secsing_record_face_mask_select", 0);
        Editor editor = prefs.edit();
        editor.putInt("secsing_record_face_mask_select", val + 1);
        editor.commit();
	}
	
	private static int getSecsingRecordFaceMaskSelect(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_record_face_mask_select", 0);
	}
	
	public static void incrementLyricCannotSelect(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int val = prefs.getInt("secsing_lyric_cannot_select", 0);
		Editor editor = prefs.edit();
		editor.putInt("secsing_lyric_cannot_select", val + 1);
		editor.commit();
	}
	
	public static int getLyricCannotSelect(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("secsing_lyric_cannot_select", 0);
	}
	
	//金币不够提示
	private static void incrementCoinsNotEnoughTip(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("coins_notenough_tip", 0);
        Editor editor = prefs.edit();
        editor.putInt("coins_notenough_tip", val + 1);
        editor.commit();
	}
	
	private static int getCoinsNotEnoughTip(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("coins_notenough_tip", 0);
	}

    /** 获取启动次数 */
    public static int getStartAppCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The key includes the version name, so each app version counts launches from 0 again. A
        // version name V gives the key "startapp" followed by V.
        String key = "startapp" + AppUtil.getVersionName(context);
        return prefs.getInt(key, 0);
    }

    /** 累计启动次数 */
    public static void incrementStartAppCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Must build exactly the same key as getStartAppCount, or reads and writes would use
        // different entries.
        String key = "startapp" + AppUtil.getVersionName(context);
        int val = prefs.getInt(key, 0);
        Editor editor = prefs.edit();
        editor.putInt(key, val + 1);
        editor.commit();
    }

    /**
     * Keeps one counter per id: id 42 uses the key "game_start_times42". A read for an id never
     * incremented returns 0.
     */
    public static void incrementGameStartTimes(Context context, long id) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("game_start_times" + id, 0);
        Editor editor = prefs.edit();
        editor.putInt("game_start_times" + id, val + 1);
        editor.commit();
    }

    public static int getGameStartTimes(Context context, long id) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("game_start_times" + id, 0);
    }

	/**
	 * Stores the user id as a long. getPreumid returns 0 when none has been saved.
	 */
	public static void savePreumid(Context context, long uid) {
		Editor editor = getPrefs(context).edit();
		editor.putLong("preumid", uid);
		editor.commit();
	}

	public static long getPreumid(Context context) {
		return getPrefs(context).getLong("preumid", 0);
	}

	/**
	 * Counts entries under "family_chat_enter". getFamilyChatEnter returns 0 until the first
	 * increment.
	 */
	public static void incrementFamilyChatEnter(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int val = prefs.getInt("family_chat_enter", 0);
		Editor editor = prefs.edit();
		editor.putInt("family_chat_enter", val + 1);
		editor.commit();
	}

	public static int getFamilyChatEnter(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("family_chat_enter", 0);
	}

    /**
     * Counter under "benhidnemu_btn_click". Like the others, it starts from 0 and grows by one per
     * call.
     */
    public static void incrementBenHidneMuBtnClick(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String key = "benhidnemu_btn_click";
        int val = prefs.getInt(key, 0);
        Editor editor = prefs.edit();
        editor.putInt(key, val + 1);
        editor.commit();
    }	

    public static void incrementTaskViewDisplay(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int val = prefs.getInt("task_view_disp", 0);
        Editor editor = prefs.edit();
        editor.putInt("task_view_disp", val + 1);
        editor.commit();
    }

    /**
     * Every counter and flag in this class goes through this one file opened in MODE_PRIVATE. All
     * the keys above share one namespace and must stay distinct, or two hints would share a count.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("NewGuide", Context.MODE_PRIVATE);
    }

}
