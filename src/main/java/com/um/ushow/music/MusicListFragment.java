/*
 * Shows the local music list and fills it from the stored music table, the room manager's playlist
 * or a background folder scan. setupList runs once the activity exists. If the stored table is
 * empty, it shows a wait dialog in mode 0 or the refresh spinner otherwise, binds an empty adapter
 * and starts a scan. If not, it loads a saved list and normally has the handler sort and bind it.
 * The scan thread, the handler and the listeners share musicList, adapter and stopScan through
 * package access.
 */
package com.um.ushow.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.ushow.AppConfig;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.database.MusicDao;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.MusicManager;
import com.um.ushow.util.PinyinUtil;
import com.um.ushow.util.StorageUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends Fragment implements View.OnClickListener{
	
	protected PullToRefreshListView musicListView;
	protected Activity activity;
	/**
	 * Sets tap behaviour: 0 plays the song in the room and 1 starts recording with it. Any
	 * non-zero value also drops songs under AppConfig.musicDir.
	 */
	protected int mode = 0;
	/**
	 * A value of 1 picks the singing footer tip. Mode 0 or scene 1 makes adapters receive inRoom
	 * true.
	 */
	protected int scene = 0;
	/**
	 * Current song list. The scan thread and removeNetworkSongs replace it rather than edit it, so
	 * the adapter must be rebuilt afterwards.
	 */
	protected List musicList;
	protected LocalMusicAdapter adapter;
	protected View footerLine;
	protected String[] musicDirs;
	protected MusicManager roomManager;
	protected LoadingDialog loadingDialog;
	/**
	 * Setting this to true stops the scan thread at its next folder or file check. The thread
	 * resets it to false when it starts.
	 */
	protected boolean stopScan;
	protected PinyinUtil pinyinHelper;
	protected MusicInfoComparator sortComparator;
	
	/**
	 * The Handler binds to the looper of the thread that constructs the fragment, and
	 * MusicFragmentHandler processes its messages there.
	 */
	Handler handler = new Handler(new MusicFragmentHandler(this));
	BroadcastReceiver receiver = new MusicScanReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
		musicListView = (PullToRefreshListView) rootView.findViewById(R.id.musicList);
		
		if(1 == mode){
			musicListView.setPadding(0, 0, 0, 0);
		}
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		roomManager = MusicManager.getInstance((ChatRoomActivity) null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Folders are scanned in this order: the app folder, the user and system folders, then
		// four download folders under the external storage root.
		String externalRootPath = StorageUtil.getExternalRootPath() + "/";
		musicDirs = new String[]{AppConfig.musicDir,AppConfig.USER_MUSIC_DIR,
				AppConfig.SYSTEM_MUSIC_DIR,
				externalRootPath+"kgmusic/download",
				externalRootPath+"KuwoMusic/music",
				externalRootPath+"qqmusic/song",
				externalRootPath+"ttpod/song"};
		
		pinyinHelper = PinyinUtil.getInstance();
		sortComparator = new MusicInfoComparator();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList();
	}
	
	private void setupList(){
		musicListView.setRefreshEnabled(true);
		musicListView.setLoadMoreEnabled(false);
		musicListView.onRefreshComplete();
		
		View footView = LayoutInflater.from(activity).inflate(R.layout.footer_music_list, null);
		footerLine = footView.findViewById(R.id.fooer_view_line);
		TextView textTips = (TextView) footView.findViewById(R.id.textTips);
		if(1 == scene){
			textTips.setText(getResources().getString(R.string.text_singmusic_tips));
		}else{
			textTips.setText(getResources().getString(R.string.text_music_tips));
		}
		// The footer is not selectable. Handler message 4 shows or hides its line after each scan.
		musicListView.addFooterView(footView, null, false);
		
		musicListView.setOnRefreshListener(new MusicRefreshListener(this));
		musicListView.setOnItemClickListener(new MusicItemClickListener(this));
		
		// An empty stored table triggers a scan. postEachItem false makes the thread post each
		// song it finds as message 3, so the list grows while the scan runs.
		if(MusicDao.getInstance(activity).count() == 0){
			//本地库为空，扫描，开启等待对话框
			if(mode == 0){
				loadingDialog = LoadingDialog.showLoading(activity, getResources().getString(R.string.text_search_music_wait));
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(true);
				loadingDialog.setOnCancelListener(new MusicCancelListener(this));
			}else{
				musicListView.startRefresh();
			}
			
			musicList = new ArrayList();
			adapter = new LocalMusicAdapter(this,activity, musicList,
					mode == 0 || 1 == scene);
			musicListView.setAdapter(adapter);
			loadLocalMusic(false);
			
		}else{
			// While music is active, the stored table is bound directly without the handler's sort
			// step.
			if(MusicManager.isMusicActive()){
				musicList = MusicDao.getInstance(activity).getAll();
				removeNetworkSongs();
				adapter = new LocalMusicAdapter(this,activity, musicList,
						mode == 0 || 1 == scene);
				musicListView.setAdapter(adapter);
				musicListView.onRefreshComplete();
			}else{
				if(roomManager != null){
					musicList = roomManager.getPlaylist();
					removeNetworkSongs();
					// If the manager has no playlist, the stored table is used instead and handed
					// to the manager through message 0.
					if(musicList == null){
						musicList = MusicDao.getInstance(activity).getAll();
						removeNetworkSongs();
						handler.sendEmptyMessage(0);
					}
				}else{
					musicList = MusicDao.getInstance(activity).getAll();
					removeNetworkSongs();
				}
				// false makes the handler dismiss the loading dialog instead of completing a pull
				// refresh.
				handler.obtainMessage(1,false).sendToTarget();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopScan = true;
	}
	
	/**
	 * 非0模式下从音乐列表删除站内歌曲
	 * */
	protected void removeNetworkSongs(){
		// Mode 0 keeps every song. Otherwise musicList is replaced by a new list holding only
		// songs whose path lacks AppConfig.musicDir, and a null list stays null.
		if(mode == 0){
			return;
		}
		if(musicList != null){
			List newList = new ArrayList();
			int size = musicList.size();
			for(int i=0;i<size;i++){
				if(((MusicInfo) musicList.get(i)).getPath().indexOf(AppConfig.musicDir) < 0){
					newList.add((MusicInfo) musicList.get(i));
				}
			}
			musicList = newList;
		}
	}
	
	void loadLocalMusic(boolean postEachItem){
		// Each scan gets its own fresh list, and the thread assigns it to musicList only when the
		// scan ends.
		MusicManager.setPlayerMuted(false);
		List scannedList = new ArrayList();
		new MusicScanThread(this,postEachItem,scannedList).start();
	}
	
	/**
	 *________________________________________________________________________
	 *以下为工具方法
	 *________________________________________________________________________
	 * */
	
	//生成音乐来源文字
	String sourceLabel(String path){
		// Checks run in order, so a path containing AppConfig.musicDir is labelled network even if
		// it also matches a later folder. Paths that match nothing get an empty label.
		if(path.indexOf(AppConfig.musicDir) >= 0){
			return getResources().getString(R.string.text_music_network);
		}else if(path.indexOf(AppConfig.USER_MUSIC_DIR) >= 0){
			return getResources().getString(R.string.text_music_user);
		}else if(path.indexOf(AppConfig.SYSTEM_MUSIC_DIR) >= 0){
			return getResources().getString(R.string.text_music_system);
		}else if(path.indexOf("kgmusic/download") > 0){
			return getResources().getString(R.string.text_kgmusic);
		}else if(path.indexOf("ttpod/song") > 0){
			return getResources().getString(R.string.text_ttpod);
		}else if(path.indexOf("KuwoMusic/music") > 0){
			return getResources().getString(R.string.text_kwmusic);
		}else if(path.indexOf("qqmusic/song") > 0){
			return getResources().getString(R.string.text_qqmusic);
		}else{
			return "";
		}
	}
	
	//解析歌手
	String parseSinger(String orignal){
		// Takes the text before the last " - ", or else before the last "-": "A - B - C" gives "A
		// - B". With no dash, or on an exception such as a null input, the unknown-singer text is
		// returned.
		String singer = getString(R.string.text_singer_unknown);
		try {
			if(orignal.contains(" - ")){
				singer = orignal.substring(0, orignal.lastIndexOf(" - "));
			}else if(orignal.contains("-")){
				singer = orignal.substring(0,orignal.lastIndexOf("-"));
			}
		} catch (Exception e) {}
		return singer;
	}
	
	//解析歌曲名
	String parseSongName(String orignal){
		// Takes the text after the last " - " or "-": "Artist - Song" gives "Song". With no dash
		// the input is returned whole.
		String name = orignal;
		try {
			if(orignal.contains(" - ")){
				name = orignal.substring(orignal.lastIndexOf(" - ") + 3);
			}else if(orignal.contains("-")){
				name = orignal.substring(orignal.lastIndexOf("-") + 1);
			}
		} catch (Exception e) {}
		return name;
	}

}
