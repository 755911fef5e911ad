/*
 * Builds one tab: a horizontally centred relative layout that holds a styled text label and
 * remembers its position and its owning indicator, so the click and touch listeners can reach
 * both.
 */
package com.um.ushow.main.tabview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys.youshow.R;

class TabItemView extends RelativeLayout
{
    private TextView label;
    /**
     * Set by addTab after construction and read by the click handler through getTabIndex.
     */
    int tabIndex;

    public TabItemView(TabPageIndicator tabpageindicator, Context context, int i)
    {
        super(context);
        owner = tabpageindicator;
        setGravity(1);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Here i is the total tab count, so a lone tab gets no indicator background.
        if(i > 1)
            setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_indicator));
        else
            setBackgroundDrawable(null);
        setPadding(0, 5, 0, 5);
        setLayoutParams(layoutparams);
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        label = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
        label.setLayoutParams(layoutparams1);
        label.setId(1);
        addView(label);
        // Touches on the label are passed to the owner's press and release callback, which is
        // looked up at touch time.
        label.setOnTouchListener(new TabTouchListener(this));
    }

    public int getTabIndex()
    {
        return tabIndex;
    }

    @Override
    public void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
    }

    public void setLabel(CharSequence charsequence)
    {
        label.setText(charsequence);
    }

    final TabPageIndicator owner;
}
