/*
 * Shows a fixed web page in a BaseWebView under a local action bar whose back button closes the
 * screen. A progress dialog goes up before loading starts and is dismissed by MyChromeClient once
 * the reported progress reaches 100.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.webview.BaseWebView;

public class SecretActivity extends BaseActivity {

    /**
     * WebChromeClient reports progress from 0 to 100, and 100 means the page has finished loading.
     */
    private static final int LOAD_COMPLETED_PROGRESS = 100;
    private LocalActionBar mActionBar;
    private BaseWebView mWebView;
    protected boolean mPageFinishedLoadingState;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, SecretActivity.class));
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_secret;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        mWebView = findViewById(R.id.webview);
        mActionBar = findViewById(R.id.local_action_bar);
        mActionBar.setTitleText(getString(R.string.label_miji_tab), "");
        mActionBar.setActionBarBackground(R.color.G9);
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPageFinishedLoadingState = true;
        // The dialog is shown before loadUrl and is dismissed only by MyChromeClient, not by the
        // back button path.
        showProgressDialog();
        mWebView.setWebChromeClient(new MyChromeClient());
        mWebView.loadUrl("https://h5.sample-site.example/");
    }

    /**
     * Keeps the default chrome behaviour through super and only watches load progress to close the
     * dialog.
     */
    private class MyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(newProgress == LOAD_COMPLETED_PROGRESS){
                dismissProgressDialog();
            }
        }
    }
}
