/*
 * Shows an in-app customer service chat by loading a web page into a WebView with JavaScript,
 * storage and file access turned on. When the page asks for a file, the WebChromeClient keeps the
 * page's callback in uploadMessage and starts the system chooser. onActivityResult then hands the
 * picked files back through that callback and clears it. A callback that is replaced is first
 * answered with null.
 */
package com.lorneria.android.xqb.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.ToastUtils;

public class OnlineActivity extends BaseActivity {

    private WebView mWebView;
    private LocalActionBar mActionBar;
    /**
     * 5.0以上回调对象
     **/
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * 5.0以前的回调对象
     **/
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for the chooser started from onShowFileChooser.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the single-Uri callback held in mUploadMessage.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_online_chat;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mActionBar = findViewById(R.id.action_bar);
        mActionBar.setTitleText("在线客服", "");
        // The action bar's back button acts like the system back key.
        mActionBar.setBackBtnListener(view -> onBackPressed());

        mWebView = findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置是否允许执行JavaScript脚本，默认false 不允许
        webSettings.setAppCacheEnabled(true);// 启用或禁用缓存API,默认false
        webSettings.setAllowContentAccess(true);// 设置是否允许在WebView使用Content Provider的数据，默认true 允许
        webSettings.setBlockNetworkImage(false);// 是否阻止加载网络图片 协议http or https 默认false 不阻止
        webSettings.setBlockNetworkLoads(false);// 是否阻止网络请求 默认false 不阻止
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置导入网页的编码，默认utf-8
        webSettings.setAllowFileAccess(true);// 允许文件访问
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccessFromFileURLs(true);// 设置Webview中的file scheme下的页面是否能够执行其他scheme下的js，包括http判断，默认false
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Lets page audio or video start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request still waiting is answered with null first, so the page is not left
                // with an unanswered callback when the new one replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The chooser intent is built from the page's own request, such as its accepted
                // types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the intent, the callback is dropped and false is
                    // returned, so the WebView treats the request as not handled.
                    uploadMessage = null;
                    ToastUtils.showToast("手机不支持");
                    return false;
                }
                return true;
            }
        });

        mWebView.loadUrl("https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            // parseResult turns the chooser result into a Uri array, or null when cancelled;
            // clearing the field lets the next request start fresh.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // Null is passed back when the result was cancelled or came with no data.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }
}
