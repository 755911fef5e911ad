/*
 * Opens a music search for the tapped singer. It reads the Singer at the group and child position
 * and, when its name is non-empty, starts SearchMusicActivity for result with request code 1. The
 * intent carries the name as search key and title, jump type 1, and the secsing_data parcelable
 * from this activity's own intent.
 */
package com.um.ushow.secsing;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.um.ushow.data.Singer;
import com.um.ushow.music.SearchMusicActivity;

class SingerChildClickListener implements ExpandableListView.OnChildClickListener{
	final SingerActivity activity;

	SingerChildClickListener(SingerActivity pParam){
		this.activity = pParam;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		 if (this.activity.singerAdapter != null)
		      {
		        Singer singer = (Singer)this.activity.singerAdapter.getChild(groupPosition, childPosition);
		        if ((singer != null) && (!TextUtils.isEmpty(singer.singer)))
		        {
		          Intent localIntent = new Intent(this.activity, SearchMusicActivity.class);
		          localIntent.putExtra("secsing_data", (Parcelable) this.activity.getIntent().getParcelableExtra("secsing_data"));
		          localIntent.putExtra("searchKey", singer.singer);
		          localIntent.putExtra("title", singer.singer);
		          localIntent.putExtra("jump_type", 1);
		          // When the parser has a singer URL template, "sid%" is replaced by the singer's
		          // sid; for example, sid 7 turns "list?sid=sid%" into "list?sid=7".
		          if ((this.activity.singerParser.mSingerUrl != null) && (this.activity.singerParser.mSingerUrl.length() > 0))
		        	  localIntent.putExtra("singerurl", this.activity.singerParser.mSingerUrl.replace("sid%", singer.sid + ""));
		          this.activity.startActivityForResult(localIntent, 1);
		        }
		      }
		      return false;
	}
}
