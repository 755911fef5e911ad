/*
 * Turns GiftEffectView's message codes into view changes on the handler's thread. 1009 and 1010
 * tear down whatever effect is showing, clear busy and start the next queued effect. 1011 only
 * reveals the container and the count.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class EffectMessageHandler extends Handler
{
	final GiftEffectView owner;

	EffectMessageHandler(GiftEffectView owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{

			// 1010 is the delayed timeout sent by showGifEffect, and 1009 the end signal. Busy
			// must be cleared before playNextPending, which returns at once while busy.
			case 1009:
			case 1010:
			{
				if (owner.gifView != null)
				{
					owner.gifView.release();
					owner.gifView.setVisibility(View.GONE);
					owner.gifView = null;
				}
				if (owner.animView != null)
				{
					owner.animView.release();
					owner.animView.setVisibility(View.GONE);
					owner.animView = null;
				}
				if (owner.countEffect != null)
				{
					owner.countEffect.release();
					owner.countEffect = null;
				}
				owner.container.setVisibility(View.GONE);
				owner.effectParent.removeAllViews();
				owner.busy = false;

				owner.playNextPending();

				break;
			}
			case 1011:
			{
				owner.container.setVisibility(View.VISIBLE);
				owner.numberView.setVisibility(View.VISIBLE);
			}

		}

	}
}
