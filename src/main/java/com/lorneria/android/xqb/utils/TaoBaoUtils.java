/*
 * Checks whether the Taobao app can be used for trade and, if not, can open its store page.
 */
package com.lorneria.android.xqb.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

public class TaoBaoUtils {

    public static boolean isInstallTaoBao(Activity mContext) {
        try {
            PackageManager manager = mContext.getPackageManager();
            // getApplicationInfo throws when the package is absent, which lands in the catch and
            // returns false. When it is installed, the result also depends on the Alibc trade SDK
            // having initialized.
            manager.getApplicationInfo("com.taobao.taobao", 0);
            return (AlibcTradeSDK.initState.isInitialized());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void goToMarket(Activity context) {
        Uri uri = Uri.parse("market://details?id=" + "com.taobao.taobao");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException mException) {
            mException.printStackTrace();
        }
    }
}
