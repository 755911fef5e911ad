/*
 * Exercises the karaoke recorder under Robolectric against a shared StubServer, and serves songs
 * and lyrics from the server's /files/ path. Before each test, external storage is mounted, the
 * config is loaded and the app is signed in as anchor3. Free space is set per test through
 * ShadowStatFs. The recording test fakes the device pieces that Robolectric lacks: it opens the
 * camera by reflection, feeds preview frames on every poll, and paces a fake microphone in real
 * time, so the recorder can run a song to its end. The other tests check the recorder's gates for
 * a missing lyric, low space and no song, and the pickers that hand song data to the recorder.
 */
package com.um.ushow.secsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.um.publish.CameraPreview;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

	/**
	 * Runs before every test, because the recorder checks storage state and sign-in as soon as it
	 * starts.
	 */
	@Before
	public void signIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Configured.load();
		SignedIn.as(server, "anchor3", "anchor3", false);
	}

	/**
	 * ShadowStatFs reports 4096-byte blocks by default, so mb * 256 blocks makes mb mebibytes. For
	 * example, 100 becomes 25,600 blocks, which is 104,857,600 bytes and falls below the
	 * recorder's 200 MB gate. The same figure is used for total, free and available blocks.
	 */
	private static void freeSpaceMb(int mb) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
	}

	/**
	 * A topic link opens the recorder on its song; song and lyric come from the server. The song is
	 * sung to its end, previewed, and the recorded video goes on to the make screen.
	 */
	@Test
	public void topicLinkRecordsSongToTheMakeScreen() throws Exception {
		freeSpaceMb(1024);
		// the device: a camera, and a microphone that gives sound as time passes (44100 Hz mono, 16 bit)
		shadowOf(UShowApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// A CameraInfo at id 0 gives the recorder a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				try {
					// 44,100 samples a second at 2 bytes each is 88,200 bytes a second, about 88
					// bytes a millisecond. Sleeping size / 88 milliseconds therefore makes each
					// read take as long as real sound would; for example, 4,410 bytes takes 50 ms.
					// The buffer is left as it is and reported as filled.
					Thread.sleep(size / 88);
				} catch (InterruptedException e) {
					// An interrupt ends the read early with 0 bytes.
					return 0;
				}
				return size;
			}
		});
		// The song and lyric URLs point at the stub server's own HTTP port, so the downloads hit
		// local files.
		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		// the link is tapped on a web page of some screen
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		UShowHelper.handleJumpUrl(page, "ushow_jump:topicsing id{3}songurl{" + files
				+ "song3.mp3}words{" + files + "song3.lrc}type{lrc}mname{后来}singer{刘若英}starttime{-1}tname{毕业季}sing{1}", -1);
		SecSingRecordActivity recorder = (SecSingRecordActivity) AppDriver.next();
		SecSingData song = recorder.getSongData();
		// lyricPath is set only after the lyric download finishes, so the test waits for both the
		// path and the file on disk.
		assertTrue(AppDriver.waitFor(() -> song.lyricPath != null && new File(song.lyricPath).exists()));
		assertTrue(new File(song.songPath).exists());
		assertTrue(song.freeMode);
		assertEquals("毕业季", song.topicName);
		assertEquals(1, song.sceneSongId);

		// Robolectric's SurfaceView has no Surface: the camera opens as it would once the surface is ready
		CameraPreview camera = (CameraPreview) ((ViewGroup) recorder.findViewById(R.id.camera_preview)).getChildAt(0);
		Method open = CameraPreview.class.getDeclaredMethod("openCamera", boolean.class);
		open.setAccessible(true);
		// openCamera is private, and under Robolectric nothing would call it. Calling it with
		// false has to report success before the camera field can be read.
		assertTrue((Boolean) open.invoke(camera, false));
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera device = (Camera) field.get(camera);
		// 640 × 480 × 3 / 2 = 460,800 bytes, the size of one 4:2:0 preview frame, which is NV21,
		// Android's default preview format. That is 307,200 bytes of luma plus 153,600 of chroma.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		AppDriver.tap(recorder.findViewById(R.id.start_sing_btn));
		// Starting asks for confirmation in a dialog, and its OK begins the countdown.
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.ok_btn);
		// frames come while the camera is on: the countdown, the singing from the chosen line (state 4 on),
		// then the song ends, the camera and microphone stop and the preview shows
		Runnable film = () -> {
			// Frames stop once the camera view is detached, so the loop keeps polling after the
			// preview has replaced it without feeding a camera that is gone.
			if (camera.getParent() != null) {
				camera.onPreviewFrame(frame, device);
			}
		};
		assertTrue(AppDriver.waitFor(() -> {
			film.run();
			return recorder.state >= 4;
		}));
		assertTrue(AppDriver.waitFor(() -> {
			film.run();
			// The camera's shadow reports released when the song has ended, and frames keep
			// flowing until then.
			return shadowOf(device).isReleased();
		}));
		View next = recorder.findViewById(R.id.filter_next_btn);
		assertTrue(AppDriver.waitFor(() -> next.getVisibility() == View.VISIBLE));
		AppDriver.tap(next);
		SecSingMakeActivity make = (SecSingMakeActivity) AppDriver.next();
		// Going on to the make screen also finishes the recorder.
		assertTrue(recorder.isFinishing());
		// A non-empty file shows that frames and sound were really written into the video, not
		// just that a path was set.
		assertTrue(new File(make.secSingData.videoPath).length() > 0);
	}

	/** A lyric the server lacks: the recorder stays open on its song and shows the no-lyric tip. */
	@Test
	public void failedLyricDownloadKeepsTheRecorder() throws Exception {
		freeSpaceMb(1024);
		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The link matches the first test's link except for the lyric URL, which names a file the
		// server does not have.
		UShowHelper.handleJumpUrl(page, "ushow_jump:topicsing id{3}songurl{" + files
				+ "song3.mp3}words{" + files + "missing.lrc}type{lrc}mname{后来}singer{刘若英}starttime{-1}tname{毕业季}sing{1}", -1);
		SecSingRecordActivity recorder = (SecSingRecordActivity) AppDriver.next();
		View tip = recorder.findViewById(R.id.nolyric_tip_tv);
		assertTrue(AppDriver.waitFor(() -> tip.getVisibility() == View.VISIBLE));
		// The song still downloads even though its lyric failed.
		assertTrue(new File(recorder.getSongData().songPath).exists());
		assertFalse(recorder.isFinishing());
	}

	/** Under 200 MB free the recorder closes with a tip; without a song it hands over to the song picker. */
	@Test
	public void recorderNeedsSpaceAndASong() throws Exception {
		// 100 MB is under the 200 MB gate, so the recorder finishes at once and shows the space
		// tip as a toast.
		freeSpaceMb(100);
		SecSingRecordActivity full = (SecSingRecordActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SecSingRecordActivity.class));
		assertTrue(full.isFinishing());
		assertEquals(full.getString(R.string.secsing_sdcard_notenough), ShadowToast.getTextOfLatestToast());

		freeSpaceMb(1024);
		// The intent carries no song data. The recorder finishes and starts the select screen,
		// which the test reads from Robolectric's queue of started activities.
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
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this is
		// page 0 of the select screen's pager.
		android.support.v4.app.Fragment songs = select.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		assertTrue(songs instanceof SecSingSongListFragment);
		WebView web = (WebView) songs.getView().findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
				UShowApp.getInstance().getGiftState().getSecSingConfig().searchDefault));
		// The page's own search link is played through the WebViewClient. The select screen then
		// starts the search screen with the key as searchKey and jump_type 1.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ushow_jump:search{后来}");
		Intent search = shadowOf(select).getNextStartedActivity();
		assertEquals("后来", search.getStringExtra("searchKey"));
		assertEquals(1, search.getIntExtra("jump_type", 0));
		// Robolectric binds a service only to a binder registered for its component. Registering
		// DownLoadService's own onBind result lets the search screen bind to it.
		shadowOf(UShowApp.getInstance()).setComponentNameAndServiceForBindService(new ComponentName(UShowApp.getInstance(),
				DownLoadService.class), Robolectric.buildService(DownLoadService.class).create().get().onBind(null));
		SearchMusicActivity found = (SearchMusicActivity) AppDriver.launch(search);
		WebView results = (WebView) found.findViewById(R.id.webView);
		String files = "http://127.0.0.1:" + server.httpPort + "/files/";
		shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, "ushow_jump:music{" + files
				+ "song3.mp3}mname{后来}singer{刘若英}words{" + files + "song3.lrc}wtype{lrc}");
		// The chosen song goes on as a SecSingData parcel under secsing_data, and the search
		// screen closes.
		SecSingData picked = shadowOf(found).getNextStartedActivity().getParcelableExtra("secsing_data");
		assertEquals(files + "song3.mp3", picked.songUrl);
		assertEquals("lrc", picked.lyricType);
		assertTrue(found.isFinishing());

		SingerActivity singers = (SingerActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), SingerActivity.class));
		// singerAdapter is created only once the singers have loaded, so the null check must come
		// before getGroupCount. The stub has two letter groups.
		assertTrue(AppDriver.waitFor(() -> singers.singerAdapter != null && singers.singerAdapter.getGroupCount() == 2));
		assertEquals("罗大佑", ((com.um.ushow.data.Singer) singers.singerAdapter.getChild(0, 0)).singer);

		ManuallySearchSongActivity manual = (ManuallySearchSongActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				ManuallySearchSongActivity.class).putExtra("song", "没有这首").putExtra("singer", ""));
		// An unknown song with an empty singer shows the not-found view. The same screen then
		// searches again by song name.
		assertTrue(AppDriver.waitFor(() -> manual.findViewById(R.id.no_found_lray).getVisibility() == View.VISIBLE));
		((EditText) manual.findViewById(R.id.song_edt)).setText("后来");
		AppDriver.tap(manual.findViewById(R.id.search_ib));
		ListView lyrics = (ListView) manual.findViewById(R.id.listview);
		assertTrue(AppDriver.waitFor(() -> lyrics.getAdapter().getCount() == 1));
		AppDriver.tapRow(lyrics, 0);
		// The lyric chosen from the single result is returned as the activity result, with its URL
		// and its type.
		assertTrue(shadowOf(manual).getResultIntent().getStringExtra("url").endsWith("/files/song3.lrc"));
		assertEquals("lrc", shadowOf(manual).getResultIntent().getStringExtra("type"));
	}
}
