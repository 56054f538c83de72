/*
 * Static helpers over the Alibaba Baichuan trade SDK for login, logout, and opening product
 * detail, shop or URL pages. Each open call builds show parameters that request the native client
 * of type "taobao" and jump to an H5 page if native opening fails. The open calls hand the SDK a
 * null WebView along with new default WebViewClient and WebChromeClient objects. The showPageByUrl
 * overloads differ in where the taoke and extra parameters come from, and in whether SDK
 * initialization is checked first.
 */
package com.lorneria.android.xqb.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里百川
 */
public class AlibcUtils {
    /**
     * Client type given to every show-params object in this class.
     */
    private final static String CLIENT_TYPE = "taobao";
    /**
     * Biz codes for openByBizCode: the detail code goes with the detail page and the shop code
     * with the shop page.
     */
    private final static String DETAIL_CODE = "detail";
    private final static String SHOP_CODE = "shop";

    /**
     * 登录
     */
    public static void login(AlibcLoginCallback callback) {
        // The SDK shows its own login screen; the result arrives only through the callback.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(callback);
    }

    /**
     * 注销
     */
    public static void loginOut(AlibcLoginCallback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(callback);
    }


    /**
     * 淘宝商品详情页
     *
     * @param activity       当前页面
     * @param itemId         商品id
     * @param taokeParams    淘客参数
     * @param exParams       扩展参数
     * @param showCallback   回调
     */
    public static void showDetailPage(Activity activity, String itemId, AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback showCallback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // itemId is trimmed so surrounding spaces never reach the SDK; a null id throws
        // NullPointerException here.
        AlibcBasePage page = new AlibcDetailPage(itemId.trim());
        // No WebView is supplied (null), and the two clients are new default instances on each
        // call.
        AlibcTrade.openByBizCode(activity, page, null, new WebViewClient(), new WebChromeClient(), DETAIL_CODE, showParams, taokeParams, exParams, showCallback);
    }

    /**
     * 淘宝店铺页
     * @param activity       当前页面
     * @param shopId         店铺id
     * @param taokeParams    淘客参数
     * @param exParams       扩展参数
     * @param showCallback   回调
     */
    public static void showShopPage(Activity activity, String shopId, AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback showCallback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // shopId is trimmed in the same way and must not be null.
        AlibcBasePage page = new AlibcShopPage(shopId.trim());
        AlibcTrade.openByBizCode(activity, page, null, new WebViewClient(), new WebChromeClient(), SHOP_CODE, showParams, taokeParams, exParams, showCallback);
    }

    /**
     * 通过链接拉起商详
     */
    public static void showPageByUrl(Activity activity, String url, AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback showCallback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        // An empty string is passed before the url; the caller's taoke and extra parameters go to
        // the SDK as given.
        AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, exParams, showCallback);
    }

    /**
     * 通过链接拉起商详
     */
    public static void showPageByUrl(Activity activity, String pid, String url, AlibcTradeCallback callback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        Map<String, String> exParams = new HashMap<>(16);
        // Starts from empty taoke parameters and sets only the pid, trimmed, so pid must not be
        // null. The extra map is empty, with an initial capacity of 16.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid(pid.trim());
        AlibcTrade.openByUrl(
                activity,
                "",
                url,
                null,
                new WebViewClient(),
                new WebChromeClient(),
                showParams,
                taokeParams,
                exParams, callback);
    }

    /**
     * 通过链接拉起商详
     */
    public static void showPageByUrl(Activity activity, String url, AlibcTradeCallback showCallback) {
        // Before SDK initialization the method returns at once and the callback is never invoked.
        if (!AlibcTradeSDK.initState.isInitialized()) return;

        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE);
        // Only this overload changes the open type from Native to Auto.
        showParams.setOpenType(OpenType.Auto);
        // Only this overload sets a back URL.
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        //淘客参数
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        //扩展参数
        Map<String, String> exParams = new HashMap<>();
        AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, exParams, showCallback);
    }
}
