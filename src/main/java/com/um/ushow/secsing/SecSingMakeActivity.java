/*
 * Lets a user finish a recorded sing video before publishing it. The recorded file opens in a
 * native UMMedia player beside a square cover image, a description editor, a topic and friend
 * mentions, and SingPublishActivity.publish receives all of it. The cover comes from one of two
 * sources. One is a video frame picked in set-cover mode by dragging on the surface and captured
 * on a worker thread. The other is a photo that is size-checked, cropped 1:1 and rescaled to 480
 * pixels wide. The SecSingData from the starting intent holds the paths, topic and song fields
 * that these steps read and update.
 */
package com.um.ushow.secsing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.um.media.EPlayerEvent;
import com.um.media.UMMedia;
import com.um.publish.UpstreamJniCallback;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SourceChooseDialog;
import com.um.ushow.feed.DynamicsPublishActivity;
import com.um.ushow.feed.FriendSelectActivity;
import com.um.ushow.feed.FriendSelector;
import com.um.ushow.feed.MentionManager;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.EmoticonPanel;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as its own surface, touch, animation, checkbox and click listener, so each callback below
 * first checks which view or animation fired. The upstream JNI callbacks are implemented with
 * empty bodies.
 */
public class SecSingMakeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, Animation.AnimationListener, CompoundButton.OnCheckedChangeListener, UpstreamJniCallback
{
	static String logTag = "SecSingMake";

	protected EmoticonPanel emoticonPanel;

	private LinearLayout addTopicLayout, addedTopicLayout, deleteTopicLayout;
	private TextView addTopicText, topicNameText;
	private ImageView deleteTopicIcon;

	private View titleLayout;
	View publishLayout;
	private View setPostLayout, descInputLayout;
	private UMEditText descEdit;
	private CheckBox inputTypeCheck;
	private View addFriendBtn, seekBarLayout;
	private SeekBar seekBar;
	private View newGuideLayout, videoLayout, postLayout, postMask;
	private SurfaceView surfaceView;
	/**
	 * Set true in surfaceCreated once the player has the surface as its video view, and false in
	 * surfaceDestroyed.
	 */
	boolean surfaceReady;

	private ImageView postImage;

	/**
	 * Width of the visible frame in pixels. It is used as the height of the square video area and
	 * as the target width when scaling the cover.
	 */
	private int videoSize;
	/**
	 * Native player handle from UMMedia.PlayerCreate. onDestroy only closes it when it is above
	 * zero.
	 */
	int player;
	SecSingData secSingData;

	Handler handler = new Handler(); //thread bridge
	/**
	 * Cleared at the end of onCreate. Until then onClick returns at once and back presses do not
	 * open the discard dialog.
	 */
	volatile boolean initializing = true;

	private Animation showAnim = null;
	private Animation hideAnim = null;

	/**
	 * -1 means not yet computed. getExtraBottomMargin caches its result here on the first call.
	 */
	private int extraBottomMargin = -1;
	private boolean emoticonShown = false;
	private ViewGroup.MarginLayoutParams descLayoutParams;


	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to route each result.
	 */
	private static final int PICK_PHOTO = 100;
	private static final int CROP_PHOTO = 101;
	private static final int PICK_TOPIC = 102;
	private static final int PICK_FRIEND = 103;
	private String cropPath;

	/**
	 * Temporary photo file. It is deleted after a crop returns or when a picked photo is rejected
	 * as too small.
	 */
	String photoPath; //tmp photo path

	/**
	 * Does nothing when data is null. Otherwise it passes the data under the "secsing_data" extra
	 * that onCreate reads back.
	 */
	public static void start(Activity from, SecSingData data)
	{
		if (data != null)
		{
			Intent intent = new Intent(from, SecSingMakeActivity.class);
			intent.putExtra("secsing_data", data);
			from.startActivity(intent);
		}
	}


	/**
	 * Drag state for set-cover mode. seekPosition is the position kept after a gesture ends, and
	 * seekTarget is where the current drag has seeked to.
	 */
	private int touchStartX;
	private int pixelsPerStep = 20;
	long seekPosition;
	private long seekTarget = 0;

