/*
 * Item-click listener holding a RecommendActivity; a click on a list item leaves the activity, its
 * views and its data unchanged.
 */
package um.marketsdk.android.ui.app;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity activity;

    ItemClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    }
}
