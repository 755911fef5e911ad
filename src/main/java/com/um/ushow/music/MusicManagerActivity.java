/*
 * Music screen with two list tabs in a ViewPager, a cursor image under the tab titles, and a
 * playback bar kept in step with the shared MusicManager. The screen registers itself as a
 * listener on that manager, replays the current playing or paused state when created, and removes
 * itself in onDestroy. A flag extra of 1 switches to song-picking mode, which hides the bottom bar
 * and swaps the tab titles; the value is kept in the static selectFlag. Any OK result from a
 * started screen is passed straight back to this screen's caller.
 */
package com.um.ushow.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.MusicActionListener;
import com.um.ushow.room.MusicManager;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

/**
 * 音乐管理界面
 */
public class MusicManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, MusicActionListener {
	private ImageButton backButton;
	private TextView titleText;
	private TextView musicNameText;
	private TextView noMusicText;
	private TextView localTab, hotSongTab;
	/**
	 * Package-visible so the check listener, which is given this activity, can reach it.
	 */
	CheckBox playCheckBox;
	/**
	 * May be null; every use below checks for null first.
	 */
	MusicManager chatRoomMusic;
	ViewPager viewPager;
	ImageView cursorImage;
	/**
	 * Left offset that centres the cursor image inside one half of the screen width.
	 */
	int cursorOffset = 0;
	int cursorWidth;
	int currentTab = 0;
	private RelativeLayout controlBar, bottomBar;
	/**
	 * Static, so a launch without extras keeps the value an earlier instance set.
	 */
	public static int selectFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_manager);

		backButton = (ImageButton) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);

		backButton.setOnClickListener(this);
		musicNameText = (TextView) findViewById(R.id.musicName);
		playCheckBox = (CheckBox) findViewById(R.id.btnPlay);
		bottomBar = (RelativeLayout) findViewById(R.id.music_bottom_bar);
		controlBar = (RelativeLayout) findViewById(R.id.music_control_bar);
		noMusicText = (TextView) findViewById(R.id.text_no_music);

		// The cast only selects the getInstance overload that takes a ChatRoomActivity.
		chatRoomMusic = MusicManager.getInstance((ChatRoomActivity) null);
		if (chatRoomMusic != null) {
			chatRoomMusic.addListener(this);
			int playState = chatRoomMusic.getPlayState();
			// Only states 1 and 2 are replayed here; otherwise the bar keeps its layout state
			// until the manager reports an action.
			if (playState == 1 || playState == 2) {
				onMusicAction(playState, chatRoomMusic.getPlaySource(),
						chatRoomMusic.getCurrentMusic());
			}
		}

		playCheckBox.setOnClickListener(new MusicManagerCheckListener(this));

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			selectFlag = bundle.getInt("flag");
		if (selectFlag == 1) {
			titleText.setText(getString(R.string.title_select_music));
			bottomBar.setVisibility(View.GONE);
		} else {
			titleText.setText(getString(R.string.title_music_manager));
		}
		// initCursor runs first so cursorOffset and cursorWidth are filled in before the pager and
		// its listeners are created.
		initCursor();
		initViewPager();
	}

	private void initViewPager() {
		localTab = (TextView) findViewById(R.id.title_local_music);
		hotSongTab = (TextView) findViewById(R.id.title_hot_song);
		// In pick mode only the labels swap while the listeners keep indices 0 and 1, so the left
		// title, index 0, reads hot songs.
		if(selectFlag == 1){
			localTab.setText(getString(R.string.title_hot_song));
			hotSongTab.setText(getString(R.string.title_local_music));
		}
		localTab.setOnClickListener(new MusicManagerTabClickListener(this, 0));
		hotSongTab.setOnClickListener(new MusicManagerTabClickListener(this, 1));

		// 初始化ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MusicManagerPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MusicManagerPageListener(this));

	}

	/**
	 * 初始化游标
	 */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.indicator);
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.viewpager_cursor).getWidth();
		// Example: on a 1080 px wide screen with a 120 px cursor image, the offset is (540 - 120)
		// / 2 = 210.
		cursorOffset = (AppUtil.getScreenWidth(this) / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Index 0 highlights the left title and 1 the right one; any other index changes nothing.
	 */
	void highlightTab(int index) {
		switch (index) {
		case 0:
			localTab.setTextColor(getResources().getColor(
					R.color.tab_focus_textcolor));
			hotSongTab.setTextColor(getResources().getColor(
					R.color.tab_textcolor));
			break;
		case 1:
			localTab.setTextColor(getResources().getColor(
					R.color.tab_textcolor));
			hotSongTab.setTextColor(getResources().getColor(
					R.color.tab_focus_textcolor));
			break;

		}
	}

	@Override
	public void onMusicAction(int action, int source, MusicInfo musicInfo) {
		// Action 0 hides the bar and shows the empty text, 1 and 2 show the bar with the play box
		// checked or unchecked, and 4 closes the screen; other actions are ignored.
		if (action == 0) {
			// 停止
			controlBar.setVisibility(View.GONE);
			noMusicText.setVisibility(View.VISIBLE);
		} else if (action == 1) {
			controlBar.setVisibility(View.VISIBLE);
			noMusicText.setVisibility(View.GONE);
			playCheckBox.setChecked(true);
			// musicInfo must be non-null for actions 1 and 2.
			musicNameText.setText(musicInfo.getName());
		} else if (action == 2) {
			// 暂停
			controlBar.setVisibility(View.VISIBLE);
			noMusicText.setVisibility(View.GONE);
			playCheckBox.setChecked(false);
			musicNameText.setText(musicInfo.getName());
		} else if (action == 4) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatRoomMusic != null) {
			// Without this the shared manager would keep calling a destroyed activity.
			chatRoomMusic.removeListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On an OK result the data is handed to this screen's caller and the screen closes; other
		// results leave it open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
