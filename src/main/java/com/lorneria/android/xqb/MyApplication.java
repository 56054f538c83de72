/*
 * Keeps the login session in static fields for the whole process and starts the third-party SDKs
 * once the application is created. onCreate loads user, balances and token before any SDK setup,
 * so isLogin and the getters give the saved session as soon as onCreate returns. The setters turn
 * null into an empty entity or an empty string, so no getter ever returns null. That makes isLogin
 * depend only on whether the token has any text.
 */
package com.lorneria.android.xqb;

import android.app.Application;
import android.content.Context;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.ali.auth.third.core.util.StringUtil;
import com.lorneria.android.xqb.config.TTAdManagerHolder;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.lorneria.android.xqb.tools.log.Clog;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * Holds the session (user, balances, token) in memory for the whole process, restores it from
 * PreferenceUtils at start (the screens save it there themselves) and sets up the SDKs.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static final String WX_APP_ID = "YOUR_APP_ID";

    /**
     * Assigned first in onCreate, so code that runs later gets the application context rather than
     * an Activity's; it is null before then.
     */
    public static Context appContext;
    /**
     * Created and registered with WX_APP_ID in onCreate; null until then.
     */
    public static IWXAPI mWxApi;
    /** Set when the server offers a newer version. */
    public static boolean mHasVersion;

    /**
     * Start as empty objects so the getters give non-null values even before onCreate has restored
     * the saved session.
     */
    private static MobileLoginEntity sUserEntity = new MobileLoginEntity();
    private static UserCashEntity sUserCashEntity = new UserCashEntity();
    private static String sToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The session is loaded before the SDKs below start, so nothing they trigger can see a
        // half-restored login.
        setUserEntity(PreferenceUtils.getMobileUserInfo(this));
        setUserCashEntity(PreferenceUtils.getUserCashEntity(this));
        setToken(PreferenceUtils.getUserToken(this));

        ImageLoaderUtils.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        JPushInterface.init(this);
        TTAdManagerHolder.init(this);
        // Initialisation finishes later on its own; onCreate does not wait, and the outcome is
        // only logged.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Clog.d(TAG, "AlibcTradeSDK init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Clog.e(TAG, "AlibcTradeSDK init failure: " + code + " " + msg);
            }
        });
    }

    /**
     * Logged in means a non-empty token; setToken(null) stores "", which reads as logged out.
     */
    public static boolean isLogin() {
        return !StringUtil.isEmpty(sToken);
    }

    /**
     * Whether the app runs in a store review window, when shop icons and the online service are
     * hidden. No review window is set.
     */
    public static boolean isVerifyTime() {
        return false;
    }

    public static MobileLoginEntity getUserEntity() {
        return sUserEntity;
    }

    public static void setUserEntity(MobileLoginEntity userEntity) {
        // A null argument, for example nothing saved yet, becomes a fresh empty entity instead of
        // clearing the field to null.
        sUserEntity = userEntity != null ? userEntity : new MobileLoginEntity();
    }

    public static UserCashEntity getUserCashEntity() {
        return sUserCashEntity;
    }

    public static void setUserCashEntity(UserCashEntity userCashEntity) {
        sUserCashEntity = userCashEntity != null ? userCashEntity : new UserCashEntity();
    }

    public static String getToken() {
        return sToken;
    }

    public static void setToken(String token) {
        sToken = token != null ? token : "";
    }
}
