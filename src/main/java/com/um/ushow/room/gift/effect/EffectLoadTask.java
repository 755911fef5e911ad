/*
 * Runs on the thread started by GiftEffectCache.loadEffect and picks a preparation step by type: 1
 * for a gif, 4 for an effect archive, any other value for an image. It then posts the result, with
 * the same gift, message and listener, to the cache's handler, so the listener is called on that
 * handler's thread.
 */
package com.um.ushow.room.gift.effect;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;

class EffectLoadTask implements Runnable
{
	private final GiftInfo info;
	private final EffectLoadListener listener;
	private final RtfMsg msg;
	private final int type;
	final GiftEffectCache owner;

	EffectLoadTask(GiftEffectCache cache,int type, GiftInfo info, EffectLoadListener listener, RtfMsg msg)
	{
		owner = cache;
		this.type = type;
		this.info = info;
		this.listener = listener;
		this.msg = msg;
	}

	@Override
	public void run()
	{
		boolean resultValue = false;
		if (type == 1)
		{
			resultValue = owner.prepareGif(info);
		} else if (type == 4)
		{
			resultValue = owner.prepareEffect(info);
		} else
		{
			resultValue = owner.prepareImage(info);
		}
		owner.handler.post(new EffectResultTask(this,resultValue, listener, info, msg, type));
	}
}
