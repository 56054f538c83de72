/*
 * Runs an authorization web flow in this activity's WebView and reports the outcome to the caller
 * in an "auth_result" extra. The value is 1 for success and 2 for failure or for nothing to open,
 * and the result code is always RESULT_OK. The start URL is read from preferences, not from the
 * launching intent. onCreate sets up the WebView and passes it, with the shared webViewClient
 * field, to openByUrl, which opens the URL through the Alibc trade SDK. The client watches
 * navigations: a success page marks the stored user as bound, saves it and posts refresh events,
 * and both success and error pages finish the activity.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventLogin;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.tools.utils.StringUtils;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Auth2Activity
 * 淘宝授权页面
 *
 */

public class Auth2Activity extends Activity {
    /**
     * Tag passed to AlibcLogger for the download and trade-callback logs below.
     */
    private static final String TAG = "WebViewActivity";
    private LocalActionBar mActionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mActionBar = findViewById(R.id.action_bar);
        mActionBar.setTitleText(getString(R.string.label_channel_web_title), "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Auth2Activity.this.finish();
            }
        });

        // The empty-URL branch and the else branch below both finish with auth_result 2, so the
        // caller gets a result even when nothing is loaded.
        if (getIntent() != null) {
            final String url = PreferenceUtils.getTaoKeAuthUrl(this);
            if (TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.putExtra("auth_result", 2);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            final WebView webView = findViewById(R.id.wv_content);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // This is the same webViewClient instance that openByUrl later passes to AlibcTrade.
            // The field initializer runs at construction, so the field is already set here.
            webView.setWebViewClient(webViewClient);
            // Downloads are not handled in the WebView; each download URL is handed to whatever
            // browsable activity can view it, if there is one.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    AlibcLogger.i(TAG, "url=" + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (IntentUtils.isActivityAvailable(Auth2Activity.this, intent)) {
                        startActivity(intent);
                    }
                }
            });

            openByUrl(url, webView);

        } else {
            Intent intent = new Intent();
            intent.putExtra("auth_result", 2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Success and error are found by a substring match anywhere in the URL, so the markers also
     * trigger when they appear inside a query string.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("/success.html")) {
                Intent intent = new Intent();
                intent.putExtra("auth_result", 1);
                // The flag is set on the in-memory user before it is persisted, so the saved copy
                // includes the binding.
                MyApplication.getUserEntity().setIsBindTaoBao(1);
                PreferenceUtils.setMobileUserInfo(Auth2Activity.this, MyApplication.getUserEntity());
                EventBus.getDefault().post(new UserLoginEvent());
                EventBus.getDefault().post(new GetUserInfoEvent());
                EventBus.getDefault().post(new EventLogin());
                setResult(RESULT_OK, intent);
                finish();
            } else if (url.contains("/err.html")) {
                // Everything after "msg=" up to the end of the URL is taken, including any later
                // parameters. Example: for a URL ending in "msg=a", index+4 is one less than the
                // length, so "a" is decoded and shown. Nothing after "msg=" fails the length
                // check, and no toast appears.
                int index = url.indexOf("msg=");
                if (index >= 0) {
                    if (index + 4 < url.length()) {
                        String msg = url.substring(index + 4);
                        if (!StringUtils.isEmpty(msg)) {
                            String decodedMsg = URLDecoder.decode(msg);
                            ToastUtils.showToast(decodedMsg, Toast.LENGTH_LONG);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("auth_result", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Returning false lets the WebView keep loading every URL, including the success and
            // error pages, while finish() closes the activity.
            return false;
        }
    };

    private void openByUrl(String url, WebView webView) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");
        String taokeAppkey = "";
        String pid = "";
        String subPid = "";
        // The taoke parameters are built from empty strings, and the back URL above is also empty.
        AlibcTaokeParams alibcTaokeParams=new AlibcTaokeParams(pid,taokeAppkey,subPid);
        HashMap<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByUrl(this, "", url, webView, webViewClient, new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i(TAG, "request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e(TAG, "code=" + code + ", msg=" + msg);
                // Every failure is logged with its code and message, but only code -1 is shown to
                // the user.
                if (code == -1) {
                    Toast.makeText(Auth2Activity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
