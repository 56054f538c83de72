/*
 * Starts an app update download through the system DownloadManager, saving it under one fixed file
 * name in the app's external files Downloads directory, and falls back to opening the URL in a
 * browser; installApk then hands a file to the installer. The static path downloadApp →
 * downloadFile → getDownloadRequest does the download work. The instance entry tryToDownloadApk is
 * bound to an Activity and first checks that the downloads provider is enabled and the network is
 * up. downloadFile stores each enqueued id through PreferenceUtils, and
 * getCurrentDownloadedApkFile returns the path the download is written to.
 */
package com.lorneria.android.xqb.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.BehaviorUtils;
import com.lorneria.android.xqb.tools.utils.FileUtils;
import com.lorneria.android.xqb.tools.utils.NetworkUtils;
import com.lorneria.android.xqb.tools.utils.SystemMgrUtils;
import com.lorneria.android.xqb.ui.UnknownResourcePromptActivity;

import java.io.File;

@Deprecated
public class VersionManagerHelper {

    /**
     * The enabled state of this package decides, in isDownloadManagerAvailable, whether to enqueue
     * a download or go straight to the browser.
     */
    private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";

    public static final int INVALID_ID = 0;
    private static final String APK_DIR = Environment.DIRECTORY_DOWNLOADS;
    private static final String APK_NAME = "qxb.apk";

    private Activity mActivity;

    private static final String TAG = "VersionManagerHelper";
    private static final boolean DEBUG = false;

    public VersionManagerHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 调用系统api下载app
     *
     * @param url 下载链接地址
     * @return 下载任务ID，失败时为null
     */
    public static Long downloadApp(String url) {
        // The old file is deleted first so the new download lands at the exact path
        // getCurrentDownloadedApkFile reports. A null directory (shared storage unavailable) or a
        // failed delete returns null without trying the browser.
        File apkFile = getCurrentDownloadedApkFile();
        if (apkFile == null) {
            return null;
        }
        if (apkFile.exists() && !apkFile.delete()) {
            return null;
        }

        // downloadFile returns null only when there is no download service or enqueue throws
        // SecurityException, and only that case reaches the browser fallback below.
        Long id = downloadFile(MyApplication.appContext, url, APK_DIR, APK_NAME);
        if (id != null) {
            return id;
        }

        // 下载管理器未能成功开启下载，尝试使用浏览器打开
        openDownloadPageWithBrowser(url);
        return null;
    }

    /**
     * Returns false when starting the activity throws, for example when no app handles the URL.
     * NEW_TASK is needed because the application context, not an Activity, starts it.
     */
    private static boolean openDownloadPageWithBrowser(String url) {
        // The download manager cannot be used, open download page with browser.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.appContext.startActivity(intent);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    public static File getCurrentDownloadedApkFile() {
        File downloadDir = MyApplication.appContext.getExternalFilesDir(APK_DIR);
        return downloadDir == null ? null : new File(downloadDir, APK_NAME);
    }

    /**
     * Any state other than the three disabled ones counts as available, so DEFAULT and ENABLED
     * both pass. A null PackageManager counts as unavailable.
     */
    private boolean isDownloadManagerAvailable() {
        PackageManager pm = SystemMgrUtils.getPackageManager(mActivity);
        if (pm == null) {
            return false;
        }
        int enabled = pm.getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
        return !(enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
    }

    /**
     * The start toast shows only for a non-null id. On null, downloadApp may already have opened
     * the browser, and no message is shown.
     */
    public void tryToDownloadApk(String apkUrl) {
        if (isDownloadManagerAvailable()) {
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                if (startDownload(apkUrl) != null) {
                    ToastUtils.showToast(R.string.label_start_download);
                }
            } else {
                ToastUtils.showToast(R.string.label_net_work_not_available);
            }
        } else {
            openDownloadPageWithBrowser(apkUrl);
        }
    }

    private Long startDownload(@NonNull String appUrl) {
        return downloadApp(appUrl);
    }

    /**
     * Returns the enqueued id, which is also stored with PreferenceUtils, or null when the
     * download service is missing or enqueue throws SecurityException.
     */
    @Nullable
    public static Long downloadFile(Context context, String url,
                                    String path, String name) {
        FileUtils.ensureDirectory(path);
        // Download request setting
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            try {
                DownloadManager.Request request = getDownloadRequest(url, path, name);
                long id = dm.enqueue(request);
                PreferenceUtils.saveUpgradDownloadId(context, id);
                return id;
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The request may run over mobile data, Wi‑Fi and roaming, shows a progress notification,
     * stays out of the Downloads app list and writes path/name under the application's external
     * files directory.
     */
    private static DownloadManager.Request getDownloadRequest(String url, String path, String name) {
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);

        // Set the MIME type derived from the URL's file extension
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        request.setMimeType(mimeString);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalFilesDir(MyApplication.appContext, path, name);
        return request;
    }

    /**
     * If BehaviorUtils.installApk fails, nothing more happens below Android O (API 26). From O on,
     * UnknownResourcePromptActivity is started with the file's absolute path.
     */
    public static void installApk(Context context, File file) {
        if (BehaviorUtils.installApk(context, file)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UnknownResourcePromptActivity.startActivity(context, file.getAbsolutePath());
        }
    }
}
