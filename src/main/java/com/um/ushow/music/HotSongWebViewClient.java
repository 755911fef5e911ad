/*
 * Intercepts navigations inside the hot-song page. A URL whose decoded form contains
 * ushow_jump:search becomes a SearchMusicActivity request carrying its search parameter, and the
 * web view is told the load is handled. Every other URL, and any URL that fails to decode, is
 * loaded normally.
 */
package com.um.ushow.music;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;

import java.net.URLDecoder;

class HotSongWebViewClient extends WebViewClient {
    final HotSongFragment fragment;

    HotSongWebViewClient(HotSongFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean jump = true;
        String decodedUrl;
        try {
            // Malformed percent escapes make this throw IllegalArgumentException, and the URL then
            // loads as usual.
            decodedUrl = URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            return false;
        }
        LogUtil.log("HotSongFragment", decodedUrl);
        if (decodedUrl.contains("ushow_jump:search")) {
            String searchKey = UShowHelper.parseStringParam(decodedUrl, "search");

            // The key is decoded a second time. For example, %2520 becomes %20 after URLDecoder
            // and then a plain space here.
            searchKey = Uri.decode(searchKey);
            Intent Json2XmlIntent = new Intent(fragment.activity, SearchMusicActivity.class);
            Json2XmlIntent.putExtra("secsing_data", (Parcelable) fragment.activity.getIntent().getParcelableExtra("secsing_data"));
            Json2XmlIntent.putExtra("searchKey", searchKey);
            Json2XmlIntent.putExtra("flag", 1);
            Json2XmlIntent.putExtra("jump_type", fragment.jumpType);
            fragment.startActivityForResult(Json2XmlIntent, 1);

        } else {
            jump = false;
        }

        // Returning true stops the web view from loading the jump URL itself.
        return jump;
    }
}
