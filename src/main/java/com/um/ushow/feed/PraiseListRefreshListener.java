/*
 * Drives PraiseListPage paging: a refresh restarts at page 1 and clears reachedEnd, and a
 * load-more requests the next page.
 */
package com.um.ushow.feed;

import com.um.ushow.main.pulltorefresh.PullToRefreshListener;

class PraiseListRefreshListener implements PullToRefreshListener {
    final PraiseListPage _praiseListPage;

    PraiseListRefreshListener(PraiseListPage praiseListPage) {
        _praiseListPage = praiseListPage;
    }

    @Override
    public void onRefresh() {
        _praiseListPage.page = 1;
        _praiseListPage.reachedEnd = false;
        _praiseListPage.requestPage();
    }

    @Override
    public void onLoadMore() {
        // Incrementing first makes onResponse see a page above 1 and append.
        _praiseListPage.page++;
        _praiseListPage.requestPage();
    }
}
