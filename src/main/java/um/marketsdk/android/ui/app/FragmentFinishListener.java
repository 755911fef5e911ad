/*
 * Back-button listener for RecommendFragment: each click finishes the activity hosting the
 * fragment, so the fragment must still be attached when clicked.
 */
package um.marketsdk.android.ui.app;

import android.view.View;

class FragmentFinishListener implements View.OnClickListener {
    final RecommendFragment fragment;

    FragmentFinishListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
