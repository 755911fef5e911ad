package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the customised cocos2d-x view of the gift effects (an engine that is not rebuilt):
 * it draws no scene. A gift "plays" for PLAY_MILLIS (a looping one until stopPlayGift), then the
 * listener given to Cocos2dxHelper.init hears giftPlayEnded.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	static final long PLAY_MILLIS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ended;
	private final Runnable end = new Runnable() {
		public void run() {
			if (!ended) {
				ended = true;
				if (Cocos2dxHelper.listener != null) {
					Cocos2dxHelper.listener.giftPlayEnded();
				}
			}
		}
	};

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * cocos2d-x passes the renderer to setRenderer here; this stub never does, so the view renders
	 * nothing.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		if (renderer.loop == 0) {
			handler.postDelayed(end, PLAY_MILLIS);
		}
	}

	public void stopPlayGift() {
		handler.removeCallbacks(end);
		end.run();
	}

	public void destroy() {
		handler.removeCallbacks(end);
	}
}
