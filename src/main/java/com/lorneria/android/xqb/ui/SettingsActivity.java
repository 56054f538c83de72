/*
 * Shows the account settings screen: the Taobao link state, a masked bound phone number, the image
 * cache size, a version check, the protocol page and logout. initView wires the clickable rows to
 * the shared onClick switch and first renders the account rows from the user entity held in
 * MyApplication. It then calls getUserInfo, whose successful response replaces that entity and
 * redraws the same rows through loginInfo and bindPhone. The cache size is measured on a worker
 * thread and posted back to the view. Logout and upgrade each go through a SimpleMessageDialog
 * confirmation.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.NewAppVersionEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.PkgUtils;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.dialog.SimpleMessageDialog;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.AlibcUtils;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.lorneria.android.xqb.utils.VersionUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private LocalActionBar mLocalActionBar;
    private TextView mTaobaoAuth;
    private TextView mTaobaoName;
    private TextView mBindPhone;
    private TextView mPhoneNum;
    private RelativeLayout mTaobaoAuthLayout;
    private RelativeLayout mBindPhoneLayout;
    private RelativeLayout mSoftwareLayout;
    private TextView mVersionInfo;
    private TextView mClearCacheBtn;
    private TextView mLoginOutBtn;
    private RelativeLayout mCheckVersionLayout;
    private RelativeLayout mClearCacheLayout;

    /**
     * Bytes per megabyte, kept as a double so the division in getCacheSize stays in floating
     * point.
     */
    private static final double MB_SIZE = 1024 * 1024;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_settings_activity;
    }

    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        // Gives the status bar the same G9 colour as the action bar background set below, with
        // alpha 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        mLocalActionBar.setTitleText(getString(R.string.label_settings), "");
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(v -> {
            finish();
        });
        mTaobaoAuth = findViewById(R.id.taobao_auth);
        mTaobaoName = findViewById(R.id.taobao_name);
        mBindPhone = findViewById(R.id.bind_phone);
        mPhoneNum = findViewById(R.id.phone_num);
        mTaobaoAuthLayout = findViewById(R.id.taobao_auth_layout);
        mBindPhoneLayout = findViewById(R.id.bind_phone_layout);
        mSoftwareLayout = findViewById(R.id.software_protocol_layout);
        mCheckVersionLayout = findViewById(R.id.check_version_layout);
        mVersionInfo = findViewById(R.id.version_info);
        mClearCacheLayout = findViewById(R.id.clear_cache_layout);
        mClearCacheBtn = findViewById(R.id.clear_cache);
        mLoginOutBtn = findViewById(R.id.login_out_btn);

        mTaobaoAuthLayout.setOnClickListener(this);
        mBindPhoneLayout.setOnClickListener(this);
        mSoftwareLayout.setOnClickListener(this);
        mCheckVersionLayout.setOnClickListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mLoginOutBtn.setOnClickListener(this);

        //TODO 这里需要动态获取软件版本
        mVersionInfo.setText(getString(R.string.label_check_version_format, "1.0.8"));
        // getUserInfo only starts a request, so loginInfo and bindPhone first render the stored
        // entity; the request's success callback renders both rows again with fresh data.
        getUserInfo();
        loginInfo();
        bindPhone();

        // getCacheSize runs on a worker thread; its text is handed back through the button's post
        // so the view is only touched on the UI thread.
        new Thread(() -> {
            String sizeCache = getCacheSize();
            mClearCacheBtn.post(() -> {
                // Any exception while setting the text is swallowed, which leaves the button's
                // previous text in place.
                try {
                    mClearCacheBtn.setText(sizeCache);
                } catch (Exception e) {
                }
            });
        }).start();

        // The flag is read once here, so the version tip only reflects its value when the screen
        // is created.
        if (MyApplication.mHasVersion) {
            findViewById(R.id.vw_version_tips).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Taobao row shows as linked only when getIsBindTaoBao() returns exactly 1; any other
     * value shows the unlinked label. INVISIBLE rather than GONE keeps the name view's space in
     * the row.
     */
    private void loginInfo() {
        if (MyApplication.getUserEntity().getIsBindTaoBao() == 1) {//已淘宝授权
            mTaobaoAuth.setText(R.string.label_taobao_auth_done);
            String taobaoAccount = MyApplication.getUserEntity().getTaobaoAccount();
            mTaobaoName.setText(DecimalUtils.getHideStr(taobaoAccount));
            mTaobaoName.setVisibility(View.VISIBLE);
        } else {
            mTaobaoAuth.setText(R.string.label_not_taobao_auth);
            mTaobaoName.setText("");
            mTaobaoName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty number counts as unbound. Otherwise the first three and last four characters
     * are kept around four asterisks, e.g. "12345678901" becomes "123****8901".
     */
    private void bindPhone() {
        String phoneNumber = MyApplication.getUserEntity().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {//已绑定手机号
            mBindPhone.setText(R.string.label_bind_phone_done);
            int length = phoneNumber.length();
            mPhoneNum.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(length - 4));
            mPhoneNum.setVisibility(View.VISIBLE);
        } else {//未绑定手机号
            mBindPhone.setText(R.string.label_not_bind_phone);
            mPhoneNum.setText("");
            mPhoneNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts the byte count to megabytes, rounded half-up to two places, e.g. 5,767,168 bytes /
     * 1,048,576 = 5.5, shown as "5.5". Any size up to 1 MB, including an empty cache, is shown as
     * 0.01, and any exception falls through to show "0".
     */
    private String getCacheSize() {
        try {
            double cacheFileSize = ImageLoaderUtils.getCacheFileSize();
            if (cacheFileSize > MB_SIZE) {
                cacheFileSize = new BigDecimal(cacheFileSize / MB_SIZE).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                cacheFileSize = 0.01D;
            }
            return getString(R.string.label_clear_cache_format, String.valueOf(cacheFileSize));
        } catch (Exception e) {

        }
        // Reached only when reading or formatting the size threw.
        return getString(R.string.label_clear_cache_format, "0");
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are the views given this listener in initView.
        switch (v.getId()) {
            case R.id.taobao_auth_layout:
                Log.e("LOGIN", "STATUS " + MyApplication.getUserEntity().getIsBindTaoBao());
                MyApplication.getUserEntity().getIsBindTaoBao();
                // The status is only logged; the row opens LoginActivity whether or not an account
                // is already linked.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.bind_phone_layout:
                // Opens BindPhoneActivity with the extra sendStatus set to 2 unless the stored
                // number equals the empty string.
                if (!"".equals(MyApplication.getUserEntity().getPhoneNumber())) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("sendStatus", 2);
                    startActivity(intent);
                }
                break;
            case R.id.software_protocol_layout:
                CommonWebViewActivity.startCommonWebActivity(this, getString(R.string.label_software_protocol), "https://h5.app.example//pact.html");
                break;
            case R.id.check_version_layout:
                checkAppVersion();
                break;
            case R.id.clear_cache_layout:
                // The button switches straight to the finished label and G5 styling; the size is
                // not measured again.
                ImageLoaderUtils.clearImageCache();
                mClearCacheBtn.setText(R.string.label_clear_cache_finish);
                mClearCacheBtn.setTextColor(getResources().getColor(R.color.G5));
                mClearCacheBtn.setBackgroundResource(R.drawable.bg_clear_cache_done);
                break;
            case R.id.login_out_btn:
                loginOut();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's negative button carries the "yes" label, so the negative listener is the one
     * that logs out. The positive "no" button gets no listener here.
     */
    private void loginOut() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(getString(R.string.label_login_out_confirm));
        dialog.setNegativeBtnText(getString(R.string.label_yes));
        dialog.setPositiveBtnText(getString(R.string.label_no));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                AlibcUtils.loginOut(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int status, String s, String s1) {
                        // On success, local cleanup and the jump to MainActivity happen only for
                        // status 3; other statuses leave the screen open.
                        if (status == 3) {
                            ToastUtils.showToast(R.string.label_login_out_success);
                            PreferenceUtils.clearUserInfo(SettingsActivity.this);
                            MainActivity.startFromOtherPage(SettingsActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failed remote logout still clears the stored user info and leaves the
                        // screen, so the user ends up logged out locally either way.
                        PreferenceUtils.clearUserInfo(SettingsActivity.this);
                        MainActivity.startFromOtherPage(SettingsActivity.this);
                        finish();
                    }
                });
            }
        });
        ComponentUtils.show(dialog, getSupportFragmentManager(), "loginOut");

    }

    /**
     * The progress dialog shown here is dismissed in every callback. An update is offered only
     * when the server's version code is greater than the installed one from PkgUtils. An empty
     * download URL ends the check silently. The URL is saved to preferences before the dialog is
     * shown.
     */
    private void checkAppVersion() {
        showProgressDialog();
        MainRequestHelper.getNewAppVersion(this, new RequestCallback<NewAppVersionEntity>() {
            @Override
            public void onSuccess(NewAppVersionEntity entity) {
                dismissProgressDialog();
                if (entity.getVersionCode() > PkgUtils.getVersionCode(SettingsActivity.this, getPackageName(), 9)) {
                    if (StringUtil.isEmpty(entity.downUrl)) {
                        return;
                    }

                    PreferenceUtils.saveUpgradDownloadUrl(SettingsActivity.this, entity.downUrl);
                    SimpleMessageDialog dialog = new SimpleMessageDialog();
                    dialog.setMessage(getString(R.string.label_new_app_version_confirm));
                    // The negative button's label and behaviour both depend on updateType, which
                    // is checked again in its listener below.
                    if (entity.getUpdateType() == 2) {//强制更新
                        dialog.setNegativeBtnText("退出");
                    } else {//非强制更新
                        dialog.setNegativeBtnText(getString(R.string.label_no));
                    }
                    dialog.setPositiveBtnText(getString(R.string.label_yes));

                    dialog.setPositiveButtonOnClickListener(view -> {
                        showProgressDialog(false);
                        VersionUtils.getInstance().startDown(entity.downUrl);
                    });
                    dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.getUpdateType() == 2) {
                                // Declining an update of type 2 ends the whole app by killing its
                                // own process, followed by System.exit(1).
                                android.os.Process.killProcess(android.os.Process.myPid());// 获取PID
                                System.exit(1);
                            }
                        }
                    });
                    ComponentUtils.show(dialog, getSupportFragmentManager(), "update_version");
                } else {
                    ToastUtils.showToast(R.string.label_current_version_new);
                }
            }

            @Override
            public void onError(int errorNumber, Throwable throwable) {
                dismissProgressDialog();
                ToastUtils.showToast(R.string.label_server_error_tip);
            }

            @Override
            public void onFailure(int error, String errorInfo) {
                dismissProgressDialog();
                // A request failure gets the same "already up to date" toast as a real up-to-date
                // check; only onError reports a server problem.
                ToastUtils.showToast(R.string.label_current_version_new);
            }
        });
    }

    /**
     * Runs on the main thread for each GetUserInfoEvent. When logged in it starts a fresh account
     * request and at once redraws the phone row from the entity already cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(GetUserInfoEvent event) {
        if (MyApplication.isLogin()) {
            getUserInfo();
            bindPhone();
        }
    }

    /*获取用户信息*/
    public void getUserInfo() {
        // Does nothing when logged out. On success the response is saved through PreferenceUtils
        // and set as MyApplication's user entity before redrawing, because loginInfo and bindPhone
        // read from that entity. Errors and failures are ignored, so the cached values stay on
        // screen.
        if (MyApplication.isLogin()) {
            MainRequestHelper.getAccountInfo(SettingsActivity.this,
                    new RequestCallback<MobileLoginEntity>() {
                        @Override
                        public void onSuccess(MobileLoginEntity entity) {
                            PreferenceUtils.setMobileUserInfo(SettingsActivity.this, entity);
                            MyApplication.setUserEntity(entity);
                            loginInfo();
                            bindPhone();
                        }

                        @Override
                        public void onError(int errorNumber, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(int error, String errorInfo) {

                        }
                    });
        }
    }
}
