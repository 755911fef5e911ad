package com.um.ushow.main;

class SearchLoadTask implements Runnable {

    final SearchActivity activity;

    SearchLoadTask(SearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Posted task that selects the user tab when it runs.
        activity.selectTab(activity.userTab);
    }
}
