/*
 * Walks the user's own and other users' pages, reached from the hall, checking each result against
 * the stub server's data. The steps are the own details, phone binding, follow and fan lists with
 * their homes, a post, the login task's reward and the charge screen. The wrong-then-right binding
 * code, the coin reward and the phone number are read back from `SocialEndpoints` data or `State`
 * users, which the server updates as the app calls it. `root`, `find`, `text` and `rowOf` are
 * small view lookups used throughout; `prompt` waits past loading dialogs.
 */
package com.um.ushow;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.dialog.PromptDialog;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SocialEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class ServerUsersWalk {
	private ServerUsersWalk() {
	}

	static void walk(Activity hall) throws Exception {
		StubServer server = AppStart.server;
		String me = server.state.userNamed("anchor1").nickname;
		String other = server.state.userNamed("anchor2").nickname;
		String followee = server.state.userNamed("anchor3").nickname;

		System.out.println("(the user enters the hall's first room and taps its my-home tab: the own home, then the details)");
		// The room is chosen by anchor1's nickname, and anchor1 is also the user whose phone and
		// coins are checked later.
		AppStart.tapRoom(hall, me);
		Activity room = AppStart.show(AppDriver.next());
		AppDriver.tap(root(room), R.id.room_tab_friend);
		Activity myHome = AppStart.show(AppDriver.next());
		AppDriver.tap(root(myHome), R.id.ly_person_info);
		Activity details = AppStart.show(AppDriver.next());
		System.out.println("my details: " + text(details, R.id.age_city_tv) + "; family " + text(details, R.id.family_name)
				+ ", " + text(details, R.id.family_hierarchy));

		System.out.println("(the user binds a phone from the details: a wrong code, then the one the SMS brought)");
		AppDriver.tap(root(details), R.id.bind_phone_frame);
		Activity bind = AppStart.show(AppDriver.next());
		((EditText) bind.findViewById(R.id.phone_edit)).setText("13900000009");
		AppDriver.tap(root(bind), R.id.get_authcode_btn);
		Activity code = AppStart.show(AppDriver.next());
		((EditText) code.findViewById(R.id.authcode_edit)).setText("000000");
		AppDriver.tap(root(code), R.id.nextstep_btn);
		System.out.println("wrong code: " + prompt());
		// `prompt` ends with a `PromptDialog` on screen, so this dismisses that prompt before the
		// code is typed again.
		AppDriver.dialog().dismiss();
		((EditText) code.findViewById(R.id.authcode_edit)).setText(SocialEndpoints.data(server).codes.get("13900000009"));
		AppDriver.tap(root(code), R.id.nextstep_btn);
		// The server's phone map is keyed by uid, so the bound number is looked up through
		// anchor1's uid.
		System.out.println("right code: " + prompt() + "; the server's phone of " + me + ": "
				+ SocialEndpoints.data(server).phones.get(server.state.userNamed("anchor1").uid));
		AppDriver.dialog().dismiss();

		System.out.println("(from the own home the user opens the follows and taps " + followee + ", then the fans and " + other + ")");
		// This button opens the follows list first; the fans tab on the same list is tapped
		// further down.
		AppDriver.tap(root(myHome), R.id.ly_person_fans);
		Activity people = AppStart.show(AppDriver.next());
		AbsListView peopleList = (AbsListView) people.findViewById(R.id.lv_attention);
		// Rows load asynchronously, so the walk waits until a row shows the nickname before
		// tapping its position.
		AppDriver.waitFor(() -> rowOf(peopleList, followee) >= 0);
		AppDriver.tapRow(peopleList, rowOf(peopleList, followee));
		Activity followeeHome = AppStart.show(AppDriver.next());
		System.out.println("home of " + followee + ": followed: " + followed(followeeHome));
		AppDriver.tap(root(people), R.id.fans_tab);
		AppDriver.waitFor(() -> rowOf(peopleList, other) >= 0);
		AppDriver.tapRow(peopleList, rowOf(peopleList, other));
		Activity home = AppStart.show(AppDriver.next());
		System.out.println("home of " + other + ": " + text(home, R.id.tv_person_feed_count) + "; followed: " + followed(home));
		System.out.println("(the user taps the post naming " + me + " in the home's feeds)");
		List<View> texts = new ArrayList<View>();
		find(root(home), R.id.content_tv, texts);
		// `findFirst().get()` throws if no feed text contains "@" plus anchor1's nickname, which
		// ends the walk at this step.
		AppDriver.tap(texts.stream().filter(view -> ((TextView) view).getText().toString().contains("@" + me)).findFirst().get());
		Activity post = AppStart.show(AppDriver.next());
		ViewGroup heads = (ViewGroup) post.findViewById(R.id.head_layout);
		int shown = 0;
		for (int i = 0; i < heads.getChildCount(); i++) {
			// Counts only the head views actually shown, since the row may hold more children than
			// it displays.
			shown += heads.getChildAt(i).isShown() ? 1 : 0;
		}
		System.out.println("the post: " + text(post, R.id.content_tv) + "; praisers row shows " + shown + " heads");

		System.out.println("(the user opens the tasks from the hall's floating menu, then task 3)");
		// The task box is tapped first to open the floating menu; the item under it is tapped
		// next.
		AppDriver.tap(root(hall), R.id.btn_task_box);
		AppDriver.tap(root(hall), R.id.rly_task);
		Activity tasks = AppStart.show(AppDriver.next());
		AbsListView taskList = (AbsListView) tasks.findViewById(R.id.lv_task);
		AppDriver.waitFor(() -> rowOf(taskList, "连续登录") >= 0);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < taskList.getCount(); i++) {
			rows.add(AppDriver.texts(AppDriver.row(taskList, i)));
		}
		System.out.println("task rows: " + rows);
		// The tap lands on the `btn_finish` inside the matched row, not on the row itself.
		AppDriver.tap(AppDriver.row(taskList, rowOf(taskList, "连续登录")), R.id.btn_finish);
		Dialog login = AppDriver.dialog();
		AppStart.show(login);
		System.out.println("task 3 opens " + login.getClass().getSimpleName());
		System.out.println("(the user takes the reward of the first day)");
		State.User user = server.state.userNamed("anchor1");
		long before = user.balance;
		AppDriver.tap(login.getWindow().getDecorView(), R.id.task_login_icon);
		// `user` is the server's live record, so the wait ends once the reward request has raised
		// its balance.
		AppDriver.waitFor(() -> user.balance > before);
		System.out.println("coins of " + me + ": " + before + " -> " + user.balance);
		login.dismiss();

		System.out.println("(the user opens charging from the hall's floating menu)");
		AppDriver.tap(root(hall), R.id.btn_task_box);
		AppDriver.tap(root(hall), R.id.rly_charge);
		Activity charge = AppDriver.next();
		List<View> icons = new ArrayList<View>();
		AppDriver.waitFor(() -> {
			// Cleared on every poll so repeated tries don't pile up duplicates. The `isEmpty`
			// check is needed because `allMatch` is true on an empty list.
			icons.clear();
			find(root(charge), R.id.charge_cell_icon, icons);
			return !icons.isEmpty() && icons.stream().allMatch(icon -> ((ImageView) icon).getDrawable() != null);
		});
		AppStart.show(charge);
		List<String> shownIcons = new ArrayList<String>();
		for (View icon : icons) {
			// Each icon's title is read from its parent cell. " (missing)" marks an icon still
			// without a drawable.
			shownIcons.add(((TextView) ((View) icon.getParent()).findViewById(R.id.charge_cell_title)).getText()
					+ (((ImageView) icon).getDrawable() != null ? "" : " (missing)"));
		}
		System.out.println("pay types with their icons: " + shownIcons);
	}

	/** The views with this id under root. */
	private static void find(View root, int id, List<View> found) {
		// Unlike a shown-only search, this includes hidden views, so callers get every view with
		// the id.
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), id, found);
			}
		}
	}

	/** Whether the home's follow button shows the followed picture. */
	private static String followed(Activity home) {
		// Drawables loaded from the same resource normally share one ConstantState, so equality
		// means the background is `btn_attention_yes`.
		return home.findViewById(R.id.iv_person_attention).getBackground().getConstantState() == home
				.getDrawable(R.drawable.btn_attention_yes).getConstantState() ? "yes" : "no";
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Returns "(not shown)" when the id is missing, is not a TextView, or is hidden.
		return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "(not shown)";
	}

	/** The texts of the prompt the app shows next (not its loading dialog). */
	private static String prompt() throws Exception {
		// Waits past any other dialog, such as a loading one, until a `PromptDialog` is the
		// current dialog.
		AppDriver.waitFor(() -> AppDriver.dialog() instanceof PromptDialog);
		AppStart.show(AppDriver.dialog());
		return String.valueOf(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
	}

	/** The position of the first row of a list that shows a text containing this, or -1. */
	private static int rowOf(AbsListView list, String part) {
		// An empty list returns -1 at once. Otherwise each row's texts are matched by substring,
		// in position order.
		for (int i = 0; i < list.getCount(); i++) {
			List<String> texts = AppDriver.texts(AppDriver.row(list, i));
			if (texts.stream().anyMatch(text -> text.contains(part))) {
				return i;
			}
		}
		return -1;
	}
}
