/*
 * A bottom popup listing games. The constructor asks the request manager for the game list, with
 * id 110 and this popup as the callback. onResponse fills the games list, putting the
 * treasure-island entry with id -999 first, sets a GameGridAdapter on the list and hides the
 * loading view. The close button dismisses the popup.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.GameInfo;
import com.um.ushow.httppacket.GameListParser;
import com.um.ushow.httppacket.HttpResponse2;
import com.ys.youshow.R;

import java.util.ArrayList;

public class GamePopup extends PopupWindow implements View.OnClickListener, PacketCallback {

	private ChatRoomActivity activity;
	private ArrayList games = new ArrayList();
	private ListView listView;
	private View loadingView;
	
	public GamePopup(ChatRoomActivity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View view = inflater.inflate(R.layout.layout_game,null);
		view.findViewById(R.id.close_btn).setOnClickListener(this);
		
		listView = (ListView) view.findViewById(R.id.list_view);
		loadingView = view.findViewById(R.id.id_loadingview);
		UShowApp.getInstance().getRequestManager().requestGameList(this, 110);

		this.setContentView(view);
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Height is the screen height minus three quarters of the width minus the status bar: a
		// 1920 by 1080 screen with a 60-pixel bar gives 1920-810-60 = 1050.
		setHeight(dm.heightPixels - dm.widthPixels *3 / 4 - this.activity.getStatusBarHeight());
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0));
		
	}

	@Override
	public void onStatus(int id, String message, int protocal) {

	}

	@Override
	public void onResponse(HttpResponse2 response, int id) {
		// The list is cleared first, so a failed response leaves it empty while the adapter and
		// loading view stay as they were.
		games.clear();
		if (response!=null&&response.isSuccess()) {
			GameInfo treasure = new GameInfo();
			// -999 is the id GameGridAdapter checks to open STIsland instead of a loaded game.
			treasure.mId = -999;
			treasure.mTitle = activity.getString(R.string.stroe_treasure_island);
			games.add(treasure);

			GameListParser data = response.getGameList();
			if (data!=null&&data.games!=null) {
				games.addAll(data.games);
			}
			
			listView.setAdapter(
					new GameGridAdapter(activity,this,games));
			loadingView.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after dismissal are ignored.
		if(!this.isShowing()){
			return;
		}
		switch (v.getId()) {
		case R.id.close_btn:
			this.dismiss();
			break;
		default:
			break;
		}		
	}
}
