package com.alibaba.baichuan.android.trade;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): opens a page in the
// caller's WebView (with the caller's clients), else in whatever app views its URL.

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    /** Returns 0 when the page was opened; -1 (also passed to onFailure) when nothing could view it. */
    public static int openByUrl(Activity activity, String title, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        // Unlike the Baichuan SDK, which uses title, showParams, taokeParams and trackParams, this
        // stub ignores all four.
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                callback.onFailure(-1, e.getMessage());
                return -1;
            }
        }
        // Success is reported as soon as the page starts loading, whereas the Baichuan SDK calls
        // onTradeSuccess only after an order or cart action.
        callback.onTradeSuccess(new AlibcTradeResult());
        return 0;
    }

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient,
                                    String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                    Map<String, String> trackParams, AlibcTradeCallback callback) {
        return openByUrl(activity, "", page.getUrl(), webView, webViewClient, webChromeClient,
                showParams, taokeParams, trackParams, callback);
    }
}
