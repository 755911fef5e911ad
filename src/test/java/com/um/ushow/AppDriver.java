package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * Runs the app as Android does under Robolectric: an activity is created from the intent that
 * started it, the main looper (with its clock) runs while the replacement server answers, and a
 * screen is read back as its visible texts or drawn to a PNG.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Runs the main looper, 50 ms of its clock at a time, until done holds (at most about 10 s of
	 * real time: the app's clock is Robolectric's, so the wait counts its own steps).
	 */
	public static boolean waitFor(BooleanSupplier done) {
		// At most 1000 rounds. Each round advances the app's clock 50 ms (50 s in all) and sleeps
		// 10 ms of real time. done is checked before each round, so a condition that already holds
		// runs nothing.
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The real sleep gives other threads, such as the replacement server, time to
				// answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure. Catching the exception clears the
				// thread's interrupt flag.
				break;
			}
		}
		return false;
	}

	/** Puts the device on wifi (the app's request parameters and the chat login read the network type). */
	public static void onWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The phone leaves wifi for mobile data (GPRS). */
	public static void onMobileData() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
	}

	/** Takes the device off the network, as the system tells the app (its connectivity broadcast). */
	public static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network reads as offline. The app learns of it only through the broadcast,
		// which the idle then delivers.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts and resumes the activity an intent names, on a device that is on wifi. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		onWifi();
		// The intent must name its component explicitly, or getComponent() is null here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() creates, starts, resumes and shows the activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The launcher activity of the manifest, started as the home screen starts it. */
	public static Activity launchApp() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return launch(intent);
	}

	/** Waits for the next activity the app starts and launches it; null if none comes. */
	public static Activity next() throws ClassNotFoundException {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started
		// activity is launched once. An array holds it because a lambda cannot assign a local.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0] == null ? null : launch(started[0]);
	}

	/** The dialog shown last, if it still shows. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Taps the first shown view with this id under root, as a user's finger does: the view must
	 * show inside its window with a size above 0 once the window is laid out (a scrolling parent
	 * is scrolled to it first, as a user would). Any other view fails the calling test.
	 */
	public static boolean tap(View root, int id) {
		View view = find(root, id);
		if (view == null) {
			throw new AssertionError("no shown view " + name(root, id) + " to tap");
		}
		return tap(view);
	}

	/** Taps this view; it must show inside its window with a size above 0 (see tap(View, int)). */
	public static boolean tap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!inWindow(view)) {
			// With immediate set, scrolling parents jump to the view, so an off-screen row becomes
			// tappable.
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// isShown() also fails when any ancestor is hidden.
		if (!view.isShown() || !inWindow(view)) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			throw new AssertionError(name(view, view.getId()) + " is not inside its window: " + view.getWidth() + "x"
					+ view.getHeight() + " at " + at[0] + "," + at[1] + " in " + view.getRootView().getWidth() + "x"
					+ view.getRootView().getHeight());
		}
		return view.performClick();
	}

	/** Scrolls a list to a row, as a user does, and taps the row (its item click). */
	public static boolean tapRow(AbsListView list, int position) {
		View row = row(list, position);
		tap(row);
		// The row gets both its own click and the list's item click, as a finger on a row gives
		// both. The row click's result is not used.
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls a list until the row at this position shows and gives back the row's view. */
	public static View row(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// The idle lets the list lay out rows around the selection. Child indexes count from the
		// first visible row, not from 0.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " of " + list.getCount() + " does not show");
		}
		return row;
	}

	private static boolean inWindow(View view) {
		Rect shown = new Rect();
		View window = view.getRootView();
		// The visible rect must be non-empty and must overlap the window's bounds; a view scrolled
		// fully out of the window fails.
		return view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.width() > 0
				&& shown.height() > 0 && shown.intersect(0, 0, window.getWidth(), window.getHeight());
	}

	/** The first view under root (root included) that matches, in the order of the view tree; null if none. */
	public static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		// A view that is not a ViewGroup ends the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown TextView under root with exactly this text; null if none. */
	public static TextView withText(View root, String text) {
		// Hidden subtrees are still searched, but the match itself requires isShown().
		return (TextView) find(root, v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	private static View find(View root, int id) {
		// Unlike find(View, Predicate), a hidden view prunes its whole subtree.
		if (!root.isShown()) {
			return null;
		}
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String name(View view, int id) {
		try {
			// An id with no resource entry (such as NO_ID) throws. The fallback is the class name
			// and the hex id.
			return view.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return view.getClass().getSimpleName() + " #" + Integer.toHexString(id);
		}
	}

	/** The texts the user sees: each shown TextView's text, or its hint in brackets. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The text wins over the hint. The hint is listed only when the field is empty,
			// bracketed to tell the two apart.
			if (text.getText().length() > 0) {
				texts.add(text.getText().toString());
			} else if (text.getHint() != null && text.getHint().length() > 0) {
				texts.add("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws a window's view tree as it is laid out now into a PNG file. */
	public static void png(View decor, File file) throws Exception {
		// A view not laid out yet is drawn at 480x800.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		// Measures and lays out again at exactly this size, so the drawing matches the PNG's
		// dimensions.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file must have a parent directory in its path.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** What another user's phone sends the server: a JSON request, unencrypted (isenc=0). */
	public static void post(StubServer server, String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StubServer.HOST + ":"
				+ server.httpPort + path + "?isenc=0").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// Reading the reply sends the request and waits until the server has handled it.
		connection.getInputStream().readAllBytes();
	}
}
