/*
 * Records the input view's bottom coordinate into bottomLimit on its first pre-draw pass, then
 * unregisters itself so it runs only once.
 */
package com.um.ushow.im.msg;

import android.view.ViewTreeObserver;

class InputPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final ChatInputView view;

    InputPreDrawListener (ChatInputView view)
    {
        this.view = view;
    }

    @Override
    public boolean onPreDraw()
    {
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        view.bottomLimit = view.getBottom();
        // Returning false cancels drawing for this one frame.
        return false;
    }
}
