/*
 * Searches users (rooms) or families by keyword and shows the results in a pull-to-refresh list,
 * with one tab per result kind and a stored history of keywords. The search button trims the
 * input, saves it to the history, resets paging through resetSearchState and calls requestSearch.
 * That sends a request for the current tab, and its reply returns with send type 1 for users and 2
 * for families. Each tab keeps its own result list, page counter and has-more flag. requestId
 * tracks the pending request and is passed to the request manager when tabs switch. onResponse and
 * onStatus finish the list's refresh or load-more and then choose whether the list, the spinner or
 * the error view is shown.
 */
package com.um.ushow.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.Family;
import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.database.SearchHistoryDb;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.adapter.FamilyAdapter;
import com.um.ushow.main.adapter.SearchHistoryAdapter;
import com.um.ushow.main.adapter.UserAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, PacketCallback {
	EditText searchInput;
	private View topLine;
	ImageButton clearButton;

	ListView localList;

	/**
	 * Read when switching tabs, to set load-more on the result list for that tab.
	 */
	boolean userHasMore;
	boolean familyHasMore;

	private View tabUnderline;
	private View tabBar;
	TextView userTab;
	private TextView familyTab;
	TextView currentTab;
	PullToRefreshListView resultList;

	/**
	 * Room objects from user searches. They are cleared when the keyword changes or when a
	 * page-one reply arrives.
	 */
	private ArrayList roomResults = new ArrayList();
	private ArrayList familyResults = new ArrayList();
	/**
	 * Replaced once in onCreate. localAdapter is built on that instance, so later updates must
	 * clear and refill it rather than assign a new list.
	 */
	ArrayList localResults = new ArrayList();

	/**
	 * One-based page counters that resetSearchState puts back to 1. While the current tab is on
	 * page 1, a reply replaces its list and ends a refresh rather than a load-more.
	 */
	int userPage = 1;
	int familyPage = 1;

	/**
	 * A reply with at least this many entries keeps load-more enabled.
	 */
	private final int pageSize = 20;

	private ProgressBar loadingBar;
	private TextView errorView;

	private UserAdapter roomAdapter;
	private FamilyAdapter familyAdapter;
	SearchHistoryAdapter localAdapter;

	private ApiRequester searchService;

	/**
	 * Null before the first search, so the first resetSearchState always clears the results.
	 */
	private String lastKeyword = null;
	String keyword = "";

	RoomClickCallback requestCallback = new SearchRoomClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		userTab = (TextView) findViewById(R.id.id_type_user);
		userTab.setOnClickListener(this);

		familyTab = (TextView) findViewById(R.id.id_type_family);
		familyTab.setOnClickListener(this);

		topLine = findViewById(R.id.id_topline2);
		tabBar = findViewById(R.id.tab_bar);
		tabUnderline = findViewById(R.id.tab_pressed_underline_view);
		localResults = SearchHistoryDb.getInstance(this).getAllTexts();
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(R.string.search);
		loadingBar = (ProgressBar) findViewById(R.id.pb_search_loading);
		errorView = (TextView) findViewById(R.id.iv_search_error);

		clearButton = (ImageButton) findViewById(R.id.ib_search_clear);
		clearButton.setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		searchInput = ((EditText) findViewById(R.id.ed_search));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		localAdapter = new SearchHistoryAdapter(this, localResults);
		localList = (ListView) findViewById(R.id.lv_local_search);
		localList.setAdapter(localAdapter);
		localList
				.setOnItemClickListener(new SearchHistoryClickListener(this));
		resultList = (PullToRefreshListView) findViewById(R.id.lv_search);
		resultList.setOnItemClickListener(this);
		roomAdapter = new UserAdapter(SearchActivity.this, roomResults);
		familyAdapter = new FamilyAdapter(SearchActivity.this, familyResults);
		// The list starts with load-more enabled and pull-to-refresh disabled.
		resultList.setLoadMoreEnabled(true);
		resultList.setRefreshEnabled(false);
		resultList.onRefreshComplete();

		resultList.setOnRefreshListener(new SearchRefreshListener(this));

		searchService = UShowApp.getInstance().getRequestManager();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void selectTab(TextView tab) {
		// Selecting the tab that is already current does nothing, so the results are not reloaded.
		if (tab != currentTab) {
			tab
					.setTextColor(getResources().getColor(
							R.color.tab_focus_textcolor));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabUnderline
					.getLayoutParams();
			int padding = AppUtil.dp2px(this, 10);
			// The underline is 10 dp wider than the tab on each side, and it starts 10 dp left of
			// the tab's x position in the window. For example, a tab at x = 300 with 30 px padding
			// gives a left margin of 270 px.
			params.width = tab.getWidth() + padding * 2;
			int currentLeftMargin = params.leftMargin;
			final int[] location = new int[2];
			tab.getLocationInWindow(location);
			int toPointerX = location[0] - padding;
			params.setMargins(toPointerX, 0, 0, 0);
			tabUnderline.setLayoutParams(params);
			// The slide animation runs only when a previous tab exists, so the first selection
			// simply places the underline.
			if (currentTab != null) {
				currentTab.setTextColor(getResources().getColor(
						R.color.tab_textcolor));
				// 下划线已移到新位置，从旧位置的偏移量动画回到 0
				TranslateAnimation anim = new TranslateAnimation(
						Animation.ABSOLUTE, currentLeftMargin - toPointerX,
						Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, 0f);
				// Example: moving from margin 30 to margin 270 starts the view at offset -240 and
				// slides it to 0 over 250 ms.
				anim.setDuration(250);
				tabUnderline.startAnimation(anim);
			}
			currentTab = tab;
			// Runs after currentTab is updated, because updateResultView switches on it.
			updateResultView();
		}
	}

	private void showSearchLoading() {
		tabBar.setVisibility(View.VISIBLE);
		topLine.setVisibility(View.VISIBLE);
		// The Handler is bound to the looper of the calling thread. SearchLoadTask runs 200 ms
		// later.
		new Handler().postDelayed(new SearchLoadTask(this), 200);
	}

	private void updateResultView() {
		// A pending request id is passed to isEnabled with true and then forgotten before the list
		// is switched to the other tab.
		if (requestId != null) {
			UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
			requestId = null;
		}
		switch (currentTab.getId()) {
		case R.id.id_type_user:
			resultList.setAdapter(roomAdapter);
			// Results already held for this tab are shown at once. If there are none, startRefresh
			// is called on the list instead.
			if (roomResults != null && roomResults.size() > 0) {
				loadingBar.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				if (userHasMore) {
					resultList.setLoadMoreEnabled(false);
				} else {
					resultList.setLoadMoreEnabled(true);
				}

			} else {
				resultList.startRefresh();
			}
			break;
		case R.id.id_type_family:
			resultList.setAdapter(familyAdapter);
			if (familyResults != null && familyResults.size() > 0) {
				loadingBar.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				if (familyHasMore) {
					resultList.setLoadMoreEnabled(false);
				} else {
					resultList.setLoadMoreEnabled(true);
				}
			} else {
				resultList.startRefresh();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing the current tab's results. Position
		// 0, and any position past the list, fail the bounds check and are ignored.
		int index = position - 1;
		if (currentTab == userTab) {
			if (roomResults != null && roomResults.size() > index && index >= 0) {
				Room room = (Room) roomResults.get(index);
				if (room != null) {
					UserInfo user = new UserInfo();
					// The person page is opened with the room's host id as the uid and the room
					// name as the nickname.
					user.setUid(room.getHostId());
					user.setNickname(room.getName());
					PersonHomeActivity.startWithFlag(this, user, 1);
				}
			}
		} else if (currentTab == familyTab) {
			if (familyResults != null && familyResults.size() > index
					&& index >= 0) {
				Family family = (Family) familyResults.get(index);
				if (family != null)
					FamilyActivity.start(this, family.getTimestamp());
			}
		}

	}

	final void requestSearch() {
		// An empty or null keyword sends nothing.
		if (keyword != null && keyword.length() > 0) {
			if (tabBar.getVisibility() != View.VISIBLE) {
				showSearchLoading();
			}
			// When no tab has been selected yet, the search defaults to users.
			int typeId = R.id.id_type_user;
			if (currentTab != null)
				typeId = currentTab.getId();
			if (typeId == R.id.id_type_user) {
				requestId = searchService.requestSearch(this,
						1, keyword, userPage, pageSize,
						0);
			} else if (typeId == R.id.id_type_family) {
				requestId = searchService.requestSearch(this,
						2, keyword, familyPage,
						pageSize, 1);
			}

			// The spinner replaces the list only for a first page. A load-more keeps the current
			// list visible.
			if (currentTab == null
					|| (currentTab == userTab && userPage == 1)
					|| (currentTab == familyTab && familyPage == 1)) {
				resultList.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				localList.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			}
		}
	}

	final void resetSearchState() {
		// Results are cleared only when the keyword changes, so repeating the same keyword keeps
		// the other tab's cached results.
		if (lastKeyword == null || !lastKeyword.equals(keyword)) {
			lastKeyword = keyword;
			roomResults.clear();
			familyResults.clear();
		}
		// With no tab selected both counters reset. Otherwise only the current tab's counter
		// resets, and the other tab's page stays as it was.
		if (currentTab == null) {
			userPage = 1;
			familyPage = 1;
		} else {
			if (userTab == currentTab) {
				userPage = 1;
			} else if (familyTab == currentTab) {
				familyPage = 1;
			}
		}
	}

	public void showError(int error) {
		localList.setVisibility(View.GONE);
		resultList.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// -1000 and any non-negative code show the server-busy text and make the error view
		// tappable, which reruns the search. Any other negative code shows the nothing-found text
		// and cannot be tapped. For example, -10 from an empty result shows nothing-found, and 0
		// from a failed reply shows busy.
		if (error != -1000) {
			if (error < 0) {
				if (error < 0) {
					errorView.setText(getString(R.string.search_nothing));
					errorView
							.setOnClickListener(null);
				}
			} else {
				errorView.setText(getString(R.string.is_server_busy2));
				errorView.setOnClickListener(this);
			}
		} else {
			errorView.setText(getString(R.string.is_server_busy2));
			errorView.setOnClickListener(this);
		}
	}

	@Override
	public void onStatus(int returnCode, String responseContent, int sendType) {
		switch (sendType) {
		case 1:
		case 2:
			requestId = null;
			// Whether to end the refresh or the load-more depends on whether the current tab is on
			// page 1.
			if ((currentTab == userTab && userPage == 1)
					|| (currentTab == familyTab && familyPage == 1)) {
				resultList.onRefreshComplete();
			} else {
				resultList.onLoadMoreComplete();
			}
			break;

		default:
			break;
		}
		// showError runs for every send type, using the return code.
		showError(returnCode);

	}

	@Override
	public void onResponse(HttpResponse2 response, int sendType) {
		try {
			switch (sendType) {
			case 1:
			case 2:
				requestId = null;
				// A page-one reply ends the refresh and enables load-more again. A later page ends
				// the load-more and brings the list back into view.
				if ((currentTab == userTab && userPage == 1)
						|| (currentTab == familyTab && familyPage == 1)) {
					resultList.onRefreshComplete();
					resultList.setLoadMoreEnabled(true);
				} else {
					resultList.onLoadMoreComplete();
					resultList.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
				}
				if (response.isSuccess()) {
					Room[] rooms = response.getRooms();
					Family[] families = response.getRoomFamilies();
					boolean hasData = false;
					if (sendType == 1) {
						// Load-more stays on only for a full page. For example, 20 rooms keep it
						// enabled, while 12 rooms disable it.
						if (rooms != null && rooms.length >= pageSize) {
							resultList.setLoadMoreEnabled(true);
						} else {
							resultList.setLoadMoreEnabled(false);
						}
						if (userPage == 1) {
							roomResults.clear();
						}
						if (rooms != null && rooms.length > 0) {
							roomResults.addAll(Arrays.asList(rooms));
							roomAdapter.notifyDataSetChanged();
						}
						if (roomResults != null && roomResults.size() != 0) {
							hasData = true;
						}
					} else {
						if (families != null && families.length >= pageSize) {
							resultList.setLoadMoreEnabled(true);
						} else {
							resultList.setLoadMoreEnabled(false);
						}
						if (familyPage == 1) {
							familyResults.clear();
						}
						if (families != null && families.length > 0) {
							familyResults.addAll(Arrays.asList(families));
							familyAdapter.notifyDataSetChanged();
						}
						if (familyResults != null && familyResults.size() != 0) {
							hasData = true;
						}
					}
					// If the tab still has no entries after merging the reply, -10 is passed to
					// showError, which shows the nothing-found text.
					if (!hasData) {
						showError(-10);
					} else {
						loadingBar.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
					}
				} else {
					showError(0);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception is reported as return code -1, which showError treats as nothing found.
			onStatus(-1, "", sendType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ib_search_clear:
			searchInput.setText("");
			break;
		case R.id.bt_search:
			// The input is trimmed first, so input made only of spaces shows the prompt toast
			// instead of searching.
			keyword = searchInput.getText().toString().trim();
			if (keyword.length() > 0) {
				resetSearchState();
				loadingBar.setVisibility(View.VISIBLE);
				localList.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				// The keyword is saved first, then the history is read back into the same list
				// instance the adapter uses.
				SearchHistoryDb.getInstance(this).saveSearchText(keyword);
				localResults.clear();
				localResults.addAll(SearchHistoryDb.getInstance(this).getAllTexts());
				localAdapter.notifyDataSetChanged();
				roomAdapter.notifyDataSetChanged();
				// Load-more stays off until the reply decides whether more pages exist.
				resultList.setLoadMoreEnabled(false);
				requestSearch();
				((InputMethodManager) getApplicationContext().getSystemService(
						INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0);
			} else {
				Toast.makeText(this, R.string.search_input, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.id_type_user:
		case R.id.id_type_family:
			selectTab((TextView) v);
			break;
		case R.id.iv_search_error:
			// Tapping the error view replays the search button, using whatever text is in the
			// input at that moment.
			findViewById(R.id.bt_search).performClick();
			break;
		default:
			break;
		}
	}
}
