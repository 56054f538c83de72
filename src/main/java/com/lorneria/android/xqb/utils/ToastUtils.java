/*
 * Shows centered toasts with a custom layout through OsUtils.runSafeMainThread and suppresses
 * repeats. A message equal to the last one shown is dropped if it comes within three seconds of
 * that display.
 */
package com.lorneria.android.xqb.utils;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.OsUtils;

@SuppressWarnings({"SameParameterValue"})
public class ToastUtils {
    private ToastUtils() {
    }

    private static final String TAG = "ToastUtils";
    // The last shown message and its time are read and written only inside the task passed to
    // OsUtils.runSafeMainThread.
    private static String sLastToastMessage;
    private static long sLastToastShowTime;
    private static final long TOAST_NO_REPEAT_TIME = DateUtils.SECOND_IN_MILLIS * 3;

    @SuppressLint("ShowToast")
    public static void showToast(String message, int duration) {
        OsUtils.runSafeMainThread(() -> {

            // Null messages are ignored. For example, "A" at 0 s shows, "A" at 2 s is dropped and
            // "A" at 3.5 s shows again, while a different message always shows. A dropped toast
            // does not move the timestamp.
            if (message != null && !(message.equals(sLastToastMessage) && (System.currentTimeMillis() - sLastToastShowTime) < TOAST_NO_REPEAT_TIME)) {
                sLastToastMessage = message;
                sLastToastShowTime = System.currentTimeMillis();
                // Each call builds a new Toast on the application context, so it holds no
                // activity.
                Toast tempToast = new Toast(MyApplication.appContext);
                tempToast.setDuration(duration);
                tempToast.setGravity(Gravity.CENTER, 0, 0);
                View layout = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.toast, null);
                tempToast.setView(layout);
                TextView textView = layout.findViewById(R.id.toast_message);
                textView.setText(message);

                ComponentUtils.show(tempToast);
            }
        });
    }

    public static void showToast(int stringId, int duration) {
        // The string resource is resolved before the repeat check, so the check compares text, not
        // ids.
        showToast(MyApplication.appContext.getString(stringId), duration);
    }


    public static void showToast(String message) {
        // Uses the short duration by default.
        ToastUtils.showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int stringId) {
        ToastUtils.showToast(stringId, Toast.LENGTH_SHORT);
    }

}
