/*
 * Drives a slider built from views in rootView: a thumb, a popup label, a touch area and a fill
 * bar, positioned by direct layout calls. offsetX is the thumb's left edge in pixels and is shared
 * with SeekTouchListener, which writes it and then calls updateThumbLayout. The value maps
 * linearly from offsetX over the range trackWidth - thumbWidth onto 0..maxValue. maxValue is 100
 * when a user token exists and 20 otherwise. Until the thumb is first moved, getValue reports half
 * the maximum.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ys.youshow.R;

public class SecSingSeekBarView {
	private Context	context;
	private TextView thumbView;//滑动块
	private View	seekArea;//触摸区
	private View	secondBg;//进度条
	
	private View    rootView;	
	TextView		popView;//弹出窗口
	int 			offsetX = 0;//x坐标
	
	int 			thumbWidth;//滑块宽度
	private int     thumbHeight;//滑块高度
	int				trackWidth;//触摸区宽度
	int				touchStartX;//触摸位置x坐标
	private SeekTouchListener touchListener;//监听
	
	private int				secondBgHeight;//进度条高度
	private int				maxValue;		//最大值
	private boolean			dragging;		//是否已调整过
	
	public SecSingSeekBarView(View rootView, Context context) {
		this.rootView 		= rootView;
		this.context		= context;
		this.thumbView 			= (TextView) this.rootView.findViewById(R.id.id_thumb);
		this.popView			= (TextView) this.rootView.findViewById(R.id.id_popview);
		this.seekArea 			= this.rootView.findViewById(R.id.id_seekarea);
		
		this.secondBg			= this.rootView.findViewById(R.id.id_second_bg);
		
		// All sizes are converted from dp to pixels, so the thumb's travel is 200dp minus 46dp.
		this.trackWidth 		= com.um.ushow.util.AppUtil.dp2px(this.context, 200);
		this.thumbHeight		= com.um.ushow.util.AppUtil.dp2px(this.context, 46);
		this.thumbWidth 		= com.um.ushow.util.AppUtil.dp2px(this.context, 46);
		
		
		this.secondBgHeight = com.um.ushow.util.AppUtil.dp2px(context, 10);
		
		if( com.um.ushow.util.AppUtil.hasUserToken() ) { //判断是否有token
			this.maxValue = 100;
		} else {
			this.maxValue = 20;
		}
		
		touchListener 	= new SeekTouchListener( this );
		this.seekArea.setOnTouchListener(touchListener);
	
		
		this.thumbView.setOnTouchListener(touchListener);
		
		// The thumb starts centred, which matches the half-maximum text set on the labels.
		this.offsetX = (this.trackWidth - this.thumbWidth)/2;
		this.thumbView.setText( ( maxValue/2 ) + "" );
		this.popView.setText( ( maxValue/2 ) + "" );
		
	}
	
	final void updateThumbLayout() {
		this.dragging 	= true;
		// For example, a track of 200px and a thumb of 46px give 154px of travel; offsetX 40 with
		// a max of 100 gives 25.97, which shows as "25.9" because the text truncates to one
		// decimal, and whole values show with no ".0".
		float value = (float) this.maxValue * (offsetX) / ((float) this.trackWidth  - this.thumbWidth) ;
		String show = "";
		if( ((int)(value * 10)) % 10 == 0 ) {
			show = show + (int)(value * 10) / 10;
		} else {
			show = show + (int)(value * 10) / 10.0f;
		}
		thumbView.setText( show );
		this.popView.setText( show );
		this.thumbView.layout(offsetX, 0, offsetX + thumbWidth, thumbHeight);
		
		// The fill bar runs from the left edge to the thumb's centre, in a band starting 18dp from
		// the top.
		this.secondBg.layout(0, com.um.ushow.util.AppUtil.dp2px(context, 18), offsetX+thumbWidth/2, com.um.ushow.util.AppUtil.dp2px(context, 18)+secondBgHeight);
		this.popView.layout(offsetX, 0, offsetX+com.um.ushow.util.AppUtil.dp2px(context, 68), com.um.ushow.util.AppUtil.dp2px(context,85));
	}
	
	/**
	 * 获取对应的数值
	 */
	public float getValue() {
		if( !dragging ) {
			if ( com.um.ushow.util.AppUtil.hasUserToken() ) { //判断是否有token
				return (float) (this.maxValue / 2 );
			} else {
				return this.maxValue / 2;
			}
		}
		// The result is truncated to two decimals, e.g. 25.974 becomes 25.97.
		float value = (float) this.maxValue * (offsetX) / ((float) this.trackWidth  - this.thumbWidth) ;
		value = (int)(value * 100);
		return value/100;
	}
	
}
