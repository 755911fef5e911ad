package com.um.ushow.main;

import android.view.View;

class NewFuncFinishListener implements View.OnClickListener {

    final NewFuncPagerAdapter pagerAdapter;

    NewFuncFinishListener(NewFuncPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void onClick(View v) {
        // Ends the adapter's owning activity from the last page's button.
        pagerAdapter.activity.finish();
    }
}
