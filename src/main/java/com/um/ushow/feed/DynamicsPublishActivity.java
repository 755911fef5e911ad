/*
 * Screen for writing a post with text, @-mentions and photos, which hands the post to a
 * PhotoUploadTask and closes. Photos arrive through onActivityResult as a camera file path, a
 * gallery URI or a whole returned list, are kept in photoNodes, and refreshPhotoGrid redraws the
 * eight slots from that list. Mentions are inserted as ImageSpans whose real text is " @uid "
 * while the image shows the name; mentionedUsers keeps one entry per uid and serializeUsers
 * flattens it into the payload. The static pendingNotifications list lets a notification tap
 * reopen this activity with "notifyId", which restarts that upload instead of showing the editor.
 * Clicks are routed by each view's Integer tag, not by its id.
 */
package com.um.ushow.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.Family;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.PublishData;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DeleteConfirmDialog;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.EmoticonPanel;
import com.um.ushow.views.HeadPhotoView;
import com.um.ushow.views.OnBooleanChangeListener;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicsPublishActivity extends BaseActivity 
							implements View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener, OnBooleanChangeListener{
	
	/**
	 * Slot view ids in grid order; a photo's index in photoNodes is its index here, and the slot
	 * right after the last photo becomes the add slot.
	 */
	protected final static int[] pictureIds = {R.id.picture_1, R.id.picture_2, 
    	R.id.picture_3, R.id.picture_4, R.id.picture_5, R.id.picture_6, 
    	R.id.picture_7, R.id.picture_8};
	
	/**
	 * Incremented once per publish() and passed into the new PublishData.
	 */
	public static int publishIdSeed = 500;
	
	/**
	 * Assigned to PhotoNode.position for each photo added from a file; onLongClick copies that
	 * position into selectedPhotoId before the delete dialog opens.
	 */
	protected static int photoIdSeed = 1000;
	
	/**
	 * Shared across instances: publish() adds each PublishData before its upload starts,
	 * removeNotification drops one by notifyId, and cancelAllNotifications empties it.
	 */
	public static List pendingNotifications = new ArrayList();	
	
	protected View sendView;
	protected ImageView familyIcon;
	/**
	 * Set from the "family" extra in onCreate: 3 hides the family toggle, 1 forces family
	 * publishing and makes the toggle ignore clicks; any other value becomes 0 for a family owner
	 * (toggle works) or 2 (toggle only shows a toast).
	 */
	private int familyMode;
	protected UMEditText editText;
	/**
	 * Holds the PhotoNode.position of the long-pressed photo, not its list index.
	 */
	protected int selectedPhotoId;
	
	protected ImageWorker imageLoader;
	protected Drawable placeholderDrawable;
	
	protected Button faceButton;
	protected EmoticonPanel emoPanel;
	/**
	 * Measured lazily on the first ACTION_DOWN while the panel is visible; left == -1 marks "not
	 * measured yet", and once filled they are never re-measured.
	 */
	protected Rect emoPanelRect = null;
	protected Rect faceButtonRect = null;
	
	protected ArrayList photoNodes = new ArrayList();
	protected ArrayList mentionedUsers = new ArrayList();
	
	protected LoadingDialog loadingDialog = null;
	
	/**
	 * 0: nothing
	 * 1: emopanel
	 * 
	 */
	protected int emoShowing = 0;
	
	/**
	 * Runs the 100 ms delayed runnables posted by toggleEmoPanel.
	 */
	protected Handler handler = new Handler();
	
	/**
	 * 0 or 1, passed into PublishData; changed only by onCreate and the family toggle.
	 */
	protected int publishAsFamily = 0;
	
	public static String serializeUsers(ArrayList selectedUsers){
		if(selectedUsers != null){
			String str = "";
			int sz = selectedUsers.size();
			for(int i = 0; i < sz; i++){
				UserInfo user = (UserInfo)selectedUsers.get(i);
				str += user.getUid() + "#@" + user.getNickname();
				if(i != sz - 1){
					str += "<@>";
				}
			}
			
			return str;
		}
		return "";
	}
	
	/**
	 * Cancels each pending entry's notification by notifyId and then clears the list, so those
	 * entries can no longer be restarted from a notification tap.
	 */
	public static void cancelAllNotifications(Context ctx){
		if(pendingNotifications != null){
			NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			int sz = pendingNotifications.size();
			for(int i = 0; i < sz; i++){
				nm.cancel(((PublishData)pendingNotifications.get(i)).notifyId);
			}
			pendingNotifications.clear();
		}
	}
	
	public static void cancelNotification(Context ctx, int id){
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
	
	/**
	 * With action 0 the notification gets FLAG_NO_CLEAR; with action 1 tapping it reopens this
	 * activity carrying "notifyId", which handleNotifyIntent uses to restart the upload; for other
	 * values the intent names no target class.
	 */
	public static void showNotification(Context ctx, String notificationTitle, String content, PublishData pendingInfo, int action){
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher, notificationTitle, System.currentTimeMillis());  
		if(action == 0){
			n.flags |= Notification.FLAG_NO_CLEAR;
		}

		n.defaults |= Notification.DEFAULT_LIGHTS; 
		        	        
		Intent intent = new Intent();  
		if(1 == action){
			intent.setClass(ctx, DynamicsPublishActivity.class);	
			intent.putExtra("notifyId", pendingInfo.notifyId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
 
		// The notification id is the request code, so FLAG_CANCEL_CURRENT replaces only this
		// notification's earlier pending intent and each notification keeps its own extras.
		PendingIntent pi = PendingIntent.getActivity(ctx, pendingInfo.notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		n.setLatestEventInfo(ctx, notificationTitle, content, pi);  
		nm.notify(pendingInfo.notifyId, n);
	}
	
	@SuppressWarnings("unchecked")
	public static void insertMention(UMEditText editText, ArrayList mentionedUsers, 
			UserInfo lastSelectedUser, String maxWarningText){
		if(lastSelectedUser == null){
			return;
		}
		String nickname = lastSelectedUser.getNickname();
		if(nickname == null || nickname.length() <= 0){
			nickname = lastSelectedUser.getUsername();
		}
		
		if(nickname == null || nickname.length() <= 0){
			return;
		}
		
		String text = "@" + nickname + " ";
		
		int mentionTextSZ = (int)editText.getTextSize();
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#aaaaaa"));
		paint.setTextSize(AppUtil.dp2px(editText.getContext(), 16.0F));
		paint.setAntiAlias(true);
		int textW = (int)paint.measureText(text);
		Bitmap mentionBmp = Bitmap.createBitmap(textW, mentionTextSZ + 6, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mentionBmp);
		// The baseline sits 3px above the text-size height, leaving room below it inside the
		// 6px-taller bitmap.
		canvas.drawText(text, 0, mentionTextSZ - 3, paint);
		
		BitmapDrawable bmpDrawable = new BitmapDrawable(editText.getContext().getResources(), mentionBmp);
		String mentionStr = " @" + lastSelectedUser.getUid() + " ";
		SpannableString spannableString = new SpannableString(mentionStr);
		// Bounds are 3px wider than the drawn text, leaving a small gap after the name.
		Drawable drawable = bmpDrawable.getConstantState().newDrawable();
		drawable.setBounds(0, 0, textW + 3, mentionTextSZ + 6);
		ImageSpan span = new ImageSpan(drawable,0);
		spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		String originStr = editText.getText().toString();
		if(spannableString != null
					&& (originStr == null || originStr.length() <= 200 - spannableString.length())){
			editText.getText().insert(editText.getSelectionStart(), spannableString);
		
			boolean existed = false;
			// A user already present with the same uid is not added a second time, so repeated
			// mentions keep one entry.
			Iterator itr = mentionedUsers.iterator();
			while(itr.hasNext()){
				UserInfo user = (UserInfo)itr.next();
				if(user.getUid() == lastSelectedUser.getUid()){
					existed = true;
					break;
				}
			}
			if(!existed){
				mentionedUsers.add((UserInfo)lastSelectedUser);
			}
		}else{
			UShowHelper.showToast(maxWarningText, 1000);
		}
	}
	
	/**
	 * Each user goes through insertMention and is recorded by MentionManager.addRecent even when
	 * insertMention rejected it for length.
	 */
	@SuppressWarnings("unchecked")
	public static void insertMentions(ArrayList insertedUsers, UMEditText editText, ArrayList mentionedUsers){
		// MentionManager.cachedUsers is made non-null before adding; it is saved once after all users are
		// inserted rather than per user.
		if(MentionManager.cachedUsers == null){
			MentionManager.cachedUsers = new ArrayList(0);
		}
		Iterator itr = insertedUsers.iterator();
		UserInfo lastSelected;
		while(itr.hasNext()){
			lastSelected = (UserInfo)itr.next();
			insertMention(editText, mentionedUsers, lastSelected, UShowApp.getInstance().getString(R.string.feed_publis_maxtext_tip));
			MentionManager.addRecent(lastSelected);
		}
		
		MentionManager.saveCache(editText.getContext());
		
	}
	
	/**
	 * Removes only the first entry whose notifyId matches and stops; an unknown id leaves the list
	 * unchanged.
	 */
	public static void removeNotification(final int id){
		if(pendingNotifications != null){
			int sz = pendingNotifications.size();
			for(int i = 0; i < sz; i++){
				PublishData pi = (PublishData)pendingNotifications.get(i);
				if(pi.notifyId == id){
					pendingNotifications.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Each animation is loaded once and reused, so onAnimationEnd can tell them apart by identity.
	 */
	private Animation pushInAnimation = null;
	private Animation pushOutAnimation = null;
	/**
	 * The panel is made visible before sliding in so the animation can be seen; when hiding,
	 * visibility changes only in onAnimationEnd. Neither emoShowing nor the face button icon is
	 * touched here.
	 */
	private void setEmoPanelVisible(boolean isVisible){
		Animation anim = null;
		if(isVisible){
			emoPanel.getView().setVisibility(View.VISIBLE);
			if(pushInAnimation == null){
				pushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
				pushInAnimation.setAnimationListener(this);
			}
			anim = pushInAnimation;
		}else{
			if(pushOutAnimation == null){
				pushOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
				pushOutAnimation.setAnimationListener(this);
			}
			anim = pushOutAnimation;
		}
		emoPanel.getView().startAnimation(anim);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == pushInAnimation){
			emoPanel.getView().setVisibility(View.VISIBLE);
		}else{
			emoPanel.getView().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}	
	
	/**
	 * A non-empty path must end in .png, .jpg or .jpeg, case-insensitively, or a toast is shown
	 * and nothing is added; an empty or null path skips that check and goes straight to decoding.
	 * The new node keeps the local path in desc with no url, so refreshPhotoGrid can decode it
	 * again if its drawable is ever null.
	 */
	private void addPhotoFromPath(String path){
			if(!TextUtils.isEmpty(path)){
				String loweredPath = path.toLowerCase();
				if(!loweredPath.endsWith(".png") 
						&& !loweredPath.endsWith(".jpg") 
						&& !loweredPath.endsWith(".jpeg")){
					UShowHelper.showToast(getString(R.string.invalid_file_end), 1500);
					return;
				}
			}
			Bitmap bmp = BitmapUtil.decodeFile(DynamicsPublishActivity.this,
						path, true);
			PhotoNode photo = new PhotoNode(-1L, null, null, false);
			photo.drawable = BitmapUtil.toDrawable(bmp);
			photo.url = null;
			photo.desc = path;
			photo.position = photoIdSeed++;
			
			photoNodes.add(photo);
			refreshPhotoGrid(); 
	}
	
	@Override
	public void onStateChanged(boolean isVisible) {
	}
	
	/**
	 * Returns true only when the current user's family exists and its getMaxMembers() is 1 or 4.
	 */
	private boolean isFamilyOwner(){
		Family family = UShowApp.getInstance().getUserInfo().getFamily();
		if(family != null && (family.getMaxMembers() == 1 || family.getMaxMembers() == 4)){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the DATA column of the first row via managedQuery; an empty result or a missing column
	 * throws, which the gallery branch of onActivityResult catches.
	 */
	public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled; any other result leaves the draft untouched.
		switch(resultCode){
			case Activity.RESULT_OK:
				switch(requestCode){
					case 3:
						// The chosen users are read from the static FriendSelector.selectedUsers,
						// not from the result intent.
						if(FriendSelector.selectedUsers != null && FriendSelector.selectedUsers.size() > 0){
							insertMentions(FriendSelector.selectedUsers, editText, mentionedUsers);
						}
						break;
					case 1:
						try{
							// The camera file path is read from the static
							// PhotoPickDialog.photoPath.
							addPhotoFromPath(PhotoPickDialog.photoPath);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						break;
					case 2:
						try {
							String path = getPathFromUri(data.getData());
							addPhotoFromPath(path);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1011:
						// Replaces the whole list with the returned one; if the "photos" extra is
						// absent, photoNodes becomes null and refreshPhotoGrid draws the empty
						// grid.
						photoNodes = data.getParcelableArrayListExtra("photos");
						refreshPhotoGrid();
						break;
				}
				break;
		}
	}
	
	/**
	 * Turns a slot into the add button: tag -100 makes onClick open the photo picker, and
	 * onLongClick ignores it because it is negative.
	 */
	protected void resetPhotoSlot(int id){
		HeadPhotoView photoSlot = (HeadPhotoView)findViewById(id);
		photoSlot.setTag(-100);
		photoSlot.setBackgroundResource(R.drawable.addpictrue_selector);
		photoSlot.setVisibility(View.VISIBLE);
		photoSlot.setMainDrawable(null);
		photoSlot.setImageDrawable(new ColorDrawable(Color.alpha(255)));
	}
	
	protected void showGiveUpDialog(String message){

		PromptDialog dialog = new PromptDialog(this, message, true);
		dialog.setButtonTexts(DynamicsPublishActivity.this.getString(R.string.Ensure), DynamicsPublishActivity.this.getString(R.string.Cancel));

		dialog.setLeftListener(new FinishOnClickListener(this));
		dialog.setRightListener(new NoopClickListener(this));
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only closes an open emoticon panel; leaving happens directly only
		// when there is neither text nor any photo, otherwise the give-up confirmation is shown.
		if(emoPanel.getView().getVisibility() == View.VISIBLE){	
			setEmoPanelVisible(false);
		}else{
			String originStr = editText.getText().toString();
			boolean isEmptyStr = originStr != null && originStr.length() > 0 ? false : true;
			boolean isPhotoEmpty = photoNodes != null && photoNodes.size() > 0 ? false : true;
			if(isEmptyStr && isPhotoEmpty){
				super.onBackPressed();
			}else{
				showGiveUpDialog(getString(R.string.is_giveup));
			}
		}
	}
	
	/**
	 * Returns true whenever a "notifyId" extra is present, even if no pending entry matches, so
	 * onCreate then finishes without building any UI; only the first matching entry is restarted.
	 */
	protected boolean handleNotifyIntent(){
		int pendingId = getIntent().getIntExtra("notifyId", -1);

		if(pendingId != -1){
			PublishData pendingInfo;
			for(int i = 0, sz = pendingNotifications.size(); i < sz; i++){
				if(((PublishData)pendingNotifications.get(i)).notifyId 
						== pendingId){
					pendingInfo = (PublishData)pendingNotifications.get(i);
					new PhotoUploadTask(DynamicsPublishActivity.this, pendingInfo).start();
					break;
				}
			}	
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Slot i shows photo i and gets tag i, so a click opens the pager at that index and a long
	 * press offers deletion. The second row is shown only for more than 3 photos. With 5 photos,
	 * slots 0–4 hold photos, slot 5 becomes the add slot and slots 6–7 are hidden; with 8 there is
	 * no add slot.
	 */
	protected void refreshPhotoGrid(){		
		if(photoNodes != null && photoNodes.size() > 0){
			int sz = photoNodes.size();
			findViewById(R.id.dynamic_photo1).setVisibility(View.VISIBLE);
			if(sz <= 3){
				findViewById(R.id.dynamic_photo2).setVisibility(View.GONE);
			}else{
				findViewById(R.id.dynamic_photo2).setVisibility(View.VISIBLE);
			}
			
			HeadPhotoView v;
			PhotoNode photo;
			for(int i = 0; i < sz; i++){
				v = (HeadPhotoView)findViewById(pictureIds[i]);
				v.setVisibility(View.VISIBLE);			
				v.setTag(i);
				v.setBackgroundResource(R.drawable.img_default);
				v.setMainDrawableResource(R.drawable.selector_album_item);
				v.setFocusable(true);
				photo = (PhotoNode)photoNodes.get(i);
				// A photo with no drawable but a local path is decoded again here and the result
				// is cached on the node.
				if(photo.drawable == null && !TextUtils.isEmpty(photo.desc)){
					photo.drawable = BitmapUtil.toDrawable(
							BitmapUtil.decodeFile(DynamicsPublishActivity.this,photo.desc, true));
				}
				v.setImageDrawable(photo.drawable);
			}
			
			if(sz < 8){
				resetPhotoSlot(pictureIds[sz]);
				for(int i = sz + 1, total = pictureIds.length; i < total; i++){
					findViewById(pictureIds[i]).setVisibility(View.GONE);
				}
			}
		}else{
			// Empty grid: only picture_1 stays, as the add slot.
			findViewById(R.id.dynamic_photo1).setVisibility(View.VISIBLE);
			findViewById(R.id.dynamic_photo2).setVisibility(View.GONE);
			resetPhotoSlot(R.id.picture_1);
			findViewById(R.id.picture_2).setVisibility(View.GONE);
			findViewById(R.id.picture_3).setVisibility(View.GONE);
			findViewById(R.id.picture_4).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only ACTION_DOWN is intercepted, and only while the emoticon panel is visible; every other
	 * event is passed on unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				int x = (int)ev.getX();
				int y = (int)ev.getY();
				if(emoPanel.getView().getVisibility() == View.VISIBLE){
					if(emoPanelRect == null){
						emoPanelRect = new Rect(-1,0,-1,0);
					}
					
					if(faceButtonRect == null){
						faceButtonRect = new Rect(-1,0,-1,0);
					}
					
					if(emoPanelRect.left == -1){
						emoPanel.getView().getGlobalVisibleRect(emoPanelRect);						
					}
					
					if(faceButtonRect.left == -1){
						faceButton.getGlobalVisibleRect(faceButtonRect);
					}
					
					// right > left confirms that the panel has a real measured area. A touch above
					// it hides the panel and is swallowed unless it falls strictly inside the face
					// button's rect, which still receives it.
					if(emoPanelRect.right > emoPanelRect.left && y < emoPanelRect.top){
						// a touch above the panel hides it; only the face button still receives it
						setEmoPanelVisible(false);		
						if(x < faceButtonRect.right && x > faceButtonRect.left
								&& y < faceButtonRect.bottom && y > faceButtonRect.top){
							result = super.dispatchTouchEvent(ev);
						}
					}else{
						result = super.dispatchTouchEvent(ev);
					}
				}else{
					result = super.dispatchTouchEvent(ev);
				}
				break;
			default:
				result = super.dispatchTouchEvent(ev);
				break;
		}
		
		return result;
	}
	
	/**
	 * Slot side = (screen width − 2 × list left padding) / 4 − 12dp. For example, with 1080px
	 * width, 30px padding and density 3: (1080 − 60) / 4 = 255, then 255 − 36 = 219px, giving four
	 * square slots per row.
	 */
	protected void initPhotoViews(){
		int padding = findViewById(R.id.dynamic_photo_list).getPaddingLeft();
		int width = (getResources().getDisplayMetrics().widthPixels - 2 * padding) / 4;
		width -= AppUtil.dp2px(this, 6.0F) * 2;
		
		ImageView v;
		for(int id:pictureIds){
			v = (ImageView)findViewById(id);
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
			
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = width;
			lp.height = width;
			v.setLayoutParams(lp);
		}
		
		// Color.alpha(255) evaluates to 0, so this is a fully transparent ColorDrawable.
		placeholderDrawable = new ColorDrawable(Color.alpha(255));
	}
	
	/**
	 * Refuses only when both the text and the photo list are empty. The entry goes into
	 * pendingNotifications before the task starts, so a notification tap can find it, and the
	 * activity finishes without waiting for the task.
	 */
	protected void publish(){
		String originStr = editText.getText().toString();
		boolean isEmptyStr = originStr != null && originStr.length() > 0 ? false : true;
		boolean isPhotoEmpty = photoNodes != null && photoNodes.size() > 0 ? false : true;
		if(isEmptyStr && isPhotoEmpty){
			UShowHelper.showToast(getString(R.string.is_nowords), 2000);
			return;
		}
		PublishData publishData = new PublishData(photoNodes, 
				originStr, publishIdSeed++, 0, publishAsFamily, 
				DynamicsPublishActivity.serializeUsers(mentionedUsers));
		pendingNotifications.add(publishData);
		new PhotoUploadTask(DynamicsPublishActivity.this, publishData).start();
		UShowHelper.showToast(getString(R.string.beingpublish), 500);
		finish();
	}
	
	@SuppressLint("SimpleDateFormat")
	protected void hideKeyboard(){
		try {
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the decor view's window token; any exception is swallowed, so a failure here
			// never blocks the click handling that follows.
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getApplicationWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tags are photo indices 0..size-1, -100 for the add slot, or the resource id of a
		// control. Resource ids are far larger than any photo index, so they always fall past the
		// first branch. The keyboard is hidden for every click except one on the edit box.
		Integer tag = (Integer)v.getTag();
		if(tag == null 
				|| tag.intValue() != R.id.edit){
			hideKeyboard();
		}

		if(tag >= 0 && tag < photoNodes.size()){
			ImagePagerActivity.start(this, UShowApp.getInstance().getUserInfo(), photoNodes, tag, 1, 1);
		}else if(tag.intValue() == R.id.edit){
			// Tapping the edit box only resets the emoticon state and icon; the panel itself is
			// not hidden here.
			if(emoShowing != 0){
				faceButton.setBackgroundResource(R.drawable.input_emo_icon);
				emoShowing = 0;
			}
		}else if(tag != null && tag.intValue() == R.id.face){
			toggleEmoPanel();							
		}else if(tag != null && tag.intValue() ==  R.id.id_add){
			startActivityForResult(new Intent(DynamicsPublishActivity.this, 
					FriendSelectActivity.class), 3);
		}else if(tag != null && tag.intValue() == R.id.id_send){
			publish();
		}else if(tag != null && tag.intValue() == R.id.id_asfamiliy){
			// Under familyMode 1 the toggle is locked on, under 2 it only shows a toast, and under
			// 0 it flips publishAsFamily and its icon.
			if(1 != familyMode){
				if(2 == familyMode){
					UShowHelper.showToast(getString(R.string.publishasfamilisy_no_tip), 1000);
				}else if(1 == publishAsFamily){
					publishAsFamily = 0;
					familyIcon.setBackgroundResource(R.drawable.unselect);
				}else{
					publishAsFamily = 1;
					familyIcon.setBackgroundResource(R.drawable.agent_select);
				}
			}
		}else if(tag != null && tag.intValue() == R.id.back){
			hideKeyboard();
			onBackPressed();
		}else if(tag != null && tag.intValue() == -100){
			//photo picker
			(new PhotoPickDialog(DynamicsPublishActivity.this, 
					1, 2, null)).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);		
		
		// A relaunch from a notification tap finishes here, before any layout exists, so nothing
		// below may be relied on in that case.
		if(handleNotifyIntent()){
			finish();
			return;
		}
		
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_dynamics_edit);
		
		((TextView)findViewById(R.id.title)).setText(R.string.dynamicsedit);
		
		View rootView = findViewById(R.id.id_root);
		rootView.setTag(R.id.id_root);
		rootView.setOnClickListener(this);
		
		faceButton = (Button)findViewById(R.id.face);
		faceButton.setTag(R.id.face);
		faceButton.setOnClickListener(this);		
		Button addFriendButton = (Button)findViewById(R.id.id_add);
		addFriendButton.setTag(R.id.id_add);
		addFriendButton.setOnClickListener(this);
		sendView = findViewById(R.id.id_send);
		sendView.setTag(R.id.id_send);
		sendView.setOnClickListener(this);
		familyIcon = (ImageView)findViewById(R.id.isfamiliy);	
		 findViewById(R.id.id_asfamiliy).setTag(R.id.id_asfamiliy);
		 findViewById(R.id.id_asfamiliy).setOnClickListener(this);
		editText = (UMEditText)findViewById(R.id.edit);
		editText.setTag(R.id.edit);
		editText.setOnClickListener(this);
		editText.setOnBooleanChangeListener(this);
		editText.addTextChangedListener(new InputTextWatcher(this));
		editText.setOnClickListener(this);
		// The panel is bound to editText, so picked emoticons go into this edit box.
		emoPanel = new EmoticonPanel(this, editText);
		emoPanel.setTopLineVisibility(View.VISIBLE);
		emoPanel.setBackgroundColor(Color.parseColor("#e6e6e6"));

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back).setTag(R.id.back);
		
		initPhotoViews();
		imageLoader = ImageWorker.getInstance();
		
		refreshPhotoGrid();			
		// familyMode is set only after refreshPhotoGrid; the grid does not depend on it.
		familyMode = getIntent().getIntExtra("family", -1);
		if(3 == familyMode){
			findViewById(R.id.id_asfamiliy).setVisibility(View.GONE);
		}else if(1 == familyMode){
			publishAsFamily = 1;
			familyIcon.setBackgroundResource(R.drawable.agent_select);			 
		}else{
			if(isFamilyOwner()){
				familyMode = 0;
			}else{
				familyMode = 2;
			}
		}
		
		// The "signId" and "signName" extras pre-insert a mention of that user, followed by the
		// optional "signTips" text at the cursor.
		long signUserId = getIntent().getLongExtra("signId", -1L);
		String signUserName = getIntent().getStringExtra("signName");
		String signStr = getIntent().getStringExtra("signTips");
		if(signUserId != -1L && signUserName != null){
			UserInfo user = new UserInfo();
			user.setUid(signUserId);
			user.setNickname(signUserName);
			insertMention(editText, mentionedUsers, user, UShowApp.getInstance().getString(R.string.feed_publis_maxtext_tip));
			if(signStr != null){
				editText.getText().insert(editText.getSelectionStart(), signStr);
			}
		}
	}
	
	/**
	 * The listener is given this activity so it can act on selectedPhotoId and photoNodes.
	 */
	public void showPhotoMenu(){
		DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, 1, new PhotoRemoveListener(this));
		dialog.show();
	}
	
	@Override
	public boolean onLongClick(View v) {
		Object tag = v.getTag();
		if(tag != null){
			int id = Integer.valueOf(String.valueOf(tag));
			if(id >= 0 && id < photoNodes.size()){
				PhotoNode photo = (PhotoNode)photoNodes.get(id);
				selectedPhotoId = photo.position;
				showPhotoMenu();
			}
		}
		return true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle icicle){
		super.onRestoreInstanceState(icicle);
		String speaker = icicle.getString("speaker");
		if(!TextUtils.isEmpty(speaker)
				&& ((UShowApp)getApplication()).getUid() 
					== icicle.getLong("uid")){
			editText.setText(speaker);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// refreshPhotoGrid runs again here, so the grid matches photoNodes after returning from a
		// picker or the pager.
		editText.requestFocus();
		
		refreshPhotoGrid();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle icicle){
		String speaker = editText.getText().toString();
		if(!TextUtils.isEmpty(speaker)){
			icicle.putString("speaker", speaker);
			icicle.putLong("uid", ((UShowApp)getApplication()).getUid());
		}
		super.onSaveInstanceState(icicle);
	}
	
	/**
	 * From state 0: if emoticons are loaded, it sets state 1, hides the keyboard, swaps the icon
	 * and posts DelayedUpdateRunnable after 100 ms; if none are loaded, it only requests config
	 * and stays in 0. From state 1: it hides a visible panel, resets the icon, sets state 0 and
	 * posts ShowInputRunnable after 100 ms.
	 */
	public void toggleEmoPanel(){
		if(0 == emoShowing){
			int emoSize = EmoticonUtil.emoticons == null ? 0 : EmoticonUtil.emoticons.length;
			if(emoSize > 0){
				emoShowing = 1;
				hideKeyboard();
				faceButton.setBackgroundResource(R.drawable.keyboard_selector);
				handler.postDelayed(new DelayedUpdateRunnable(this), 100L);
			}else{
				UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
			}
		}else{
			if(emoPanel.getView().getVisibility() == View.VISIBLE){
				setEmoPanelVisible(false);
			}
			faceButton.setBackgroundResource(R.drawable.input_emo_icon);
			emoShowing = 0;
			handler.postDelayed(new ShowInputRunnable(this), 100L);
		}
	}
}
