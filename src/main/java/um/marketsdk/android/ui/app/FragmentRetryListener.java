/*
 * Handles taps on the fragment's center loading panel: it restores the loading look and requests
 * the current page again only when the panel's progress bar was hidden, as after a failure.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class FragmentRetryListener implements View.OnClickListener {
    final RecommendFragment fragment;

    FragmentRetryListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.updateLoadingState(fragment.loadingContainer, true, -1)) {
            fragment.requestData(fragment.page, 14);
        }
    }
}
