/*
 * Caches the cover, score and name views of the left and right cells in one SongGridAdapter row.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public View leftContainer;
	public ImageView leftCover;
	public TextView leftScoreState;
	public TextView leftName;
	public View rightContainer;
	public ImageView rightCover;
	public TextView rightScoreState;
	public TextView rightName;
}
