/*
 * Click listener that closes the RecommendActivity it was created with by calling finish on each
 * click.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    BackClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
