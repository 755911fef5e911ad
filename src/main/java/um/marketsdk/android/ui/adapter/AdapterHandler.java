/*
 * A Handler tied to an AppListAdapter whose handleMessage ignores every message, since its switch
 * has only an empty default.
 */
package um.marketsdk.android.ui.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {
    final AppListAdapter adapter;

    AdapterHandler(AppListAdapter ia) {
        adapter = ia;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;
        }
    }
}