	@Override
	public void OnUpstreamJnicb(int message, int arg, Object data) {}
	@Override
	public void OnRecoFinishCb(String filename, int arg) {}
	@Override
	public void OnRecoEncode() {}
	@Override
	public void OnRecoPreview() {}
	@Override
	public void OnRecoPrePreview() {}
	@Override
	public void OnRecoProcessPercentCb(int percent, int arg) {}
	@Override
	public void OnRecoLeftTimeCb(int arg, int type) {}

	private void seekTo(long ms)
	{
		// The seek bar counts steps of 2,000,000. At the exact duration it jumps to the rounded-up
		// max. For example, with duration 5,000,000 the max is 3, so the end shows 3 instead of
		// 5,000,000 / 2,000,000 = 2.
		int pos = (ms == UMMedia.PlayerGetDuration(player)) ? seekBar.getMax() : (int) (ms / 2000000L);
		pendingSeek = false;
		seekBar.setProgress(pos);
		// Exceptions from the native seek and frame display are swallowed, so a failed seek leaves
		// only the seek bar updated.
		try {
			UMMedia.PlayerSeek(player, ms);
			UMMedia.PlayerShowVideoFrame(player);
		} catch (Exception e) {}
	}

	private void createPlayer()
	{
		LogUtil.log("TAG", "createPlayer");
		// Called from onCreate before the views exist. The surface is attached later in
		// surfaceCreated.
		player = UMMedia.PlayerCreate(true, true, false, false);
		UMMedia.PlayerOnEvent(player, EPlayerEvent.EPlayerEvent_SetBufSize.ordinal(), "bufsize=200");
		UMMedia.PlayerOpen(player, "file://" + secSingData.videoPath);
	}

