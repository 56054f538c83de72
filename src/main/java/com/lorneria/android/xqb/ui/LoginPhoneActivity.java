/*
 * Signs a user in either with a phone number and SMS code or through WeChat authorization. On the
 * phone path, typing enables the confirm button once both fields are non-empty. The send-code
 * button checks the number's length and then opens an image verification dialog; that dialog's
 * success tag feeds the SMS request, and a sent SMS starts a 60-second countdown. The WeChat path
 * sends an auth request through the application's API object and resumes in wxLoginSuccess when an
 * EventWxLogin arrives on the main thread. Both successful paths store the token and user entity,
 * post three EventBus events and finish the activity.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.util.StringUtil;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventLogin;
import com.lorneria.android.xqb.entity.EventWxLogin;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.dialog.VerificationCodeDialog;
import com.lorneria.android.xqb.ui.view.CountTimerView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

    private LocalActionBar mLocalActionBar;
    private EditText mPhoneEdit;
    private EditText mSmsCodeEdit;
    private CountTimerView mSendSmsCode;
    private TextView mConfirm;
    /**
     * Each flag records whether its field holds any text; changeConfirmStatus needs both true to
     * enable the confirm button.
     */
    private boolean mHasPhoneNum;
    private boolean mHasSmsCode;
    /**
     * Chooses setTimer over resetTimer in initSendSmsCodeView when true, and is cleared there
     * after that first use.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_login_phone;
    }

    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhoneEdit = findViewById(R.id.edit_phone_num);
        mSmsCodeEdit = findViewById(R.id.edit_sms_code);
        mSendSmsCode = findViewById(R.id.send_sms_code);
        mConfirm = findViewById(R.id.confirm_btn);
        mSendSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(mPhoneInputWatcher);
        mSmsCodeEdit.addTextChangedListener(mSmsCodeInputWatcher);
        findViewById(R.id.login_privacy).setOnClickListener(this);
        findViewById(R.id.img_wechat_login).setOnClickListener(this);
        findViewById(R.id.img_back_btn).setOnClickListener(this);
        findViewById(R.id.tv_login_privacy).setOnClickListener(this);
        findViewById(R.id.tv_login_we_chat).setOnClickListener(this);
        findViewById(R.id.rl_login_we_chat).setOnClickListener(this);
        findViewById(R.id.ll_login_phone).setOnClickListener(this);
        mLocalActionBar.setTitleText("登录", "");
    }

    /**
     * Runs only after the server confirms an SMS was sent, so a failed request leaves the button
     * idle. The countdown is 60,000 ms with a 1,000 ms tick, i.e. 60 ticks, and it starts without
     * a user click; the repeat label text is set after it starts.
     */
    private void initSendSmsCodeView() {
        if (isFirst) {
            mSendSmsCode.setTimer(60000, 1000);
            isFirst = false;
        } else {
            mSendSmsCode.resetTimer(60000, 1000);
        }
        mSendSmsCode.startWithoutClick();
        mSendSmsCode.setRepeatLabel(getString(R.string.label_send_sms_code));
    }

    private TextWatcher mPhoneInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text counts, including a partial number; the exact 11-character check
            // happens only when a code is requested.
            mHasPhoneNum = !TextUtils.isEmpty(s.toString());
            changeConfirmStatus();
        }
    };

    private TextWatcher mSmsCodeInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // As with the phone field, any non-empty code counts; the code's length and format are
            // never checked before login.
            mHasSmsCode = !TextUtils.isEmpty(s.toString());
            changeConfirmStatus();
        }
    };

    /**
     * Both watchers call this after updating their own flag, so the button always reflects the
     * latest state of both fields.
     */
    private void changeConfirmStatus() {
        mConfirm.setEnabled(mHasPhoneNum && mHasSmsCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_sms_code:
                // Checks run in order: first an empty field, then an exact length of 11. For
                // example, a 10-digit entry gets the length toast and never reaches the image
                // verification dialog.
                if (mHasPhoneNum) {
                    if (mPhoneEdit.getText().toString().length() == 11) {
                        getImageVerifyCode();
                    } else {
                        ToastUtils.showToast("请输入11位手机号");
                    }
                } else {
                    ToastUtils.showToast(R.string.label_input_phone_num_first);
                }
                break;
            case R.id.confirm_btn:
                login();
                break;
            case R.id.login_privacy:
            case R.id.tv_login_privacy:
                showPrivacyPage();
                break;
            case R.id.img_wechat_login:
            case R.id.tv_login_we_chat:
                // The progress dialog stays up across the WeChat round trip; the result arrives
                // later as an EventWxLogin, and the callbacks in wxLoginSuccess dismiss the
                // dialog.
                showProgressDialog();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                MyApplication.mWxApi.sendReq(req);
                break;
            case R.id.img_back_btn:
                finish();
                break;
        }
    }

    /**
     * Exchanges the event's code with the server. A response without a phone number sends the user
     * to BindPhoneActivity with sendStatus 5 and the WeChat openId, and this screen finishes
     * without storing any token. Otherwise the same storage and event sequence as login() runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginSuccess(EventWxLogin event) {
        Phase2RequestHelper.loginByWx(this, event.getCode(), new RequestCallback<MobileLoginEntity>() {
            @Override
            public void onSuccess(MobileLoginEntity data) {
                if (StringUtil.isEmpty(data.getPhoneNumber())) {
                    Intent intent = new Intent(LoginPhoneActivity.this, BindPhoneActivity.class);
                    intent.putExtra("sendStatus", 5);
                    intent.putExtra("openId", data.getWxOpenId());
                    startActivity(intent);
                    finish();
                }else {
                    // The token and user entity are saved to preferences and to MyApplication
                    // before the events are posted, so subscribers reacting to those events can
                    // read the new session.
                    PreferenceUtils.saveUserToken(LoginPhoneActivity.this, data.getToken());
                    PreferenceUtils.setMobileUserInfo(LoginPhoneActivity.this, data);
                    MyApplication.setUserEntity(data);
                    MyApplication.setToken(data.getToken());
                    EventBus.getDefault().post(new GetUserInfoEvent());
                    EventBus.getDefault().post(new UserLoginEvent());
                    EventBus.getDefault().post(new EventLogin());
                    finish();
                }
                // Runs in both branches after finish(); finish only schedules the activity's
                // destruction, so the progress dialog is still dismissed here.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(int code, Throwable reason) {
                dismissProgressDialog();
                ToastUtils.showToast("微信登陆失败");
            }
        });
    }

    private void showPrivacyPage() {
        CommonWebViewActivity.startCommonWebActivity(this, getString(R.string.label_login_privacy),
                "https://h5.example//pact.html");
    }

    /**
     * The dialog receives the typed phone number. On a successful check its tag becomes the vc
     * argument of the SMS request; a failed check only shows a toast.
     */
    private void getImageVerifyCode() {
        VerificationCodeDialog dialog = VerificationCodeDialog.newInstance(mPhoneEdit.getText().toString());
        dialog.setOnCheckListener(new VerificationCodeDialog.OnCheckListener() {
            @Override
            public void onCheckResult(boolean success, String tag) {
                if (success) {
                    sendSmsCode(tag);
                } else {
                    ToastUtils.showToast(R.string.label_input_pic_code_failed);
                }
            }
        });
        ComponentUtils.show(dialog, getSupportFragmentManager(), "verify_code");
    }

    /**
     * Reaching onSuccess does not mean the SMS was sent. When isSuccess is false, the server's
     * message is shown, or a fallback string if it is null, and no countdown starts.
     */
    private void sendSmsCode(String vc) {
        showProgressDialog();
        MainRequestHelper.getMobileSmsCode(this, mPhoneEdit.getText().toString(), vc, new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    ToastUtils.showToast(R.string.label_sms_code_already_send);
                    initSendSmsCodeView();
                } else {
                    ToastUtils.showToast(response.getMessage() == null ? getString(R.string.label_send_sms_code_failed) :
                            response.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                // On a transport failure or error, the send-code button is re-enabled so the user
                // can retry.
                mSendSmsCode.setEnabled(true);
                ToastUtils.showToast(R.string.label_send_sms_code_failed);
            }

            @Override
            public void onError(int code, Throwable reason) {
                dismissProgressDialog();
                mSendSmsCode.setEnabled(true);
                ToastUtils.showToast(R.string.label_send_sms_code_failed);
            }
        });
    }

    /**
     * Sends the raw field contents. Success persists the token, updates MyApplication, posts
     * GetUserInfoEvent, UserLoginEvent and EventLogin, then closes the screen. onFailure shows the
     * server's message and onError a generic server error; in both cases the screen stays open for
     * another attempt.
     */
    private void login() {
        showProgressDialog();
        MainRequestHelper.mobileLogin(this, mPhoneEdit.getText().toString(), mSmsCodeEdit.getText().toString(),
                new RequestCallback<MobileLoginEntity>() {
                    @Override
                    public void onSuccess(MobileLoginEntity data) {
                        dismissProgressDialog();
                        PreferenceUtils.saveUserToken(LoginPhoneActivity.this, data.getToken());
                        PreferenceUtils.setMobileUserInfo(LoginPhoneActivity.this, data);
                        MyApplication.setUserEntity(data);
                        MyApplication.setToken(data.getToken());
                        EventBus.getDefault().post(new GetUserInfoEvent());
                        EventBus.getDefault().post(new UserLoginEvent());
                        EventBus.getDefault().post(new EventLogin());
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onError(int code, Throwable reason) {
                        dismissProgressDialog();
                        ToastUtils.showToast(R.string.label_server_error_tip);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the send-code countdown so its timer does not outlive this screen.
        mSendSmsCode.cancel();
    }
}
