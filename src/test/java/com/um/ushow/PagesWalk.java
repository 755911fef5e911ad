/*
 * Walks four jobs in a fixed order from the hall of a later start: the charge screens from the
 * menu, a room from the hall, my home from that room with its album, and the settings. The album
 * step uses the room and the my-home screen opened just before it, and goes back through both, so
 * the order in walk matters. Each step taps views by id under an activity's decor view, waits with
 * settle or next, and prints what it checks. Results from screens that pick something (agents,
 * camera) are handed back with receiveResult, since Robolectric does not deliver them.
 */
package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.ys.youshow.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class PagesWalk {
	private PagesWalk() {
	}

	static void walk(Activity hall) throws Exception {
		charge(hall);
		// The room stays open under my home; album goes back to it and opens my home again from
		// its tab.
		Activity room = room(hall);
		album(room, myHome(room));
		settings(hall);
	}

	/** The menu's charge: the pay types to their end, the card charge, Alipay and its agent choice. */
	private static void charge(Activity hall) throws Exception {
		System.out.println("(the user opens the hall's menu and taps charge)");
		AppDriver.tap(root(hall), R.id.btn_task_box);
		AppStart.settle();
		AppDriver.tap(root(hall), R.id.rly_charge);
		Activity category = AppStart.show(AppDriver.next());
		System.out.println("(the user scrolls the pay types to their end)");
		// The pay types sit two levels inside a ScrollView. fullScroll(FOCUS_DOWN) moves to its
		// end, so the intro below them can come inside the window.
		ViewGroup types = (ViewGroup) category.findViewById(R.id.charge_choice);
		((ScrollView) types.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
		AppStart.show(category);
		System.out.println("    shown at the end: " + shown(category.findViewById(R.id.charge_intro_tv)) + " "
				+ AppDriver.texts(category.findViewById(R.id.charge_intro_tv)));

		System.out.println("(the user taps the card charge)");
		// Each pay type is a child of charge_choice, matched by a title among its shown texts.
		AppDriver.tap(row(types, "移动充值卡"));
		Activity card = AppStart.show(AppDriver.next());
		System.out.println("    Charge button shown: " + shown(card.findViewById(R.id.rg_confirm_btn)));
		// Back returns to the pay types, and types still holds them for the next tap.
		AppDriver.tap(root(card), R.id.back);

		System.out.println("(the user taps Alipay, then its agent button, and picks an agent)");
		AppDriver.tap(row(types, "支付宝"));
		Activity alipay = AppStart.show(AppDriver.next());
		Activity agents = agents(alipay);
		// Picks the agent at position 2. The agents screen's result code and intent then go back
		// to the Alipay screen, which shows the agent it got.
		AppDriver.tapRow((AbsListView) agents.findViewById(R.id.id_agent_lst), 2);
		shadowOf(alipay).receiveResult(agents.getIntent(), shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
		AppStart.show(alipay);
		System.out.println("    agent: " + ((TextView) alipay.findViewById(R.id.id_agent_tv)).getText());
		System.out.println("(the user opens the agent choice again)");
		agents = agents(alipay);
		List<String> marked = new ArrayList<String>();
		AbsListView list = (AbsListView) agents.findViewById(R.id.id_agent_lst);
		// Only rows laid out as children are read, so a mark on a row scrolled off the list is not
		// counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.id_sel_mark).getVisibility() == View.VISIBLE) {
				marked.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
			}
		}
		System.out.println("    marked: " + marked);
	}

	private static Activity agents(Activity pay) throws Exception {
		AppDriver.tap(root(pay), R.id.set_agent);
		return AppStart.show(AppDriver.next());
	}

	private static Activity room(Activity hall) throws Exception {
		System.out.println("(the user taps a room in the hall)");
		AppStart.tapRoom(hall, "阿星");
		return AppStart.show(AppDriver.next());
	}

	/** My home, from the room's tab. */
	private static Activity myHome(Activity room) throws Exception {
		System.out.println("(the user taps the room's my-home tab)");
		AppDriver.tap(root(room), R.id.room_tab_friend);
		Activity home = AppStart.show(AppDriver.next());
		// The logged-in user's nickname, as the app holds it, is looked for among my home's texts.
		String nickname = UShowApp.getInstance().getUserInfo().getNickname();
		System.out.println("    nickname " + nickname + " shown: " + AppDriver.texts(root(home)).contains(nickname));
		System.out.println("(the user opens the details, the fans entry and the secret songs, going back each time)");
		// Each entry opens a screen whose back button is tapped at once, so my home is on top
		// again before the next entry.
		for (int entry : new int[] {R.id.ly_person_info, R.id.ly_person_fans, R.id.ly_person_secsong}) {
			AppDriver.tap(root(home), entry);
			AppDriver.tap(root(AppStart.show(AppDriver.next())), R.id.back);
		}
		return home;
	}

	/** The album: a picture posted from my home, the album, the viewer and its delete. */
	private static void album(Activity room, Activity home) throws Exception {
		System.out.println("(the user posts a picture from my home: Post, add picture, take a photo, send)");
		AppDriver.tap(root(home), R.id.ly_person_send);
		Activity post = AppStart.show(AppDriver.next());
		// The add-picture cell is the view tagged -100 under the post screen.
		AppDriver.tap(root(post).findViewWithTag(-100));
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.take_photo);
		// the camera writes its picture where the app asked and answers OK
		android.content.Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		// A 320x240 picture of one colour is written as a JPEG at quality 90 to
		// PhotoPickDialog.photoPath before the camera answers.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(PhotoPickDialog.photoPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		AppDriver.tap(root(post), R.id.id_send);
		TextView albums = (TextView) home.findViewById(R.id.tv_person_albums);
		// The wait ends when the album count reads 1. If the count started above 0, it never reads
		// 1, and the wait runs to its limit before the walk goes on.
		AppDriver.waitFor(() -> "1".equals(albums.getText().toString()));
		AppStart.show(home);

		System.out.println("(the user taps Albums, then the picture)");
		AppDriver.tap(root(home), R.id.ly_person_photo);
		Activity album = AppStart.show(AppDriver.next());
		System.out.println("    upload button shown: " + shown(album.findViewById(R.id.upload)));
		// Taps the first item of the album grid.
		AppDriver.tapRow((AbsListView) album.findViewById(R.id.album), 0);
		ImagePagerActivity viewer = (ImagePagerActivity) AppStart.show(AppDriver.next());
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		// Prints the picture's own size next to the view's size, or "none" when no drawable is
		// set.
		System.out.println("    picture shown: " + (image.getDrawable() != null ? image.getDrawable().getIntrinsicWidth() + "x"
				+ image.getDrawable().getIntrinsicHeight() : "none") + " in " + image.getWidth() + "x" + image.getHeight());
		System.out.println("(the user taps delete and the dialog's OK)");
		// In the viewer, right_btn deletes; in the dialog it opens, left_btn confirms.
		AppDriver.tap(root(viewer), R.id.right_btn);
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		Dialog dialog = AppDriver.dialog();
		AppStart.show(dialog);
		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.left_btn);
		// The value waitFor returns tells whether the viewer finished within its wait.
		System.out.println("    viewer closed: " + AppDriver.waitFor(viewer::isFinishing));

		System.out.println("(the user goes back to the room and opens my home again)");
		// Back from the album and from my home returns to the room, whose tab opens a new my home
		// that shows the album count again.
		AppDriver.tap(root(album), R.id.back);
		AppDriver.tap(root(home), R.id.back);
		AppDriver.tap(root(room), R.id.room_tab_friend);
		Activity again = AppStart.show(AppDriver.next());
		System.out.println("    albums on the server: " + ((TextView) again.findViewById(R.id.tv_person_albums)).getText());
	}

	/** The side menu's More: the settings and their message reminders. */
	private static void settings(Activity hall) throws Exception {
		System.out.println("(the user opens the side menu, taps More, then the message reminders)");
		AppDriver.tap(root(hall), R.id.btn_top_bar_menu);
		// Settling lets the side menu open, so id_more is shown when it is tapped.
		AppStart.settle();
		AppDriver.tap(root(hall), R.id.id_more);
		Activity more = AppStart.show(AppDriver.next());
		AppDriver.tap(root(more), R.id.newmsg_remind_btn);
		AppStart.show(AppDriver.next());
	}

	/**
	 * Returns the first child whose shown texts include the title. texts skips hidden views, so a
	 * hidden title does not match; no match fails the run.
	 */
	private static View row(ViewGroup rows, String title) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppDriver.texts(rows.getChildAt(i)).contains(title)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * A view counts as shown only if its visible rect has a height above 0 and ends no lower than
	 * the window's bottom. A view cut by the bottom edge counts as not shown.
	 */
	private static boolean shown(View view) {
		android.graphics.Rect rect = new android.graphics.Rect();
		return view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() > 0
				&& rect.bottom <= view.getRootView().getHeight();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
