/*
 * Shows web page load progress in the game loading text by formatting the percentage into the
 * game_loading_text string.
 */
package com.um.ushow.room;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ys.youshow.R;

/**
 * 游戏加载
 * 
 */
class GameLoadingChromeClient extends WebChromeClient
{
  final ChatRoomActivity activity;
  GameLoadingChromeClient(ChatRoomActivity chatroommainactivity)
  {
    super();
    activity = chatroommainactivity;
  }
  public void onProgressChanged(WebView view, int newProgress) {
		// Progress runs from 0 to 100, so 45 becomes "45%" before it is inserted.
		activity.gameLoadingText.setText(String.format(activity.getString(R.string.game_loading_text), newProgress+"%"));
	}
}
