/*
 * Shows games as a list of rows, each row a LinearLayout holding four inflated item views. The row
 * count rounds up, and slots past the end of the list are added invisible so the last row keeps
 * four equal columns. Icons load through ImageWorker, which calls onImageLoaded with the target
 * ImageView. The entry with id -999 uses a bundled icon and opens STIsland. A click checks the
 * network and the popup, starts the game, counts the launch for the new badge and dismisses
 * GamePopup.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.data.GameInfo;
import com.um.ushow.game.STIslandActivity;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class GameGridAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {

	private final int columns = 4;
	
	private ChatRoomActivity activity;
	private GamePopup gamePopup;
	private ArrayList games;
	private LayoutInflater inflater;
	private ImageWorker imageLoader;
	
	public GameGridAdapter(ChatRoomActivity activity,GamePopup gamePopup,ArrayList games) {
		this.activity = activity;
		this.gamePopup = gamePopup;
		this.games = games;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageWorker(this.activity, null, false);
		imageLoader.setLoadCallback(this);
	}

	/**
	 * ref is the ImageView passed to loadImageAsyncSized. The icon view gets its bitmap with
	 * corners rounded at 10; any other view gets the drawable as it is.
	 */
	@Override
	public void onImageLoaded(BitmapDrawable bitmapDrawable, Object ref) {
		if (bitmapDrawable != null && ref != null && ref != null)
		{
			ImageView iv = (ImageView)ref;
			if(iv!=null)
			{
				if (iv.getId()==R.id.icon_iv) {
					bitmapDrawable = null==bitmapDrawable?(BitmapDrawable)activity.getResources().getDrawable(R.drawable.game_icon):bitmapDrawable;
					iv.setImageBitmap(BitmapUtil.toRoundCorner(bitmapDrawable.getBitmap(), 10));
				}else {
					bitmapDrawable = null==bitmapDrawable?(BitmapDrawable)activity.getResources().getDrawable(R.drawable.game_icon):bitmapDrawable;
					iv.setImageDrawable(bitmapDrawable);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Counts rows, rounding up: 9 games give (9+3)/4 = 3 rows, and an empty list gives 0.
		return games==null?0:(games.size()+columns-1)/columns;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so old items are removed and all four slots are rebuilt on every call.
		if (convertView==null) {
			convertView = new LinearLayout(activity);
		}
		
		LinearLayout linearLayout = (LinearLayout) convertView;
		linearLayout.removeAllViews();
			
		for (int i=0;i<columns;i++) {			
			GameInfo game = null;
			// Slot i of a row maps to list index position*4+i; for example, row 2, slot 1 is index
			// 9.
			int index = position*columns+i;
			if (index<games.size())
			{
				game = (GameInfo) games.get(index);
			}
			
			View item = inflater.inflate(R.layout.include_treasure_item, null);
			if (game!=null) {
				// -999 is the entry GamePopup adds itself; it uses a bundled icon instead of a
				// download.
				if (game.mId==-999) {
					ImageView iv = (ImageView)item.findViewById(R.id.icon_iv); 
					iv.setImageResource(R.drawable.icon_treasure_stisland);	
				}else {
					ImageView iv = (ImageView)item.findViewById(R.id.icon_iv);
					imageLoader.loadImageAsyncSized(game.mPicUrl, iv , -1, -1);
				}
				
				TextView title_tv = (TextView)item.findViewById(R.id.text_tv);
				title_tv.setText(game.mTitle);
				
				// The new badge shows until the game has been started at least once.
				boolean needShowNewIcon = GuideManager.getGameStartTimes(activity, game.mId)<1;
				if (needShowNewIcon) {
					item.findViewById(R.id.new_icon_iv).setVisibility(View.VISIBLE);
				}else {
					item.findViewById(R.id.new_icon_iv).setVisibility(View.GONE);
				}
				
				// The tag carries the game to onClick. Empty slots get no tag and no listener.
				item.setTag(game);
				item.setOnClickListener(this);
			}else {
				item.setVisibility(View.INVISIBLE);
			}
			
			linearLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// When offline, only a toast is shown. Otherwise the click is ignored unless the popup is
		// still showing, and showTipDialogRes must return false for the launch to go ahead.
		if ( !AppUtil.isNetworkConnected((Context) activity) ) {
			UShowHelper.showToast(activity.getString(R.string.is_server_busy2), 2000);
		}else {
			if (gamePopup.isShowing() ) {
				GameInfo game = (GameInfo) v.getTag();
				if ( game !=null && false==UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip1, 0) ) {
					v.findViewById(R.id.new_icon_iv).setVisibility(View.GONE);
					if (game.mId == -999) {
						STIslandActivity.start(activity, 2);
					}else {
						activity.loadGame(game, true);
					}
					
					// Counting the start here hides the badge on later rebuilds. The popup closes
					// after launch.
					GuideManager.incrementGameStartTimes(activity, game.mId);
					gamePopup.dismiss();
				}
			}
		}
		
	}

}
