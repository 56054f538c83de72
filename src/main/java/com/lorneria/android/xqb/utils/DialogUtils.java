/*
 * Builds a full-screen loading dialog for an activity that does not close on outside touches, and
 * has MainHandler show it. The show is skipped if the owner activity is already finishing or
 * destroyed by the time that task runs.
 */
package com.lorneria.android.xqb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.thread.MainHandler;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;

public class DialogUtils {
    private static final String TAG = "DialogUtils";
    private static final boolean DEBUG = false;

    public static Dialog showProgressDialog(Activity activity, boolean cancelable) {
        // The caller gets this dialog back and is responsible for dismissing it.
        final Dialog progressDialog = new Dialog(activity, R.style.ProgressDialog);

        progressDialog.setOwnerActivity(activity);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);

        // The activity may have gone away by the time this task runs, so its state is read from
        // the dialog's owner at that moment.
        MainHandler.postToMainThreadAtFront(() -> {
            Activity ownerActivity = progressDialog.getOwnerActivity();
            boolean isAlive = ownerActivity != null && !ownerActivity.isFinishing();
            // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isAlive = isAlive && !ownerActivity.isDestroyed();
            }
            if (isAlive) {
                ComponentUtils.show(progressDialog);
            }
        });

        View loadingView = activity.getLayoutInflater().inflate(R.layout.loading_dialog_layout, null);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Display width and height in pixels make the loading layout cover the whole screen.
        progressDialog.setContentView(loadingView, new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels));

        return progressDialog;
    }

}
