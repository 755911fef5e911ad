/*
 * Scans the fragment's music folders on a background thread and builds a MusicInfo for each .mp3
 * or .ysb file. It reaches the UI only through the fragment's handler. Titles and singers come
 * from the file name, or for .mp3 files from tag data with file-name fallbacks, and a lyric path
 * and a sort letter are added. At the end it replaces the stored table and fragment.musicList with
 * the results and posts messages 4, 0 and 1 in that order. A stop request ends the walk early, and
 * the partial results are still saved.
 */
package com.um.ushow.music;

import android.text.TextUtils;
import android.view.View;

import com.um.publish.Publish;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.database.MusicDao;
import com.um.ushow.room.MusicManager;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.StorageUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

class MusicScanThread extends Thread {
	
	final MusicListFragment fragment;
	private final boolean postEachItem;
	private final List scannedList;
	
	MusicScanThread(MusicListFragment fragment,boolean postEachItem,List scannedList){
		this.fragment = fragment;
		this.postEachItem = postEachItem;
		this.scannedList = scannedList;
	}
	
	@Override
	public void run() {
		super.run();
		
		// Without external storage nothing is scanned, and message 2 tells the handler to end the
		// wait UI and show a toast.
		if(!StorageUtil.isExternalMounted()){
			fragment.handler.obtainMessage(2,postEachItem).sendToTarget();
			return;
		}
		
		fragment.stopScan = false;
		
		for(int i=0;i<fragment.musicDirs.length;i++){
			if(fragment.stopScan){
				break;
			}
			String dir = fragment.musicDirs[i];
			File dirFile = new File(dir);
			if(dirFile.isDirectory()){
				File[] files = dirFile.listFiles();
				// A null result from listFiles is treated as an empty folder. Subfolders are not
				// entered, because only plain files are processed.
				for(int j=0;files != null && j<files.length;j++){
					if(fragment.stopScan){
						break;
					}
					
					try {
						File file = files[j];
						MusicInfo musicItem = null;
						if(file.isFile()){
							String fileName = file.getName();
							//跳过.ysbi文件
							if(fileName.endsWith(".ysbi")){
								continue;
							}
							//以.mp3或.ysb结尾的文件视为音乐文件
							if(fileName.endsWith(".mp3") || fileName.endsWith(".ysb")){
								String musicName = null;
								//歌手和歌名取自文件名或mp3标签数据
								if(fileName.endsWith(".mp3")){
									musicName = fileName.substring(0,fileName.lastIndexOf(".mp3"));
								}else{
									musicName = fileName.substring(0,fileName.lastIndexOf(".ysb"));
								}
								// Everything from the last "[mqms]" onward is cut, so "A -
								// B[mqms]" becomes "A - B".
								if(musicName.contains("[mqms]")){
									musicName = musicName.substring(0,musicName.lastIndexOf("[mqms]"));
								}
								if(musicName.contains("[mqms2]")){
									musicName = musicName.substring(0,musicName.lastIndexOf("[mqms2]"));
								}
								String musicPath = file.getAbsolutePath();
								musicItem = new MusicInfo();
								musicItem.setPath(musicPath);
								musicItem.setFrom(fragment.sourceLabel(musicPath));
								
								String musicSinger = fragment.parseSinger(musicName);
								String title = fragment.parseSongName(musicName);
								if(file.getName().endsWith(".ysb")){
									musicItem.setSinger(musicSinger);
									musicItem.setName(title);
								}else{
									// info[1] and info[2] are used as singer and title. Empty or
									// mostly-symbol values fall back to the file-name parse.
									String[] info = Publish.publishParseIDV3(musicPath);
									if(info != null){
										String tTitle = info[2];
										String tSinger = info[1];
										//标签有丢失情况如歌曲名，全标点错乱的歌名等处理
										if(TextUtils.isEmpty(tTitle) || AppUtil.isMostlySymbols(tTitle)){
											tTitle = title;
										}
										if(TextUtils.isEmpty(tSinger) || AppUtil.isMostlySymbols(tSinger)){
											tSinger = musicSinger;
										}
										musicItem.setSinger(tSinger);
										musicItem.setName(tTitle);
									}else{
										musicItem.setSinger(musicSinger);
										musicItem.setName(title);
									}
								}
							}
						}
						
						if(musicItem != null){
							String lyricPath = MusicManager.findLyricFileForPath(musicItem.getPath());
							musicItem.setLyricPath(lyricPath);
							if(!TextUtils.isEmpty(lyricPath)){
								musicItem.setHasLyric(true);
							}else{
								musicItem.setHasLyric(false);
							}
							String pinyin = fragment.pinyinHelper.toPinyin(musicItem.getName());
							// The first pinyin character decides the sort letter: a name starting
							// with "a" gives "A", and a non-letter gives "#". An empty pinyin
							// string throws here, and the catch drops that file.
							String sortString = pinyin.substring(0, 1).toUpperCase(Locale.US);
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								musicItem.setSortLetters(sortString.toUpperCase(Locale.US));
							} else {
								musicItem.setSortLetters("#");
							}
							scannedList.add(musicItem);
							// Only a scan with postEachItem false posts each song as message 3. A
							// refresh waits for the final sorted list.
							if(!postEachItem){
								//列表未排序状态
								fragment.handler.obtainMessage(3, musicItem).sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The stored table is cleared even when nothing was found. Message 4 shows the footer line
		// only when songs were found.
		MusicDao.getInstance(fragment.activity).clear();
		if(scannedList != null && scannedList.size() > 0){
			MusicDao.getInstance(fragment.activity).saveAll(scannedList);
			fragment.handler.obtainMessage(4,
					View.VISIBLE,0).sendToTarget();
		}else{
			fragment.handler.obtainMessage(4,
					View.GONE,0).sendToTarget();
		}
		
		// The list is assigned on this background thread before messages 0 and 1 read it on the
		// handler's thread.
		fragment.musicList = scannedList;
		fragment.removeNetworkSongs();
		fragment.handler.sendEmptyMessage(0);
		fragment.handler.obtainMessage(1,true).sendToTarget();
	}

}
