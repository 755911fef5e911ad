/*
 * Callback for request progress, reporting a current value against a maximum.
 */
package um.marketsdk.android.listener;

/**
 * 请求进度监听器
 */
public interface ResponseListener {
    public void onProgress(final int progress,final int max);
}
