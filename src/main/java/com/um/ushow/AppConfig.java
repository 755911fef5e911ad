package com.um.ushow;

import android.os.Environment;

/**
 * Servers, channel values and storage folders of the app.
 */
public class AppConfig {
	/**
	 * The API server the app starts with (the global config is fetched from it). The code names
	 * no production host, so it comes from the system properties ushow.host and ushow.port.
	 */
	public static String HOST;
	public static int PORT;
	/**
	 * Hosts ("host" or "host:port") of the statistics upload (statistics/UploadTask) and of the
	 * update check (upgrade/UpdateCheckTask): system properties ushow.stats.host and
	 * ushow.update.host, else the hosts the code names.
	 */
	public static String statsHost;
	public static String updateHost;
	/** Host (and port) of the secsing API, from the global config's apihost. */
	public static String apiHost;
	/** Chat server from the global config. */
	public static String imIp;
	public static int importPort;

	/** Channel values handed in by the launching app. */
	public static String ids;
	public static String op;
	public static String appId;
	public static int vip;
	public static boolean skipHeadsetCheck;

	/**
	 * Fixed when the class loads; every folder below hangs off this one.
	 */
	public static final String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ushow";
	public static final String cacheDir = dataDir + "/cache";
	public static final String imageCacheDir = cacheDir + "/image";
	public static final String imageDir = dataDir + "/image";
	public static final String lyricDir = dataDir + "/lyric";
	public static final String musicDir = dataDir + "/music";
	public static final String USER_MUSIC_DIR = dataDir + "/usermusic";
	public static final String SYSTEM_MUSIC_DIR = dataDir + "/sysmusic";
	public static final String SONG_PATH = dataDir + "/song";
	public static final String EFFECT_PATH = dataDir + "/effect";
	public static final String VIDEO_PATH = dataDir + "/video";
	public static final String DOWNLOAD_DIR = dataDir + "/download";
	public static final String APK_PATH = DOWNLOAD_DIR + "/ushow.apk";

	static {
		// Runs when the class loads, so the hosts are set before any field is read.
		readServerSetting();
	}

	/** Also called by UShowApp.onCreate, so each start of the app reads the setting. */
	public static void readServerSetting() {
		// A property left unset falls back to the default; a ushow.port that is not a number also
		// gives 80.
		HOST = System.getProperty("ushow.host", "127.0.0.1");
		PORT = Integer.getInteger("ushow.port", 80);
		statsHost = System.getProperty("ushow.stats.host", "stats.example");
		updateHost = System.getProperty("ushow.update.host", "updater.example-app.example");
	}

	/** Makes the folders the app writes into (UShowApp.onCreate). */
	public static void makeDirs() {
		// mkdirs also makes missing parents, so imageCacheDir brings in cache and the data folder.
		String[] dirs = {imageCacheDir, imageDir, lyricDir, musicDir, USER_MUSIC_DIR, SYSTEM_MUSIC_DIR,
				SONG_PATH, EFFECT_PATH, VIDEO_PATH, DOWNLOAD_DIR};
		for (String dir : dirs) {
			// The result is ignored: a folder that exists or cannot be made is passed over.
			new java.io.File(dir).mkdirs();
		}
	}
}
