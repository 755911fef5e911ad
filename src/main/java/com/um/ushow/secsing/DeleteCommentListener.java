/*
 * Dialog handler that asks the song details activity to delete a comment. It acts only when the
 * pressed id equals the delete button id and the stored data is a Comment.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

import com.um.ushow.httppacket.Feed.Comment;
import com.ys.youshow.R;

class DeleteCommentListener implements DialogInterface.OnClickListener {
	final SingDetailsActivity activity;
	private final Object data;
	DeleteCommentListener(SingDetailsActivity activity,Object data){this.activity=activity;this.data=data;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if( which== R.id.delete_btn && data instanceof Comment ) {
			activity.deleteComment( (Comment) data );
		}
	}

}