	@Override
	protected void initViews()
	{
		titleLayout = findViewById(R.id.title_layout);
		titleLayout.findViewById(R.id.back_btn).setOnClickListener(this);

		videoLayout = findViewById(R.id.video_layout);
		ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
		Rect frame = UShowHelper.getVisibleFrame(this);
		// The video area is made square, as tall as the visible frame is wide.
		videoSize = frame.right - frame.left;
		layoutParams.height = videoSize;

		postLayout = findViewById(R.id.post_layout);
		postMask = postLayout.findViewById(R.id.post_mask_iv);
		postMask.setOnClickListener(this);

		surfaceView = (SurfaceView) videoLayout.findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnTouchListener(this);
		surfaceView.setOnClickListener(this);

		postImage = (ImageView) postLayout.findViewById(R.id.post_iv);
		descInputLayout = findViewById(R.id.desc_input_layout);
		// Screens taller than 800 pixels get a taller description box of 182.66 dp.
		if (UShowHelper.getScreenSize(this).y > 800)
		{
			descInputLayout.getLayoutParams().height = AppUtil.dp2px(this, 182.66f);
		}
		descEdit = (UMEditText) descInputLayout.findViewById(R.id.desc_input_edit);
		descEdit.setOnClickListener(this);
		descEdit.setFilters(new InputFilter[] { new MaxLengthInputFilter(SecSingMakeActivity.this)});
		inputTypeCheck = (CheckBox) descInputLayout.findViewById(R.id.desc_input_type_check);
		inputTypeCheck.setOnCheckedChangeListener(this);
		descLayoutParams = (ViewGroup.MarginLayoutParams) descInputLayout.getLayoutParams();
		addFriendBtn = descInputLayout.findViewById(R.id.btn_add);
		addFriendBtn.setOnClickListener(this);

		emoticonPanel = new EmoticonPanel(this, descEdit, 200);
		emoticonPanel.setTopLineVisibility(View.VISIBLE);
		emoticonPanel.setBackgroundColor(Color.parseColor("#e6e6e6"));


		seekBarLayout = videoLayout.findViewById(R.id.setpost_seekBar_layout);
		seekBar = (SeekBar) seekBarLayout.findViewById(R.id.setpost_seekBar);
		// The seek bar only displays progress. seekTo moves it, and the user seeks by dragging on
		// the surface.
		seekBar.setEnabled(false);

		newGuideLayout = videoLayout.findViewById(R.id.setpost_newguide_layout);
		newGuideLayout.findViewById(R.id.setpost_new_guide_close).setOnClickListener(this);

		publishLayout = findViewById(R.id.publish_layout);
		publishLayout.findViewById(R.id.publish_btn).setOnClickListener(this);
		shareTip=publishLayout.findViewById(R.id.share_tip_tv);
		// The share tip stays visible only when the mode is 1.
		if(secSingData.mode!=1){
			shareTip.setVisibility(View.GONE);
		}

		setPostLayout = findViewById(R.id.setpost_layout);
		setPostLayout.findViewById(R.id.set_post_btn).setOnClickListener(this);


		// 添加主题
		addTopicLayout = (LinearLayout)descInputLayout.findViewById(R.id.add_topic_layout_ll);
		addedTopicLayout = (LinearLayout)descInputLayout.findViewById(R.id.added_topic_layout_ll);
		addTopicText = (TextView)descInputLayout.findViewById(R.id.add_topic_tv);
		topicNameText = (TextView)descInputLayout.findViewById(R.id.topic_name_tv);
		deleteTopicIcon = (ImageView)descInputLayout.findViewById(R.id.delete_topic_icon_iv);
		deleteTopicLayout = (LinearLayout)descInputLayout.findViewById(R.id.delete_topic_ll);

		addTopicLayout.setOnClickListener(this);
		deleteTopicIcon.setOnClickListener(this);
		topicNameText.setOnClickListener(this);
		deleteTopicLayout.setOnClickListener(this);
	}
	private void setTopic(String topicName)
	{
		// The stored topic is trimmed, and null stays null. An empty or blank result shows the
		// add-topic entry instead of the chosen topic.
		if(topicName !=null){
			secSingData.topicName = topicName.trim();
		}else {
			secSingData.topicName = null;
		}
		if(TextUtils.isEmpty(secSingData.topicName)){
			addedTopicLayout.setVisibility(View.GONE);
			addTopicLayout.setVisibility(View.VISIBLE);
		}else{
			addedTopicLayout.setVisibility(View.VISIBLE);
			addTopicLayout.setVisibility(View.GONE);
			topicNameText.setText(topicName);
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The data must be read first, because createPlayer and initViews both use secSingData.
		secSingData = (SecSingData) getIntent().getParcelableExtra("secsing_data");
		setContentView(R.layout.activity_secsing_make);
		createPlayer();
		initViews();
		if(!TextUtils.isEmpty(secSingData.topicName)) setTopic(secSingData.topicName);

		// The cover starts at SecSingData.getCoverPath(). onCropFinished may later replace it with
		// a cropped photo.
		secSingData.postPath = SecSingData.getCoverPath();
		initializing = false;
		updatePostImage();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try {
			if (this.player > 0) {
				UMMedia.PlayerClose(this.player);
				UMMedia.PlayerRelease(this.player);
			}
		} catch (Exception e) {}
	}

	/**
	 * Switches from the description form to set-cover mode and closes whichever input is open: the
	 * emoticon panel or the keyboard. The stored seekPosition is seeked to again, so the video
	 * shows the frame last chosen.
	 */
	final void showSetPost()
	{
		if (isEmoticonPanelShown())
			hideEmoticonPanel();
		else
			hideSoftInput();

		this.descInputLayout.setVisibility(View.GONE);
		this.publishLayout.setVisibility(View.GONE);
		this.postLayout.setVisibility(View.GONE);
		this.videoLayout.setVisibility(View.VISIBLE);
		postImage.setVisibility(View.GONE);
		GuideManager.showSelectLyricPosTip(this, this.newGuideLayout);
		setPostLayout.setVisibility(View.VISIBLE);
		seekBarLayout.setVisibility(View.VISIBLE);
		// The step count is the duration in units of 2,000,000, rounded up so the tail gets its
		// own step, e.g. 5,000,000 gives 3 steps. A duration under one unit still gives 1 step,
		// and a duration of zero gives 0, which the next line divides by as 1.
		int duration = (int) (UMMedia.PlayerGetDuration(this.player) / 2000000L) + ((UMMedia.PlayerGetDuration(this.player) % 2000000L != 0L) ? 1 : 0);
		// For example, a 1080-pixel video area with 3 steps gives 360 pixels of drag per step.
		pixelsPerStep = videoSize / Math.max(duration, 1);// 每次移动多少
		seekBar.setMax(duration);
		seekToCurrent();
	}

	/**
	 * Reverses showSetPost and returns to the cover and description form. onStop calls it too, so
	 * the activity always comes back in form mode.
	 */
	private void hideSetPost()
	{
		seekBarLayout.setVisibility(View.GONE);
		newGuideLayout.setVisibility(View.GONE);
		newGuideLayout.clearAnimation();
		this.setPostLayout.setVisibility(View.GONE);
		postLayout.setVisibility(View.VISIBLE);

		descInputLayout.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.GONE);
		publishLayout.setVisibility(View.VISIBLE);
		postImage.setVisibility(View.VISIBLE);
	}


