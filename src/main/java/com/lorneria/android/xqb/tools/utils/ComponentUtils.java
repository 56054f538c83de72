/*
 * Null-tolerant wrappers that show dialogs, dialog fragments, popup windows and toasts, plus a
 * helper that guarantees a Fragment has an arguments Bundle. Each show wrapper returns silently
 * when its target is null and swallows the one exception type it guards against, so callers never
 * see a failure.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 该类是处理组件的工具类。
 * <br>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ComponentUtils {

    private static final String TAG = "ComponentCompat";

    private static final boolean DEBUG = false;

    private ComponentUtils() {
    }

    @NonNull
    public static Bundle getSafeArguments(@NonNull final Fragment fragment) {
        // When the fragment has no arguments, a new empty Bundle is attached first, so values put
        // into the returned bundle stay with the fragment.
        Bundle bundle = fragment.getArguments();
        if (null == bundle) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        return bundle;
    }

    public static void show(@Nullable final Dialog dialog) {
        if (null == dialog) {
            return;
        }
        // BadTokenException is thrown when the window token is no longer valid, for example when
        // the dialog's Activity has gone. It is dropped and nothing is shown.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public static void show(@Nullable final DialogFragment fragment, @Nullable final FragmentManager manager, final String tag) {
        if (null == fragment || null == manager) {
            return;
        }
        // An IllegalStateException, for example when the FragmentManager has already saved its
        // state, is dropped and nothing is shown.
        try {
            fragment.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public static void showAsDropDown(@Nullable final PopupWindow popupWindow, @Nullable final View anchor, final int xoff, final int yoff) {
        if (null == popupWindow || null == anchor) {
            return;
        }
        // Uses the same guard as the dialog wrapper: an invalid window token for the anchor is
        // ignored.
        try {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public static void showAsDropDown(@Nullable final PopupWindow popupWindow, @Nullable final View anchor, final int xoff, final int yoff, final int gravity) {
        if (null == popupWindow || null == anchor) {
            return;
        }
        try {
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public static void showAsDropDown(@Nullable final PopupWindow popupWindow, @Nullable final View anchor) {
        if (null == popupWindow || null == anchor) {
            return;
        }
        try {
            popupWindow.showAsDropDown(anchor);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public static void show(@Nullable final Toast toast) {
        if (null == toast) {
            return;
        }
        // ToastCompat.hook runs on the toast before show. A RuntimeException from either call is
        // dropped.
        try {
            ToastCompat.hook(toast);
            toast.show();
        } catch (RuntimeException e) {
        }
    }

}
