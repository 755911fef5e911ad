/*
 * Supplies the hall pager's pages, one for each entry in LiveHallFragment.tabInfos, and builds a
 * fragment type chosen by each tab's style. As pages are instantiated, it records their
 * fragment-manager tags in tabTitles, which LiveHallFragment uses to find page fragments. It also
 * listens to FeedCountManager and turns the counts into a badge on the first style-3 tab.
 * Construction registers that listener, and release removes it.
 */
package com.um.ushow.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.data.TabInfo;
import com.um.ushow.family.FamilyParadiseFragment;
import com.um.ushow.feed.CountsListener;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.feed.FeedHost;
import com.um.ushow.main.HtmlTabFragment;
import com.um.ushow.main.tabview.TabBadgeProvider;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

import java.io.Serializable;

import um.marketsdk.android.ui.app.RecommendFragment;

class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements CountsListener, TabBadgeProvider {
    /**
     * Fragment tag of each page by position, not its display title. An entry stays null until
     * instantiateItem has run for that position.
     */
    public String[] tabTitles;
    final LiveHallFragment hallFragment;
    /**
     * -1 shows no badge, 0 shows a dot and a positive value shows a number.
     */
    private int badgeCount = -1;
    /**
     * Position of the first style-3 tab, or -1 when there is none.
     */
    private int feedTabIndex = -1;

    public TabPagerAdapter(LiveHallFragment hallFragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.hallFragment = hallFragment;
        this.tabTitles = new String[hallFragment.tabInfos.size()];
        int length = hallFragment.tabInfos.size();
        // Only the first style-3 tab gets the badge, because the loop stops there.
        for (int i = 0; i < length; i++) {
            TabInfo info = (TabInfo) hallFragment.tabInfos.get(i);
            if (info.style == 3) {
                feedTabIndex = i;
                break;
            }
        }
        // This registration must be paired with release, which LiveHallFragment.releasePager
        // calls.
        FeedCountManager.addListener(this);
    }

    // Always recreate pages when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Maps the tab's style to a page type. Style 1 is a native page with the tab info serialized
     * into its arguments, and styles 2 and 7 are HTML pages with URL, title and submit URL (7 also
     * gets the hall as share helper). Style 3 is the feed host, 4 recommend, 5 custom and 6
     * family. Any other style returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        TabInfo info = (TabInfo) hallFragment.tabInfos.get(position);
        LogUtil.log("xxxx", "getItem = " + position);
        if (info.style == 1) {
            fragment = new NativeTabFragment();
            ((NativeTabFragment) fragment).setTabPosition(hallFragment.sourceType);
            Bundle args = new Bundle();
            args.putSerializable("tabinfo", (Serializable) hallFragment.tabInfos.get(position));
            fragment.setArguments(args);
        } else if (info.style == 2) {
            fragment = new HtmlTabFragment();
            Bundle args = new Bundle();
            args.putString("KEY_URL", info.htmlurl);
            args.putString("KEY_TITLE", info.name);
            args.putString("KEY_SUBMIT_URL", info.shtmlurl);
            fragment.setArguments(args);
        } else if (info.style == 3) {
            fragment = new FeedHost();
            Bundle args = FeedHost.newArguments(0L, false);
            fragment.setArguments(args);
        } else if (info.style == 4) {
            fragment = new RecommendFragment();
        } else if (info.style == 5) {
            fragment = new CustomTabFragment();
        } else if (info.style == 6) {
            fragment = new FamilyParadiseFragment();
        } else if (info.style == 7) {
            fragment = new HtmlTabFragment();
            ((HtmlTabFragment) fragment).setShareHelper(hallFragment);
            Bundle args = new Bundle();
            args.putString("KEY_URL", info.htmlurl);
            args.putString("KEY_TITLE", info.name);
            args.putString("KEY_SUBMIT_URL", info.shtmlurl);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.log("xxxx", "instantiateItem = " + position);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment manager's tag for this page is stored so LiveHallFragment can find the page
        // later through findFragmentByTag.
        tabTitles[position] = fragment.getTag();
        return fragment;
    }

    @Override
    public void onCountsChanged(int reportNewCount, int visitorNewCount,
                                int visitorViewCount, int reportViewCount) {
        // Example: visitorNewCount 3 and reportViewCount 2 give a badge of 5. If both are 0 and
        // reportNewCount is 4, the badge is a dot, and if all are zero there is no badge. The
        // indicator is asked to rebuild its tabs after every change.
        badgeCount = -1;
        if (visitorNewCount + reportViewCount > 0) {
            badgeCount = visitorNewCount + reportViewCount;
        } else if (reportNewCount > 0) {
            badgeCount = 0;
        }
        hallFragment.tabIndicator.rebuildTabs();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.log("xxxx", "destroyItem = " + position);
        // While LiveHallFragment.destroying is set, the page fragment is also removed in its own
        // transaction before the base class detaches it. The fragment is therefore removed rather
        // than only detached.
        if (hallFragment.destroying) {
            try {
                android.support.v4.app.FragmentTransaction ft = hallFragment.getFragmentManager().beginTransaction();
                ft.remove((Fragment) object);
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return hallFragment.tabInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabInfo) hallFragment.tabInfos.get(position)).name;
    }

    /**
     * Stops count updates, so this adapter no longer changes its badge.
     */
    public void release() {
        FeedCountManager.removeListener(this);
    }

    /**
     * Only the feed tab gets an extra view. A positive count shows a number capped at 99+ (120
     * shows 99+), and a count of 0 shows a dot image. Otherwise the result is null.
     */
    @Override
    public View getTabView(int position) {
        View view = null;
        if (feedTabIndex == position) {
            FragmentActivity context = hallFragment.getActivity();
            if (badgeCount > 0) {
                TextView textView = new TextView(context);
                textView.setTextColor(hallFragment.getResources().getColor(R.color.whitle));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundDrawable(hallFragment.getResources().getDrawable(R.drawable.feed_and_i_related_num_bg));
                view = textView;
            } else if (badgeCount == 0) {
                ImageView imageView = new ImageView(context);
                view = imageView;
                imageView.setBackgroundDrawable(hallFragment.getResources().getDrawable(R.drawable.newfunc_dot));
            }
            if (view != null) {
                // The badge sits to the right of the sibling view with id 1, aligned to the top,
                // with a 2 dp left margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.RIGHT_OF, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp.leftMargin = AppUtil.dp2px(context, 2.0F);
                view.setLayoutParams(lp);
            }
        }
        return view;
    }
}
