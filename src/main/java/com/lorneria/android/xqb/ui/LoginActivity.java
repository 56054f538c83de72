/*
 * Links the user's shopping account so purchases can be converted. The login button opens the SDK
 * login; on success the server supplies an authorization URL, which is saved to preferences before
 * Auth2Activity is started for a result. An AUTH_SUCCESS result then sends the stored registration
 * id to the server and closes the screen whatever that call returns. A failed SDK login is
 * remembered so that leaving with the back key logs the SDK session out; the privacy label opens a
 * web page.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.TaoKeAuthUrlEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.log.Clog;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.Auth2Activity;
import com.lorneria.android.xqb.utils.AlibcUtils;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private boolean DEBUG = false;

    /**
     * Key and values read from the authorization screen's result intent; any value other than
     * these two gives no toast.
     */
    public static final String EXTRA_AUTH_KEY = "auth_result";
    public static final int AUTH_SUCCESS = 1;
    public static final int AUTH_FAILED = 2;

    /**
     * Matched in onActivityResult so only the authorization screen's result is handled.
     */
    private static final int REQUEST_AUTH_CODE = 101;

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_login_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.login_btn:
                gotoTaoBaoLogin();
                break;
            case R.id.login_privacy:
                CommonWebViewActivity.startCommonWebActivity(this, getString(R.string.label_login_privacy), "https://h5.example//pact.html");
                break;
        }
    }

    private void gotoTaoBaoLogin() {
        showProgressDialog();
        // After a successful login the progress dialog stays up through the server request;
        // getBindTaoBaoUrl dismisses it.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int status, String s, String s1) {
                // Clears a failure left by an earlier attempt, so a later back press does not log
                // out.
                isFailed = false;
                AlibcLogin.getInstance().getSession();
                getBindTaoBaoUrl();
            }

            @Override
            public void onFailure(int i, String s) {
                dismissProgressDialog();
                ToastUtils.showToast("淘宝授权失败");
                isFailed = true;
            }
        });
    }

    private boolean isFailed = false;

    @Override
    public void onBackPressed() {
        // super runs first, so the screen is already finishing; the logout afterwards happens only
        // after a failed login, and its callbacks are ignored.
        super.onBackPressed();
        if (isFailed) {
            AlibcUtils.loginOut(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i, String s, String s1) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    private void getBindTaoBaoUrl() {
        MainRequestHelper.bandTaoBao(this, new RequestCallback<TaoKeAuthUrlEntity>() {
            @Override
            public void onSuccess(TaoKeAuthUrlEntity result) {
                // A blank URL counts as failure; a usable one is saved before Auth2Activity opens,
                // and the dialog is dismissed after either branch.
                if (StringUtil.isNotBlank(result.getUrl())) {
                    PreferenceUtils.saveTaoKeAuthUrl(LoginActivity.this, result.getUrl());
                    Intent intent = new Intent(LoginActivity.this, Auth2Activity.class);
                    startActivityForResult(intent, REQUEST_AUTH_CODE);
                } else {
                    ToastUtils.showToast("淘宝授权失败");
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(R.string.label_get_taoke_auth_url_failed);
            }

            @Override
            public void onError(int code, Throwable exception) {
                dismissProgressDialog();
                ToastUtils.showToast(R.string.label_get_taoke_auth_url_failed);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (requestCode == REQUEST_AUTH_CODE && resultCode == RESULT_OK) {
            try {
                int result = AUTH_FAILED;
                try {
                    // A null data intent makes this call throw; the catch keeps AUTH_FAILED, so
                    // the user sees the failure toast.
                    result = data.getIntExtra(EXTRA_AUTH_KEY, AUTH_FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(result == AUTH_SUCCESS) {
                    ToastUtils.showToast("淘宝授权成功");
                    getRegistrationId();
                }else if(result == AUTH_FAILED) {
                    ToastUtils.showToast("淘宝授权失败");
                }
            } catch (Exception e) {
                ToastUtils.showToast("淘宝授权失败");
            }
        }
    }

    private void getRegistrationId() {
        // The stored registration id is sent as it is; the server's answer is only logged.
        String registrationId = PreferenceUtils.getRegistrationId(this);
        MainRequestHelper.getRegistrationId(this, registrationId, new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse result) {
                if (result != null && result.isSuccess()) {
                    Clog.i(TAG, "get registration id success");
                }
                // Every callback finishes, so the screen closes once authorization has succeeded
                // regardless of this request's outcome.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                finish();
            }

            @Override
            public void onError(int code, Throwable exception) {
                finish();
            }
        });
    }
}
