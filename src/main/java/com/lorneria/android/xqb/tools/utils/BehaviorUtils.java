/*
 * Starts common system actions from a Context: opening the dialer with a number, opening the
 * unknown-sources setting, launching an APK install and setting the media volume. Each either
 * builds an Intent or calls a system service directly. installApk checks the install permission on
 * API 26 and above before it launches anything.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;

/**
 * 该类是日常行为的工具类。
 * <br>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class BehaviorUtils {

    private static final String TAG = "BehaviorUtils";

    private static final boolean DEBUG = false;

    private BehaviorUtils() {
    }

    /**
     * 拨打电话
     *
     * @param context     上下文
     * @param phoneNumber 电话号码
     */
    public static void call(@NonNull final Context context, @NonNull final String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets a
        // non-Activity Context start it, and any failure, such as having no dialer, is swallowed.
        try {
            final Intent intent = new Intent(Intent.ACTION_DIAL, UriUtils.fromPhoneCall(phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 打开允许安装未知来源应用的设置页。
     *
     * @param activity    {@link Activity}
     * @param requestCode 请求码
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void launchUnknownAppSources(@NonNull final Context activity, final int requestCode) {
        final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, UriUtils.fromPackage(activity));
        // An Activity gets its result back under requestCode. Any other Context cannot receive a
        // result, so the screen starts in a new task and requestCode goes unused.
        if (activity instanceof Activity) {
            ((Activity) activity).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean canRequestPackageInstalls(final Context context) {
        final PackageManager packageManager = SystemMgrUtils.getPackageManager(context);
        return packageManager != null && packageManager.canRequestPackageInstalls();
    }

    /**
     * 安装APK
     *
     * @param context 上下文
     * @param apkFile {@link File} apk文件
     * @return 是否成功
     */
    public static boolean installApk(@NonNull final Context context, @NonNull final File apkFile) {
        // From API 26 the install screen launches only when the app may request package installs.
        // Otherwise the method returns false without launching, and launchUnknownAppSources can
        // take the user to that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canRequestPackageInstalls(context)) {
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.fromFile(context, apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the receiving app is granted read access to the URI built by
        // UriUtils.fromFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Exceptions from startActivity are not caught, so true only means the intent was sent.
        context.startActivity(intent);
        return true;
    }

    /**
     * {@link AudioManager}
     * STREAM_VOICE_CALL  电话
     * STREAM_SYSTEM      系统提示音
     * STREAM_RING        手机铃声
     * STREAM_MUSIC       媒体播放器，也就是说，音乐、游戏为此类型
     * STREAM_ALARM       闹钟
     * STREAM_NOTIFICATION 提示信息，比如Notifacation等
     * STREAM_DTMF
     */
    public static void setVoice(@NonNull final Context context, @IntRange(from = 0, to = 100) final int percent) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null == audio) {
            return;
        }
        final int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales percent to the stream's own range and rounds the result. With a maximum of 15, 50
        // percent gives 7.5, which rounds to 8. Flag 0 shows no volume panel.
        final int voice = Math.round(percent / 100.0F * max);
        //指定为用户输入的索引音量
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
    }

    public static void setMaxVoice(@NonNull final Context context) {
        setVoice(context, 100);
    }
}
