/*
 * Shows a lucky-draw popup in several steps; its views and buttons depend on the integer mState,
 * which is set by setState, onResponse or the handler before show() runs. show() rebuilds the
 * visible views for the current state and starts the GIF loops and delayed messages. The GifView
 * end callbacks and DialogHandler then drive replays, the countdown, automatic dismissal and the
 * reopen into state 4. Button clicks send draw requests through ApiRequester and cancel the
 * pending messages they replace, and onResponse reacts to the replies. These parts share mState,
 * mHandler, the views and two static flags that every instance sees.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ActivityNode;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.RoomMsg;
import com.um.ushow.data.UserNode;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.room.gifdecode.GifAnimationListener;
import com.um.ushow.room.gifdecode.GifView;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * The dialog is its own click listener for the OK, cancel and close buttons, and it is the
 * PacketCallback passed to every requestDraw call.
 */
public class LuckDrawDialog extends AlertDialog implements android.view.View.OnClickListener,
		PacketCallback {

	/**
	 * Set by the close button in state 3 and cleared by setState with any value other than 5.
	 * Because it is static, it carries across instances. While it is set, show() in state 5 stays
	 * hidden for a user who is not the first UserNode.
	 */
	static public boolean sLotteryClosed = false;
	/**
	 * Set by the OK button in state 2, and cleared when state 2 is shown or closed. For a user who
	 * is not the first UserNode, a state-5 show needs it to be true.
	 */
	static public boolean sJoinedSponsor = false;

	ApiRequester mSender;

	Activity mActivity;

	protected View mContentView = null;
	private ImageView mHeadImage = null;
	private ViewFlipper mHeadFlipper;
	private TextView mInviteTipsText;
	private ImageView mGiftImage = null;
	private GifView mGiftView = null;
	private GifView mWaitGiftView = null;
	TextView mTimeoutText = null;
	private TextView mPropText;
	private TextView mSponsorText;
	private Button mOkButton;
	private Button mCancelButton;
	private Button mCloseButton;
	private View.OnClickListener mOkListener = null;
	private View.OnClickListener mCancelListener = null;
	private RoomMsg mRoomMsg = null;
	/**
	 * -1 means inactive: the GIF end callbacks stop posting replays, and each dismissal done by
	 * DialogHandler sets this value first. Values 1 to 5 choose the branch taken in show().
	 */
	int mState = -1;
	//倒计时20秒
	int mCountdown = 20; 
	/**
	 * Counts the plays in state 5. updateGiftState decrements it after each play and shows the
	 * result when it reaches 0.
	 */
	private int mRemainingTicks = 3;
	
	public GifAnimationListener mWaitGiftCallback= new WaitGifCallback(this);

	public GifAnimationListener mGiftCallback= new GiftGifCallback(this);

	/**
	 * DialogHandler uses the no-argument Handler constructor, so the dialog must be created on a
	 * thread with a Looper, and every message runs on that thread.
	 */
	Handler mHandler = new DialogHandler(this);

	/**
	 * With type 1 the layout has no head flipper, prop text or sponsor text, so those three fields
	 * stay null.
	 */
	public LuckDrawDialog(Activity act, int type) {
		super(act, R.style.umdialogStyle);
		initViews(act,type);
	}
	
	private void initViews(Activity act, int type){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if(type==1){
			mContentView = inflater.inflate(R.layout.dialog_luck_draw_sponsor, null);
		}else{
			mContentView = inflater.inflate(R.layout.dialog_luck_draw, null);
			mHeadFlipper = (ViewFlipper)mContentView.findViewById(R.id.headtext_content);
			mPropText = (TextView)mContentView.findViewById(R.id.headtext_prop);
			mSponsorText = (TextView)mContentView.findViewById(R.id.headtext_sponsor);
			
		}
		mHeadImage = (ImageView)mContentView.findViewById(R.id.head_btn);
		mInviteTipsText = (TextView)mContentView.findViewById(R.id.dl_invite_tips);
		mGiftImage = (ImageView)mContentView.findViewById(R.id.dl_gift);
		mGiftView = (GifView)mContentView.findViewById(R.id.id_giftview);
		mWaitGiftView = (GifView)mContentView.findViewById(R.id.id_giftview_wait);
		mTimeoutText =  (TextView)mContentView.findViewById(R.id.dl_timeout20tips);
		// The OK, cancel and close buttons are dereferenced immediately, so both layouts must
		// contain them.
		View btnlayout =  mContentView.findViewById(R.id.dl_button_layout);
		mOkButton =  (Button)btnlayout.findViewById(R.id.gok);
		mOkButton.setOnClickListener(this);
		mCancelButton =  (Button)btnlayout.findViewById(R.id.gcancel);
		mCancelButton.setOnClickListener(this);
		mCloseButton = (Button)mContentView.findViewById(R.id.close);
		mCloseButton.setOnClickListener(this);
		mActivity = act;
		
		mSender = UShowApp.getInstance().getRequestManager();
		
	}

	/**
	 * Returns the first UserNode in the message's items, or null when the message is null or has
	 * none. show() compares that node's member user id with the app uid to pick the current-user
	 * path: the 1011 reopen and the bypass of the state-5 gate.
	 */
	public static MsgNode findUserNode(RoomMsg mRoomMsg) {

		if (mRoomMsg != null) {
			if (mRoomMsg.items.size() > 0) {
				for (int i = 0; i < mRoomMsg.items.size(); i++) {
					MsgNode item = (MsgNode) mRoomMsg.items.get(i);
					if (item instanceof UserNode) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Runs the same scan but counts UserNode entries and returns the second one. For items [UserA,
	 * Prop, UserB] it returns UserB, and with only one user it returns null. The result text uses
	 * this node's nickname.
	 */
	public static MsgNode findSecondUserNode(RoomMsg mRoomMsg) {

		if (mRoomMsg != null) {

			if (mRoomMsg.items.size() > 0) {
				int i1 = 0;
				for (int i = 0; i < mRoomMsg.items.size(); i++) {
					MsgNode item = (MsgNode) mRoomMsg.items.get(i);
					if (item instanceof UserNode) {
						if (i1 == 1) {
							return item;
						} else {
							i1++;
						}
					}

				}
			}
		}

		return null;
	}

	/**
	 * Builds HTML for Html.fromHtml: the first user's nickname inside a coloured font tag, then
	 * the invite text, then the prize line formatted with the first PropNode's name and price.
	 * Missing parts are skipped, so the result is an empty string rather than null when nothing is
	 * found.
	 */
	private String buildSponsorText() {

		String description = "";
		UserNode user = (UserNode) findUserNode(mRoomMsg);
		if (user != null) {

			if (user.member != null && user.member.mNickName != null) {
				description += "<font color=\"#e92100\">"
						+ user.member.mNickName + "</font>";
				description += mActivity.getString(R.string.invite_sponsor);
			}

		}

		PropNode prop1 = findPropNode(mRoomMsg);
		if (prop1 != null) {

			if (prop1.name != null) {
		
				description += String.format(mActivity.getString(R.string.prize_cost_format),prop1.name,prop1.price);
			}
		}

		return description;
	}
	
	/**
	 * Returns the first ActivityNode, or null. Its roomId and id are the arguments of every draw
	 * request and of statistics event 102.
	 */
	private ActivityNode findActivityNode() {
		if (mRoomMsg != null) {
			if (mRoomMsg.items.size() > 0) {
				for (int i = 0; i < mRoomMsg.items.size(); i++) {
					MsgNode item = (MsgNode) mRoomMsg.items.get(i);
					if (item instanceof ActivityNode) {
						return (ActivityNode) item;
					}
				}
			}
		}
		return null;
	}
	
	public static PropNode findPropNode(RoomMsg mRoomMsg) {

		if (mRoomMsg != null) {
			if (mRoomMsg.items.size() > 0) {
				for (int i = 0; i < mRoomMsg.items.size(); i++) {
					MsgNode item = (MsgNode) mRoomMsg.items.get(i);
					if (item instanceof PropNode) {
						return (PropNode) item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Runs from message 1010 after each main GIF finishes. States 2, 3 and 4 restart the
	 * animation, which forms a loop until mState becomes -1 or 1010 is removed. Other states,
	 * including -1, do nothing.
	 */
	final void updateGiftState() {

		switch (mState) {
		// 邀请
		case 2: {
			playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_join);
			break;
		}

		case 3: {
			playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_join);
			
			break;
		}

		// 打开
		case 4: {
			playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_open);
			break;
		}
			// 摇奖
		case 5: {
			// show() sets the count to 1, so the first end drops it to 0 and goes straight to the
			// result. Starting from 3, the open animation would replay twice before that.
			mRemainingTicks--;
			if (mRemainingTicks > 0) {
				playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_open);
			} else {
				
				if (mGiftView != null) {

					mGiftView.setVisibility(View.GONE);
				}
				
				if (mWaitGiftView != null) {
					mWaitGiftView.setVisibility(View.GONE);
				}
				// The result line is HTML: the congratulation text, the second UserNode's nickname
				// in a coloured font tag, the win title, and then the first PropNode's name
				// followed by a full-width exclamation mark.
				String tip = mActivity.getString(R.string.congratulations);

				UserNode user = (UserNode) findSecondUserNode(mRoomMsg);
				if (user != null) {

					if (user.member != null && user.member.mNickName != null) {
						tip += "<font color=\"#e92100\">"
								+ user.member.mNickName + "</font>";
					}
				}

				tip += mActivity.getString(R.string.win_prize_title);

				UserNode user1 = (UserNode) findUserNode(mRoomMsg);
				if (user1 != null) {

					if (user1.member != null && user1.member.mNickName != null) {
					}
				}

				PropNode prop1 = findPropNode(mRoomMsg);
				if (prop1 != null) {

					if (prop1.name != null) {
						tip += prop1.name + "！";

						if (mGiftImage != null) {

							mGiftImage.setVisibility(View.VISIBLE);
							mGiftImage.setVisibility(View.VISIBLE);
							
							// Loads the prize picture from the prop's url into mGiftImage, with
							// img_main_photo_00 as the fallback resource.
							ImageWorker.getInstance().loadImageFromResource(
									prop1.url, R.drawable.img_main_photo_00,
									mGiftImage);
						}
					}

				}
				if (tip != null) {
					mTimeoutText.setVisibility(View.VISIBLE);
					mTimeoutText.setText(Html.fromHtml(tip));
				}

				// close the dialog after the result has been shown
				Message msg = new Message();
				msg.what = 1015;
				// After 5000 ms, message 1015 sets mState to -1 and dismisses the dialog.
				mHandler.sendMessageDelayed(msg, 5000);

			}
			break;
		}
		}
	}

	/**
	 * Passing null removes every pending callback and message, so no countdown, auto-close, reopen
	 * or replay fires afterwards. Only the main GifView is released here.
	 */
	public void releaseGifs() {

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		if (mGiftView != null) {
			mGiftView.release();
			mGiftView = null;
		}

	}

	/**
	 * Stores the state that the next show() uses. Any value other than 5 clears sLotteryClosed, so
	 * a close in state 3 only affects state-5 shows until another state is set.
	 */
	public void setState(int state) {

		mState = state;

		if (mState != 5) {

			sLotteryClosed = false;
		}

	}

	/**
	 * Restarts one of the two GIF views by id; any other id does nothing. The pending end message
	 * for that view is removed first, so a replay queued by the previous run cannot start it a
	 * second time. The view is looked up again in mContentView because dismiss() sets mGiftView to
	 * null.
	 */
	public void playGift(int id, int from) {
		if (id == R.id.id_giftview_wait) {
			mHandler.removeMessages(1014);
			if (mWaitGiftView != null) {
				mWaitGiftView.release();
			}
			mWaitGiftView = null;
			mWaitGiftView = (GifView) mContentView.findViewById(id);
			if (mWaitGiftView != null) {
				mWaitGiftView.setVisibility(View.VISIBLE);
				mWaitGiftView.setEnabled(false);
				mWaitGiftView.setGifListener(mWaitGiftCallback);
				mWaitGiftView.setGifResource(from);
			}

		} else if (id == R.id.id_giftview) {
			mHandler.removeMessages(1010);
			if (mGiftView != null) {
				mGiftView.release();
				mGiftView = null;
			}
			mGiftView = (GifView) mContentView.findViewById(id);
			if (mGiftView != null) {
				mGiftView.setVisibility(View.VISIBLE);
				mGiftView.setEnabled(false);
				mGiftView.setGifListener(mGiftCallback);
				mGiftView.setGifResource(from);
			}

		}

	}



	@Override
	public void onStatus(int i, String s, int j) {

	}

	/**
	 * A null argument is ignored, and the previous message is kept.
	 */
	public void setRoomMsg(RoomMsg roommsg) {
		if(roommsg!=null)
			mRoomMsg = roommsg;
	}

	/**
	 * Returns early once the activity is finishing. For type 1 with errorCode 0, a resultCode of 0
	 * together with isSuccess shows a toast, and a resultCode of 1 opens a prompt whose left
	 * button runs TopUpClickListener. Other codes are ignored. Type 2 switches to state 3 and
	 * shows the dialog whatever the response contains.
	 */
	@Override
	public synchronized void onResponse(HttpResponse2 resp, int type) {

		if(mActivity!=null&&mActivity.isFinishing())
			return;
		
		switch (type) {
		case 1:
			if (resp.errorCode == 0) {
								
				if(resp.resultCode == 0){
					if(resp.isSuccess()){						
						UShowHelper.showToast(mActivity.getString(R.string.accept_sponsor_tip), 2000);
					}
				}else if(resp.resultCode == 1){
					PromptDialog dialog = new PromptDialog(mActivity,mActivity.getString(R.string.enough_money), true);
					dialog.setButtonTexts(mActivity.getString(R.string.top_up), mActivity.getString(R.string.return_back));				
					dialog.setLeftListener(new TopUpClickListener(this));
					dialog.setCancelable(true);
					dialog.show();
				}		
				
								

			}

			break;
		case 2:
			UserNode user = (UserNode) findUserNode(mRoomMsg);
			mState = 3;
			show();
			break;

		default:
			break;

		}

	}

	/**
	 * Sets every view to GONE so that show() turns on only what the current state needs. The null
	 * checks cover the views that layout type 1 lacks.
	 */
	public void hideAll() {

		if(mInviteTipsText!=null)
			mInviteTipsText.setVisibility(View.GONE);
		
		if(mGiftImage!=null)
			mGiftImage.setVisibility(View.GONE);

		if (mOkButton != null) {
			mOkButton.setVisibility(View.GONE);
		}
		if(mCancelButton!=null){			
			mCancelButton.setVisibility(View.GONE);
		}		
		if(mTimeoutText!=null)
			mTimeoutText.setVisibility(View.GONE);
		
		if(mGiftView!=null)
			mGiftView.setVisibility(View.GONE);

		if (mWaitGiftView != null) {
			mWaitGiftView.setVisibility(View.GONE);
		}
		if(mCloseButton!=null)
			mCloseButton.setVisibility(View.GONE);
		
		if(mPropText!=null){
			mPropText.setVisibility(View.GONE);
			
		}
		if (mSponsorText != null) {
			mSponsorText.setVisibility(View.GONE);
		}
		
		if (mHeadFlipper != null) {
			mHeadFlipper.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Pending handler messages are kept, so callers remove the ones that must not fire. mGiftView
	 * is released and set to null, so playGift has to look it up again on the next show.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (mGiftView != null) {
			mGiftView.release();
			mGiftView = null;
		}
		
		if(mWaitGiftView!=null){
			
			mWaitGiftView.release();
		}
		
		if(mHeadFlipper!=null&&mHeadFlipper.isFlipping()){
			
			mHeadFlipper.stopFlipping();
		}

	}

	/**
	 * Every click ends in dismiss(), whatever the button or state. The state branches only send
	 * requests, change the static flags and cancel pending messages; in states 3 and 5 the OK and
	 * cancel buttons just dismiss.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gok) {			
			// The draw requests are sent only when the visitor tip dialog is not shown.
			if(!UShowHelper.showTipDialogRes(mActivity, R.string.visitor_dialog_tip1, 0)){
				switch(mState){
				case 1: {
					ActivityNode activity = findActivityNode();
					if(activity!=null)
						mSender.requestDraw(this,1,3,activity.roomId, activity.id,1);
					// Stops the countdown. Without this, ticks would keep running after dismiss,
					// updating the text and dismissing again when the count reaches zero.
					mHandler.removeMessages(1012);
					break;
				}
				case 2: {

					ActivityNode activity = findActivityNode();
					if(activity!=null)
						mSender.requestDraw(this,2,1,activity.roomId, activity.id,0);
					
					// Lets a later state-5 show pass the gate in show(). The 20-second auto-close
					// is cancelled because this click dismisses the dialog now.
					sJoinedSponsor = true;
	
					mHandler.removeMessages(1013);
	
					break;
				}
		
				case 4: {
					ActivityNode activity = findActivityNode();
					if(activity!=null)
					   mSender.requestDraw(this,4,2,activity.roomId, activity.id,0);
					break;
				}
					
				default:
					break;
			}
		}
		} else if (v.getId() == R.id.gcancel) {

			
			switch (mState) {
			
			
			case 1: {
				
				ActivityNode activity = findActivityNode();
				if(activity!=null)
				   mSender.requestDraw(this,1001,3,activity.roomId, activity.id,0);

				//拒绝了
				String title = mActivity.getString(R.string.refused_sponsor_tip);
				UShowHelper.showToast(title, 2000);
				mHandler.removeMessages(1012);
				mHandler.removeMessages(1012);
				break;
			}
	
			case 2: {
				mHandler.removeMessages(1012);

				break;
			}
	
			default:
				break;
			}

		} else if (v.getId() == R.id.close) {
			
			// Closing cancels the countdown and the 5-second result auto-close in every state.
			mHandler.removeMessages(1012);	
			mHandler.removeMessages(1015);
			
			if (mState == 3) {
				
				// Makes state-5 shows stay hidden for users who are not the first UserNode, until
				// setState stores a value other than 5.
				sLotteryClosed = true;
			} else if(mState==2){
				
			    mHandler.removeMessages(1013);					
				sJoinedSponsor = false;
				
			}else if(mState==4){
				
				// Cancels any pending 1011 and 1016, so the handler cannot reopen the dialog in
				// state 4 after this close.
				mHandler.removeMessages(1011);
				mHandler.removeMessages(1016);
				
			}
		}
		
		
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void show() {

		UserNode user = (UserNode) findUserNode(mRoomMsg);

		// && binds tighter than ||, so the dialog shows when the first UserNode is the current
		// user, or in state 5 with the lottery not closed and the join flag set, or in any state
		// other than 5. It stays hidden only for other users in state 5.
		if ((user != null && user.member != null && user.member.mUserId == UShowApp.getInstance()
				.getUid())
				|| mState == 5 && (!sLotteryClosed && sJoinedSponsor)
				|| mState != 5) {

			super.show();
			
			if (mContentView != null) {

				hideAll();
				// Removes the replays queued in a previous state, because playGift below only
				// removes the message for the view it restarts.
				mHandler.removeMessages(1010);
				mHandler.removeMessages(1014);
										
				// The close button is visible by default; state 1 hides it again.
				if (mCloseButton != null) {
					mCloseButton.setVisibility(View.VISIBLE);
				}
				
				switch (mState) {
					case 1: {
		
						if (mCloseButton != null) {
							mCloseButton.setVisibility(View.GONE);
						}
		
						PropNode prop = findPropNode(mRoomMsg);
						if (prop != null) {
		
							String description = buildSponsorText();
							if (description != null && mInviteTipsText != null) {
								
								mInviteTipsText.setVisibility(View.VISIBLE);
								mInviteTipsText.setText(Html.fromHtml(description));
							}
						}
		
						if (mOkButton != null) {
		
							mOkButton.setVisibility(View.VISIBLE);
							mOkButton.setText("接受");
						}
						if (mCancelButton != null) {
		
							mCancelButton.setVisibility(View.VISIBLE);
							mCancelButton.setText("拒绝");
						}
		
						if (mTimeoutText != null) {
							mTimeoutText.setVisibility(View.VISIBLE);
							
							// start the auto-close countdown
							Message msg = new Message();
							// The first tick comes after 1000 ms. With mCountdown at 30 the text
							// starts at 30, each tick lowers it by one, and the 30th tick, about
							// 30 seconds in, reaches 0 and dismisses the dialog.
							msg.what = 1012;
							mHandler.sendMessageDelayed(msg, 1000);
							mCountdown = 30;
							mTimeoutText
									.setText(String.format(mActivity.getString(R.string.auto_close_tip_format),mCountdown));
						}
		
						break;
					}
		
					case 2: {
						// Cleared on each entry into state 2, so only an OK click in this round
						// sets it again.
						sJoinedSponsor = false;

						if (mHeadImage != null) {
							mHeadImage.setImageResource(R.drawable.dialog_luck_draw_head1);
							mHeadImage.setVisibility(View.VISIBLE);
						}
		
						PropNode prop = findPropNode(mRoomMsg);
						if (prop != null) {
		
							if (prop.name != null && mPropText != null) {
		
								mPropText.setVisibility(View.VISIBLE);
								mPropText.setText(String.format(mActivity.getString(R.string.the_prize_title_format),prop.name));
							}
						}					
						
						UserNode user1 = (UserNode) findUserNode(mRoomMsg);
						if (user1 != null) {
							if (user1.member != null && user1.member.mNickName != null && mSponsorText!=null) {
								 
								mSponsorText.setVisibility(View.VISIBLE);
								mSponsorText.setText(String.format(mActivity.getString(R.string.sponsor_format),user1.member.mNickName));							
							}
						}
						
		
						if (mHeadFlipper != null) {
							mHeadFlipper.setVisibility(View.VISIBLE);
							mHeadFlipper.startFlipping();
						}
		
						playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_join);
		
						if (mOkButton != null) {
		
							mOkButton.setVisibility(View.VISIBLE);
							mOkButton.setText(mActivity.getString(R.string.join_luckydraw));
						}
		
						// close the join dialog after 20 seconds
						Message msg = new Message();
						msg.what = 1013;
						mHandler.sendMessageDelayed(msg, 20000);
						UserNode user2 = (UserNode) findUserNode(mRoomMsg);
						if (user2 != null && user2.member != null
								&& user2.member.mUserId == UShowApp.getInstance().getUid()) {
							// the sponsor moves on to the lottery step
							Message msg1 = new Message();
							msg1.what = 1011;
							// 21000 ms lands one second after the 20000 ms auto-close. 1011 then
							// dismisses the dialog and posts 1016, which after 500 ms sets state 4
							// and calls show(), about 21.5 seconds after this show().
							mHandler.sendMessageDelayed(msg1, 21000);
							
						}
						
						
						// Statistics event 102 is logged only when both an ActivityNode and a
						// PropNode exist.
						ActivityNode activity = findActivityNode();
						if(activity!=null && prop!=null)
						    StatisticsReporter.logEvent102(activity.roomId, prop.id);
						
						
						break;
					}
					case 3: {
		
						if (mHeadImage != null) {
							mHeadImage.setImageResource(R.drawable.dialog_luck_draw_head4);
							mHeadImage.setVisibility(View.VISIBLE);
						}
		
						PropNode prop = findPropNode(mRoomMsg);
						if (prop != null) {
		
							if (prop.name != null && mPropText != null) {
		
								mPropText.setVisibility(View.VISIBLE);
								mPropText.setText(String.format(mActivity.getString(R.string.the_prize_title_format),prop.name));
							}
						}
		
						
						
						UserNode user1 = (UserNode) findUserNode(mRoomMsg);
						
						if (user1 != null) {
		
							if (user1.member != null && user1.member.mNickName != null && mSponsorText!=null) {
								 
								mSponsorText.setVisibility(View.VISIBLE);
								mSponsorText.setText(String.format(mActivity.getString(R.string.sponsor_format),user1.member.mNickName));
								
								
							}
						}
		
						if (mHeadFlipper != null) {
							mHeadFlipper.setVisibility(View.VISIBLE);
							mHeadFlipper.startFlipping();
						}
		
						playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_join);
						// State 3 runs both animations. The waiting one loops through
						// WaitGifCallback and message 1014, but only while mState stays 3.
						playGift(R.id.id_giftview_wait, R.drawable.dialog_luck_draw_waiting);
		
						if (mTimeoutText != null) {
		
							mTimeoutText.setVisibility(View.VISIBLE);
							mTimeoutText.setText(mActivity.getString(R.string.close_join_luckydraw_tip));
						}
		
						break;
					}
					
					case 4: {
		
						if (mHeadImage != null) {
							mHeadImage.setImageResource(R.drawable.dialog_luck_draw_head1);
							mHeadImage.setVisibility(View.VISIBLE);
						}
		
						PropNode prop1 = findPropNode(mRoomMsg);
						if (prop1 != null) {
		
							if (prop1.name != null && mPropText != null) {
		
								mPropText.setVisibility(View.VISIBLE);
								 
								mPropText.setText(String.format(mActivity.getString(R.string.the_prize_title_format),prop1.name));							
							}
						}
						
						
						
		
						UserNode user1 = (UserNode) findUserNode(mRoomMsg);
						
						if (user1 != null) {
		
							if (user1.member != null && user1.member.mNickName != null && mSponsorText!=null) {							

								mSponsorText.setVisibility(View.VISIBLE);
								mSponsorText.setText(String.format(mActivity.getString(R.string.sponsor_format),user1.member.mNickName));
								
							}
						}
						
						
		
						if (mHeadFlipper != null) {
							mHeadFlipper.setVisibility(View.VISIBLE);
							mHeadFlipper.startFlipping();
		
						}
		
						playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_open);
		
						if (mOkButton != null) {
		
							mOkButton.setVisibility(View.VISIBLE);
							mOkButton.setText(mActivity.getString(R.string.lottery));
						}
		
						break;
					}
					case 5: {

						if (mHeadImage != null) {
							mHeadImage.setImageResource(R.drawable.dialog_luck_draw_head1);
							mHeadImage.setVisibility(View.VISIBLE);
						}
		
						if(mPropText!=null){
												
							mPropText.setText(mActivity.getString(R.string.lottery_result));			
						}		
						
						if (mSponsorText != null) {
							mSponsorText.setVisibility(View.GONE);
							// Taking the sponsor text out of the flipper leaves only the remaining
							// children to rotate on the result screen.
							mHeadFlipper.removeView(mSponsorText);
						}
						

						if (mHeadFlipper != null) {
							mHeadFlipper.setVisibility(View.VISIBLE);
							mHeadFlipper.startFlipping();
						}
		
						// One play of the result GIF comes before the result text (see
						// updateGiftState).
						mRemainingTicks = 1;
		
						// The waiting loop would also end because 1014 replays only in state 3.
						// Removing the message and hiding the view clear it at once.
						mHandler.removeMessages(1014);
		
						if (mWaitGiftView != null) {
							mWaitGiftView.setVisibility(View.GONE);
						}
		
						// When this GIF ends, updateGiftState shows the result text and the prize
						// image and schedules the 1015 auto-close.
						playGift(R.id.id_giftview, R.drawable.dialog_luck_draw_result);
		
					}
						break;
					default:
						break;
		
				}
				
				setCanceledOnTouchOutside(false);

				// Content width is five sixths of the display width, with the multiply done first
				// in integer math: 720 px gives 600 px and 1080 px gives 900 px.
				int width = ((WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth();

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						width * 5 / 6,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				mContentView.requestLayout();
	
				
				setContentView(mContentView, params);
				
			}
		}

	}

}
