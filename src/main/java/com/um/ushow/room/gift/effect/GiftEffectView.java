/*
 * Plays gift effects in the chat room one at a time. dispatchEffect routes each gift by kind: it
 * starts a background load through GiftEffectCache when media is missing, and otherwise shows a
 * gif, a box or image animation, or a count effect inside effectParent. The busy flag guards that
 * single slot, and effects that arrive while it is taken wait in pendingQueue. Loaded media
 * returns through onEffectLoaded, which re-dispatches after 100 ms. End callbacks send 1009, so
 * EffectMessageHandler tears down the view, clears busy and calls playNextPending.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.gifdecode.GifAnimationListener;
import com.um.ushow.room.gifdecode.GifView;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.views.NumberTextView;
import com.ys.youshow.R;

import java.util.ArrayList;

//show gift effect view
public class GiftEffectView implements GifAnimationListener, EffectPlayerCallback, EffectLoadListener
{
	private static ArrayList sharedPending = null;
	private Handler handler;
	GifView gifView;
	AnimView animView;
	CountEffectView countEffect;
	RelativeLayout container;
	RelativeLayout effectParent;
	private GiftEffectCache cache = null;
	/**
	 * Holds PendingEffect entries in arrival order; null after release, which is why enqueueEffect
	 * checks for null.
	 */
	protected ArrayList pendingQueue = new ArrayList<>();
	/**
	 * Set when a show starts; cleared when 1009 or 1010 is handled, when a load fails, or by
	 * release and reset.
	 */
	boolean busy = false;
	private ChatRoomActivity activity;
	private TextView flashText;
	NumberTextView numberView;

	public GiftEffectView(ChatRoomActivity activity, RelativeLayout container)
	{
		this.activity = activity;
		this.container = container;
		effectParent = (RelativeLayout) container.findViewById(R.id.id_gifviewparent);
		flashText = (TextView) container.findViewById(R.id.id_flashtextview);
		numberView = (NumberTextView) container.findViewById(R.id.id_giftnum);
		cache = new GiftEffectCache();
		// The handler is tied to the constructing thread's looper; EffectMessageHandler reaches
		// into this object's package-visible fields.
		handler = new EffectMessageHandler(this);
	}

	private void enqueueEffect(GiftInfo info, RtfMsg msg, int type)
	{
		if (pendingQueue != null)
		{
			// Holds at most five entries. If A to E are waiting and F arrives, A is dropped and
			// the queue becomes B to F.
			if (pendingQueue.size() >= 5)
			{
				pendingQueue.remove(0);
				LogUtil.log("GiftProcess", " addEffectTasks more than 5");
			}
			pendingQueue.add(new PendingEffect(info, msg, type));
		}
	}

	final void showCountEffect(GiftInfo gift, RtfMsg rtfMsg, int effectKind)
	{
		if (activity.shouldHideGiftEffects()) return;
		// Effects are dropped without queuing when they are hidden, have no gift or message, or
		// have a display count of zero or less.
		if ((gift == null) || (rtfMsg == null) || (rtfMsg.getmDisplayNum().intValue() <= 0)) return;
		if (busy)
		{
			enqueueEffect(gift, rtfMsg, effectKind);
		} else
		{
			if (countEffect != null)
			{
				countEffect.release();
			}
			countEffect = null;

			effectParent.removeAllViews();
			// Gift type 3 centres the container; all other types align it to the top.
			if (gift.getmGiftType() == 3)
			{
				adjustLayout(0);
			} else
			{
				adjustLayout(1);
			}

			countEffect = new CountEffectView(activity, effectParent);
			countEffect.setCallback(this);
			container.setBackgroundResource(0);
			container.setVisibility(View.VISIBLE);
			// Names are HTML-escaped, so markup characters in a user name appear as text in
			// Html.fromHtml.
			String content = "<font color='#FFFFFF'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmUserName())) + "</font>";
			content = content + "<font color='#FFFFFF'>" + activity.getString(R.string.give) + "</font>";
			content = content + "<font color='#FFFFFF'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmDesUserName())) + "</font>";

			flashText.setText(Html.fromHtml(content));
			if (gift.getmGiftType() == 3)
			{
				flashText.setVisibility(View.INVISIBLE);
			} else
			{
				flashText.setVisibility(View.VISIBLE);
			}

			numberView.setText("");
			numberView.setNumber(rtfMsg.getmDisplayNum() + "");
			// The count stays hidden until onAnimStart sends 1011.
			numberView.setVisibility(View.INVISIBLE);
			EffectSpec properties = new EffectSpec();

			// Kind 4 plays the first unzipped effect file as spec type 2; other kinds play the
			// cached image as spec type 1.
			if (effectKind == 4)
			{
				properties.type = 2;

				properties.path = cache.getEffectFilePath(gift.getmEffectUrl());
			} else
			{
				properties.type = 1;

				properties.path = GiftEffectCache.resolvePath(gift.getmImageUrl(), gift.getmId().intValue());
			}

			properties.count = rtfMsg.getmDisplayNum();
			properties.index = 0;
			// busy is set before play, so callbacks fired during play see the slot as taken.
			busy = true;
			countEffect.play(properties);
		}
	}

	final void showAnimEffect(GiftInfo gift, RtfMsg rtfMsg, int effectKind)
	{
		if (activity.shouldHideGiftEffects()) return;
		if ((gift == null) || (rtfMsg == null) || (rtfMsg.getmDisplayNum().intValue() <= 0)) return;
		// If the image is not cached, this does nothing and queues nothing; dispatchEffect loads
		// the image before calling here.
		if (GiftEffectCache.isImageCached(gift.getmImageUrl(), gift.getmId().intValue()))
		{
			if (busy)
			{
				enqueueEffect(gift, rtfMsg, effectKind);
			} else
			{
				if (animView != null)
				{
					animView.release();
				}
				animView = null;
				effectParent.removeAllViews();
				if (effectKind == 3)
				{
					animView = new BoxAnimView(activity);
				} else if (effectKind == 2)
				{
					animView = new ImageAnimView(activity);
				}
				if (gift.getmGiftType() == 3)
				{
					adjustLayout(0);
				} else
				{
					adjustLayout(1);
				}

				animView.setEnabled(false);
				animView.setCallback(this);
				effectParent.addView(animView);
				container.setBackgroundResource(0);
				container.setVisibility(View.VISIBLE);
				// The display count is passed as the box type. BoxAnimView accepts only 10, 20 and
				// 50 and releases itself for anything else.
				animView.prepare(rtfMsg.getmDisplayNum().intValue(), GiftEffectCache.resolvePath(gift.getmImageUrl(), gift.getmId().intValue()));
				busy = true;
				String content = "<font color='#FFFFFF'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmUserName())) + "</font>";
				content = content + "<font color='#FFFFFF'>" + activity.getString(R.string.give) + "</font>";
				content = content + "<font color='#FFFFFF'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmDesUserName())) + "</font>";

				flashText.setText(Html.fromHtml(content));
				numberView.setText("");
				numberView.setNumber(rtfMsg.getmDisplayNum() + "");
				numberView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private PendingEffect peekPending()
	{

		if ((pendingQueue == null) || (pendingQueue.size() <= 0))
		{
			return null;
		}
		return (PendingEffect) pendingQueue.get(0);
	}

	final void playNextPending()
	{
		// The head entry is dispatched first and then removed by identity.
		if (busy) return;
		PendingEffect effect = peekPending();
		if (effect != null)
		{
			dispatchEffect(effect.info, effect.msg, effect.type);
			pendingQueue.remove(effect);
		}
	}

	@Override
	public void onAnimEnd()
	{
		if (handler != null)
		{
			// Cancels the pending gif timeout, so it cannot end a later effect early.
			handler.removeMessages(1010);
			handler.sendEmptyMessage(1009);
		}
	}

	public void adjustLayout(int requestType)
	{
		WindowManager window = activity.getWindowManager();
		window.getDefaultDisplay().getHeight();
		int displayWidth = window.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(0, 0);
		lpl.width = displayWidth;
		// The container spans the full display width and the activity's video height.
		lpl.height = activity.getVideoHeight();
		if (requestType == 0)
		{
			lpl.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else
		{
			lpl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		container.setLayoutParams(lpl);
		container.requestLayout();
	}

	public void showGifEffect(GiftInfo gift, RtfMsg rtfMsg)
	{
		if (activity.shouldHideGiftEffects()) return;
		if ((gift == null) || (rtfMsg == null) || (rtfMsg.getmDisplayNum().intValue() <= 0)) return;
		if (GiftEffectCache.isFileCached(gift.getmGifUrl()))
		{
			if (busy)
			{
				enqueueEffect(gift, rtfMsg, 1);
			} else
			{
				if (gifView != null)
				{
					gifView.release();
				}
				gifView = null;
				effectParent.removeAllViews();

				if (gift.getmGiftType() == 3)
				{
					adjustLayout(0);
				} else
				{
					adjustLayout(1);
				}

				// Effect type 2 uses GifView(false); with display area 1 it is sized to the screen
				// width and 240 dp high. All other types use GifView(true).
				if (2 == gift.getmEffectType().intValue())
				{
					gifView = new GifView(activity, false);
					if (1 == gift.getDisplayArea())
					{
						Display defaultDisplay = AppUtil.getDefaultDisplay2(activity);
						int screenWidth = defaultDisplay.getWidth();
						int pxHeight = AppUtil.dp2px(activity, 240.0f);
						gifView.setDisplaySize(screenWidth, pxHeight);
					}
				} else
				{
					gifView = new GifView(activity, true);
				}

				gifView.setEnabled(false);
				gifView.setGifListener(this);
				gifView.setGifPath(GiftEffectCache.getEffectPath(gift.getmGifUrl()));
				effectParent.addView(gifView);
				// Only gifs get this background; count and animation effects clear it.
				container.setBackgroundResource(R.drawable.gif_bg);
				busy = true;

				String contentGifDisplay = "<font color='#EA4C89'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmUserName())) + "</font>";
				contentGifDisplay = contentGifDisplay + "<font color='#FFFFFF'>" + activity.getString(R.string.give) + "</font>";
				contentGifDisplay = contentGifDisplay + "<font color='#EA4C89'>" + TextUtils.htmlEncode(String.valueOf(rtfMsg.getmDesUserName())) + "</font>";
				flashText.setText(Html.fromHtml(contentGifDisplay));
				numberView.setText("");
				numberView.setNumber(rtfMsg.getmDisplayNum() + "");

				// hide the gif after its effect time, but not before 20 seconds
				Message msg = new Message();
				msg.what = 1010;
				// The delay is in milliseconds. An effect time of 15000 gives 20000; 35000 stays
				// 35000.
				int timeSpanSec = Math.max(20000, gift.getmEffectTime().intValue());
				if (this.handler != null)
				{
					this.handler.sendMessageDelayed(msg, timeSpanSec);
				}

			}
		}
	}

	@Override
	public void onEffectLoaded(GiftInfo gift, RtfMsg rtfMsg, int effectKind)
	{
		if (effectKind == 1)
		{
			gift.mIsEffectLoading = false;
		} else
		{
			gift.mIsEffectLoading = false;
		}

		if (handler != null)
		{
			// The effect is re-routed through DelayedEffectTask 100 ms later on the handler
			// thread. After release the handler is null, so a late result is dropped.
			handler.postDelayed(new DelayedEffectTask(this,effectKind, gift, rtfMsg), 100);
		}
	}

	@Override
	public void onAnimStart()
	{
		if (handler != null)
		{
			handler.sendEmptyMessage(1011);
		}
	}

	@Override
	public void onEffectLoadFailed(GiftInfo gift, RtfMsg rtfMsg, int effectKind)
	{
		if (effectKind == 1)
		{
			gift.mIsEffectLoading = false;
		} else
		{
			gift.mIsEffectLoading = false;
		}

		// A failed load frees the slot, so the next show call can start at once.
		busy = false;
	}

	@Override
	public void onGifEnd()
	{
		if (handler != null)
		{
			handler.removeMessages(1010);
			handler.sendEmptyMessage(1009);
		}
	}

	public void dispatchEffect(GiftInfo gift, RtfMsg rtfMsg, int effectKind)
	{
		// Kind 1 needs the gif URL (a null URL is ignored), and kind 4 needs the unzipped effect.
		// Every other kind needs the cached image, then kind 2 goes to the count effect and the
		// rest to the animation.
		if (effectKind == 1)
		{
			if (gift.getmGifUrl() != null)
			{
				if (GiftEffectCache.isFileCached(gift.getmGifUrl()))
				{
					showGifEffect(gift, rtfMsg);
				} else
				{
					// While this gift is already loading, a repeat request waits in the queue
					// instead of starting a second download.
					if (!gift.mIsEffectLoading)
					{
						gift.mIsEffectLoading = true;
						cache.loadEffect(gift, rtfMsg, this, effectKind);
					} else
					{
						enqueueEffect(gift, rtfMsg, effectKind);
					}
				}
			}
		} else if (effectKind == 4)
		{
			if (!cache.isEffectReady(gift.getmEffectUrl()))
			{
				if (!gift.mIsEffectLoading)
				{
					gift.mIsEffectLoading = true;
					cache.loadEffect(gift, rtfMsg, this, effectKind);
				} else
				{
					enqueueEffect(gift, rtfMsg, effectKind);
				}
			} else
			{
				showCountEffect(gift, rtfMsg, effectKind);
			}

		} else if (!GiftEffectCache.isImageCached(gift.getmImageUrl(), gift.getmId().intValue()))
		{
			if (!gift.mIsEffectLoading)
			{
				gift.mIsEffectLoading = true;
				cache.loadEffect(gift, rtfMsg, this, effectKind);
			} else
			{
				enqueueEffect(gift, rtfMsg, effectKind);
			}
		} else if (effectKind == 2)
		{
			showCountEffect(gift, rtfMsg, effectKind);
		} else
		{
			showAnimEffect(gift, rtfMsg, effectKind);
		}
	}

	@Override
	public void onGifStart()
	{
	}

	@Override
	public void onGifPause()
	{
		if (handler != null)
		{
			// A paused gif ends the effect the same way as a finished one.
			handler.removeMessages(1010);
			handler.sendEmptyMessage(1009);
		}
	}

	public void release()
	{
		container.setVisibility(View.GONE);
		if (gifView != null)
		{
			gifView.release();
			gifView.setVisibility(View.GONE);
			gifView = null;
		}
		if (animView != null)
		{
			animView.release();
			animView.setVisibility(View.GONE);
			animView = null;
		}
		if (countEffect != null)
		{
			countEffect.release();
			countEffect = null;
		}
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			// The handler and queue are set to null here, so after release, callbacks and
			// enqueueEffect do nothing.
			handler = null;
		}

		effectParent.removeAllViews();
		busy = false;

		pendingQueue.clear();
		pendingQueue = null;
	}

	public void reset()
	{
		// Unlike release, reset keeps the handler and the queue object, so the view can play
		// effects again.
		if (pendingQueue != null)
		{
			pendingQueue.clear();
		}

		if (gifView != null)
		{
			gifView.release();
			gifView.setVisibility(View.GONE);
			gifView = null;
		}
		if (animView != null)
		{
			animView.release();
			animView.setVisibility(View.GONE);
			animView = null;
		}
		if (countEffect != null)
		{
			countEffect.release();
			countEffect = null;
		}

		if (container != null)
		{
			container.setVisibility(View.GONE);
		}

		if (effectParent != null)
		{
			effectParent.removeAllViews();
		}

		busy = false;

		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
	}
}
