/*
 * Base for permission helpers tied to a host. The two newInstance overloads pick the Activity or
 * the Fragment subclass, and this class holds the shared logic. hasPermissions checks grants
 * against the host's context one permission at a time. requestPermissions decides between the
 * rationale dialog and a direct request. Subclasses supply the request itself, the rationale
 * check, the dialog and the context.
 */
package com.lorneria.android.xqb.permission.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 权限请求代理：按宿主（AppCompatActivity 或 Fragment）发起请求，必要时先显示说明弹窗。
 */
public abstract class PermissionHelper<T> {

    /**
     * The Activity or Fragment that requests permissions and receives the results; set once in the
     * constructor.
     */
    private T mHost;

    @NonNull
    public static PermissionHelper<AppCompatActivity> newInstance(AppCompatActivity host) {
        return new AppCompatActivityPermissionsHelper(host);
    }

    @NonNull
    public static PermissionHelper<Fragment> newInstance(Fragment host) {
        return new SupportFragmentPermissionHelper(host);
    }

    public PermissionHelper(@NonNull T host) {
        mHost = host;
    }

    @NonNull
    public T getHost() {
        return mHost;
    }

    /**
     * Stops at the first permission not granted; an empty argument list returns true.
     */
    public boolean hasPermissions(@NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(getContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 若其中有权限曾被拒绝过，先显示说明弹窗，用户确认后再请求；否则直接请求。结果回到宿主的
     * onRequestPermissionsResult。
     */
    public void requestPermissions(@NonNull String rationale, @NonNull String positiveButton,
                                   @NonNull String negativeButton, @StyleRes int theme,
                                   int requestCode, @NonNull String... perms) {
        // One permission that needs a rationale is enough: the dialog is shown for the whole set,
        // and confirming it then requests all of perms, not only that one.
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(perm)) {
                showRequestPermissionRationale(rationale, positiveButton, negativeButton, theme,
                        requestCode, perms);
                return;
            }
        }
        directRequestPermissions(requestCode, perms);
    }

    public abstract void directRequestPermissions(int requestCode, @NonNull String... perms);

    public abstract boolean shouldShowRequestPermissionRationale(@NonNull String perm);

    public abstract void showRequestPermissionRationale(@NonNull String rationale,
                                                        @NonNull String positiveButton,
                                                        @NonNull String negativeButton,
                                                        @StyleRes int theme, int requestCode,
                                                        @NonNull String... perms);

    /**
     * Context that grants are checked against; hasPermissions calls it once for each permission.
     */
    public abstract Context getContext();
}
