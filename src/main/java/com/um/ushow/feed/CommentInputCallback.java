/*
 * Callback interface that hands over an untyped ArrayList once the implementer's list is ready.
 */
package com.um.ushow.feed;

import java.util.ArrayList;

public interface CommentInputCallback {
	public void onListReady(ArrayList data);
}
