/*
 * Handles taps on the fragment's more button: unless a request is already in flight, it posts a
 * page load to run 100 ms later on the fragment's handler.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class FragmentLoadMoreListener implements View.OnClickListener {
    final RecommendFragment fragment;

    FragmentLoadMoreListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.loading) {
            fragment.handler.postDelayed(new FragmentDelayedLoadRunnable(this), 100L);
        }
    }
}
