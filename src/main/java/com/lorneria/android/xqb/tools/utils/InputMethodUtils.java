/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager. Runtime
 * errors are swallowed, so callers need no guard of their own.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

/**
 * 输入法工具类
 */

public class InputMethodUtils {
    private static final String TAG = "InputMethodUtils";

    private static final boolean DEBUG = false;

    /**
     * 显示软键盘
     */
    public static void showSoftKeyboard(@NonNull Context context, @NonNull View focusView) {
        try {
            // The service lookup may return null, which is checked before use.
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // SHOW_FORCED keeps the keyboard up until it is explicitly hidden; the view should
                // already hold focus for the request to take effect.
                inputManager.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
            }
        } catch (RuntimeException e) {
            //ignore
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(@NonNull Context context, @NonNull View focusView) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // The view's window token is used, so the view must be attached to a window. Flags
                // 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
                inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        } catch (RuntimeException e) {
            //ignore
        }
    }
}
