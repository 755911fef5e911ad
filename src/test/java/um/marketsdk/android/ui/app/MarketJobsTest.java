/*
 * Drives the recommended-apps screens and the download service under Robolectric against a local
 * HTTP server that is started once for the class. Before each test, reflection nulls static fields
 * that hold a download manager, a service, two database helpers and an app-info cache, so no test
 * reuses another's state. showHall hosts a RecommendFragment in a bare FragmentActivity and waits
 * for its first page; list walks the view tree to reach the ListView. Each test acts on the UI,
 * then checks what the server's market endpoint recorded, such as reports and download start
 * offsets.
 */
package um.marketsdk.android.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.um.analytics.model.Record;
import com.um.analytics.storage.RecordStore;
import com.um.ushow.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.LibsEndpoints;
import stubs.server.StubServer;
import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.db.UpdateInfoStore;
import um.marketsdk.android.downloadmanagement.downloader.DownloadInfo;
import um.marketsdk.android.downloadmanagement.downloader.DownloadManagerService;
import um.marketsdk.android.downloadmanagement.downloader.DownloadRequest;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.util.DownloadFailureReporter;
import um.marketsdk.android.util.PackageStatsReporter;

/** The recommended-apps SDK against the replacement server's market (stubs/server LibsEndpoints). */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
	/**
	 * Shared by every test in the class; its httpPort is used to build download URLs.
	 */
	private static StubServer server;
	private LibsEndpoints market;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The SDK keeps its download manager and databases in statics: each test is a new app. */
	@Before
	public void newApp() throws Exception {
		// Each pair is a class and the name of one of its static fields; the loop resets all five.
		for (Object[] s : new Object[][] { { DownloadFailureReporter.class, "downloadManager" },
				{ Class.forName("um.marketsdk.android.downloadmanagement.downloader.DownloadService"), "service" },
				{ DownloadConfig.class, "helper" }, { UpdateInfoStore.class, "helper" },
				{ PackageStatsReporter.class, "appInfoCache" } }) {
			Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			field.setAccessible(true);
			// With a null target, Field.set only works on static fields, which is what these are.
			field.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		// The market endpoint is static, so its recorded lists keep entries from earlier tests;
		// tests take sizes first and compare against them.
		market = LibsEndpoints.market;
		AppDriver.onWifi();
	}

	private RecommendFragment showHall() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecommendFragment fragment = new RecommendFragment();
		// The commit is queued, so executePendingTransactions runs it now and the fragment's view
		// exists before the first page is requested.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		fragment.loadFirstPage();
		// The first page holds 15 items.
		assertTrue(AppDriver.waitFor(() -> fragment.items.size() == 15));
		return fragment;
	}

	private static ListView list(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		// Depth-first search in child order; a leaf that is not a ViewGroup ends the loop at once,
		// and the method gives null when no ListView is found.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = list(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Tab style 4 of the hall: the first page with icons, then "more" adds the last page. */
	@Test
	public void hallListPagesWithIconsAndMore() {
		RecommendFragment fragment = showHall();
		AppInfo first = (AppInfo) fragment.items.get(0);
		assertEquals("com.example.market.app1", first.category);
		assertTrue(AppDriver.waitFor(() -> ((AppInfo) fragment.items.get(0)).icon != null));

		ListView list = list(fragment.getView());
		// getCount includes header and footer views, so the last row is the footer.
		View footer = AppDriver.row(list, list.getCount() - 1);
		Button more = (Button) AppDriver.find(footer, startsWith("查看更多"));
		AppDriver.tap(more);
		// "More" brings the list from 15 to 20 items; the footer is gone once the last page is in.
		assertTrue(AppDriver.waitFor(() -> fragment.items.size() == 20));
		assertEquals(0, list.getFooterViewsCount());
	}

	/** The floating menu's screen: with the market unreachable it offers a retry, which loads the list. */
	@Test
	public void listRetriesAfterAFailure() {
		String host = System.getProperty("marketsdk.host");
		// Port 1 on the loopback address refuses the connection, so loading fails and the error
		// text appears.
		System.setProperty("marketsdk.host", "127.0.0.1:1");
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.find(activity.statusLayout, startsWith("网络不给力")) != null));
		// The host is restored before the tap, so the retry reaches the working server.
		System.setProperty("marketsdk.host", host);
		AppDriver.tap(activity.statusLayout);
		assertTrue(AppDriver.waitFor(() -> activity.items.size() == 15));
		assertEquals(View.GONE, activity.statusLayout.getVisibility());
	}

	/**
	 * A tapped app downloads, is counted (click counter and the market's statistics) and goes to
	 * the installer; a download broken off resumes where it stopped when wifi returns; an
	 * installed app with a newer version in the market shows "update".
	 */
	@Test
	public void downloadResumeInstallAndUpdate() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers free space for external storage so the SDK has room to save the APK.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ServiceController<DownloadManagerService> service = Robolectric.buildService(DownloadManagerService.class).create();
		// Binding to the download service returns the binder of the service created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
				service.get().onBind(null));
		RecommendFragment fragment = showHall();
		// Taken before the tap, so the wait below sees only a report caused by this tap.
		int reports = market.reports.size();

		ListView list = list(fragment.getView());
		View row = AppDriver.row(list, list.getHeaderViewsCount());
		// The first non-header row's view tagged 0 is what gets tapped.
		AppDriver.tap(row.findViewWithTag(Integer.valueOf(0)));
		assertTrue(AppDriver.waitFor(() -> market.reports.size() > reports));
		assertTrue(market.reports.get(reports).contains("stype=1&label=com.example.market.app1.apk"));
		// A one-element array lets the lambda store the intent it finds, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
		Intent install = started[0];
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// A file length equal to the app's size shows the whole APK arrived.
		assertEquals(market.apps.get(0).size, apk.length());
		RecordStore store = new RecordStore(app);
		List rows = store.loadRecords();
		store.close();
		assertEquals(92, ((Record) rows.get(0)).getControlType());

		LibsEndpoints.App second = market.apps.get(1);
		DownloadRequest request = new DownloadRequest();
		request.setAppName(second.name);
		request.setUrl("http://127.0.0.1:" + server.httpPort + "/market/apk/" + second.packageName + ".apk");
		request.setPackageName(second.packageName);
		request.setVersionCode(second.id);
		request.setFlag(second.id);
		// Uses the first download's directory, so the partial file sits where the service keeps
		// its APKs.
		DownloadInfo broken = new DownloadInfo(request, apk.getParent() + "/");
		try (FileOutputStream part = new FileOutputStream(broken.getDownApkPath())) {
			for (int i = 0; i < 50000; i++) {
				part.write((byte) (i * 31 + second.id));
			}
		}
		// With 50000 bytes on disk and 50000 recorded, a resume must request from offset 50000;
		// downloadStarts containing 50000 confirms that, and the file reaching second.size
		// confirms the rest was appended.
		broken.setDownCurrentBytes(50000);
		broken.setDownTotalBytes(second.size);
		DownloadConfig.insertDownload(broken);
		// The "open_wifi" extra on this broadcast is what restarts the stored download.
		app.sendBroadcast(new Intent("um.marketsdk.android.action.downloadmanage").putExtra("down_manage_extra", "open_wifi"));
		assertTrue(AppDriver.waitFor(() -> market.downloadStarts.contains(50000L)
				&& new File(broken.getDownApkPath()).length() == second.size));

		LibsEndpoints.App third = market.apps.get(2);
		PackageInfo installed = new PackageInfo();
		installed.packageName = third.packageName;
		// The installed version is 50; the market lists this package, so getUpdateList has it to
		// compare.
		installed.versionCode = 50;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = third.packageName;
		installed.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(installed);
		PackageStatsReporter.getUpdateList(app, service.get());
		// The third list item is expected to reach position 101 once the update list has been
		// handled.
		assertTrue(AppDriver.waitFor(() -> ((AppInfo) fragment.items.get(2)).position == 101));
	}

	private static java.util.function.Predicate<View> startsWith(String text) {
		// Matches TextView and its subclasses such as Button; String.valueOf turns null text into
		// "null" instead of throwing.
		return v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith(text);
	}
}
