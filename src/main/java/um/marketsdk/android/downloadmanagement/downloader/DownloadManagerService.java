/*
 * Android service that runs app downloads and tracks update information for installed apps.
 * startDownload validates a request, stores it through DownloadConfig and starts a DownloadThread
 * when the tasks map is below maxConcurrent; running threads are keyed by their element flag.
 * State changes go out as broadcasts and toasts, which need context, so context is set in onCreate
 * and again in onStart. onStart reloads settings, repairs stored rows and starts two timers whose
 * tasks post 0x1100 and 0x2200 to handler. 0x1100 makes UpdateHandler call
 * PackageStatsReporter.getUpdateList with this service as listener, and onResponse stores what
 * arrives in UpdateInfoStore. onDestroy pauses active threads, closes the store, unregisters the
 * receiver and cancels both timers.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.db.UpdateInfoStore;
import um.marketsdk.android.downloadmanagement.util.FileUtil;
import um.marketsdk.android.network.datapacket.SingleAppUpdateInfo;
import um.marketsdk.android.network.connection.PacketListener;
import um.marketsdk.android.network.packet.OutPacket;
import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;
import um.marketsdk.android.util.PackageStatsReporter;

public class DownloadManagerService extends Service implements PacketListener {
    /**
     * Gates the Log.i calls in the lifecycle methods and in UpdateTask.
     */
    public boolean debug = true;
    
	// 存储下载任务(key:应用游戏ID, value:下载线程)
	HashMap tasks = new HashMap();
	
	// 下载图标的界面句柄
	ArrayList handlers = new ArrayList();
	
	/**
	 * Cap that tasks.size() is compared against before any thread is started; onStart replaces the
	 * default 5 with the stored preference. A request that arrives at the cap is only written to
	 * DownloadConfig, and no thread is started for it.
	 */
	private int maxConcurrent = 5;
	/**
	 * One receiver instance is registered under both filters in onCreate and unregistered once in
	 * stopAll, which then nulls it so a second stopAll skips the unregister.
	 */
	private BroadcastReceiver receiver = new DownloadActionReceiver(this);
	/**
	 * Concatenating with an empty string turns the storage directory File into its path text.
	 */
	private final String downloadRoot = Environment.getExternalStorageDirectory() + "";
	private final String apkDirName = "ApkPath";
	/**
	 * Empty until initDownloadPath runs; each DownloadInfo created in startDownload is given this
	 * directory.
	 */
	private String downloadPath = "";
	public LocalBinder binder = new LocalBinder(this); 
	/**
	 * Both timers are null when not running; each start method cancels any existing timer first,
	 * so at most one of each kind exists.
	 */
	private Timer updateTimer = null;
	private Timer cleanupTimer = null;

	// Update every five hours.
	private final int updateInterval = 5*60*60*1000;
	/**
	 * 10*60*1000 = 600,000 ms; startCleanupTimer writes the same value inline.
	 */
	private final int cleanupInterval = 10*60*1000;
	/**
	 * Same message codes that UpdateTask, CleanupTask and UpdateHandler use as literals.
	 */
	private final int updateWhat = 0x1100;
	private final int cleanupWhat = 0x2200;
	private final int updateWhat2 = 0x1100;
	private final int cleanupWhat2 = 0x2200;

	// 更新通知
	DownloadNotifier notifier;
	
	// 下载最大容量
	static int maxFileSize = 20*1024*1024;
	
	// 更新列表
	List updateList;
	
    // Once updated, this service is responsible for sending broadcasts to notify all targeted ones.
    final void sendBroadcastExtra(String msgIntent, String msgAction, String msgExtra) {
    	// The bundle key is msgExtra and the value is msgIntent; context must already be set by
    	// onCreate or onStart.
    	Intent intent = new Intent();
    	intent.setAction(msgAction); 
    	Bundle bundle = new Bundle();
    	bundle.putString(msgExtra, msgIntent);
    	intent.putExtras(bundle);
    	context.sendBroadcast(intent);
    }
    
    /**
     * Puts msgExtra under the key msgIntent, and adds oInfo as a Serializable only when it is
     * non-null, so receivers must allow a missing info entry.
     */
    final void sendDownloadBroadcast(String msgAction, String msgIntent, String msgExtra,
    		                        String msgInfoExtra, DownloadInfo oInfo) {
    	Intent intent = new Intent();
    	intent.setAction(msgAction);
    	Bundle bundle = new Bundle();
    	bundle.putString(msgIntent, msgExtra);
    	if (oInfo != null) {
    	    bundle.putSerializable(msgInfoExtra, oInfo);
    	}
    	intent.putExtras(bundle);
    	context.sendBroadcast(intent);
    }
	
    /** 
     * @desc 加载apk路径
     */
    private boolean initDownloadPath() {
    	boolean result = true;
        // Produces <external storage>/YouShow/MarketSDK/ApkPath/ with a trailing slash; runs from
        // both onCreate and onStart, and the result of createDirectory is not checked.
        downloadPath = downloadRoot + "/YouShow/MarketSDK"
		   + "/" + apkDirName + "/";	
    	FileUtil.createDirectory(downloadPath);
    	return result;
    }
    
    /** 
     * @desc 加载最大下载数
     */
	private int loadMaxConcurrent() {
        SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as text and parsed here; for example "3" gives 3, while a
        // non-numeric value throws NumberFormatException out of onStart.
        int result = new Integer(options.getString("settings_key_loadnum", "5"));
		return result;
	}
	
    /**
     * @desc 重置下载状态
     */
    final void resetDownloadStatuses() {
		// Sets every readable row from the downloading list to status 7 in the store; when the
		// query returns null nothing is changed.
		Cursor c = DownloadConfig.queryDowningList();
		if (c == null) {
			return;
		}

		int count = c.getCount();
		for (int ix = 0; ix < count; ++ix) {
			DownloadInfo info = DownloadConfig.readDownloadInfo(c, ix);
			if (info == null) {
				continue;
			}
			info.setDownStatus(7);
	        DownloadConfig.updateDownloadStatus(info.getDown_elementflag(), info.getDownStatus());
		}
		if (c != null) {
			c.close();
		}
    }

    /**
     * Returns 0 for a null package name, and otherwise looks up only by liFlag. Statuses 2, 3, 4,
     * 6 and 7 are all reported as 4, so a stored 7 reads as 4 while 5 stays 5.
     */
    public int getDownloadStatus(String packageName, int liFlag) {
        if (packageName == null) {
    	    return 0;
	    }

        int status = DownloadConfig.queryStatus(liFlag);
        if (status == 2 ||
			status == 3 ||
			status == 4 ||
			status == 7 ||
			status == 6) {
        	return 4;
        } else {
        	return status;
        }
    }

	/**
	 * Opens a POST connection with a 30 s connect and 60 s read timeout, sends the body and
	 * returns the connection with the response unread. A positive startPosition adds a Range
	 * header, for example 1024 gives "bytes=1024-".
	 */
	public HttpURLConnection openPostConnection(String url, String content,
			boolean isImage, int startPosition) throws IOException {
		URL realurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realurl.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "utf-8");
		conn.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.2.149.27 Safari/525.13");
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (startPosition > 0)
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
		conn.connect();

		// Body bytes use the platform default charset; when isImage is set they are replaced by
		// the result of ByteUtils.encrypt.
		ByteBuffer byteBuffer = ByteBuffer.wrap(content.getBytes());
		if (isImage) {
			byteBuffer = ByteUtils.encrypt(context, ByteBuffer.wrap(content
					.getBytes()));
		}
		if (DebugConfig.TRACE_ENABLED) {
			Log.i("getConnectByPost Post_Url:  ", url);
			Log.i("getConnectByPost Post_Body1:  ", content);
			Log.i("getConnectByPost Post_Body2:  ", byteBuffer.array()
					.toString());
		}
		// Closing this stream ends the request body only; the returned connection is still used to
		// read the response.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(byteBuffer.array());
		out.flush();
		out.close();

		return conn;
	}
			
    /**
     * First run is after 5 s and then every updateInterval (18,000,000 ms, five hours); each run
     * posts 0x1100 through UpdateTask.
     */
    public void startUpdateTimer() {
    	if (updateTimer != null) {
    		updateTimer.cancel();
    		updateTimer = null;
    	}
        updateTimer = new Timer();
        TimerTask task = new UpdateTask(this);
        updateTimer.schedule(task, 5000, updateInterval);
    }
    
    /**
     * With a registered thread, only marks it with status 8 and leaves the stored row alone;
     * without one, deletes the row. The int key autoboxes to Integer, matching the keys that
     * putTask stores. The broadcast is sent in both cases.
     */
    public void cancelDownload(int gameid) {
		DownloadThread dt = (DownloadThread) tasks.get(gameid);
		if (dt != null) {
			dt.setStatus(8);
		} else {
			DownloadConfig.deleteDownload(gameid);
		}
        sendBroadcastExtra("down_update_extra", "um.marketsdk.appstate.update", "down_update_extra");
    } 
        
    /**
     * Keys are boxed element flags; removeTask and hasTask look up with the same boxed values.
     */
    protected synchronized void putTask(int gameid, DownloadThread t) {
        tasks.put(gameid, t);
    }
    
	/**
	 * A failed update request changes nothing, so updateList and UpdateInfoStore keep their
	 * previous contents.
	 */
	@Override
	public void onFailure(int nReqID, String strPacketData,
			OutPacket oVal, int nErrID) {
	}

	/**
	 * Handles only code 4352. A first pass counts entries that have an app id, package name and
	 * download URL; when none qualify, nothing happens. A second pass saves new packages and
	 * replaces a stored entry only when versionName differs: stored "1.0" against server "1.1" is
	 * deleted and saved again, while "1.0" against "1.0" is left as is. Any exception, such as a
	 * null server versionName reaching equals, is swallowed and the remaining entries are skipped.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onResponse(Object oVal, int nCode) {
		try {
			if (nCode == 4352) {
				ArrayList<SingleAppUpdateInfo> list = (ArrayList<SingleAppUpdateInfo>) oVal;
				if (list != null && list.size() > 0) {
					int count = 0;
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						SingleAppUpdateInfo info = (SingleAppUpdateInfo) iterator
								.next();
						if (info.getmAppID() != null
								&& info.getPackageName() != null
								&& info.getApkDownloadUrl() != null) {
							count++;
						}
					}
					if (count > 0) {
						iterator = list.iterator();
						while (iterator.hasNext()) {
							SingleAppUpdateInfo info = (SingleAppUpdateInfo) iterator
									.next();
							if (info.getmAppID() != null
									&& info.getPackageName() != null
									&& info.getApkDownloadUrl() != null) {
								SingleAppUpdateInfo tempInfo = new SingleAppUpdateInfo(
										info);
								if (UpdateInfoStore.hasPackage(tempInfo
										.getPackageName())) {
									SingleAppUpdateInfo dbDataInfo = UpdateInfoStore
											.getByPackage(tempInfo
													.getPackageName());
									// hasPackage can be true while the lookup still returns null;
									// such an entry is skipped rather than saved.
									if (dbDataInfo == null) {
										continue;
									}
									String serverVerName = tempInfo
											.getVersionName();
									String dbVerName = dbDataInfo
											.getVersionName();
									if (!serverVerName.equals(dbVerName)) {
										// 本地已存在并且存在版本信息已经更新，旧OLD信息保存没用了，删除OLD重新添加最新的
										UpdateInfoStore
												.deleteByPackage(tempInfo
														.getPackageName());
										UpdateInfoStore.saveInfo(tempInfo);
									}
								} else {
									UpdateInfoStore.saveInfo(tempInfo);
								}
							}
						}
						// notifier is created in onCreate, so a response arriving before onCreate
						// would throw here and be swallowed.
						int updateCount = UpdateInfoStore.countUpdatable();
						if (updateCount > 0)
							notifier.notifyUpdates();
						// Each registered handler gets its own new Message with what 24576, since
						// a Message cannot be sent twice.
						int size = handlers.size();
						for (int i = 0; i < size; i++) {
							Message message = new Message();
							message.what = 24576;
							Handler handler = (Handler) handlers.get(i);
							handler.sendMessage(message);
						}
						this.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", 
								"down_status_download_data_key", null);
					}

				}
			}
		} catch (Exception ex) {
		}
	} 

	@Override
	public void onSuccess(OutPacket oVal, int nOwner) {
	}
	

    /**
     * Checks run in order: storage mounted, then checkRequest, then the stored status. Status 1
     * deletes the old row before inserting a fresh one; 5 only reports it as downloaded; any other
     * unlisted status inserts without deleting. Because getDownloadStatus folds 2, 3, 6 and 7 into
     * 4, an in-progress row reaches the "already added" branch as 4. In both insert branches a
     * thread starts only below maxConcurrent, yet the success toast and broadcast are sent either
     * way.
     */
    public void startDownload(DownloadRequest request) {
    	if (!FileUtil.isExternalStorageMounted()) {
    		Toast.makeText(context, "请插入TF卡", 0).show();
	    	return;
    	}
    	
    	if (checkRequest(request) < 0) {
    		Toast.makeText(context, "暂未收录该游戏，我们将尽快为您提供!", 0).show();
    		return;
    	}
    	
    	int status = getDownloadStatus(request.getPackageName(), request.getFlag());
    	if (status == 1) {
			// 添加下载列表
			DownloadInfo info = new DownloadInfo(request, downloadPath);
			DownloadConfig.deleteDownload(request.getFlag());
			DownloadConfig.insertDownload(info);
			if (tasks.size() < this.maxConcurrent) {
    		    DownloadThread dt = new DownloadThread(this, info);
        		// Status 4 is persisted before the thread starts, so status queries made while it
        		// runs report it as in progress.
        		info.setDownStatus(4);
        		DownloadConfig.updateDownloadStatus(info.getDown_elementflag(), info.getDownStatus());
                this.putTask(new Integer(info.getDown_elementflag()), dt);
                dt.start();
			}
    		Toast.makeText(context, "加入下载列表成功", 0).show();
    		sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", 
    				"down_status_download_data_key", info);
    	} else if (status == 5) {
    		Toast.makeText(context, "已下载", 0).show();
    	} else if (status == 4 
    			|| status == 2
    			|| status == 3
    			|| status == 7) {
    		Toast.makeText(context, "已经加入下载列表", 0).show();
    	} else {
			// 添加下载列表
			DownloadInfo info = new DownloadInfo(request, downloadPath);
			DownloadConfig.insertDownload(info);
			if (tasks.size() < this.maxConcurrent) {
    		    DownloadThread dt = new DownloadThread(this, info);
        		info.setDownStatus(4);
        		DownloadConfig.updateDownloadStatus(info.getDown_elementflag(), info.getDownStatus());
                this.putTask(new Integer(info.getDown_elementflag()), dt);
        		dt.start();
			}
    		Toast.makeText(context, "加入下载列表成功", 0).show();
    		sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", 
    				"down_status_download_data_key", info);
    	}
    }
    
    /**
     * Folds 2, 3, 4, 6 and 7 into 4 like getDownloadStatus, then overrides for installed packages.
     * If an update is stored and the status is neither 4 nor 5, the result is 101; if no update is
     * stored, the result is 100 whatever the status. For example, installed with no update and
     * status 4 gives 100; not installed keeps the folded status.
     */
    public int getDownloadState(String packageName, int gameid) {
    	int status = DownloadConfig.queryDownloadStatus(packageName, gameid);
    	if (status == 2
			|| status == 3
			|| status == 4
			|| status == 7
			|| status == 6) {
    		status = 4;
    	}    	
        if (!TextUtils.isEmpty(packageName) && PackageStatsReporter.isAppInstalled(this.context, packageName)) {
        	if (UpdateInfoStore.hasPackage(packageName)) {
        		if (status != 4
        			&& status != 5) {
        			status = 101;
        		}
        	} else {
        		// APP正常，不做提醒更新，和正在下载已安装状态
        		status = 100;
        	}
    	}
    	return status;
    }
    
    /**
     * Returns 0 only when versionCode is at least 50 and both url and package name are non-empty;
     * versionCode 49 gives -1. A null request throws.
     */
    public int checkRequest(DownloadRequest request) {
    	boolean result = (request.getVersionCode() >= 50 &&
    			          request.getUrl() != null && request.getUrl().length() > 0 &&
    			          request.getPackageName() != null && request.getPackageName().length() > 0);
    	return result ? 0 : -1;
    }

	public void stopUpdateTimer() {
    	if (updateTimer != null) {
    		updateTimer.cancel();
    		updateTimer = null;
    	}
	}
	
	/**
	 * Acts only when a thread is registered; it pauses with code 2 and broadcasts, and leaves the
	 * stored status to the thread.
	 */
	public void pauseDownload(int gameid) {
		DownloadThread dt = (DownloadThread) tasks.get(gameid);
		if (dt != null) {
			dt.pauseDownload(2);
			this.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", 
					"down_status_download_data_key", null);
		}
	}

    /**
     * Side effect: lastSelectedId becomes gameid when a path is stored, and -1 when none is.
     */
    public String getApkPath(int gameid) {
    	String result = DownloadConfig.queryApkPath(gameid);
    	if (result == null) lastSelectedId = -1;
    	else {
    		lastSelectedId = gameid;
    	}
    	return result;
    }

    public void startCleanupTimer() {
    	if (cleanupTimer != null) {
    		cleanupTimer.cancel();
    		cleanupTimer = null;
    	}
    	cleanupTimer = new Timer();
    	TimerTask task = new CleanupTask(this);
    	// First cleanup message comes ten minutes after start, then every ten minutes.
    	cleanupTimer.schedule(task, 10*60*1000, 10*60*1000);
    } 	
    
    public void stopCleanupTimer() {
    	if (cleanupTimer != null) {
    		cleanupTimer.cancel();
    		cleanupTimer = null;
    	}
    }

    /**
     * Looks only at the first pending row, so one call starts at most one thread, and none when
     * the map is at the cap.
     */
    public void resumeNextDownload() {
		Cursor cursor = DownloadConfig.queryPendingList();
		if (cursor != null && cursor.getCount() > 0) {
    	    DownloadInfo ldi = DownloadConfig.readDownloadInfo(cursor, 0);
    	    if (ldi != null) {
    		    if (tasks.size() < this.maxConcurrent) {
        	    	ldi.setDownStatus(4);
        		    DownloadConfig.updateDownloadStatus(ldi.getDown_elementflag(), ldi.getDownStatus());
        		    DownloadThread dt = new DownloadThread(this, ldi);
        		    this.putTask(new Integer(ldi.getDown_elementflag()), dt);
        		    dt.start();
    		    }
    	    }
		}
		if (cursor != null) cursor.close();
    }
    
	protected synchronized void removeTask(int iAppID) {
		tasks.remove(Integer.valueOf(iAppID));
	}
	
	protected boolean hasTask(int iAppID) {
		return (((DownloadThread)tasks.get(iAppID)) != null);
	}
	
	/**
	 * Pauses only threads whose status is 4, and leaves their entries in tasks. It then closes
	 * DownloadConfig and clears handlers, so the store must not be used by this instance
	 * afterwards.
	 */
	public void stopAll() {
		Set entrySet = tasks.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			DownloadThread dt = (DownloadThread) entry.getValue();
			if (dt.getStatus() == 4) {
				dt.pauseDownload(2);
			}
		}
		DownloadConfig.close();
		
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		handlers.clear();
	}
    
	/**
	 * No range check; lowering the value does not stop running threads and only affects later
	 * starts.
	 */
	public void setMaxConcurrent(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}
	
	/**
	 * First pass sets status 2 on every downloading row that has no live thread in tasks. Second
	 * pass deletes completed rows (5) whose APK file is gone. It also resets rows with status 2, 7
	 * or 4 that have recorded bytes but no file, setting bytes to 0 and status to 2. For example,
	 * a row at status 4 with 500 bytes and a deleted file ends at 0 bytes, status 2.
	 */
	public void restoreDownloads() {
		Cursor cursor = DownloadConfig.queryDowningList();
		if (cursor != null) {
		    int count = cursor.getCount();
		    for (int ix = 0; ix < count; ++ix) {
			    DownloadInfo info = DownloadConfig.readDownloadInfo(cursor, ix);
			    if (info == null) {
				    continue;
			    }
			    if (!hasTask(info.getDown_elementflag())) {
				    DownloadConfig.updateDownloadStatus(info.getDown_elementflag(), 2);
			    }
		    }
		}
		if (cursor != null) {
			cursor.close();
		}
		cursor = DownloadConfig.queryActiveList();
		if (cursor != null) {
			int count = cursor.getCount();
			for (int ix = 0; ix < count; ++ix) {
				DownloadInfo info = DownloadConfig.readDownloadInfo(cursor, ix);
				if (info == null) continue;
				if (info.getDownStatus() == 5 
						&& !FileUtil.fileExists(info.getDownApkPath())) {
					DownloadConfig.deleteDownload(info.getDown_elementflag());
				} else if ((info.getDownStatus() == 2
	            || info.getDownStatus() == 7
	            || info.getDownStatus() == 4)
	            && info.getDownCurrentBytes() > 0
	            && !FileUtil.fileExists(info.getDownApkPath())) {
					pauseDownload(info.getDown_elementflag());
					DownloadConfig.updateCurrentBytes(info.getDown_elementflag(), 0);
		            DownloadConfig.updateDownloadStatus(info.getDown_elementflag(), 2);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
    
	protected int getTaskCount() {
		return tasks.size();
	}
	
	public int getMaxConcurrent() {
		return this.maxConcurrent;
	}
	
	/**
	 * Null until onCreate or onStart runs; broadcasts, toasts, receiver registration and
	 * openPostConnection all use it.
	 */
	Context context;
	/**
	 * Every bind gets the same binder instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (debug) Log.i("DownloadManagerService", "onBind()--->start onBind~~~");
		return binder;
	}

	/**
	 * The package-added and package-removed filter needs the "package" data scheme because those
	 * broadcasts carry a package: data URI; a separate filter is used for the three custom
	 * actions. notifier is created last and is required by onResponse.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this;
		
		// 初始化标准目录
		this.initDownloadPath();
		
		// apk安装和卸载广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package"); 
        this.context.registerReceiver(receiver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("um.marketsdk.android.action.downloadmanage");
		intentFilter2.addAction("um.marketsdk.appstate.update");
		intentFilter2.addAction("um.market.settings.update");
		context.registerReceiver(receiver, intentFilter2);
		
		notifier = new DownloadNotifier(context);
	}

	/**
	 * stopAll runs before the timers are cancelled, so a timer firing in between can still post to
	 * handler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (debug) Log.i("DownloadManagerService", "onDestroy()--->start onDestroy~~~");

		// 停止所有下载
		stopAll();
		
		// 关闭更新定时器
		stopUpdateTimer();

		// 关闭清理定时器
		stopCleanupTimer();
	}
	
	/**
	 * Re-reads the download path and concurrency setting on every start, then repairs stored rows.
	 * The update timer restarts when the intent is non-null and either NEEDUPDATE is true (the
	 * default when absent) or no timer exists. For example, NEEDUPDATE=false with a running timer
	 * keeps it, and a null intent never starts it. The cleanup timer starts only once.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		context = this;
		if (debug) Log.i("DownloadManagerService", "onStart()--->start onStart~~~");

		// 初始化标准目录
		this.initDownloadPath();
		
		// 读取用户设置的并发数量
		setMaxConcurrent(loadMaxConcurrent());
		
		restoreDownloads();
		
		if (intent != null && (intent.getBooleanExtra("NEEDUPDATE", true) 
				|| updateTimer == null)) {
            // 启动定时请求下载更新软件列表的定时器
            startUpdateTimer();
		}
	    
	    if (cleanupTimer == null) {
	    	startCleanupTimer();
	    }
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (debug) Log.i("DownloadManagerService", "onUnbind()--->start onUnbind~~~");
		return super.onUnbind(intent);
	}

	/**
	 * Built during field initialisation with no looper argument, so it is bound to the looper of
	 * the thread that constructs the service.
	 */
	Handler handler =  new UpdateHandler(this);
	/**
	 * Written only by getApkPath.
	 */
	int lastSelectedId = -1;
}
