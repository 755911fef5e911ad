/*
 * Spins the view's background drawable as a loading indicator while its window is visible.
 * onWindowVisibilityChanged resets the angle and starts a Handler loop. Each run advances the
 * angle, requests a redraw and reposts itself after frameDelay ms. onDraw rotates the canvas by
 * that angle about the view's centre, and hiding the window drops the handler, which ends the
 * loop.
 */
package um.marketsdk.android.ui.common_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LoadingView extends ImageView implements Runnable
{
	private final int frameDelay = 150;
	int rotation = 0;
	private Handler handler = null;
	
	public LoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		int centerX = (width / 2);
		int centerY = (height / 2);

		canvas.rotate(rotation, centerX, centerY);
		
		Drawable drawable = this.getBackground();
		if( drawable != null )
		{			
			drawable.draw(canvas);
		}
	}
	
	@Override
    protected void onWindowVisibilityChanged(int visibility)
    {
		rotation = 0;
		
		// Stop any pending animation frames before (re)starting
		if( this.handler != null )
		{
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		
		if(visibility == View.VISIBLE)
		{
		    this.handler = new Handler();
			handler.postDelayed(this, frameDelay);
		}
		
		super.onWindowVisibilityChanged(visibility);
    }

	@Override
	public void run()
	{
		rotation = rotation + 30;
		// This keeps the angle within 0 to 330, so twelve 30-degree frames make one full turn,
		// about 1.8 s at 150 ms each.
		rotation = rotation % 360;
		postInvalidate();
		
		if( this.handler != null )
		{
			handler.postDelayed(this, frameDelay);
		}
	}
}
