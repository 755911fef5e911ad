/*
 * Checks for and downloads payment plugins of three types, 20, 21 and 22. startCheck runs
 * fetchPluginInfo on a PluginCheckThread. fetchPluginInfo posts an encrypted request, reads the
 * first reply object and stores its version, url and size in fields. The result code reaches
 * listener.onCheckResult through PluginHandler. startDownload then builds a DownloadTask from
 * those fields, so it depends on an earlier check that returned 1. Each type's installed version
 * is kept in the activity's preferences under its own key.
 */
package com.um.ushow.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.UShowHelper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
	PluginListener listener;

	private Activity activity;

	public PluginManager(Activity activity, PluginListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * An unknown type returns an empty string without reading preferences. Activity.getPreferences
	 * is scoped to that activity, so another activity reads a separate store.
	 */
	public static String getPluginVersion(Activity activity, int type) {
		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		String defVal = "";
		String key = null;
		if (SNATCH_PLAYER_TYPE_MM == type) {
			key = "plugin_mm_ver";
		} else if(SNATCH_PLAYER_TYPE_189 == type) {
			key = "plugin_189_ver";
		} else if(SNATCH_PLAYER_TYPE_WO == type) {
			key = "plugin_wo_ver";
		}
		return key != null ? preferences.getString(key, defVal) : defVal;
	}
	
	/**
	 * Returns false and writes nothing for an unknown type.
	 */
	public static boolean setPluginVersion(Activity activity, int type, String version) {
		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String key = null;
		if (SNATCH_PLAYER_TYPE_MM == type) {
			key = "plugin_mm_ver";
		} else if(SNATCH_PLAYER_TYPE_189 == type) {
			key = "plugin_189_ver";
		} else if(SNATCH_PLAYER_TYPE_WO == type) {
			key = "plugin_wo_ver";
		}
		if (key != null) {
			editor.putString(key, version);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * An unknown type gives an empty path, never null.
	 */
	public static String getPluginPath(int type) {
		String path = "";
		if (SNATCH_PLAYER_TYPE_MM == type) {
			path = mmPayPath;
		} else if(SNATCH_PLAYER_TYPE_189 == type) {
			path = pay189Path;
		} else if(SNATCH_PLAYER_TYPE_WO == type) {
			path = woPayPath;
		}
		return path;
	}

	/**
	 * Returns 1 only when the server's first reply object has ret 1. An empty reply, any other ret
	 * or any exception gives -1. pluginType is set before the request, so getPluginTypeName and
	 * startDownload use it even after a failed check.
	 */
	final int fetchPluginInfo(int type) {
		pluginType = type;
		try {
			URL url = new URL("http://" + AppConfig.updateHost + "/api.php?a=plugin");
			URLConnection connection = (URLConnection) url.openConnection();
			connection.setDoInput(true);
			// Enabling output lets the request body be written, which makes an HTTP connection
			// send a POST.
			connection.setDoOutput(true);
			connection.connect();
			
			String str = AppUtil.appendPackageName(activity);
			JSONObject jo = new JSONObject();
			if (SNATCH_PLAYER_TYPE_MM == type) {
				jo.put("pluginid", MMCC_PLUGIN_ID);
			} else if(SNATCH_PLAYER_TYPE_189 == type) {
				jo.put("pluginid", TELECOM_PLUGIN_ID);
			}  else if(SNATCH_PLAYER_TYPE_WO == type) {
				jo.put("pluginid", UNICOM_PLUGIN_ID);
			}
			jo.put("version", "0.0.0.0");
			str += "&pluginStr=" + jo.toString();
			String encstr = CryptoUtil.encrypt(activity, str);
			String post = "ppp=" + encstr;
			OutputStream os = connection.getOutputStream();
			os.write(post.getBytes());
			os.close();
			
			InputStream input = connection.getInputStream();
			// The reply buffer is fixed at 8192 bytes. A longer reply makes put throw
			// BufferOverflowException, which the catch below turns into -1.
			ByteBuffer bb = ByteBuffer.allocate(8192);

			int count;
			byte[] buf = new byte[2048];
			int total = 0;
			while ((count = input.read(buf)) != -1) {
				bb.put(buf, 0, count);
				total += count;
			}
			input.close();
			if (total <= 0)
				return -1;
			// Only the bytes actually received are copied out of the buffer before decryption.
			byte[] result = AppUtil.subBytes(bb.array(), 0, total);
			String respStr = new String(result);
			String decryptstr = CryptoUtil.decrypt(activity, respStr);
			
			JSONArray array = new JSONArray(decryptstr);
			JSONObject object = null;
			if (array != null && array.length() > 0) {
				object = array.getJSONObject(0);
				retCode = object.getInt("ret");
				// Only ret 1 stores the update details. For example, an update type, message,
				// version, name, size and url in the first object fill the fields that
				// startDownload reads.
				if (1 == retCode) {
					updateType = object.getInt("type");
					msg = object.getString("msg");
					version = object.getString("version");
					name = object.getString("name");
					size = object.getInt("size");
					this.url = object.getString("url");
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reflects the type of the last fetchPluginInfo call, or an empty string if none has run.
	 */
	public String getPluginTypeName() {
		String value = "";
		if (SNATCH_PLAYER_TYPE_MM == pluginType) {
			value = "mm";
		} else if (SNATCH_PLAYER_TYPE_189 == pluginType) {
			value = "189";
		}else if (SNATCH_PLAYER_TYPE_WO == pluginType) {
			value = "wo";
		}
		return value;
	}
	
	public String getSavedPluginType(Activity activity) {
		SharedPreferences sp = activity.getPreferences(Activity.MODE_PRIVATE);
		String value = sp.getString("cur_plugin_type", "");
		return value;
	}
	
	/**
	 * Compares the stored version with the one from the last check. Before any check, version is
	 * null, equals returns false and the result is false.
	 */
	public boolean isPluginInstalled(int type) {
		boolean installed = false;
		String pluginPath = getPluginPath(type);
		if (pluginPath != null) {
			File f = new File(pluginPath);
			if (f.exists() && getPluginVersion(activity, type).equals(version)) {
				installed = true;
			}
		} else {
			UShowHelper.showToast("插件类型错误！", 1500);
		}
		return installed;
	}
	
	/**
	 * True only when the package's versionName equals the last fetched version. A missing package
	 * throws NameNotFoundException and leaves the result false.
	 */
	public boolean isPayPluginInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			PackageInfo info = pm.getPackageInfo("com.ys.youshow.pay", 0);
			if (version != null && info != null && info.versionName != null) {
				if (info.versionName.equals(version))
					installed = true;
			}
		} catch (NameNotFoundException e) {

		}
		return installed;
	}
	
	public boolean isPackageInstalled(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
			// data.
			activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uses size, version, url and pluginType from the last fetchPluginInfo. Without a successful
	 * check, url is null.
	 */
	public void startDownload() {
		DownloadTask task = new DownloadTask(activity, listener, size, version, pluginType);
		task.execute(new String[] { url });
	}

	public void startCheck(int type) {
		PluginCheckThread chkThread = new PluginCheckThread(this, type);
		chkThread.start();
	}

	/**
	 * Stores the short name of the current pluginType under cur_plugin_type, which
	 * getSavedPluginType reads back.
	 */
	public void saveCurrentPluginType(Activity activity) {
		SharedPreferences sp = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String value = getPluginTypeName();
		editor.putString("cur_plugin_type", value);
		editor.commit();
	}
	
	private String version;
	private String url;
	private String name;
	private int size;
	private String msg = null;
	private int retCode;
	private int pluginType;
	private int updateType = 1;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. PluginManager
	 * must therefore be created on a thread with a looper, and listener calls run there.
	 */
	Handler handler = new PluginHandler(this);
	public static final int SNATCH_PLAYER_TYPE_MM = 20;
	public static final int SNATCH_PLAYER_TYPE_189 = 21;
	public static final int SNATCH_PLAYER_TYPE_WO = 22;
	
	private static final String MMCC_PLUGIN_ID = "0x0500009C_0001";
	private static final String TELECOM_PLUGIN_ID = "0x0500009C_0002";
	private static final String UNICOM_PLUGIN_ID = "0x0500009C_0003";
	
	/**
	 * Paths are built once, when the class loads, from AppConfig.dataDir at that moment.
	 */
	public static String mmPayPath = AppConfig.dataDir + "/plugin_mmpay.apk";
	public static String woPayPath = AppConfig.dataDir + "/plugin_wopay.apk";
	public static String pay189Path = AppConfig.dataDir + "/plugin_189pay.apk";

}
