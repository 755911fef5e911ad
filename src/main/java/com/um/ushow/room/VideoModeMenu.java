/*
 * Popup menu that inflates a fresh menu layout on each showMenu call. It takes the custom width
 * when one was set, otherwise 200 dp, with a wrapped height. It makes the popup focusable,
 * attaches a MenuKeyListener, and passes the inflated view to the caller's ViewClickListener so
 * the caller can wire up the items. showMenu only configures the popup; displaying it is left to
 * the PopupWindow show calls made by the caller.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

public class VideoModeMenu extends PopupWindow {
    private int customWidth;
    private Context context;
    private ViewClickListener menuListener;

    public VideoModeMenu(Context context) {
        super(context);
        this.context = context;
    }
    
    public VideoModeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoModeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    private void measureView(View itemView) {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    
    public void setCustomWidth(int width) {
        // A width of 0 means no custom width, and showMenu then uses the 200 dp default.
        customWidth = width;
    }

    public void showMenu(ViewClickListener listener){
        View menuView = LayoutInflater.from(context).inflate(R.layout.listview_ranking_menu, null);
        measureView(menuView);
        setContentView(menuView);
        // Focus in touch mode lets the content view receive key events, so keyListener can react
        // to them.
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(keyListener);
        
        setFocusable(true);
        if (customWidth != 0) {
            setWidth(customWidth);
        } else {
            setWidth(AppUtil.dp2px(context, 200)); // default width
        }
        setHeight(LayoutParams.WRAP_CONTENT);
        
        menuListener = listener;
        // A null listener is allowed; the menu is still configured, just without item wiring.
        if (null!=menuListener) {
            menuListener.onSelect(menuView);
        }
        
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    }
    
    /**
     * Created during construction and attached to each newly inflated content view in showMenu.
     */
    View.OnKeyListener keyListener = new MenuKeyListener(this); 
    
}
