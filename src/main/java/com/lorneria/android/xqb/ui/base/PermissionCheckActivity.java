package com.lorneria.android.xqb.ui.base;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.permission.helper.PermissionHelper;

/**
 * Asks for the permissions the app needs, with a rationale dialog when one was refused before;
 * once the request is answered the app may be used: canUseApp, then onPermissionAllow. A refused
 * permission only turns off what needs it. With disablePermissionCheck nothing is asked.
 */
public abstract class PermissionCheckActivity extends BaseActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Runs after the subclass's onCreate, so what it sets there is ready for onPermissionAllow.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        PermissionHelper<AppCompatActivity> helper = PermissionHelper.newInstance(this);
        if (disablePermissionCheck() || helper.hasPermissions(PERMISSIONS)) {
            canUseApp();
        } else {
            helper.requestPermissions(getString(R.string.label_permission_rationale),
                    getString(R.string.label_yes), getString(R.string.label_no), 0,
                    REQUEST_CODE_PERMISSIONS, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            canUseApp();
        }
    }

    /**
     * A subclass may put a step of its own first and call super when it is done.
     */
    protected void canUseApp() {
        onPermissionAllow();
    }

    protected abstract void onPermissionAllow();
}
