/*
 * Asks the user to allow installs from unknown sources, then installs the APK whose path it was
 * started with. onCreate reads the path, preferring saved state over the intent, and shows a
 * dialog that an outside touch cannot cancel. The positive button opens the system setting through
 * BehaviorUtils with REQUEST_FOR_ALLOW and sets mWaitingForResponse, so a later dismissal does not
 * finish the activity. onActivityResult installs the APK on RESULT_OK and finishes either way. Any
 * dismissal without that choice finishes the activity at once.
 */
package com.lorneria.android.xqb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.BehaviorUtils;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.dialog.SimpleMessageDialog;

import java.io.File;

/**
 * 授权安装非应用市场应用
 */
public class UnknownResourcePromptActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
//Android 8.0安装应用时在设置界面开关使能

    private static final String TAG = "UnknownResourcePromptActivity";
    private static final boolean DEBUG = false;

    private static final String EXTRA_APK_PATH = "extra.apk.path";

    private String mApkPath;

    /**
     * Set only by the positive button. It keeps onDismiss from finishing so that onActivityResult
     * can still receive the settings result.
     */
    private boolean mWaitingForResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked first, so the path survives a recreation while the user is in
        // settings.
        if (savedInstanceState != null)
            mApkPath = savedInstanceState.getString(EXTRA_APK_PATH);
        if (mApkPath == null)
            mApkPath = IntentUtils.getStringExtra(getIntent(), EXTRA_APK_PATH);
        //选择去授权
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(getString(R.string.label_author_unknown_resources_prompt));
        dialog.setPositiveBtnText(getString(R.string.label_to_setting));
        dialog.setPositiveButtonOnClickListener(new AlternativeClickListener(true));
        dialog.setNegativeButtonOnClickListener(new AlternativeClickListener(false));
        dialog.setCanceledTouchOutSide(false);
        dialog.setOnDismissListener(this);
        ComponentUtils.show(dialog, getSupportFragmentManager(), "InstallUnknown");
    }

    @Override
    protected void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        data.putString(EXTRA_APK_PATH, mApkPath);
    }

    /**
     * Results with any other request code are passed to super untouched.
     */
    private static final int REQUEST_FOR_ALLOW = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FOR_ALLOW) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (RESULT_OK == resultCode) {
            // The install is started from the application context because this activity finishes
            // right after.
            BehaviorUtils.installApk(getApplicationContext(), new File(mApkPath));
        }
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startActivity(@NonNull Context ctx, @NonNull String apkPath) {
        Intent intent = new Intent(ctx, UnknownResourcePromptActivity.class);
        // 非Activity上下文需要以新任务启动
        if (!Activity.class.isInstance(ctx))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The path travels as EXTRA_APK_PATH, the same key onCreate and onSaveInstanceState use.
        intent.putExtra(EXTRA_APK_PATH, apkPath);
        ctx.startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mWaitingForResponse)
            return;
        finish();
    }

    private class AlternativeClickListener implements View.OnClickListener {
        /**
         * The initial value is always replaced by the constructor argument.
         */
        private boolean mIsPositive = true; // 确定按钮(Y/N)

        AlternativeClickListener(boolean isPositive) {
            mIsPositive = isPositive;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onClick(View v) {
            // Only the positive instance acts; the negative button has no action here, and the
            // activity finishes through onDismiss if the dialog is dismissed.
            if (mIsPositive) {
                BehaviorUtils.launchUnknownAppSources(UnknownResourcePromptActivity.this, REQUEST_FOR_ALLOW);
                mWaitingForResponse = true;
            }
        }
    }
}
