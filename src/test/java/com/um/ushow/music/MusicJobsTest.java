/*
 * Tests the room's background-music screens against a StubServer: the local list's folder scan,
 * the hot-songs page's search jump, and a song download through DownLoadService. Each test first
 * signs in as anchor1 and loads the configuration with external storage mounted. It then creates
 * the MusicManager for a ChatRoomActivity that was built but not set up. The download test binds
 * Announcing, a DownLoadService subclass, in place of the app's service. That lets it read the
 * file's length at the moment the completion broadcast is sent and compare it with what the server
 * serves.
 */
package com.um.ushow.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.Configured;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.database.MusicDao;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.MusicManager;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.StubServer;

/** The room's background music: the local music list and hot songs, and downloading a found song. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void inRoom() throws Exception {
		// Storage is marked mounted before Configured.load runs, so the configuration is loaded
		// with the card present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Configured.load();
		SignedIn.as(server, "anchor1", "anchor1", false);
		// the room screen owns the music manager these screens are opened from
		MusicManager.getInstance(Robolectric.buildActivity(ChatRoomActivity.class).get());
	}

	/** The fragment of the pager's page (FragmentPagerAdapter's tag). */
	private static Fragment page(MusicManagerActivity manager, int position) {
		// For position 1 the tag is "android:switcher:", then the pager's id, a colon and 1.
		return manager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** The local list finds the songs in the music folders (singer and name from the file name); the hot page searches. */
	@Test
	public void managerScansLocalMusicAndOpensHotSongSearch() throws Exception {
		File song = new File(AppConfig.USER_MUSIC_DIR, "刘若英-后来.ysb");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), new byte[] {1, 2, 3});
		// A file that is not a song, which the scan must skip: every stored path is checked to end
		// in .ysb or .mp3.
		File notMusic = new File(AppConfig.USER_MUSIC_DIR, "cover.jpg");
		Files.write(notMusic.toPath(), new byte[] {1});
		// a fresh library: the list scans the folders
		MusicDao.getInstance(UShowApp.getInstance()).clear();
		MusicManagerActivity manager = (MusicManagerActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), MusicManagerActivity.class).putExtra("flag", 0));
		MusicListFragment local = (MusicListFragment) page(manager, 0);
		assertTrue(AppDriver.waitFor(() -> local.adapter != null && local.adapter.getCount() > 0));
		MusicInfo found = null;
		for (Object music : MusicDao.getInstance(manager).getAll()) {
			// The song is matched by its full path. Its name and singer are expected to come from
			// splitting the file name "刘若英-后来" at the hyphen.
			if (song.getPath().equals(((MusicInfo) music).getPath())) {
				found = (MusicInfo) music;
			}
			assertTrue(((MusicInfo) music).getPath().endsWith(".ysb") || ((MusicInfo) music).getPath().endsWith(".mp3"));
		}
		assertEquals("后来", found.getName());
		assertEquals("刘若英", found.getSinger());

		manager.viewPager.setCurrentItem(1);
		assertTrue(AppDriver.waitFor(() -> page(manager, 1) != null));
		WebView web = (WebView) page(manager, 1).getView().findViewById(R.id.webView);
		// The hot page is expected to load the global config's searchDefault. The query string is
		// cut off before comparing, so "base?x=1" compares as "base".
		assertEquals(UShowApp.getInstance().getGiftState().getGlobalConfig().searchDefault,
				shadowOf(web).getLastLoadedUrl().split("\\?")[0]);
		// The page's ushow_jump:search{...} link is caught by the WebViewClient and opens
		// SearchMusicActivity, with the text between the braces as searchKey.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ushow_jump:search{甜蜜蜜}");
		Intent search = shadowOf(manager).getNextStartedActivity();
		assertEquals(SearchMusicActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("甜蜜蜜", search.getStringExtra("searchKey"));
	}

	/** A found song is downloaded by the service into the music folder and announced when complete. */
	@Test
	public void searchDownloadsTheSongIntoTheMusicFolder() throws Exception {
		Announcing service = Robolectric.buildService(Announcing.class).create().get();
		// Any bindService to DownLoadService now receives this instance's binder, so the app's
		// download service is the Announcing one.
		shadowOf(UShowApp.getInstance()).setComponentNameAndServiceForBindService(
				new ComponentName(UShowApp.getInstance(), DownLoadService.class), service.onBind(null));
		SearchMusicActivity search = (SearchMusicActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SearchMusicActivity.class).putExtra("searchKey", "后来"));
		WebView web = (WebView) search.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/music/search?key=后来"));
		assertTrue(AppDriver.waitFor(() -> UShowApp.getInstance().getDownloadService() != null));

		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		// The jump names the song's url, mname, singer, the lyric url and its wtype, each in
		// braces.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ushow_jump:music{" + files
				+ "song3.mp3}mname{后来}singer{刘若英}words{" + files + "song3.lrc}wtype{lrc}");
		// Expected under singer-name.ysb in the music folder, even though the source is an .mp3.
		File saved = new File(AppConfig.musicDir, "刘若英-后来.ysb");
		// Waits for both the file and an empty task list, so the download has finished and not
		// merely started.
		assertTrue(AppDriver.waitFor(() -> saved.exists() && service.getDownloadTasks().isEmpty()));
		byte[] served = new URL(files + "song3.mp3").openStream().readAllBytes();
		// The announced length matching the served one means the file was complete when the
		// completion broadcast went out.
		assertEquals(served.length, service.announced);
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
		assertTrue(stored(search, saved.getPath()));

		// a name that would leave the music folder is not downloaded
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ushow_jump:music{" + files
				+ "song3.mp3}mname{x}singer{../..}");
		assertTrue(service.getDownloadTasks().isEmpty());
	}

	/** The download service, noting the announced file's length as the completion broadcast goes out. */
	public static class Announcing extends DownLoadService {
		/**
		 * Holds -1 until a completion broadcast is seen. It is volatile because it is written by
		 * the service and read by the test's wait loop.
		 */
		volatile long announced = -1;

		@Override
		public void sendBroadcast(Intent intent) {
			if ("com.um.ushow.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
				// The length is read before the broadcast is passed on, so it is the file's size
				// at announcement.
				announced = new File(intent.getStringExtra("filePath")).length();
			}
			super.sendBroadcast(intent);
		}
	}

	/**
	 * True if the MusicDao holds an entry with exactly this path; the entries are compared one by
	 * one.
	 */
	private static boolean stored(SearchMusicActivity context, String path) {
		for (Object music : MusicDao.getInstance(context).getAll()) {
			if (path.equals(((MusicInfo) music).getPath())) {
				return true;
			}
		}
		return false;
	}
}
