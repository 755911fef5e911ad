/*
 * Drives the recording screen's filter panel, which has three tabs: a video filter row, an audio
 * filter row and mic and music volume seek bars. Choosing a tab title moves an underline and shows
 * only that tab's content. List taps go through VideoFilterClickListener and
 * AudioFilterClickListener, which update the FilterAdapter selection and call applyFilter or
 * setReverbFilter on the activity. showPanel resets every setting on the activity before showing
 * the panel, then selects the video tab once layout has measured the titles. Seek bar moves are
 * sent to the activity as volumes.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.um.ushow.util.AppUtil;
import com.um.ushow.views.HorizontalListView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class PreviewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener  {
	/**
	 * Recording screen that receives every filter and volume change; the click listeners reach it
	 * through this field.
	 */
	SecSingRecordActivity activity;
	TextView videoFilterTitle;
	private TextView audioFilterTitle,audioVolumeTitle;
	private View underLine;
	private View filterPanel,audioVolumeView;
	private HorizontalListView videoFilterList,audioFilterList;
	private SeekBar micSeek,musicSeek;
	/**
	 * Package-visible so the click listeners can read and change the selected id.
	 */
	FilterAdapter videoFilterAdapter,audioFilterAdapter;
	private TextView selectedTitle;
	/**
	 * Raw lists of FilterItem. The first entry of each has id -1, the same value used for "no
	 * selection".
	 */
	private ArrayList videoFilters,audioFilters;
	public PreviewController(SecSingRecordActivity activity) {
		this.activity = activity;
		initViews();
	}
	
	private void initViews() {
		filterPanel = activity.findViewById(R.id.lay_filter_select);
		videoFilters = new ArrayList();
		// List order is display order. Ids are not sequential and go straight to applyFilter; for
		// example, the second entry applies filter 8.
		videoFilters.add(new FilterItem(this,R.drawable.secsing_filter_video_icon_none,-1,R.string.secsing_video_filter_name_none));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_01,8,R.string.secsing_video_filter_name_1));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_08,12,R.string.secsing_video_filter_name_8));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_03,7,R.string.secsing_video_filter_name_3));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_02,6,R.string.secsing_video_filter_name_2));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_09,13,R.string.secsing_video_filter_name_9));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_10,14,R.string.secsing_video_filter_name_10));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_07,9,R.string.secsing_video_filter_name_7));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_04,4,R.string.secsing_video_filter_name_4));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_05,100,R.string.secsing_video_filter_name_5));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_11,102,R.string.secsing_video_filter_name_11));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_12,103,R.string.secsing_video_filter_name_12));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_13,104,R.string.secsing_video_filter_name_13));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_14,105,R.string.secsing_video_filter_name_14));
		videoFilters.add(new FilterItem(this,R.drawable.secsing_video_filter_06,101,R.string.secsing_video_filter_name_6));
		
		audioFilters = new ArrayList();
		// Audio ids go to setReverbFilter, and -1 again means none.
		audioFilters.add(new FilterItem(this,R.drawable.ys_secsing_face_mask_icon_none,-1,R.string.secsing_audio_filter_name_none));
		audioFilters.add(new FilterItem(this,R.drawable.secsing_audio_filter_01,1,R.string.secsing_audio_filter_name_1));
		audioFilters.add(new FilterItem(this,R.drawable.secsing_audio_filter_04,4,R.string.secsing_audio_filter_name_4));
		audioFilters.add(new FilterItem(this,R.drawable.secsing_audio_filter_03,3,R.string.secsing_audio_filter_name_3));
		
		videoFilterList = (HorizontalListView)filterPanel.findViewById(R.id.video_filter_listview);
		videoFilterAdapter = new FilterAdapter(this,videoFilters);
		videoFilterList.setAdapter(videoFilterAdapter);
		
		audioFilterList = (HorizontalListView)filterPanel.findViewById(R.id.audio_filter_listview);
		audioFilterAdapter = new FilterAdapter(this,audioFilters);
		audioFilterList.setAdapter(audioFilterAdapter);
		
		audioVolumeView = filterPanel.findViewById(R.id.audio_volume_view);
		
		this.videoFilterList.setOnItemClickListener(new VideoFilterClickListener(this));
		this.audioFilterList.setOnItemClickListener(new AudioFilterClickListener(this));
		
		micSeek=(SeekBar)filterPanel.findViewById(R.id.id_mic_voice_seek);
		musicSeek=(SeekBar)filterPanel.findViewById(R.id.id_music_voice_seek);
		// Both bars share this controller's onProgressChanged, which tells them apart by view id.
		micSeek.setOnSeekBarChangeListener(this);
		musicSeek.setOnSeekBarChangeListener(this);
		
		videoFilterTitle=(TextView)filterPanel.findViewById(R.id.tv_video_filter);
		// Click listeners sit on the title layouts, while selectTitle takes the text views;
		// onClick maps one to the other.
		filterPanel.findViewById(R.id.lay_video_filter_title).setOnClickListener(this);
		audioFilterTitle=(TextView)filterPanel.findViewById(R.id.tv_audio_filter);
		filterPanel.findViewById(R.id.lay_audio_filter_title).setOnClickListener(this);
		audioVolumeTitle=(TextView)filterPanel.findViewById(R.id.tv_audio_volume);
		filterPanel.findViewById(R.id.lay_audio_volume_title).setOnClickListener(this);
		this.underLine = filterPanel.findViewById(R.id.under_line_view);
	}
	/**
	 * Moves the underline under the given title and shows only that tab's content. The title must
	 * already be laid out, since its width and window position size the line. This is why
	 * showPanel defers the first call to a pre-draw listener.
	 */
	public void selectTitle(TextView title) {
		selectedTitle = title;
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) underLine.getLayoutParams();
		// The line extends 4dp past each side of the title. For example, a 60px title with 4dp =
		// 8px gives width 76, and the left margin sits 8px before the title's window x.
		int padding = AppUtil.dp2px( activity, 4.0F );
		llp.width = title.getWidth() + padding * 2;
		int[] loc = new int[2];
		title.getLocationInWindow(loc);
		int newLeft = loc[0] - padding;
		int oldLeft = llp.leftMargin;
		llp.setMargins(newLeft, 0, 0, 0);
		this.underLine.setLayoutParams( llp );
        
		// The animation starts offset by the old position and slides to zero over 250 ms, so the
		// line glides from the previous tab. For example, with an old margin of 300 and a new one
		// of 100, it starts 200px right of its new place.
		if( selectedTitle != null ) {
			TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, oldLeft - newLeft, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	        anim.setDuration(250);
	        underLine.startAnimation(anim);
		}
		
		// All three contents are hidden first and then one is shown. Any title other than the two
		// filter titles, including the volume title, shows the volume view.
		videoFilterList.setVisibility(View.GONE);
		audioFilterList.setVisibility(View.GONE);
		audioVolumeView.setVisibility(View.GONE);
		if( title == videoFilterTitle ) {
			videoFilterList.setVisibility(View.VISIBLE);
		}else if( title == audioFilterTitle ) {
			audioFilterList.setVisibility(View.VISIBLE);
		}else{
			audioVolumeView.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isPanelShowing() {
		return filterPanel.getVisibility()==View.VISIBLE;
	}
	
	/**
	 * Hides the panel, moves both seek bars to 50 and clears both list selections. The lists are
	 * not redrawn here. Setting progress fires onProgressChanged only when the value differs, so
	 * the activity's volumes follow only then.
	 */
	public  void resetFilters() {
		hidePanel();
		this.micSeek.setProgress(50);
		this.musicSeek.setProgress(50);
		if(videoFilterAdapter!=null)
			this.videoFilterAdapter.setSelectedId(-1L);
		if(audioFilterAdapter!=null)
			this.audioFilterAdapter.setSelectedId(-1L);
	}
	
	/**
	 * Resets everything both on screen and on the activity before showing the panel. The mic goes
	 * to 100, music to 100 (or 0 when speaker playback is on), and both filters are cleared with
	 * -1. The direct activity calls matter because setProgress reports nothing when the value is
	 * unchanged.
	 */
	public void showPanel() {
		this.micSeek.setProgress(100);
		this.activity.setRecoVolume(100);
		if( this.activity.isSpeakerPlayback() ) {
			this.musicSeek.setProgress(0);
			this.activity.setAudioVolume(0);
		} else {
			this.musicSeek.setProgress(100);
			this.activity.setAudioVolume(100);
		}
		this.activity.applyFilter(-1);
		this.activity.setReverbFilter(-1);
		if(videoFilterAdapter!=null) {
			this.videoFilterAdapter.setSelectedId(-1L);
			this.videoFilterAdapter.notifyDataSetChanged();
		}
		if(audioFilterAdapter!=null) {
			this.audioFilterAdapter.setSelectedId(-1L);
			this.audioFilterAdapter.notifyDataSetChanged();
		}
		filterPanel.setVisibility( View.VISIBLE );
		filterPanel.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.dialog_in));
		// The underline needs measured title sizes, so the video tab is selected from a one-shot
		// pre-draw listener instead of here.
		videoFilterTitle.getViewTreeObserver().addOnPreDrawListener(new TitleUnderlinePreDrawListener(this));
	}
	
	/**
	 * Only hides the view; filter and volume settings stay as they are.
	 */
	public void hidePanel() {
		filterPanel.setVisibility( View.GONE );
	}

	@Override
	public void onClick(View view) {
		// Each title layout maps to its text view; other ids do nothing.
		switch(view.getId()) {
		case R.id.lay_audio_filter_title:
			selectTitle(this.audioFilterTitle);
			break;
		case R.id.lay_video_filter_title:
			selectTitle(this.videoFilterTitle);
			break;
		case R.id.lay_audio_volume_title:
			selectTitle(this.audioVolumeTitle);
			break;
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if( seekBar.getId()==R.id.id_mic_voice_seek ) {
			this.activity.setRecoVolume(progress);
		}else if( seekBar.getId()==R.id.id_music_voice_seek ) {
			this.activity.setAudioVolume(progress);
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
