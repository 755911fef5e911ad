/*
 * Applies scan results to the fragment's UI by message code. Code 0 pushes musicList to the room
 * manager, 1 sorts the list and rebuilds the adapter, and 2 reports missing external storage. Code
 * 3 appends one scanned song, and 4 sets the footer line visibility from arg1.
 */
package com.um.ushow.music;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.ushow.data.MusicInfo;
import com.ys.youshow.R;

import java.util.Collections;

class MusicFragmentHandler implements Handler.Callback {

	final MusicListFragment fragment;
	
	MusicFragmentHandler(MusicListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			if(fragment.roomManager != null){
				fragment.roomManager.setPlaylist(fragment.musicList);
			}
			break;
			
		case 1:
			//列表分类排序
			if(fragment.musicList != null && fragment.musicList.size() > 0){
				Collections.sort(fragment.musicList,fragment.sortComparator);
			}
			
			// A fresh adapter is built because the scan thread and removeNetworkSongs replace
			// fragment.musicList with a new list object.
			fragment.adapter = new LocalMusicAdapter(fragment,fragment.activity, fragment.musicList,
					fragment.mode == 0 || 1 == fragment.scene);
			fragment.musicListView.setAdapter(fragment.adapter);
			// obj is a Boolean: true completes the pull-to-refresh indicator, and false dismisses
			// the loading dialog if it is showing.
			if((Boolean)msg.obj){
				fragment.musicListView.onRefreshComplete();
			}else{
				if(fragment.loadingDialog != null && fragment.loadingDialog.isShowing()){
					fragment.loadingDialog.dismiss();
				}
			}
			break;
			
		case 2:
			if((Boolean)msg.obj){
				fragment.musicListView.onRefreshComplete();
			}else{
				if(fragment.loadingDialog != null && fragment.loadingDialog.isShowing()){
					fragment.loadingDialog.dismiss();
				}
			}
			if(fragment.activity != null){
				Toast.makeText(fragment.activity 
						, fragment.getResources().getString(R.string.sdcard_noexist_tip)
						, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case 3:
			//列表中添加单个条目
			if(fragment.adapter != null){
				MusicInfo mInfo = (MusicInfo) msg.obj;
				fragment.adapter.addItem(mInfo);
				fragment.adapter.notifyDataSetChanged();
			}
			break;
			
		case 4:
			fragment.footerLine.setVisibility(msg.arg1);
			break;
			
		default:
			break;
		}
		
		// Returning false also lets the plain Handler's own handleMessage run, and that method
		// does nothing.
		return false;
	}

}
