/*
 * Serves as the launch screen: it runs the privacy consent and then the PermissionCheckActivity
 * flow before opening MainActivity. canUseApp first offers UserPrivacyDialog and resumes the base
 * flow only once the user agrees. onPermissionAllow schedules the jump so the splash stays up at
 * least LONGEST_WAITING ms after onCreate. A timestamp shared in AppConfig drops repeat entries
 * within two seconds.
 */
package com.lorneria.android.xqb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.config.AppConfig;
import com.lorneria.android.xqb.tools.thread.MainHandler;
import com.lorneria.android.xqb.ui.base.PermissionCheckActivity;
import com.lorneria.android.xqb.ui.dialog.UserPrivacyDialog;
import com.lorneria.android.xqb.utils.RestartUtils;

import java.util.concurrent.locks.ReentrantLock;

public class SplashScreenActivity extends PermissionCheckActivity {

    private static final String TAG = "SplashScreenActivity";
    private static final boolean DEBUG = false;
    private long mStartTime;
    /**
     * LONGEST_WAITING is the minimum time on screen measured from onCreate; JUMP_WAITING is the
     * delay used once that time has already passed.
     */
    private static final int LONGEST_WAITING = 800; // ms
    private static final int JUMP_WAITING = 500; // ms

    private ReentrantLock lock = new ReentrantLock();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestartUtils.getInstance().setAppStatus(RestartUtils.STATUS_NORMAL);
        mStartTime = SystemClock.elapsedRealtime();
    }


    @Override
    protected void onPermissionAllow() {
        if (!DEBUG) {
            // An intent that only brought an existing task to the front finishes this screen
            // without starting MainActivity again.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }

        processNetProcedure();
    }

    private void processNetProcedure() {
        lock.lock();
        // Skips the jump when another entry stamped mLastInTime less than 2000 ms ago; the lock is
        // released on both paths.
        if (AppConfig.mLastInTime > System.currentTimeMillis() - 2000) {
            lock.unlock();
            return;
        }
        AppConfig.mLastInTime = System.currentTimeMillis();
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        // Example: 200 ms after onCreate, sleepTime is 600 and the jump is posted 600 ms later; at
        // 1000 ms, sleepTime is -200, so JUMP_WAITING (500 ms) is used instead.
        long sleepTime = LONGEST_WAITING - duration;
        Runnable run = () -> {
            MainActivity.start(this);
            finish();
        };
        if (sleepTime > 0) {
            MainHandler.postToMainThreadDelay(run, sleepTime);
        } else {
            MainHandler.postToMainThreadDelay(run, JUMP_WAITING);
        }
        lock.unlock();

    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_splash_screen;
    }

    @Override
    protected void canUseApp() {
        // When show returns true, the base flow waits until the agree callback calls
        // super.canUseApp; when it returns false, the flow continues at once.
        if (UserPrivacyDialog.show(this, this::onUserPrivacyAgreed)) {
            return;
        }
        super.canUseApp();
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    private void onUserPrivacyAgreed(View v) {
        super.canUseApp();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected boolean disableLoginCheck() {
        return true;
    }

    @Override
    protected boolean disablePermissionCheck() {
        return true;
    }

    @Override
    protected boolean isSupervisePushSupported() {
        return false;
    }
}
