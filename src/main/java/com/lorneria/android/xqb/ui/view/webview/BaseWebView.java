/*
 * Configures a WebView as soon as it is constructed. It enables JavaScript, DOM storage, databases
 * and an app cache in a private directory, and appends a fixed app tag to the default user agent.
 * File access and mixed-content handling are set according to the running API level. Both
 * constructors reach initial() through the two-argument one, and subclasses may override it.
 */
package com.lorneria.android.xqb.ui.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebView {
    /**
     * 默认的web缓存所在目录应用程序名
     */
    public static final String DEFAULT_OFFLINE_CACHE_DIR = "cache";

    /**
     * Kept from the constructor because initial() needs it to resolve the cache directory.
     */
    private Context mContext;

    private static final String WEBVIEW_USER_AGENT_APP_VERSION = " xqb_app/";
    private static final String
            WEBVIEW_USER_AGENT_SUFFIX = " xqb_app/1.0.8";

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initial();
    }

    private WebSettings mWebSettings;

    /**
     * Called from this class's constructor, so an override in a subclass runs before that
     * subclass's own field initializers have run.
     */
    protected void initial() {
        mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 可用JS
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setBlockNetworkLoads(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setUseWideViewPort(true);

        // Appends to the system user agent rather than replacing it, so pages see the normal
        // browser string followed by the app tag.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + WEBVIEW_USER_AGENT_SUFFIX);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // cache
        String cacheDirPath = mContext.getDir(DEFAULT_OFFLINE_CACHE_DIR, Context.MODE_PRIVATE).getPath();
        // getDir returns a private directory for the app, creating it if needed, and its path
        // becomes the app cache location.
        mWebSettings.setAppCachePath(cacheDirPath);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false); // 点击播放
        mWebSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Below KITKAT only, the database path is set explicitly under the package's data
        // directory and password saving is turned off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebSettings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
            mWebSettings.setSavePassword(false);
        }
        // Allow mixed content in compatibility mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // while still blocking others.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

}
