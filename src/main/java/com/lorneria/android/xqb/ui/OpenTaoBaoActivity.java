/*
 * Loads a web page from the intent's url extra into a WebView with JavaScript, database storage
 * and geolocation turned on, and titles the action bar from the title extra. A progress dialog
 * opens before loading and is closed by the chrome client when the first page reports full
 * progress. The view client keeps http and https links in the WebView and hands every other scheme
 * to the system as a link intent. Location requests from a page go through a yes/no dialog. The
 * back button walks the page history before it closes the screen.
 */
package com.lorneria.android.xqb.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.webview.BaseWebView;

/**
 * 功能：打开一个淘宝链接
 */
public class OpenTaoBaoActivity extends BaseActivity {

    private BaseWebView mWebView;
    private LocalActionBar mActionBar;
    private String mUrl;
    protected boolean mPageFinishedLoadingState;
    /**
     * WebView reports progress from 0 to 100, so only a report of exactly 100 counts as a finished
     * page.
     */
    private static final int LOAD_COMPLETED_PROGRESS = 100;
    public static final int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;

    private final static int FILECHOOSER_RESULTCODE = 2;
    private ValueCallback<Uri> mUploadMessage;


    /**
     * Opens the page under the fixed default title; the three-argument overload below lets the
     * caller choose the title.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, OpenTaoBaoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "粉丝福利购");

        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, OpenTaoBaoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_open_taobao;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mUrl = getIntent().getStringExtra("url");
        mActionBar = findViewById(R.id.action_bar);
        String title = "粉丝福利购";
        try {
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
        }
        mActionBar.setTitleText(title, "");
        mActionBar.setBackBtnListener(v -> onBackPressed());

        mWebView = findViewById(R.id.webview);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 开启 JavaScript 功能
        mWebView.getSettings().setJavaScriptEnabled(true);
        //开启 database storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true);
        //开启 Geolocation 功能
        mWebView.getSettings().setGeolocationEnabled(true);

        // Geolocation data is kept in a directory private to this app, obtained through getDir
        // above.
        mWebView.getSettings().setGeolocationDatabasePath(dir);

        // Set once here and cleared by the first report of 100, so the dialog is dismissed only
        // once; later navigations that reach 100 again do not touch it.
        mPageFinishedLoadingState = true;

        showProgressDialog();
        mWebView.setWebChromeClient(new MyChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                try {
                    // Returning false lets the WebView load ordinary web links itself.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    // Any other scheme goes to the system as a view intent, so an installed app
                    // registered for that scheme can open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector keeps the intent implicit, and with the
                    // BROWSABLE category only activities that accept links from a browser can
                    // receive it.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }

            }
        });

        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous web page while one exists, and only then closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: a redirect page reaches 100 while the flag is true, so the dialog closes
            // and the flag becomes false; the target page reaching 100 later changes nothing.
            if (newProgress == LOAD_COMPLETED_PROGRESS && mPageFinishedLoadingState) {
                mPageFinishedLoadingState = false;
                dismissProgressDialog();
            }
            Log.e("progress", newProgress + "");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(OpenTaoBaoActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

}
