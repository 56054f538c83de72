/*
 * Runs an authorization page. It loads the URL saved through PreferenceUtils into an embedded
 * BaseWebView via AlibcTrade.openByUrl and watches each navigation for the success or error page.
 * The outcome goes back to the caller as a RESULT_OK intent whose auth_result extra is 1 on
 * success and 2 on error or when no URL is saved. On success the cached user entity is also marked
 * as bound, saved and announced over EventBus before the screen closes.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventLogin;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.webview.BaseWebView;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 阿里妈妈 页面授权
 */
public class ChannelWebViewActivity extends BaseActivity {

    private static final String TAG = "ChannelWebViewActivity";

    private LocalActionBar mActionBar;
    private BaseWebView mWebView;

    /**
     * Both constants are matched with startsWith, so query strings or fragments after them still
     * count as a match.
     */
    private static final String DEFAULT_AUTH_SUCCESS_PREFIX = "https://taoke-auth.example/success.html";
    private static final String DEFAULT_AUTH_ERROR_PREFIX = "https://taoke-auth.example/err.html";

    private static final boolean DEBUG = false;
    private String mUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = findViewById(R.id.action_bar);
        mWebView = findViewById(R.id.webview);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mActionBar.setTitleText(getString(R.string.label_channel_web_title), "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a saved URL the web view is never opened: the caller gets auth_result 2 at once
        // and the screen closes.
        mUrl = PreferenceUtils.getTaoKeAuthUrl(this);
        if (TextUtils.isEmpty(mUrl)) {
            Intent data = new Intent();
            data.putExtra(LoginActivity.EXTRA_AUTH_KEY, LoginActivity.AUTH_FAILED);
            setResult(RESULT_OK, data);
            finish();
        } else {
            openByUrl(mUrl);
        }
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_channel_webview_activity;
    }

    private void openByUrl(String url) {
        AlibcShowParams showParams = new AlibcShowParams();
        // Native open type and an empty back URL are passed to the Alibc library, together with
        // empty taoke parameters and an empty extra-parameter map.
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("");

        HashMap<String, String> exParams = new HashMap<>();
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The user entity is updated and persisted before the three events are posted, so
                // subscribers that read MyApplication or preferences already see the bound state.
                // The result is set before finish so the caller receives it.
                if (url.startsWith(DEFAULT_AUTH_SUCCESS_PREFIX)) {
                    Intent data = new Intent();
                    data.putExtra(LoginActivity.EXTRA_AUTH_KEY, LoginActivity.AUTH_SUCCESS);
                    MyApplication.getUserEntity().setIsBindTaoBao(1);
                    PreferenceUtils.setMobileUserInfo(ChannelWebViewActivity.this, MyApplication.getUserEntity());
                    EventBus.getDefault().post(new UserLoginEvent());
                    EventBus.getDefault().post(new GetUserInfoEvent());
                    EventBus.getDefault().post(new EventLogin());
                    setResult(RESULT_OK, data);
                    finish();
                } else if (url.startsWith(DEFAULT_AUTH_ERROR_PREFIX)) {
                    Intent data = new Intent();
                    data.putExtra(LoginActivity.EXTRA_AUTH_KEY, LoginActivity.AUTH_FAILED);
                    setResult(RESULT_OK, data);
                    finish();
                }
                // Returns false in every case, so the web view loads the URL itself. A match only
                // adds the result handling and finish.
                return false;
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        };

        // The trade callbacks do nothing. The outcome is taken only from the URLs caught in
        // shouldOverrideUrlLoading.
        AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };

        // The client objects built above are handed to AlibcTrade together with mWebView, and the
        // second argument is passed as an empty string.
        AlibcTrade.openByUrl(this, "", url,
                mWebView, webViewClient, webChromeClient, showParams, alibcTaokeParams, exParams, tradeCallback);
    }

}
