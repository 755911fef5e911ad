/*
 * Runnable posted by MoreClickListener that, when run, asks that listener's activity to
 * reloadWhenEmpty with id 14.
 */
package um.marketsdk.android.ui.app;

class DelayedReloadRunnable implements Runnable {
    final MoreClickListener listener;

    DelayedReloadRunnable(MoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.reloadWhenEmpty(14);
    }
}
