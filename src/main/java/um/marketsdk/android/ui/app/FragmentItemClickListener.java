/*
 * Item-click listener for the recommendation fragment's list, holding that fragment; an item click
 * leaves the fragment's state and views unchanged.
 */
package um.marketsdk.android.ui.app;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendFragment fragment;
    
    FragmentItemClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
    }
}
