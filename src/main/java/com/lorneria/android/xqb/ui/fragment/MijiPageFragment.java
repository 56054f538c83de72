/*
 * Shows a fixed web page in a WebView, with a progress dialog covering the first load. The view
 * and WebView are created once, and the cached view is reused when the fragment's view is created
 * again, so the page is loaded only on the first creation. A chrome client watches load progress
 * and dismisses the dialog the first time progress reaches 100.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.view.webview.BaseWebView;

public class MijiPageFragment extends BaseFragment {

    private static final boolean DEBUG = false;
    private static final String TAG = "MijiPageFragment";
    private static final int LOAD_COMPLETED_PROGRESS = 100;
    private View mContentView;
    private BaseWebView mWebView;
    /**
     * True from the first load until progress first reaches 100. After that, later loads in the
     * WebView no longer call dismissProgressDialog.
     */
    protected boolean mPageFinishedLoadingState;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mContentView==null){
            mContentView=inflater.inflate(R.layout.layout_miji_page_fragment, container, false);
            initView(mContentView);
        }else{
            // The view is detached from the old container because Android will not add a view that
            // already has a parent.
            ViewParent parent=mContentView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private  void initView(View v) {
        mWebView = v.findViewById(R.id.webview);
        mPageFinishedLoadingState=true;
        showProgressDialog(getActivity());
        mWebView.setWebChromeClient(new MyChromeClient());
         mWebView.loadUrl("https://h5.app.example/");
    }
    private class MyChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(newProgress==LOAD_COMPLETED_PROGRESS){
                if(mPageFinishedLoadingState){
                    mPageFinishedLoadingState=false;
                    dismissProgressDialog();
                }
            }
        }
    }
}
