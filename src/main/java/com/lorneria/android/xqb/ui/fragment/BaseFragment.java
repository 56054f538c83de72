/*
 * Base for the app's fragments. It tells a host activity that implements BackHandledInterface
 * which fragment was last started or unhidden, and it owns at most one progress dialog at a time.
 * A destroyed flag is cleared when a view is created and set in onDestroy. That flag stops the
 * dialog helpers from showing, dismissing or reporting a dialog once the fragment is gone.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorneria.android.xqb.utils.DialogUtils;

public abstract class BaseFragment extends Fragment {
    private static final boolean DEBUG = false;

    protected BackHandledInterface mBackHandledInterface;

    private boolean mHasDestroyed;
    private Dialog mProgressDlg;

    /**
     * 返回true表示该Fragment已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 宿主Activity实现此接口以记录当前选中的Fragment
     */
    public interface BackHandledInterface {

        public void setSelectedFragment(BaseFragment selectedFragment);

        public BaseFragment getSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast only when it implements the interface. Otherwise the field stays null
        // and the selection calls below are skipped.
        if (getActivity() instanceof BackHandledInterface) {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mHasDestroyed = false;
    }

    /**
     * 当fragment的UI界面被显示时, 通知主Activity该fragment已被选中
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.mBackHandledInterface != null) {
            this.mBackHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible counts. Hiding leaves the host's selection as it is.
        if (!hidden) {
            if (this.mBackHandledInterface != null) {
                this.mBackHandledInterface.setSelectedFragment(this);
            }
        }
    }


    protected Dialog showProgressDialog(final Activity context, final boolean isCancelable) {
        if (context == null) {
            return null;
        }
        // Any earlier dialog is dismissed first, so the field never drops a reference to one still
        // on screen.
        dismissProgressDialog();
        if (!mHasDestroyed) {
            mProgressDlg = DialogUtils.showProgressDialog(context, isCancelable);
        } else {
            // A destroyed fragment shows nothing and returns null, just as a null context does.
            return null;
        }
        return mProgressDlg;
    }

    public Dialog showProgressDialog(final Activity context) {
        return showProgressDialog(context, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the flag is set, because dismissProgressDialog does
        // nothing once the fragment counts as destroyed.
        dismissProgressDialog();
        mHasDestroyed = true;
    }

    protected boolean hasDestroyed() {
        return mHasDestroyed;
    }

    public void dismissProgressDialog() {
        if (!mHasDestroyed && mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    protected boolean isShowingProgressDialog() {
        if (!mHasDestroyed && mProgressDlg != null && mProgressDlg.isShowing()) {
            return true;
        }
        return false;
    }
}