	/**
	 * Decodes twice. The first pass reads only the bounds, to scale the cover so its width fills
	 * videoSize; a 480-wide image on a 1080-pixel area gives scale 2.25. The second pass loads the
	 * pixels with the same options.
	 */
	final void updatePostImage()
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(secSingData.postPath, opts);
		float s = (float) videoSize / opts.outWidth;
		LogUtil.log(logTag, "updatePostImage scale:" + s);
		Matrix matrix = new Matrix();
		matrix.setScale(s, s);
		postImage.setImageMatrix(matrix);
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(secSingData.postPath, opts);
		postImage.setImageBitmap(bm);
		if (postImage.getVisibility() != View.VISIBLE)
			postImage.setVisibility(View.VISIBLE);
	}

	private void publish()
	{
		// When UShowHelper.showTipDialogRes reports true for the visitor tip, nothing is
		// published.
		if (UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0))
		{
			return;
		}
		// Mentioned users collected by addMentions are serialized and sent along with every
		// SecSingData field.
		String contactUid=DynamicsPublishActivity.serializeUsers(mentionList);
		SingPublishActivity.publish(secSingData.mode, descEdit.getEditableText().toString(), secSingData.musicId, secSingData.songName, secSingData.videoPath, secSingData.postPath, secSingData.singer, secSingData.startTime, secSingData.endTime, secSingData.recordDuration, secSingData.sceneSongId,secSingData.topicName, secSingData.chorusUid,contactUid);

		// The activity finishes right away unless GuideManager.showPublishShareTip returns true.
		if(!GuideManager.showPublishShareTip(this)){//在这里put 新手引导
			finish();
		}

	}

	final void takeSnapshot()
	{
		// The frame capture runs off the UI thread. The set-cover button calls this and then
		// leaves set-cover mode without waiting.
		new Thread(new SnapshotRunnable(this)).start();
	}

	private void seekToCurrent()
	{
		seekTo(seekPosition);
	}

	/**
	 * The panel is made visible before the animation starts. onAnimationEnd sets emoticonShown and
	 * lifts the input area when the animation finishes.
	 */
	final void showEmoticonPanel()
	{
		emoticonPanel.getView().setVisibility(View.VISIBLE);

		if (showAnim == null)
		{
			showAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
			showAnim.setAnimationListener(this);
		}
		emoticonPanel.getView().startAnimation(showAnim);
	}

	private boolean isEmoticonPanelShown()
	{
		return emoticonPanel.getView().getVisibility() == View.VISIBLE;
	}

	private void hideEmoticonPanel()
	{
		if (isEmoticonPanelShown())
		{
			// The extra margin is removed at once, before the slide-out animation, so the input
			// area drops back as the panel leaves.
			if (getExtraBottomMargin() != 0)
			{
				descLayoutParams.bottomMargin = 0;
				descInputLayout.setLayoutParams(descLayoutParams);
			}
			if (hideAnim == null)
			{
				hideAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
				hideAnim.setAnimationListener(this);
			}
			emoticonPanel.getView().startAnimation(hideAnim);
		}
	}

	final void showSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(descEdit, InputMethodManager.SHOW_FORCED);
	}

	private void hideSoftInput()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Errors while hiding the keyboard are swallowed.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
		}
		catch (Exception e) {}
	}

	@Override
	public void surfaceChanged(SurfaceHolder hold, int format, int w, int h)
	{
		LogUtil.log(logTag, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		LogUtil.log(logTag, "surfaceCreated");
		UMMedia.PlayerSetVideoView(player, surfaceView);
		surfaceReady = true;
		// After 200 ms a MakeVideoFrameTask runs on the UI thread through handler.
		handler.postDelayed(new MakeVideoFrameTask(this),200);
		// Called here for its side effect of caching the margin once the title layout has been
		// laid out.
		getExtraBottomMargin();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		LogUtil.log(logTag, "surfaceDestroyed");
		surfaceReady = false;
	}

	// margin needed to keep the input area above the emoticon panel
	private int getExtraBottomMargin()
	{
		// Computed only once. soft is the height left below the title and the square video. When
		// it is under 240 dp, the shortfall becomes the margin. For example, with 240 dp at 720
		// px, a visible area of 1080 by 1920 and a title bottom at 150: soft = 690, so the margin
		// is 30.
		if (extraBottomMargin == -1)
		{
			Rect frame = UShowHelper.getVisibleFrame(this);
			int screenWidth = (frame.right - frame.left);
			int screenHeight = (frame.bottom - frame.top);
			int soft = screenHeight - screenWidth - titleLayout.getBottom();
			if (soft < AppUtil.dp2px(this, 240))
				extraBottomMargin = AppUtil.dp2px(this, 240) - soft;
			else extraBottomMargin = 0;
		}
		return extraBottomMargin;
	}

	private boolean pendingSeek = false;

	@Override
	public void onBackPressed()
	{
		// Back closes things in order: first the emoticon panel, then set-cover mode, and only
		// then offers to discard the recording.
		if (isEmoticonPanelShown())
		{
			hideEmoticonPanel();
			emoticonShown = false;
		}
		else if (setPostLayout.getVisibility() == View.VISIBLE)
		{
			hideSetPost();
		}
		else
		{
			if (!initializing) showDiscardDialog(true);
		}
	}

	private void showDiscardDialog(boolean isProcessing)
	{
		PromptDialog dialog = new PromptDialog(this, getString(R.string.discard_record_video_tip), true);
		// The left button runs SecSingMakeExitListener with the isProcessing flag it was given.
		dialog.setLeftListener(new SecSingMakeExitListener(this, isProcessing));
		dialog.show();
	}


	// start image crop process

	private void startCrop(Uri uri)
	{
		Intent intent;
		try {
			// The crop output goes to a new timestamped JPEG in AppConfig.imageDir. return-data is
			// false, so the result is read from this file and not from the returned intent.
			cropPath = AppConfig.imageDir + "/" + System.currentTimeMillis() + ".jpg";
			intent = new Intent("com.android.camera.action.CROP");
			intent.putExtra("output", Uri.fromFile(new File(cropPath)));
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 1:1
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CROP_PHOTO);
		} catch (Exception e) {}
	}

	/**
	 * Reads only the image bounds. Photos under 200 pixels on either side are rejected, and any
	 * temporary photo file is deleted. A stream that cannot be opened leaves the bounds at zero or
	 * -1, so it is rejected the same way.
	 */
	private void onPhotoPicked(Uri photoUri)
	{
		LogUtil.log(logTag, "get photo Success :" + photoUri.toString());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			InputStream input = getContentResolver().openInputStream(photoUri);
			BitmapFactory.decodeStream(input, null, opts);
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (opts.outWidth < 200 || opts.outHeight < 200)
		{
			if (photoPath != null)
			{
				FileUtil.deleteFile(photoPath);
				photoPath = null;
			}
			UShowHelper.showToast(R.string.ys_secsing_setpost_get_small_tip);
		} else startCrop(photoUri);
	}

	private void onCropFinished()
	{
		boolean result = false;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(cropPath, opts);
			// Crops under 200 pixels wide are refused, and the old cover stays.
			if (opts.outWidth < 200)
			{
				UShowHelper.showToast(R.string.ys_secsing_setpost_crop_small_tip);
			} else
			{
				opts.inJustDecodeBounds = false;
				// Subsampling reduces decode memory for wide images. For example, 1500 / 480
				// rounds to 3. The scale call that follows then sets the width to exactly 480.
				if (opts.outWidth > 480) opts.inSampleSize = Math.round((float) opts.outWidth / 480.0f);
				Bitmap bitmap = BitmapFactory.decodeFile(cropPath, opts);
				if (bitmap != null)
				{
					Bitmap scaleBm = BitmapUtil.scale(bitmap,
							480.0f / ((float) bitmap.getWidth()));

					if (scaleBm != null)
					{
						result = BitmapUtil.saveBitmap(scaleBm, cropPath);
						scaleBm.recycle();
					}
					bitmap.recycle();
				}
				// Only after the 480-wide image is saved over cropPath is the old cover deleted
				// and replaced. cropPath is cleared because the file now belongs to the cover.
				if (result)
				{
					FileUtil.deleteFile(secSingData.postPath);
					secSingData.postPath = cropPath;
					cropPath = null;
					updatePostImage();
				} else
				{
					UShowHelper.showToast(R.string.ys_secsing_setpost_failed);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_TOPIC)
		{
			if (resultCode == RESULT_OK)
			{
				String topicName = data.getStringExtra("topicName");
				setTopic(topicName);
			}
		}else if (requestCode == PICK_PHOTO)
		{
			if (resultCode == RESULT_OK)
			{
				// A returned URI is used first, and photoPath is cleared so that file is not
				// deleted later. With no URI, an existing photoPath file is used instead.
				if (data != null && data.getData() != null)
				{
					photoPath = null;
					onPhotoPicked(data.getData());
				}
				else if (photoPath != null && new File(photoPath).exists())
				{
					onPhotoPicked(Uri.fromFile(new File(photoPath)));
				}
			}
		} else if (requestCode == CROP_PHOTO)
		{
			// The temporary photo is deleted whether the crop succeeded or not.
			if (photoPath != null)
			{
				FileUtil.deleteFile(photoPath);
				photoPath = null;
			}
			if (resultCode == RESULT_OK)
			{
				onCropFinished();
			}
		} else if (requestCode == PICK_FRIEND){

			// Reads the shared FriendSelector.selectedUsers list without checking resultCode.
			if(null!=FriendSelector.selectedUsers&&FriendSelector.selectedUsers.size()>0){
				addMentions(FriendSelector.selectedUsers,descEdit,mentionList);
			}
		}
	}
	// end image crop process


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Drags seek only in set-cover mode. Returning false lets the surface's click listener
		// still receive the touch.
		if (v.getId() == R.id.surface_view && setPostLayout.getVisibility() == View.VISIBLE)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				touchStartX = (int) event.getX();
				seekTarget = seekPosition;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				long temp = 0;
				int x = (int) event.getX();
				if (x > touchStartX)
				{
					// Integer division keeps only whole steps. For example, at 360 pixels per
					// step, an 800-pixel drag moves 2 steps, or 4,000,000. The result is clamped
					// to the duration, or to 0 when dragging left.
					temp = seekPosition + (x - touchStartX) / pixelsPerStep * 2000000;
					if (temp > UMMedia.PlayerGetDuration(player)) temp = UMMedia.PlayerGetDuration(player);
				} else
				{
					temp = seekPosition - (touchStartX - x) / pixelsPerStep * 2000000;
					if (temp < 0) temp = 0;
				}
				// The player is seeked only when the drag crosses into a new step.
				if (temp != seekTarget)
				{
					seekTarget = temp;
					seekTo(seekTarget);
				}
			} else
			{
				// Up, cancel and any other action keep the reached target as the start point for
				// the next drag.
				seekPosition = seekTarget;
			}
		}
		return false;
	}




	@Override
	public void onStop()
	{
		super.onStop();
		hideSetPost();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView.getId() == R.id.desc_input_type_check)
		{
			// Checked means keyboard input. The 500 ms delay gives the emoticon panel's hide
			// animation time to run first.
			if (isChecked)
			{
				if (isEmoticonPanelShown())
				{
					hideEmoticonPanel();
				}
				handler.postDelayed(new ShowKeyboardRunnable(this), 500);
			} else
			{
				// Emoticon input is only offered once the emoticon list has loaded. Otherwise the
				// gift state is asked to request its config.
				if (EmoticonUtil.emoticons != null && EmoticonUtil.emoticons.length > 0)
				{
					emoticonShown = true;
					hideSoftInput();
					handler.postDelayed(new ShowEmoticonPanelRunnable(this), 200);
				} else
				{
					UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
					inputTypeCheck.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (initializing) return;

		switch (v.getId())
		{
			case R.id.back_btn:

				onBackPressed();
				break;

			case R.id.post_mask_iv:
				// get photo
				new SourceChooseDialog(this, new SourcePickerListener(this)).show();
				break;

			case R.id.desc_input_edit:
				// The listener is detached while the box is forced to checked, so onCheckedChanged
				// does not post a delayed keyboard. The panel is then hidden at once without
				// animation.
				inputTypeCheck.setOnCheckedChangeListener(null);
				inputTypeCheck.setChecked(true);
				if (isEmoticonPanelShown())
				{
					emoticonShown = false;
					if (getExtraBottomMargin() != 0)
					{
						descLayoutParams.bottomMargin = 0;
						descInputLayout.setLayoutParams(descLayoutParams);
					}
					emoticonPanel.getView().setVisibility(View.INVISIBLE);
				}
				inputTypeCheck.setOnCheckedChangeListener(this);
				break;

			case R.id.delete_topic_ll:
			case R.id.delete_topic_icon_iv:
				setTopic(null);
				break;

			case R.id.add_topic_layout_ll:
			case R.id.topic_name_tv:
				hideSoftInput();
				hideEmoticonPanel();
				startActivityForResult(new Intent(getApplicationContext(),
						SecSingAddTopicActivity.class), PICK_TOPIC);
				break;
			case R.id.publish_btn:
				publish();
				break;
			case R.id.set_post_btn:
				// The snapshot thread starts before the form is shown again.
				takeSnapshot();
				hideSetPost();
				break;
			case R.id.btn_add:
				startActivityForResult(new Intent(SecSingMakeActivity.this, FriendSelectActivity.class), PICK_FRIEND);
				break;
			case R.id.setpost_new_guide_close:
				newGuideLayout.clearAnimation();
				newGuideLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onAnimationEnd(Animation anim)
	{
		// Any animation other than showAnim is taken as the hide animation.
		if (anim == showAnim)
		{
			emoticonPanel.getView().setVisibility(View.VISIBLE);
			emoticonShown = true;

			// Once the panel has slid in, the description box is raised by the cached extra margin
			// so it stays above the panel.
			if (getExtraBottomMargin() != 0)
			{
				descLayoutParams.bottomMargin = getExtraBottomMargin();
				descInputLayout.setLayoutParams(descLayoutParams);
			}
		} else
		{
			emoticonPanel.getView().setVisibility(View.INVISIBLE);
			emoticonShown = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) { }
	@Override
	public void onAnimationStart(Animation anim) {}
	private View shareTip;

	/**
	 * Each user is inserted into the editor and mentionList, with the max-length tip string passed
	 * along, and recorded as recent. The mention cache is saved once after the loop.
	 */
	public void addMentions(ArrayList users,UMEditText editText,ArrayList                        listview){
		if (MentionManager.cachedUsers == null)
			MentionManager.cachedUsers = new ArrayList<>(0);
		for (Object user : users) {

			DynamicsPublishActivity.insertMention(editText,listview, (UserInfo) user,getString(R.string.secsing_desc_input_max_tips));

			MentionManager.addRecent((UserInfo) user);
		}
		MentionManager.saveCache(editText.getContext());
	}
	/**
	 * Filled through DynamicsPublishActivity.insertMention, and serialized into contact ids when
	 * publishing.
	 */
	protected ArrayList mentionList = new ArrayList<>();


	@Override// touching above the input area closes the emoticon panel and keyboard
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && publishLayout.getVisibility() == View.VISIBLE) {
			// The touch y is converted to coordinates relative to the visible top before it is
			// compared with the input area's top. The event is always passed on afterwards.
			int screenHeight = (int) ev.getY() - UShowHelper.getVisibleTop(this);
			if (screenHeight < descInputLayout.getTop()) {
				if (emoticonShown) {
					emoticonShown = false;
					hideEmoticonPanel();
				}
				hideSoftInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
