/*
 * Opens the same preference-stored authorization URL as Auth2Activity, but on top of BaseActivity,
 * with a tinted status bar and a fully configured WebView. onCreate reads the URL and returns
 * auth_result 2 at once when it is empty. Otherwise it runs initWebView and then open, which
 * passes mWebView to the Alibc trade SDK with an inline WebViewClient. That client ends the flow
 * on a "/success.html" or "/err.html" navigation by setting auth_result 1 or 2 with RESULT_OK.
 * Success also marks the stored user as bound, saves it and posts three refresh events.
 * openWithH5Fallback builds the same call with a return URL and a fallback mode set.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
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
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * AuthActivity
 * 淘宝授权页面
 *
 */

public class AuthActivity extends BaseActivity {
    /**
     * Assigned in onCreate before initWebView and open, both of which use it directly.
     */
    public WebView mWebView;
    private LocalActionBar mActionBar;
    /**
     * Read once from preferences in onCreate.
     */
    private String mUrl;

    /**
     * This class never calls setContentView itself, so the findViewById lookups in onCreate rely
     * on this layout being in place after super.onCreate.
     */
    @Override
    protected Integer setupLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = findViewById(R.id.action_bar);
        mWebView = findViewById(R.id.wv_content);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mActionBar.setTitleText(getString(R.string.label_channel_web_title), "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthActivity.this.finish();
            }
        });

        mUrl = PreferenceUtils.getTaoKeAuthUrl(this);
        // When the URL is empty, the return skips initWebView and open, so the WebView is never
        // configured or loaded.
        if (TextUtils.isEmpty(mUrl)) {
            Intent intent = new Intent();
            intent.putExtra("auth_result", 2);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // initWebView has to run first, because open hands the already-configured mWebView to the
        // SDK, which loads the URL into it.
        initWebView();
        open(mUrl);
    }

    // 通过加载url打开
    private void open(String url) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");
        String taokeAppkey = "";
        String pid = "", subPid = "";
        AlibcTaokeParams alibcTaokeParams=new AlibcTaokeParams(pid,taokeAppkey,subPid);
        // Unlike Auth2Activity, the error branch here shows a fixed failure toast instead of
        // decoding a message from the URL.
        AlibcTrade.openByUrl(this, "", url, mWebView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Substring matching finds these markers anywhere in the URL, query string
                // included.
                if (url.contains("/success.html")) {
                    Intent intent = new Intent();
                    intent.putExtra("auth_result", 1);
                    // The binding flag is set before setMobileUserInfo, so the persisted user
                    // carries it. The three events are posted before finish.
                    MyApplication.getUserEntity().setIsBindTaoBao(1);
                    PreferenceUtils.setMobileUserInfo(AuthActivity.this, MyApplication.getUserEntity());
                    EventBus.getDefault().post(new UserLoginEvent());
                    EventBus.getDefault().post(new GetUserInfoEvent());
                    EventBus.getDefault().post(new EventLogin());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (url.contains("/err.html")) {
                    ToastUtils.showToast("授权失败");
                    Intent intent = new Intent();
                    intent.putExtra("auth_result", 2);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Returning false keeps normal WebView loading for every URL, including the two
                // terminal pages.
                return false;
            }
        }, new WebChromeClient() {
            // Only delegates to the default behaviour; loading progress is not shown anywhere.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        }, alibcShowParams, alibcTaokeParams, new HashMap<>(), new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            // Any SDK failure shows the failure toast, but the activity stays open and no result
            // is set on this path.
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast("授权失败");
            }
        });
    }

    // 通过加载url打开，原生打开失败时跳转H5
    private void openWithH5Fallback(String url) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setClientType("taobao");
        // 设置页面打开方式
        showParams.setOpenType(OpenType.Native);

        // 设置返回地址
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // 创建淘客Param
        String taokeAppkey = "" ;
        String pid = "" ;
        String subPid = "" ;
        AlibcTaokeParams taokeParams=new AlibcTaokeParams(pid,taokeAppkey,subPid);
        // 额外其他参数
        HashMap<String, String> exParams=new HashMap<>();
        // 使用AlibcTrade提供的openByUrl API调用
        AlibcTrade.openByUrl(this, "", url,
                mWebView, new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.contains("/success.html")) {
                            Intent intent = new Intent();
                            intent.putExtra("auth_result", 1);
                            MyApplication.getUserEntity().setIsBindTaoBao(1);
                            PreferenceUtils.setMobileUserInfo(AuthActivity.this, MyApplication.getUserEntity());
                            EventBus.getDefault().post(new UserLoginEvent());
                            EventBus.getDefault().post(new GetUserInfoEvent());
                            EventBus.getDefault().post(new EventLogin());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (url.contains("/err.html")) {
                            ToastUtils.showToast("授权失败");
                            Intent intent = new Intent();
                            intent.putExtra("auth_result", 2);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        return false;
                    }
                }, new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView webView, int newProgress) {
                        super.onProgressChanged(webView, newProgress);
                    }
                },showParams, taokeParams, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast("授权失败");
                    }
                });
    }

    /**
     * Configures mWebView before open hands it to the SDK. JavaScript, DOM storage, database
     * storage and the app cache are enabled, and network loads and images are not blocked.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setAppCacheEnabled(true); //开启缓存

        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);     // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
        webSettings.setUseWideViewPort(true);    //设置自适应屏幕
        webSettings.setDefaultTextEncodingName("UTF-8");   //设置默认为utf-8
        webSettings.setAllowFileAccess(true);    //设置可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);   //默认缓存模式
        // File access stays on, but pages loaded from file URLs may not read other file URLs, nor
        // any origin (set below).
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Together with setUseWideViewPort, this zooms out so that the page's full width fits the
        // view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Media in the loaded pages may start playing without a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }
}
