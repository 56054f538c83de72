/*
 * Process-wide singleton that downloads an update package through DownloadManager to a fixed file
 * in the app's external files Downloads directory, falling back to the browser; it also compares
 * dotted version strings. tryToDownloadApk checks the downloads provider and the network.
 * startDown wraps startToDown so that any exception becomes the browser fallback, and -1 marks
 * every failed start. The enqueued id is saved with PreferenceUtils, and getDownFile returns the
 * path the download is written to.
 */
package com.lorneria.android.xqb.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.NetworkUtils;
import com.lorneria.android.xqb.tools.utils.SystemMgrUtils;

import java.io.File;

public class VersionUtils {
    private static volatile VersionUtils sInstance;

    private final String APK_DIR = Environment.DIRECTORY_DOWNLOADS;
    private final String APK_NAME = "cqb.apk";

    private final String TAG = "VersionUtils";
    private final boolean DEBUG = false;

    /**
     * Double-checked locking: because the field is volatile, a thread that sees a non-null
     * sInstance also sees a fully built object.
     */
    public static VersionUtils getInstance() {
        if (sInstance == null) {
            synchronized (VersionUtils.class) {
                if (sInstance == null) {
                    sInstance = new VersionUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * No toast follows a -1, which is returned both on failure and after the browser was opened
     * instead.
     */
    public void tryToDownloadApk(String apkUrl) {
        if (isAvailable()) {
            if (NetworkUtils.isNetworkAvailable(MyApplication.appContext)) {
                if (startDown(apkUrl) != -1) {
                    ToastUtils.showToast(R.string.label_start_download);
                }
            } else {
                ToastUtils.showToast(R.string.label_net_work_not_available);
            }
        } else {
            openBrowser(apkUrl);
        }
    }

    /**
     * Any exception, such as a null DownloadManager service failing on enqueue, opens the browser
     * and leaves the result at -1.
     */
    public long startDown(String apkUrl) {
        long id = -1;
        try {
            id = startToDown(apkUrl);
        } catch (Exception e) {
            openBrowser(apkUrl);
            e.printStackTrace();
        }
        return id;
    }

    public long startToDown(String appUrl) {
        if (!appUrl.contains(".apk")) {
            openBrowser(appUrl);
            return -1;
        }
        File downFile = new File(MyApplication.appContext.getExternalFilesDir(APK_DIR), APK_NAME);
        // Deleting the old file keeps the new download at the exact path getDownFile reports; the
        // result of the delete is not checked.
        if (downFile.exists()) {
            downFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appUrl));
        request.setTitle("新版本下载");
        request.setDescription("新版本正在下载.....");
        request.setDestinationInExternalFilesDir(MyApplication.appContext, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) MyApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);
        PreferenceUtils.saveUpgradDownloadId(MyApplication.appContext, downloadId);
        return downloadId;
    }

    public File getDownFile() {
        File downloadDir = MyApplication.appContext.getExternalFilesDir(APK_DIR);
        return downloadDir == null ? null : new File(downloadDir, APK_NAME);
    }

    /**
     * Only the three disabled states count as unavailable, and a null PackageManager counts as
     * unavailable.
     */
    private boolean isAvailable() {
        PackageManager pm = SystemMgrUtils.getPackageManager(MyApplication.appContext);
        if (pm == null) {
            return false;
        }
        int enabled = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        return !(enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
    }

    /**
     * Errors from startActivity, such as no app for the URL, are swallowed, so callers cannot tell
     * whether anything opened.
     */
    private void openBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.appContext.startActivity(intent);
        } catch (RuntimeException e) {
        }
    }

    /**
     * 比较两个版本号的大小
     * 按"."或"_"分段，逐段比较数值
     *
     * @param version1
     * @param version2
     * @return 1 version1 版本高
     * -1 version2 版本高
     * 0 版本相等
     */
    public static int compareVersion(String version1, String version2) {
        // Segments are split on "." or "_" and compared as longs, and a non-numeric segment throws
        // NumberFormatException. Example: "1.10" vs "1.9" gives diff 0 at index 0 and 10-9=1 at
        // index 1, so the result is 1.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] versionArray1 = version1.split("[._]");
        String[] versionArray2 = version2.split("[._]");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(versionArray1.length, versionArray2.length);
        long diff = 0;

        // 循环判断每位的大小
        while (index < minLen
                && (diff = Long.parseLong(versionArray1[index])
                - Long.parseLong(versionArray2[index])) == 0) {
            index++;
        }
        // Extra trailing segments count only when non-zero: "1.2.0" vs "1.2" returns 0, while
        // "2_1" vs "2.1.3" returns -1 because the extra "3" is positive.
        if (diff == 0) {
            // 如果位数不一致，比较多余位数
            for (int i = index; i < versionArray1.length; i++) {
                if (Long.parseLong(versionArray1[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < versionArray2.length; i++) {
                if (Long.parseLong(versionArray2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
