/*
 * Turns the list's scroll state changes into callbacks on a bound ResponseListener, tagged with a
 * caller-chosen key. The view registers itself as its own scroll listener at construction, so
 * bindListener can be called any time afterwards. Until it is called, nothing is reported.
 */
package um.marketsdk.android.ui.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import um.marketsdk.android.listener.ResponseListener;

public class CustomListView extends ListView implements AbsListView.OnScrollListener
{
	
	private Context context;
	private int 	firstVisibleItem;  
	
	//Notifies the listener when the list scroll state changes.
	private int key = -1;
	private ResponseListener listener = null;
	
	
	
	public CustomListView(final Context context)
	{
		super(context);
		this.context = context;
		init(context);
		this.setFadingEdgeLength(0);
	}
	
	public CustomListView(final Context context, final AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		init(context);
	}
	
	private void init(final Context context)
	{
		// A list holds one scroll listener, so setting another from outside replaces this one and
		// stops the onProgress reports.
		this.setOnScrollListener(this);
	}
	
	
	
	public void bindListener(ResponseListener listener, int key)
	{
		// Passing null here stops reports; the key is handed back unchanged so one listener can
		// tell several lists apart.
		this.listener = listener;
		this.key = key;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,  
			int visibleItemCount, int totalItemCount) {  
		this.firstVisibleItem = firstVisibleItem; 
	}  
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		
		View firstView = null;
		
		// An empty list reports nothing, even when a listener is bound.
		if (getChildCount() > 0)
		{
			if (listener != null)
			{
				listener.onProgress(this.key, scrollState);
				
				firstView = this.getChildAt(0);
			  
			  	int top = firstView.getTop();
			  	int bottom = firstView.getBottom();
			  	int position = getFirstVisiblePosition();
			}
		}
	 }  

	
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	}
	
	
	
}
