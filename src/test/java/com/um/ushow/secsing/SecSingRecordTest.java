package com.um.ushow.secsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.um.ushow.AppDriver;
import com.um.ushow.Configured;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.music.DownLoadService;
import com.um.ushow.music.ManuallySearchSongActivity;
import com.um.ushow.music.SearchMusicActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

/** Recording a karaoke video: the recorder's start from a topic link, its gates, and the song pickers. */
@RunWith(RobolectricTestRunner.class)
public class SecSingRecordTest {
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
	public void signIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Configured.load();
		SignedIn.as(server, "anchor3", "anchor3", false);
	}

	private static void freeSpaceMb(int mb) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
	}

	/** A topic link opens the recorder on its song; song and lyric come from the server, then it waits to sing. */
	@Test
	public void topicLinkLoadsSongAndLyricForSinging() throws Exception {
		freeSpaceMb(1024);
		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		// the link is tapped on a web page of some screen
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		UShowHelper.handleJumpUrl(page, "ushow_jump:topicsing id{3}songurl{" + files
				+ "song3.mp3}words{" + files + "song3.lrc}type{lrc}mname{后来}singer{刘若英}starttime{-1}tname{毕业季}sing{1}", -1);
		SecSingRecordActivity recorder = (SecSingRecordActivity) AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> recorder.findViewById(R.id.wait_sing_layout).getVisibility() == View.VISIBLE));
		SecSingData song = recorder.getSongData();
		assertTrue(new File(song.songPath).exists());
		assertTrue(new File(song.lyricPath).exists());
		assertTrue(song.freeMode);
		assertEquals("毕业季", song.topicName);
		assertEquals(1, song.sceneSongId);
	}

	/** Under 200 MB free the recorder closes with a tip; without a song it hands over to the song picker. */
	@Test
	public void recorderNeedsSpaceAndASong() throws Exception {
		freeSpaceMb(100);
		SecSingRecordActivity full = (SecSingRecordActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SecSingRecordActivity.class));
		assertTrue(full.isFinishing());
		assertEquals(full.getString(R.string.secsing_sdcard_notenough), ShadowToast.getTextOfLatestToast());

		freeSpaceMb(1024);
		SecSingRecordActivity empty = (SecSingRecordActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SecSingRecordActivity.class));
		assertTrue(empty.isFinishing());
		Intent next = shadowOf(empty).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SeletctMusicActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The song pickers: the select page's song search, the singers by letter, and a lyric searched by hand. */
	@Test
	public void songSingerAndLyricPickers() throws Exception {
		SeletctMusicActivity select = (SeletctMusicActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SeletctMusicActivity.class));
		android.support.v4.app.Fragment songs = select.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		assertTrue(songs instanceof SecSingSongListFragment);
		WebView web = (WebView) songs.getView().findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				UShowApp.getInstance().getGiftState().getSecSingConfig().searchDefault));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ushow_jump:search{后来}");
		Intent search = shadowOf(select).getNextStartedActivity();
		assertEquals("后来", search.getStringExtra("searchKey"));
		assertEquals(1, search.getIntExtra("jump_type", 0));
		shadowOf(UShowApp.getInstance()).setComponentNameAndServiceForBindService(new ComponentName(UShowApp.getInstance(),
				DownLoadService.class), Robolectric.buildService(DownLoadService.class).create().get().onBind(null));
		SearchMusicActivity found = (SearchMusicActivity) AppDriver.launch(search);
		WebView results = (WebView) found.findViewById(R.id.webView);
		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, "ushow_jump:music{" + files
				+ "song3.mp3}mname{后来}singer{刘若英}words{" + files + "song3.lrc}wtype{lrc}");
		SecSingData picked = shadowOf(found).getNextStartedActivity().getParcelableExtra("secsing_data");
		assertEquals(files + "song3.mp3", picked.songUrl);
		assertEquals("lrc", picked.lyricType);
		assertTrue(found.isFinishing());

		SingerActivity singers = (SingerActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), SingerActivity.class));
		assertTrue(AppDriver.waitFor(() -> singers.singerAdapter != null && singers.singerAdapter.getGroupCount() == 2));
		assertEquals("罗大佑", ((com.um.ushow.data.Singer) singers.singerAdapter.getChild(0, 0)).singer);

		ManuallySearchSongActivity manual = (ManuallySearchSongActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				ManuallySearchSongActivity.class).putExtra("song", "没有这首").putExtra("singer", ""));
		assertTrue(AppDriver.waitFor(() -> manual.findViewById(R.id.no_found_lray).getVisibility() == View.VISIBLE));
		((EditText) manual.findViewById(R.id.song_edt)).setText("后来");
		manual.findViewById(R.id.search_ib).performClick();
		ListView lyrics = (ListView) manual.findViewById(R.id.listview);
		assertTrue(AppDriver.waitFor(() -> lyrics.getAdapter().getCount() == 1));
		lyrics.performItemClick(null, 0, 0);
		assertTrue(shadowOf(manual).getResultIntent().getStringExtra("url").endsWith("/files/song3.lrc"));
		assertEquals("lrc", shadowOf(manual).getResultIntent().getStringExtra("type"));
	}
}
