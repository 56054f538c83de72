/*
 * Shows a page under a caller-supplied title in a BaseWebView. Callers start it through either
 * startCommonWebActivity overload, which sets the EXTRA_TITLE and EXTRA_URL extras. A progress
 * dialog opens when the web view is set up and closes the first time loading reaches 100 percent.
 * Both the action-bar back button and the back key walk the web view's history before leaving the
 * screen. It uses the same layout as the channel web view screen, so both look up the action_bar
 * and webview ids.
 */
package com.lorneria.android.xqb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.util.StringUtil;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.webview.BaseWebView;
import com.lorneria.android.xqb.utils.ToastUtils;

/**
 * 通用WebView
 */
public class CommonWebViewActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    private static final String TAG = "CommonWebViewActivity";
    private static final boolean DEBUG = false;
    private static final int LOAD_COMPLETED_PROGRESS = 100;

    private LocalActionBar mActionBar;
    private BaseWebView mWebView;

    private String mTitle;
    private String mUrl;
    /**
     * One-shot flag: initWebView sets it to true and the chrome client clears it on the first full
     * load, so the dialog is dismissed only once.
     */
    protected boolean mPageFinishedLoadingState;

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_channel_webview_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = IntentUtils.getStringExtra(getIntent(), EXTRA_TITLE);
        mUrl = IntentUtils.getStringExtra(getIntent(), EXTRA_URL);
        mActionBar = findViewById(R.id.action_bar);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mActionBar.setTitleText(mTitle, "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button and the system back key share
                // doPageBack.
                onBackPressed();
            }
        });
        mWebView = findViewById(R.id.webview);
        // Must follow findViewById above, because it sets the chrome client on mWebView and opens
        // the progress dialog.
        initWebView();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link inside this web view instead of handing it to
                // another app.
                return false;
            }
        });
        // An empty or missing URL gives a toast, closes the dialog that initWebView opened and
        // closes the screen.
        if (StringUtil.isEmpty(mUrl)) {
            ToastUtils.showToast("链接为空");
            dismissProgressDialog();
            mUrl = "";
            finish();
            return;
        }
        if (!mUrl.contains("http")) {
            mUrl = "https://"+mUrl;
        }
        mWebView.loadUrl(mUrl);
    }

    private void initWebView() {
        mPageFinishedLoadingState = true;
        showProgressDialog();
        mWebView.setWebChromeClient(new MyChromeClient());
    }

    @Override
    public void onBackPressed() {
        doPageBack();
    }

    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can report 100 more than once, for example on later navigations. The flag
            // limits dismissal to the first time.
            if (newProgress == LOAD_COMPLETED_PROGRESS && mPageFinishedLoadingState) {
                mPageFinishedLoadingState = false;
                CommonWebViewActivity.this.dismissProgressDialog();
            }
        }
    }

    private void doPageBack() {
        // Steps back through the web view's own history while it has any, and only then falls back
        // to the default back handling, which closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Java picks this overload when the caller passes an Activity, since Activity is more specific
     * than Context. Other contexts use the overload below, which builds the same intent and starts
     * a new task for a context that is not an Activity.
     */
    public static void startCommonWebActivity(Activity context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void startCommonWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
