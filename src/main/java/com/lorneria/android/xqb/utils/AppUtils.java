/*
 * Static app helpers. The first rescales density values so the screen is 360 dp wide. The second
 * returns a device id, preferring a UUID derived from ANDROID_ID and otherwise one stored in
 * shared preferences. Others check whether three fixed packages are installed, and open an
 * installed app or fall back to an in-app page. setCustomDensity captures the original density and
 * scaled density in static fields on its first call, and refreshes the scaled one when the font
 * scale changes.
 */
package com.lorneria.android.xqb.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.tools.utils.StringUtils;
import com.lorneria.android.xqb.ui.LoginActivity;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AppUtils {

    /**
     * 设置屏幕适配
     *
     * @param activity    当前页面
     * @param application 应用
     */
    public static void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        // These metrics objects are changed in place, so every later reader of the application's
        // resources sees the rescaled values.
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // Zero means the originals have not been captured yet. They are read once, before any call
        // overwrites them, and the font-scale listener is registered only once.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        // Re-reads the scaled density after a font-size change, so the next call
                        // scales text by the new ratio.
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //phone width/height screen
        int width = appDisplayMetrics.widthPixels;
        // Example: a 1080 px wide screen gives density 3.0. If the original density was 2.75 and
        // scaledDensity 3.025 (font scale 1.1), the new scaledDensity is 3.0 × 1.1 = 3.3 and
        // densityDpi is 160 × 3.0 = 480.
        float targetDensity = width / 360f;
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.scaledDensity = targetScaledDensity;

        // The activity's metrics receive the same values, so views inflated through the activity's
        // resources use them too.
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
    }

    /**
     * Stays zero until the first setCustomDensity call, and is the divisor in the scaled-density
     * ratio.
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;


    /**
     * 设备Id
     */
    public static String getDevicesId() {
        String id = null;
        String androidId = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID, or this one specific value, is rejected, and the stored-id path is
        // used instead.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields the
            // same id.
            UUID deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            id = deviceUuid.toString();
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sCache = MyApplication.appContext.getSharedPreferences("sysCacheMap", Context.MODE_PRIVATE);
            if (sCache != null) {
                // A stored value is reused, so the fallback id stays the same across launches
                // until the app data is cleared.
                id = sCache.getString("uuid", "");
                if (StringUtils.isEmpty(id)) {
                    id = getUUID();
                    sCache.edit().putString("uuid", id).apply();
                }
            }
        }
        if (TextUtils.isEmpty(id)) {
            // Last resort: a random id that is not stored, so it differs on each call.
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    private static String getUUID() {
        String serial;
        // After the fixed prefix, each build field adds the last digit of its length, giving a
        // string of digits.
        String uuid = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and above without READ_PHONE_STATE, a random string replaces the serial, so
                // each new generation gives a different result.
                if (MyApplication.appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    serial = UUID.randomUUID().toString();
                } else {
                    serial = Build.getSerial();
                }
            } else {
                serial = Build.SERIAL;
            }
            // The UUID's two 64-bit halves are the hash codes of the digit string and of the
            // serial, each int sign-extended to long.
            uuid = new UUID(uuid.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Any exception, such as a SecurityException from getSerial, falls back to a random
            // serial.
            serial = UUID.randomUUID().toString();
            uuid = new UUID(uuid.hashCode(), serial.hashCode()).toString();
        }
        return uuid;
    }

    /**
     * 是否有安装
     */
    public static boolean isInstallPdd(Context context) {
        try {
            // getApplicationInfo throws when the package is absent; the catch turns that into
            // false.
            context.getPackageManager().getApplicationInfo("com.xunmeng.pinduoduo", 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有安装
     */
    public static boolean isInstallTb(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.taobao.taobao", 0);
            // If the package is installed but the trade SDK is not initialized, the result is also
            // false, which sends callers to the fallback page.
            return AlibcTradeSDK.initState.isInitialized();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有安装
     */
    public static boolean isInstallJd(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.jingdong.app.mall", 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 跳转到淘宝
     */
    public static void openTb(Activity context, String keyword) {
        // A user who is not bound is sent to the login screen and nothing else happens.
        if (!MyApplication.getUserEntity().isBindTaoBao()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        if (isInstallTb(context)) {
            // The keyword is passed as the URL, and both trade callbacks do nothing.
            AlibcUtils.showPageByUrl(context, keyword, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } else {
            OpenTaoBaoActivity.start(context, "爱淘宝", keyword);
        }
    }

    /**
     * 跳转到京东
     */
    public static void openJd(Context context, String keyword) {
        if (isInstallJd(context)) {
            new JdUtils().start(keyword);
        } else {
            OpenTaoBaoActivity.start(context, "京东精选", keyword);
        }
    }


    /**
     * 跳转到拼多多APP
     *
     * @param context 上下文
     * @param goodsId 商品id
     */
    public static void openPdd(Context context, String goodsId) {
        if (isInstallPdd(context)) {
            String packageName = "com.xunmeng.pinduoduo";
            // Builds a custom-scheme URI from the package name and goods id; if no activity can
            // handle it, the caught exception shows a failure toast.
            String url = "pinduoduo://" + packageName + "/" + goodsId;
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.showToast("跳转失败");
            }
        } else {
            // If the app is missing, the goods id goes to the in-app page under a fixed title.
            OpenTaoBaoActivity.start(context, "拼多多", goodsId);
        }
    }
}
