/*
 * Shares the rationale-dialog step among the support-library permission helpers. The subclass
 * picks which FragmentManager to use, and this class shows a RationaleDialogFragmentCompat in it
 * under a fixed tag, skipping the call when a dialog is already attached under that tag. The
 * permission request itself and the rationale checks are left to subclasses.
 */
package com.lorneria.android.xqb.permission.helper;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorneria.android.xqb.permission.RationaleDialogFragmentCompat;

/**
 * 针对 Activity、Fragment 中通过 android support 包实现的情况的 permissionsHelper
 */
public abstract class BaseSupportPermissionsHelper<T> extends PermissionHelper<T> {
    private static final String TAG = "BSPermissionsHelper";

    public BaseSupportPermissionsHelper(@NonNull T host) {
        super(host);
    }

    /**
     * 添加{@link RationaleDialogFragmentCompat}
     * */
    @Override
    public void showRequestPermissionRationale(@NonNull String rationale, @NonNull String positiveButton,
                                               @NonNull String negativeButton,
                                               @StyleRes int theme, int requestCode, @NonNull String... perms) {
        // The same tag string is used both for the lookup and for showing, so the two must stay
        // identical or an existing dialog would no longer be detected.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager
                .findFragmentByTag("RationaleDialogFragmentCompat");

        // When a dialog is already present, the call returns without replacing it, so that dialog
        // keeps the requestCode and perms of the earlier call.
        if (fragment instanceof RationaleDialogFragmentCompat) {
            //已存在
            return;
        }

        RationaleDialogFragmentCompat rationaleDialogFragment = RationaleDialogFragmentCompat
                .newInstance(rationale, positiveButton, negativeButton, theme, requestCode,
                        perms);
        rationaleDialogFragment
                .showAllowingStateLoss(fragmentManager, "RationaleDialogFragmentCompat");
    }

    /**
     * @return 由于 support 兼容包的 {@link FragmentManager} 各不相同，所以交给子类处理
     */
    public abstract FragmentManager getSupportFragmentManager();
}
