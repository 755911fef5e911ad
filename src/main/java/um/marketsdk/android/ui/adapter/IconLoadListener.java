/*
 * Receives ImageLoader results for AppListAdapter rows. On success it stores the icon in the item
 * at the reported position and, unless loading is paused, shows it in the list view whose tag
 * equals the returned key. Both success and error clear the item's selected flag, so getView may
 * request the icon again.
 */
package um.marketsdk.android.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import um.marketsdk.android.network.ImageCallback;
import um.marketsdk.android.network.datapacket.AppInfo;

class IconLoadListener implements ImageCallback {
    final AppListAdapter adapter;

    IconLoadListener(AppListAdapter ia) {
        adapter = ia;
    }

    @Override
    public void onError(Integer position, String url) {
        if (position < adapter.items.size()) {
            AppInfo m = (AppInfo) adapter.items.get(position);
            if (m != null) {
                m.selected = false;
            }
        }
    }

    @Override
    public void onSuccess(Integer position, String url, Drawable image) {
        if (image == null || adapter.items == null
                || adapter.items.size() <= position)
            return;
        AppInfo m = (AppInfo) adapter.items.get(position);
        if (m != null) {
            m.icon = image;
            m.selected = false;
        }
        if (!adapter.loadingPaused) {
            // Searching by tag finds whichever view currently shows this key, even if rows were
            // rebuilt after the request.
            ImageView iv = (ImageView) adapter.listView.findViewWithTag(url);
            if (iv != null) {
                iv.setBackgroundDrawable(null);
                iv.setImageDrawable(m.icon);
            }
        }
    }
}
