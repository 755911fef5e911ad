/*
 * Shared WebView for H5 games and H5 pages. initWebView enables JavaScript and registers two
 * bridge objects, "android" and "WebSocketFactory", plus a client that reports loads to the
 * listener. The room values set by setParams are what the page reads back through getParam. Bridge
 * calls that must reach the UI go through handler; destroy clears and nulls it, so later finish or
 * click calls do nothing.
 */
package com.um.h5game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.um.ushow.util.UShowHelper;

import java.lang.reflect.Method;

/**
 * H5游戏和H5借口的公用的WebView类
 */
@SuppressLint("SetJavaScriptEnabled")
public class H5WebView extends WebView {

    /**
     * Created on the constructing thread, and bridge methods post onto it; it is null after
     * destroy.
     */
    Handler handler;
    long rid;
    String rName;
    int rtype;
    H5WebViewListener listener;

    public H5WebView(Context context) {
        super(context);
        initWebView();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public void initWebView() {

        // Runs from every constructor, so subclasses such as H5GameWebView apply their own
        // settings after this.
        handler = new Handler();

        WebSettings settings = getSettings();
        UShowHelper.enableWebCache(getContext(), settings);

        setWebChromeClient(new WebChromeClient());
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        // Pages call these as the global objects android and WebSocketFactory.
        addJavascriptInterface(new H5AndroidInterface(this), "android");
        addJavascriptInterface(new WebSocketFactory(this), "WebSocketFactory");

        setWebViewClient(new H5WebViewClient(this));
    }

    public void setParams(long rid, String rName, int rtype) {
        this.rid = rid;
        this.rName = rName;
        this.rtype = rtype;
    }

    public void setListener(H5WebViewListener l) {
        listener = l;
    }

    public void makeTransparent() {
        // setLayerType only exists from API 11, so it is called by reflection; any failure is
        // ignored and the background is still cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = View.class.getMethod("setLayerType", int.class,
                        Paint.class);
                method.invoke(this, View.LAYER_TYPE_SOFTWARE, new Paint());
            } catch (Exception e) {
            }
        }
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void destroy() {
        // Posted tasks are dropped first, so none of them runs against a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            this.stopLoading();
            this.removeAllViews();
            if (this.getVisibility() == View.VISIBLE) {
                this.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        super.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // On each press, the view scrolls one pixel down and straight back, leaving the
            // position unchanged, before normal touch handling.
            int scrolly = this.getScrollY();
            this.scrollTo(this.getScrollX(), this.getScrollY() + 1);
            this.scrollTo(this.getScrollX(), scrolly);

        }
        return super.onTouchEvent(ev);
    }

    /**
     * 这里定义的方法是给网页使用的， 可以被网页直接调用
     */
    public static class H5AndroidInterface {

        final H5WebView webView;

        public H5AndroidInterface(H5WebView webView) {
            this.webView = webView;
        }

        /**
         * Runs on the WebView's JavaScript bridge thread, not the UI thread, and returns the room
         * values encoded by UShowHelper.
         */
        @JavascriptInterface
        public String getParam() {
            return UShowHelper.encodeH5Params(webView.rid, webView.rName, webView.rtype);
        }

        @JavascriptInterface
        public void finish() {
            if (webView.handler != null) {
                webView.handler.post(new FinishTask(this));
            }
        }

        /**
         * Empty urls are ignored. The listener sees the url only when handleJumpUrl does not
         * handle it, and it is called directly on the bridge thread.
         */
        @JavascriptInterface
        public void jump(String url) {
            if (!TextUtils.isEmpty(url)) {
                if (!UShowHelper.handleJumpUrl(webView.getContext(), url, -1L)) {
                    if (webView.listener != null) {
                        webView.listener.onJump(url);
                    }
                }
            }
        }

        /**
         * Only type 0 posts a click; other values, and calls after destroy, are ignored.
         */
        @JavascriptInterface
        public void click(int type) {
            if (webView.handler != null) {
                if (type == 0) {
                    webView.handler.post(new ClickTask(this));
                }
            }
        }

    }

}
