/*
 * Input connection whose text commits go to a TextCommitListener when one is present, falling back
 * to standard BaseInputConnection handling otherwise.
 */
package com.um.ushow.views.core;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * 输入监听
 * 
 */
public class LayerInputConnection extends BaseInputConnection
{

    private TextCommitListener listener;

    public LayerInputConnection(View targetView, boolean fullEditor)
    {
        super(targetView, fullEditor);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition)
    {
        return listener != null ? listener.onCommitText(text, newCursorPosition) : super.commitText(text, newCursorPosition);
    }

}
