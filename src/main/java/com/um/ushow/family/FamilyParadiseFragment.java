package com.um.ushow.family;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.data.Family;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.MyFamilyInfo;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab fragment listing families, with the user's own family shown in a header above the list. A
 * refresh calls loadFamilies, which asks the request manager for one page of 18 families.
 * onResponse fills the list and header, while onStatus shows the failure panel. onStop drops the
 * loaded rows and passes the pending request id to the request manager. If data had been loaded,
 * onStart reloads from page one. The inherited loaded flag makes lazyLoad fetch only once per
 * showing, and onHidden resets it.
 */
public class FamilyParadiseFragment extends BaseTabFragment implements
    View.OnClickListener, PacketCallback, ImageLoadCallback {

    /**
     * Backing list shared with the adapter; it is cleared on the first page and in onStop, then
     * refilled by onResponse.
     */
    private ArrayList families = new ArrayList<>();
    /**
     * Id of the in-flight request, or null once a response or status arrives or after onStop hands
     * it to the request manager.
     */
    private Integer requestId;
    private PullToRefreshListView listView;
    private LinearLayout failedLayout;
    private TextView failedText;
    private TextView retryButton;
    private FamilyParadiseAdapter adapter;
    private MyFamilyInfo myFamilyInfo;
    private View headerView;
    private ImageWorker imageLoader;
    /**
     * Page number sent with each home request; page 1 also resets the list and header in
     * onResponse.
     */
    int page = 1;

    /**
     * Set in onStop from loaded so that onStart only re-fetches when the data it just cleared had
     * actually been shown.
     */
    private boolean reloadOnStart;

    FamilyItemCallback itemListener = new FamilyFragmentClickListener(this);

    /**
     * Fills the header from myFamilyInfo, or hides it when there is no info or no family.
     */
    private void refreshMyFamilyInfo() {
        if (myFamilyInfo == null || myFamilyInfo.family == null) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);

            // The image worker is created lazily on the first header with a family and reports
            // back through onImageLoaded.
            if (imageLoader == null) {
                imageLoader = new ImageWorker(getActivity(), null, false);
                imageLoader.setLoadCallback(this);
            }

            headerView.findViewById(R.id.myfamily_info_layout).setOnClickListener(this);

            TextView nameText = (TextView) headerView.findViewById(R.id.name_tv);
            TextView memberCountText = (TextView) headerView.findViewById(R.id.member_count_tv);
            TextView scoreText = (TextView) headerView.findViewById(R.id.family_score_tv);
            ImageView badgeView = (ImageView) headerView.findViewById(R.id.badge_iv);
            ImageView posterView = (ImageView) headerView.findViewById(R.id.poster_iv);

            nameText.setText(myFamilyInfo.family.getName());
            memberCountText.setText(String.format(getString(R.string.members_count_format),
                    myFamilyInfo.family.getMemberCount()));
            scoreText.setText(getString(R.string.family_yesterday_score_title)
                    + myFamilyInfo.family.getTag());

            // The badge is shown only when signed is true and a badge URL exists; onImageLoaded
            // then scales the loaded bitmap because the key is the badge_iv view.
            if (myFamilyInfo.signed && !TextUtils.isEmpty(myFamilyInfo.family.getBadgeUrl())) {
                badgeView.setVisibility(View.VISIBLE);
                imageLoader.loadImageAsyncSized(myFamilyInfo.family.getBadgeUrl(), badgeView, 0, 0);
            } else {
                badgeView.setVisibility(View.GONE);
            }

            // With an empty poster URL no load is started, so the poster view keeps whatever it
            // already showed.
            if (!TextUtils.isEmpty(myFamilyInfo.family.getPosterUrl())) {
                imageLoader.loadImageFromResource(myFamilyInfo.family.getPosterUrl(),
                        R.drawable.family_poster_default, posterView);
            }

            View singButton = headerView.findViewById(R.id.myfamily_sing_btn);
            // The sing button is offered only when getMyRole() returns 1; every other role hides
            // it.
            if (myFamilyInfo.family.getMyRole() == 1) {
                singButton.setOnClickListener(this);
                singButton.setVisibility(View.VISIBLE);
            } else {
                singButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The 18 here is the page size that onResponse compares against, and the final 1 comes back as
     * the requestCode that onResponse checks.
     */
    final void loadFamilies() {
        requestId = UShowApp.getInstance().getRequestManager().requestFamilyHome(this,
                UShowApp.getInstance().getUid(), page, 18, 1);
    }

    private void finishLoading() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    /**
     * Puts the list back in place of the failure panel and starts a pull refresh, which triggers
     * loading through the refresh listener.
     */
    private void showListState() {
        listView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        beginRefresh();
    }

    private void beginRefresh() {
        listView.setRefreshEnabled(true);
        listView.startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_family_paradise, null);
        failedLayout = (LinearLayout) view.findViewById(R.id.load_failed);
        failedText = (TextView) view.findViewById(R.id.failed_txt);
        retryButton = (TextView) view.findViewById(R.id.cation_retry);
        retryButton.setOnClickListener(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_family_list);
        // The whole inflated header is added to the list, but headerView is then repointed to its
        // inner content view. Hiding that content collapses the header without removing the list
        // header itself.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.include_family_paradise_head, null);
        listView.addHeaderView(headerView);
        headerView = headerView.findViewById(R.id.content_v);
        headerView.setVisibility(View.GONE);
        headerView.findViewById(R.id.myfamily_info_layout).setOnClickListener(this);
        headerView.findViewById(R.id.myfamily_sing_btn).setOnClickListener(this);

        adapter = new FamilyParadiseAdapter(getActivity(), families);
        listView.setAdapter(adapter);
        adapter.setFamilyClickListener(itemListener);

        listView.setOnRefreshListener(new FamilyRefreshListener(this));

        // Inside the standalone activity there is no tab switch to wait for, so loading starts at
        // once instead of in lazyLoad.
        if (getActivity() instanceof FamilyParadiseActivity) {
            loaded = true;
            showListState();
        }

        return view;
    }

    @Override
    public void lazyLoad() {
        if (!loaded) {
            showListState();
            loaded = true;
        }
    }

    /**
     * Shows the failure panel instead of the list. The retry button is visible unless the code is
     * -10, where there is nothing to retry.
     */
    public void showErrorView(int errCode, int requestCode) {
        listView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        // -1000: no network, -10: no family data (retry hidden)
        if (errCode == -1000) {
            failedText.setText(getString(R.string.is_no_net));
        } else if (errCode == -10) {
            failedText.setText(getString(R.string.not_family_park_data));
            retryButton.setVisibility(View.GONE);
        } else {
            failedText.setText(getString(R.string.is_server_busy));
        }
    }

    /**
     * Called when a request fails; the request code is passed as the error code, so -1000 shows
     * the no-network text and other codes the server-busy text.
     */
    @Override
    public void onStatus(int requestCode, String message, int packetId) {
        requestId = null;
        // After the fragment is detached, views and resources must not be touched, so only the
        // pending id is cleared.
        if (!isAdded()) {
            return;
        }
        showErrorView(requestCode, packetId);
        finishLoading();
    }

    @Override
    public void onImageLoaded(BitmapDrawable bd, Object key) {
        if (bd != null && key != null) {
            ImageView iv = (ImageView) key;
            if (iv.getId() == R.id.badge_iv) {
                bd = UShowHelper.scaleBadgeDrawable(getActivity(), bd);
                iv.setImageDrawable(bd);
            }
        }
    }

    /**
     * Handles only requestCode 1, the family home request from loadFamilies. Refresh and load-more
     * indicators are stopped before the result is examined.
     */
    @Override
    public void onResponse(HttpResponse2 response, int requestCode) {
        requestId = null;
        if (!isAdded()) {
            return;
        }
        finishLoading();

        if (requestCode == 1) {
            if (response.isSuccess()) {

                // A first-page response replaces the list contents and the header, and turns
                // load-more back on.
                if (page == 1) {
                    families.clear();
                    listView.setLoadMoreEnabled(true);

                    myFamilyInfo = response.getFamilyPage();
                    refreshMyFamilyInfo();
                }

                Family[] myFamilies = response.getFamilyList();
                if (myFamilies != null && myFamilies.length > 0) {
                    families.addAll(Arrays.asList(myFamilies));
                    adapter.notifyDataSetChanged();
                } else if (families.size() == 0) {
                    showErrorView(-10, requestCode);
                }

                // A short page means no more data. For example, 18 families leave load-more on,
                // while 7 families or a null array turn it off.
                if (myFamilies == null || myFamilies.length < 18) {
                    listView.setLoadMoreEnabled(false);
                }
            } else {
                showErrorView(0, requestCode);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    /**
     * Clearing loaded makes the next lazyLoad fetch the list again.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        loaded = false;
    }

    /**
     * The header targets can only be clicked while the header is visible, which
     * refreshMyFamilyInfo allows only when myFamilyInfo.family is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfamily_info_layout:
                FamilyActivity.start(getActivity(), myFamilyInfo.family.getTimestamp());
                break;
            case R.id.cation_retry:
                showListState();
                break;
            case R.id.myfamily_sing_btn:
                ChatRoomActivity.start(getActivity(), myFamilyInfo.family.getJoinTime());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            page = 1;
            showListState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the list rows while the screen is stopped; onStart rebuilds them from page 1 if
     * they had been loaded.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (families != null) {
            families.clear();
            adapter.notifyDataSetChanged();
            reloadOnStart = loaded;
        }

        // The pending request id is passed to the request manager's isEnabled with true and then
        // dropped, so a late result is not tied to this request.
        if (requestId != null) {
            UShowApp.getInstance().getRequestManager().isEnabled(requestId.intValue(), true);
            requestId = null;
        }
    }

}
