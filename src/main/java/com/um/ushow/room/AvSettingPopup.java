/*
 * A bottom popup for a chat room's audio and video settings: toggles for play type, video type and
 * camera, plus seek bars for music volume and mic recording volume. The constructor inflates the
 * layout, looks up the views, and syncs the switches and bars from fields, preferences and
 * AudioManager. It hides the camera toggle when Publish reports that cameras cannot be switched.
 * Click handlers flip int state fields between 1 and 2, write the matching preference where one
 * applies, and redraw the switch. For play type and video type they also send a room notice
 * carrying getQualityCode, and the shared switching flag throttles both. Static getters and
 * setters let other code read the same preference files.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.um.publish.Publish;
import com.um.ushow.UShowApp;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

//音视频设置菜单
public class AvSettingPopup extends PopupWindow implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	private View contentView = null;
	private View videoSettingView;
	private View modeSettingView;
	
	private LinearLayout playTypeLayout;
	private LinearLayout videoTypeLayout;
	private LinearLayout cameraTypeLayout;
	private SeekBar musicVolumeSeek;
	private SeekBar micVolumeSeek;
	private AudioManager audioManager;
	
	/**
	 * Set by tryStartSwitch. While it is true, play-type and video-type clicks are refused with a
	 * toast.
	 */
	boolean switching = false;
	/**
	 * Holds 1 or 2 and is stored as the view-mode preference. getQualityCode returns "a" unless it
	 * is 1.
	 */
	private int playType;
	/**
	 * Holds 1 or 2: videoType 1 pairs with video-mode preference 2, and videoType 2 pairs with
	 * video mode 4 (see onClick and refreshVisibility).
	 */
	private int videoType;
	
	
	/**
	 * Is 1 when the stored facing is 1, otherwise 2. A click flips it and stores facing 1 or 0 to
	 * match.
	 */
	private int cameraType;
	
	/**
	 * Read once in the constructor from Publish. When it is false, the camera toggle is kept
	 * hidden.
	 */
	private boolean supportsCameraSwitch;
	
	private Handler handler = new Handler();
	private ChatRoomActivity activity;

	private static final String PREF_VIEW_MODE = "view_mode";
	private static final String PREF_VIEW_MODE_FIELD = "mode";
	
	
	/**
	 * Returns the stored view mode, or 1 when nothing has been saved yet. It uses the application
	 * context, so it works without a popup instance.
	 */
	public static int getViewMode(){
		SharedPreferences pref = UShowApp.getInstance().getSharedPreferences(PREF_VIEW_MODE, Context.MODE_PRIVATE);
		return pref.getInt(PREF_VIEW_MODE_FIELD, 1);
	}
	/**
	 * commit writes synchronously, so a getViewMode call right after this sees the new value.
	 */
	public static void setViewMode(int mode){
		SharedPreferences pref = UShowApp.getInstance().getSharedPreferences(PREF_VIEW_MODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_VIEW_MODE_FIELD, mode);
		editor.commit();
	}
	private static final String PREF_VIDEO_MODE = "video_mode";
	private static final String PREF_VIDEO_MODE_FIELD = "video";
	
	
	/**
	 * Draws a two-option switch. State 1 highlights the first child (white text, left background);
	 * any other value highlights the second. The first two children must be TextViews. A null
	 * layout, or one with fewer than two children, is left alone.
	 */
	private void updateSwitchState(LinearLayout layout,int state){
		if( layout!=null && layout.getChildCount() >=2 ){
			TextView tv1 = (TextView) layout.getChildAt(0);
			TextView tv2 = (TextView) layout.getChildAt(1);
			if(1 == state){
				layout.setBackgroundResource(R.drawable.btn_switch_left_selector);
				tv1.setTextColor(Color.parseColor("#ffffff"));
				tv2.setTextColor(Color.parseColor("#999999"));
			}else{
				layout.setBackgroundResource(R.drawable.btn_switch_right_selector);
				tv1.setTextColor(Color.parseColor("#999999"));
				tv2.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}
	
	public AvSettingPopup(ChatRoomActivity aty) {
		super(aty);
		this.activity = aty;	
		this.supportsCameraSwitch = Publish.publicIsSupportSwitchCam();	
		LayoutInflater inflater = (LayoutInflater) aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_av_setting_popmenu,null);			
		// initViews must run before updateCameraState, because updateCameraState can hide
		// cameraTypeLayout and needs it already looked up.
		initViews();
		updateCameraState();
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);		
		setAnimationStyle(R.style.AnimBottom);	
		setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_dialog_bg3));
	}
	/**
	 * Returns the facing written by saveCameraFacing, defaulting to 1, which updateCameraState
	 * treats as the front camera. Both methods use the same file name and mode, so they share one
	 * preference file.
	 */
	@SuppressLint("InlinedApi")
	public static int getCameraFacing(){
		return UShowApp.getInstance().getSharedPreferences("CAMERA_FACING", 0).getInt("curfacing", 1);
	}
	public static void setVideoMode(int videoMode){
		SharedPreferences pref = UShowApp.getInstance().getSharedPreferences(PREF_VIDEO_MODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_VIDEO_MODE_FIELD, videoMode);
		editor.commit();
	}
	/**
	 * Returns the mic recording volume saved by the mic seek bar, defaulting to 50.
	 */
	public static int getRecordVolume(){
		return UShowApp.getInstance().getSharedPreferences("recordvolume_progress", 0).getInt("volume_progress", 50);
	}
	private void saveCameraFacing(int facing){
		SharedPreferences pref = activity.getSharedPreferences("CAMERA_FACING", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("curfacing", facing);
		editor.commit();
	}
	private void saveRecordVolume(int progress){
		SharedPreferences pref = activity.getSharedPreferences("recordvolume_progress", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("volume_progress", progress);
		editor.commit();
	}
	
	
	/**
	 * Maps the stored facing to cameraType (1 gives 1, anything else gives 2) without redrawing
	 * the switch. It also hides the camera toggle when switching is unsupported.
	 */
	private void updateCameraState(){
		//是否为前摄像头
		boolean isFrontCamera = 1== AvSettingPopup.getCameraFacing(); 
		if(isFrontCamera){
			cameraType = 1;
		}else{
			cameraType = 2;
		}
		if(!supportsCameraSwitch){
			cameraTypeLayout.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		videoSettingView = contentView.findViewById(R.id.id_vedio_setting);
		modeSettingView = contentView.findViewById(R.id.id_mode_setting);
		playTypeLayout = (LinearLayout) contentView.findViewById(R.id.id_play_type);
		videoTypeLayout = (LinearLayout) contentView.findViewById(R.id.id_vedio_type);
		cameraTypeLayout = (LinearLayout) contentView.findViewById(R.id.id_camera_type);
		musicVolumeSeek = (SeekBar) contentView.findViewById(R.id.id_music_voice_seek);
		micVolumeSeek = (SeekBar) contentView.findViewById(R.id.id_mic_voice_seek);
		
		playTypeLayout.setOnClickListener(this);
		videoTypeLayout.setOnClickListener(this);
		cameraTypeLayout.setOnClickListener(this);
		musicVolumeSeek.setOnSeekBarChangeListener(this);
		micVolumeSeek.setOnSeekBarChangeListener(this);
		refreshSettings();
	}
	
	/**
	 * Throttle shared by play-type and video-type clicks. The first call sets switching and posts
	 * a ResetFlagRunnable to run 3000 ms later. Any call while switching is true shows a toast and
	 * returns false, so that click does nothing.
	 */
	private boolean tryStartSwitch(){
		if(switching){
			UShowHelper.showToast("当前麦路正在切换中,请稍候", 1500);
			return false;
		}
		switching = true;
		new Handler().postDelayed(new ResetFlagRunnable(this), 3000);
		return true;
	}

	/**
	 * True only when bits 4 and 2 of the login code are both set and the user's own mic info
	 * exists with sortFlag 0. For example, code 6 with sortFlag 0 is true; code 4 is false.
	 */
	private boolean isPureMode(){
		int streamFlag = activity.getLoginCode();
		if( ((streamFlag & 4) == 4)
				&&((streamFlag & 2) == 2)){
			MPListInfo mpListInfo = activity.getSelfMicInfo();
			if(mpListInfo != null && mpListInfo.sortFlag == 0){
				return true;
			}
		}
		return false;
	}
	/**
	 * True when bit 4 or bit 2 is set, for example code 2 or code 5.
	 */
	private boolean isMicOrVideoOn(){
		int streamFlag = activity.getLoginCode();
		return ((streamFlag & 4) == 4) ||
						((streamFlag & 2) == 2);
		
	}
	/**
	 * Needs bit 1 plus bit 4 or bit 2. Code 5 is true; code 1 and code 6 are false.
	 */
	private boolean isVideoLive(){
		int streamFlag = activity.getLoginCode();
		
		return ((streamFlag & 1) == 1) &&
							( (((streamFlag & 4) == 4)
							||((streamFlag & 2) == 2)
							)
						);
	}
	
	/**
	 * First shows or hides the video and camera rows from the login-code checks, and the mode row
	 * from isVideoLive, then applies vMode. vMode 1 sets playType 2 and hides the video section
	 * whatever the first pass chose. Any other value sets videoType (4 gives 2, anything else
	 * gives 1), stores vMode as the video mode, sets playType 1 and repeats the visibility checks.
	 * Both branches store playType as the view mode.
	 */
	public void refreshVisibility(int vMode){
		if(isPureMode()){
			videoTypeLayout.setVisibility(View.VISIBLE);
			if(supportsCameraSwitch){
				cameraTypeLayout.setVisibility(View.VISIBLE);
			}else{
				cameraTypeLayout.setVisibility(View.GONE);
			}
			videoSettingView.setVisibility(View.VISIBLE);
		}else if(isMicOrVideoOn()){
			if(supportsCameraSwitch){
				videoTypeLayout.setVisibility(View.GONE);
				if(supportsCameraSwitch){
					cameraTypeLayout.setVisibility(View.VISIBLE);
				}else{
					cameraTypeLayout.setVisibility(View.GONE);
				}
				videoSettingView.setVisibility(View.VISIBLE);
			}else{
				videoSettingView.setVisibility(View.GONE);
			}
		}else{
			videoSettingView.setVisibility(View.GONE);
		}
		if(isVideoLive()){
			modeSettingView.setVisibility(View.VISIBLE);
		}else{
			modeSettingView.setVisibility(View.GONE);
		}
		if(1 == vMode){
			playType = 2;
			videoSettingView.setVisibility(View.GONE);
			setViewMode(playType);
			updateSwitchState(playTypeLayout, playType);
		}else{
			if(4 == vMode){
				videoType = 2;
			}else{
				videoType = 1;
			}
			updateSwitchState(videoTypeLayout, videoType);
			setVideoMode(vMode);
			playType = 1;
			setViewMode(playType);
			updateSwitchState(playTypeLayout, playType);
			if(isPureMode()){
				videoTypeLayout.setVisibility(View.VISIBLE);
				if(supportsCameraSwitch){
					cameraTypeLayout.setVisibility(View.VISIBLE);
				}else{
					cameraTypeLayout.setVisibility(View.GONE);
				}
				videoSettingView.setVisibility(View.VISIBLE);
			}else if(isMicOrVideoOn()){
				if(supportsCameraSwitch){
					videoTypeLayout.setVisibility(View.GONE);
					if(supportsCameraSwitch){
						cameraTypeLayout.setVisibility(View.VISIBLE);
					}else{
						cameraTypeLayout.setVisibility(View.GONE);
					}
					videoSettingView.setVisibility(View.VISIBLE);
				}else{
					videoSettingView.setVisibility(View.GONE);
				}
			}else{
				videoSettingView.setVisibility(View.GONE);
			}
		}
	}	
	
	/**
	 * Redraws the three switches from the current field values and reloads both seek bars.
	 */
	public void refreshSettings(){		
		//更新视频模式
		updateSwitchState(playTypeLayout, playType);		
		//更新视频类型
		updateSwitchState(videoTypeLayout, videoType);		
		//更新摄像头		
		updateSwitchState(cameraTypeLayout, cameraType);
		//更新音乐格		
		audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);	
		//当前音乐音量
		int musicCurVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
		//音乐音量最大值
		int musicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
		// The listeners are already attached, so these setProgress calls can reach
		// onProgressChanged. That is why audioManager is assigned above. The music bar's range
		// matches the stream maximum, so its progress equals the volume index.
		musicVolumeSeek.setMax(musicMaxVol);
		musicVolumeSeek.setProgress(musicCurVol);

		//更新麦格		
		micVolumeSeek.setProgress(getRecordVolume());
	}
	
	@Override
	public void dismiss(){		
		super.dismiss();
	}
	
	/**
	 * Example: playType 1 with videoType 2 gives "h", playType 1 with videoType 1 gives "l", and
	 * playType 2 gives "a".
	 */
	public String getQualityCode(){
		if(1 == playType){
			if(2 == this.videoType){
				return "h";
			}else{
				return "l";
			}
		} else {
			return "a";
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.id_play_type:
				if(tryStartSwitch()){
					// Going to 2 only hides the video section. Going back to 1 stores the view
					// mode and, in pure mode, shows the video and camera rows again.
					if(1 == playType){
						playType = 2;
						videoSettingView.setVisibility(View.GONE);
					}else{
						playType = 1;
						setViewMode(playType);
						int viewMode = getViewMode();
						if(isPureMode()){
							videoTypeLayout.setVisibility(View.VISIBLE);
							if(supportsCameraSwitch){
								cameraTypeLayout.setVisibility(View.VISIBLE);
							}else{
								cameraTypeLayout.setVisibility(View.GONE);
							}
							videoSettingView.setVisibility(View.VISIBLE);
						}
					}
					updateSwitchState(playTypeLayout, playType);
					// The notice goes out only when the user has their own mic info. Any exception
					// it throws is dropped, and the toggle stays as set.
					MPListInfo mpListInfo = activity.getSelfMicInfo();
					if(mpListInfo!=null){
						try {
							UShowApp.getInstance().getRoomClient().sendRoomNotice(mpListInfo.sortFlag, this.getQualityCode());
						} catch (Exception e) {
						}
					}
				}
				break;
			case R.id.id_vedio_type:
				if(tryStartSwitch()){
					// videoType 2 is stored as video mode 4 and videoType 1 as video mode 2, the
					// same pairing refreshVisibility reads.
					if(1 == videoType){
						videoType = 2;
						setVideoMode(4);
					}else{
						videoType = 1;
						setVideoMode(2);
					}
					updateSwitchState(videoTypeLayout, videoType);
					MPListInfo mpListInfo = activity.getSelfMicInfo();
					if(mpListInfo!=null){
						try {
							UShowApp.getInstance().getRoomClient().sendRoomNotice(mpListInfo.sortFlag, this.getQualityCode());
						} catch (Exception e) {
						}
					}
				}
				break;
			case R.id.id_camera_type:
				// Not throttled by tryStartSwitch. Going from 1 stores facing 0 and going from 2
				// stores facing 1; then the publisher, if there is one, is told to switch cameras.
				if(1 == cameraType){
					cameraType = 2;
					saveCameraFacing(0);
				}else{
					cameraType = 1;
					saveCameraFacing(1);
				}
				updateSwitchState(cameraTypeLayout, cameraType);
				/**
				 * 切换摄像机
				 */
				if(activity.getPublisher() != null){
					activity.getPublisher().publishSwitchCam();
				}
				break;
			default:
				break;
		}
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Mic bar: pushes the value to the publisher when one exists and saves it either way.
		// Music bar: sets STREAM_MUSIC directly with no flags, so the progress value is the volume
		// index.
		if (seekBar.getId() == R.id.id_mic_voice_seek) {
			if(activity.getPublisher() != null){
				activity.getPublisher().publishSetRecoVolume(progress);
			}
			saveRecordVolume(progress);
		}else if(seekBar.getId() == R.id.id_music_voice_seek){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
