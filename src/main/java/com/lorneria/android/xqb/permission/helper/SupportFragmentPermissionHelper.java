/*
 * Adapts the permission helper to an androidx Fragment host: the rationale dialog goes into the
 * fragment's child fragment manager, requests and rationale checks go through the fragment itself,
 * and the hosting activity serves as the Context.
 */
package com.lorneria.android.xqb.permission.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 针对 Support 包下 Fragment 实现的 PermissionsHelper。
 */
class SupportFragmentPermissionHelper extends BaseSupportPermissionsHelper<Fragment> {

    public SupportFragmentPermissionHelper(@NonNull Fragment host) {
        super(host);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getChildFragmentManager();
    }

    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public Context getContext() {
        // getActivity() returns null while the fragment is not attached, so callers can receive a
        // null Context.
        return getHost().getActivity();
    }
}
