/*
 * Runnable that FragmentLoadMoreListener posts with a delay; running it makes the fragment advance
 * to its next page and request it.
 */
package um.marketsdk.android.ui.app;

class FragmentDelayedLoadRunnable implements Runnable {
    final FragmentLoadMoreListener listener;

    FragmentDelayedLoadRunnable(FragmentLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.loadNextPage(14);
    }
}
