/*
 * Handles taps on the activity's status layout: if showLoadingState returns true for it, the
 * current page is requested again with id 14.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    StatusClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.showLoadingState(activity.statusLayout,true,-1)) {
           activity.requestPage(activity.page,14);
        }
    }
}
