/*
 * Converts pull-to-refresh gestures into image wall requests for a CustomTabFragment. Each request
 * passes tabType twice, page number pageIndex + 1 and page size 20.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class ImageWallRefreshListener implements PullToRefreshListener {
    final CustomTabFragment imageWallFragment;

    ImageWallRefreshListener(CustomTabFragment customTabFragment) {
        imageWallFragment = customTabFragment;
    }

    @Override
    public void onRefresh() {
        imageWallFragment.needRefresh = false;
        // Setting pageIndex to 0 makes this request ask for page 1 and makes onResponse clear the
        // old items.
        imageWallFragment.pageIndex = 0;
        imageWallFragment.app.getRequestManager().requestFeedImageWall(imageWallFragment, imageWallFragment.tabType, imageWallFragment.tabType, imageWallFragment.pageIndex + 1, 20);
    }

    @Override
    public void onLoadMore() {
        imageWallFragment.app.getRequestManager().requestFeedImageWall(imageWallFragment, imageWallFragment.tabType, imageWallFragment.tabType, imageWallFragment.pageIndex + 1, 20);
    }
}
