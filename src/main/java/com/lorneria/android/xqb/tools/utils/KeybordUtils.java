/*
 * Shows or hides the soft keyboard through InputMethodManager, for a given View or for an
 * Activity's whole window. Each method returns quietly on a null argument or when the service is
 * not available.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeybordUtils {

    public static void hideSoftKeyBoard(final View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides with flags 0, the same flags the View overload passes.
     */
    public static void hideSoftKeyBoard(final Activity context) {
        hideSoftKeyBoard(context, 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param context context
     * @param flags   flags
     */
    public static void hideSoftKeyBoard(Activity context, int flags) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token stands for the activity's window, so this hides the keyboard
            // whichever view in that window has focus.
            imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), flags);
        }
    }

    public static void showSoftKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
