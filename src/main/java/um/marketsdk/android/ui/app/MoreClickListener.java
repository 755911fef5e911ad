/*
 * Handles the activity's more button: when the activity is not loading, it posts a
 * DelayedReloadRunnable to the activity's handler to run 100 ms later.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    MoreClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(!activity.loading) {
            activity.handler.postDelayed(new DelayedReloadRunnable(this),100L);
        }
    }
}
