/*
 * Drop-down popup for the room entrance, offering the anchor's home page, family page and a report
 * screen. The constructor inflates the layout, wires the three rows to onClick and sizes the
 * window full width. updateFamilyItem switches it between family and user home page, and
 * loadFamilyIcon fills the badge through MenuIconLoadCallback. Each click is passed to
 * ChatRoomActivity or starts FeedbackActivity.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.settings.FeedbackActivity;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class RoomEntranceMenu extends PopupWindow implements View.OnClickListener {
	
	ChatRoomActivity activity;
	private View familyView;
	private TextView homeText;
	ImageView familyIcon;
	

	public RoomEntranceMenu(ChatRoomActivity activity) {
		super(activity);
		this.activity = activity;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_room_entrancemenu, null);
		view.findViewById(R.id.lay_home).setOnClickListener(this);
		homeText =(TextView)view.findViewById(R.id.id_menu_homepage);
		familyView =  view.findViewById(R.id.lay_family);
		familyView.setOnClickListener(this);
		view.findViewById(R.id.lay_report).setOnClickListener(this);
		familyIcon = (ImageView)view.findViewById(R.id.id_menu_familyimg);
		setContentView(view);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setAnimationStyle(R.style.animation_dropdown);
		setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent));
	}
	
	public void updateFamilyItem(int type){
		// Type 3 hides the family row and labels the home item as the family home page; any other
		// type shows the family row with the user home page label.
		if(type==3){
			familyView.setVisibility(View.GONE);
			homeText.setText(activity.getString(R.string.familyhomepage));
		}else{
			familyView.setVisibility(View.VISIBLE);
			homeText.setText(activity.getString(R.string.userhomepage));
		}
	}
	
	public void loadFamilyIcon(String url){
		// Starts an async load keyed by the URL itself, then attaches the callback that puts the
		// result in familyIcon.
		ImageWorker imageWorker = new ImageWorker(activity, null, true);
		imageWorker.loadImageAsync(url, url);
		imageWorker.setLoadCallback(new MenuIconLoadCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_home:
			activity.openAnchorProfile();
			break;
			
		case R.id.lay_family:
			activity.openAnchorFamily();
			break;
			
		case R.id.lay_report:
			//举报
			Intent intent = new Intent(activity, FeedbackActivity.class);
			// The feedback screen gets type 3 and the room id narrowed to int.
			intent.putExtra("feedback_type", 3);
			intent.putExtra("roomid", (int)activity.getRoomId());
			activity.startActivity(intent);
			break;

		}
	}

}
