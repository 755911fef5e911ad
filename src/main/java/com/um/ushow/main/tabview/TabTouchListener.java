/*
 * Reports touch-down on a tab label as a press, and touch-up or cancel as a release, to the
 * indicator's callback if one is set; move events are ignored.
 */
package com.um.ushow.main.tabview;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener
    implements android.view.View.OnTouchListener
{
    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == 0)
        {
            if(tabItem.owner.touchCallback != null)
                tabItem.owner.touchCallback.onTabPressed();
        } else
        if(motionevent.getAction() != 2 && (motionevent.getAction() == 1 || motionevent.getAction() == 3) && tabItem.owner.touchCallback != null)
            tabItem.owner.touchCallback.onTabReleased();
        // Returning false leaves the event unconsumed for the view's own handling.
        return false;
    }

    final TabItemView tabItem;

    TabTouchListener(TabItemView tabitemview)
    {
        tabItem = tabitemview;
    }
}
