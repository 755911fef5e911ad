/*
 * Receives text committed through LayerInputConnection with its cursor position and returns the
 * commit result.
 */
package com.um.ushow.views.core;

public interface TextCommitListener
{

    public boolean onCommitText(CharSequence text, int newCursorPosition);
}
