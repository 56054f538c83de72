/*
 * Binds or verifies a phone number with an SMS code, and the flow is chosen by the integer extra
 * "sendStatus", which defaults to 1. Sending a code passes three gates in order: the phone field
 * must hold exactly eleven characters, a picture-code dialog must succeed, and only the key it
 * returns goes with the SMS request. Success of that request starts a sixty-second countdown on
 * the send button. Confirm is enabled only while both fields hold text; on success the screen, by
 * status, finishes, relaunches itself, opens BindAlipayActivity or stores a new login.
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
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.dialog.VerificationCodeDialog;
import com.lorneria.android.xqb.ui.view.CountTimerView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private LocalActionBar mLocalActionBar;

    private EditText mPhoneEdit, mSmsCodeEdit;
    private TextView mConfirm;
    private CountTimerView mSendSmsCode;

    /**
     * Mirror whether each EditText is non-empty; the two text watchers keep them current, and
     * together they gate the confirm button.
     */
    private boolean mHasPhoneNum, mHasSmsCode;

    /**
     * Read from the "sendStatus" extra in initView. Statuses 1 and 4 call bindPhone and the rest
     * call verifyPhone; the value also picks what happens after a successful request.
     */
    private int mBindStatus = 1; // 绑定手机号
    /**
     * When true, the next countdown start calls setTimer and clears this flag; otherwise
     * resetTimer is used.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_bind_phone_activity;
    }

    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9),0);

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

        String phone = MyApplication.getUserEntity().getPhoneNumber();
        // A missing extra yields 1, the plain bind flow.
        mBindStatus = getIntent().getIntExtra("sendStatus", 1);

        // Statuses 2 and 3 verify the phone number already on the account
        if ((mBindStatus == 2 ||
                mBindStatus == 3) && StringUtil.isNotBlank(phone)) {
            mPhoneEdit.setText(phone);

            // Disabling focus in both touch and non-touch modes keeps the number from being
            // edited. The setText above has already fired mPhoneInputWatcher, so mHasPhoneNum is
            // true and only the SMS code is still needed to enable confirm.
            mPhoneEdit.setFocusable(false);
            mPhoneEdit.setFocusableInTouchMode(false);
            mPhoneEdit.setOnClickListener(null);

            mLocalActionBar.setTitleText(getString(R.string.label_verify_phone_title), "");
        } else {
            // Statuses 1, 4 and 5, or statuses 2 and 3 with a blank stored number, get the bind
            // title and an editable field.
            mLocalActionBar.setTitleText(getString(R.string.label_bind_phone_title), "");
        }
    }

    /**
     * Called only after the SMS request reports success. The countdown runs 60 * 1000 ms in 1000
     * ms ticks (sixty ticks), is started without a click, and takes the send-code string as its
     * repeat label.
     */
    private void initSendSmsCodeView() {
        if (isFirst) {
            mSendSmsCode.setTimer(60 * 1000L, 1000L);
            isFirst = false;
        } else {
            mSendSmsCode.resetTimer(60 * 1000L, 1000L);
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
            // Only emptiness is tracked here; the eleven-character length is checked when the send
            // button is tapped.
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
            mHasSmsCode = !TextUtils.isEmpty(s.toString());

            changeConfirmStatus();
        }
    };

    private void changeConfirmStatus() {
        // For example, a phone number with an empty code field leaves confirm disabled.
        mConfirm.setEnabled(mHasPhoneNum && mHasSmsCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // Statuses 1 and 4 bind a new number; 2, 3, 5 and any other value go through
            // verifyPhone.
            if (mBindStatus == 1 || mBindStatus == 4)
                bindPhone();
            else if (mBindStatus == 5)
                verifyPhone();
            else
                verifyPhone();
        } else if (id == R.id.send_sms_code) {
            if (mHasPhoneNum) {
                // The exact length is checked, so ten digits shows a toast and no dialog opens.
                if(mPhoneEdit.getText().toString().length()==11){
                    getImageVerifyCode();//验证图形验证码
                }else{
                    ToastUtils.showToast("请输入11位手机号");
                }

            } else {
                ToastUtils.showToast(R.string.label_input_phone_num_first);
            }
        }
    }

    private void verifyPhone() {
        // The openId extra is sent only for status 5; every other status passes null.
        String openId = null;
        if (mBindStatus == 5) {
            openId = getIntent().getStringExtra("openId");
        }
        MainRequestHelper.verifyMobile(BindPhoneActivity.this, mPhoneEdit.getText().toString(),
                mSmsCodeEdit.getText().toString(), openId, new RequestCallback<MobileLoginEntity>() {
                    @Override
                    public void onSuccess(MobileLoginEntity entity) {
                        dismissProgressDialog();
                        if (mBindStatus == 2) {
                            // Status 2 verified the old number, so this screen is restarted in
                            // status 1 to bind a new one. finish() drops the verify screen from
                            // the back stack.
                            Intent intent = new Intent(BindPhoneActivity.this, BindPhoneActivity.class);
                            intent.putExtra("sendStatus", 1);
                            startActivity(intent);
                            finish();
                        } else if (mBindStatus == 3) {
                            Intent intent = new Intent(BindPhoneActivity.this, BindAlipayActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (mBindStatus == 5) {
                            // A null entity in status 5 shows a failure toast and keeps the screen
                            // open for another try.
                            if (entity != null) {

                                // The token and user are stored only when a user entity already
                                // exists, but the screen finishes either way. Persisting first and
                                // then updating the in-memory copies means subscribers to the
                                // three events read the new login.
                                if (MyApplication.getUserEntity() != null) {
                                    PreferenceUtils.saveUserToken(BindPhoneActivity.this, entity.getToken());
                                    PreferenceUtils.setMobileUserInfo(BindPhoneActivity.this, entity);
                                    MyApplication.setUserEntity(entity);
                                    MyApplication.setToken(entity.getToken());
                                    EventBus.getDefault().post(new GetUserInfoEvent());
                                    EventBus.getDefault().post(new UserLoginEvent());
                                    EventBus.getDefault().post(new EventLogin());
                                }

                                finish();
                            } else {
                                ToastUtils.showToast("绑定失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo) {
                        dismissProgressDialog();
                        // A failure shows the server's own message, while a transport error shows
                        // a generic one.
                        ToastUtils.showToast(errorInfo);
                    }

                    @Override
                    public void onError(int httpCode, Throwable error) {
                        dismissProgressDialog();
                        ToastUtils.showToast(R.string.label_server_error_tip);
                    }
                });
    }

    private void getImageVerifyCode(){

        // The dialog gets the phone number, and its verifyKey on success is handed to sendSmsCode.
        VerificationCodeDialog dialog = VerificationCodeDialog.newInstance(mPhoneEdit.getText().toString());
        dialog.setOnCheckListener(new VerificationCodeDialog.OnCheckListener() {
            @Override
            public void onCheckResult(boolean isSuccess, String verifyKey) {
                if (isSuccess) {
                    sendSmsCode(verifyKey);
                } else {
                    ToastUtils.showToast(R.string.label_input_pic_code_failed);
                }
            }
        });
        ComponentUtils.show(dialog, getSupportFragmentManager(), "verify_code");
    }

    private void sendSmsCode(String key) {
        // Every callback path below dismisses this progress dialog.
        showProgressDialog();

        MainRequestHelper.getMobileSmsCode(BindPhoneActivity.this, mPhoneEdit.getText().toString(), key,
                new RequestCallback<RawResponse>() {
                    @Override
                    public void onSuccess(RawResponse response) {
                        dismissProgressDialog();

                        // A delivered response can still report failure; the countdown starts only
                        // when isSuccess() is true.
                        if (response.isSuccess()) {
                            ToastUtils.showToast(R.string.label_sms_code_already_send);

                            initSendSmsCodeView();
                        } else {
                            ToastUtils.showToast(R.string.label_send_sms_code_failed);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo) {
                        dismissProgressDialog();
                        // The send button is re-enabled on failure and error so the user can
                        // request another code.
                        mSendSmsCode.setEnabled(true);
                        ToastUtils.showToast(R.string.label_send_sms_code_failed);
                    }

                    @Override
                    public void onError(int httpCode, Throwable error) {
                        dismissProgressDialog();
                        mSendSmsCode.setEnabled(true);
                        ToastUtils.showToast(R.string.label_send_sms_code_failed);
                    }
                });
    }

    private void bindPhone() {
        showProgressDialog();

        MainRequestHelper.bindPhoneNew(BindPhoneActivity.this, mPhoneEdit.getText().toString(),
                mSmsCodeEdit.getText().toString(), new RequestCallback<MobileLoginEntity>() {
                    @Override
                    public void onSuccess(MobileLoginEntity entity) {
                        dismissProgressDialog();

                        // The cached user gets the new number before branching, so both status 1
                        // and status 4 see it.
                        MyApplication.getUserEntity().setPhoneNumber(mPhoneEdit.getText().toString());
                        if (mBindStatus == 1) {
                            ToastUtils.showToast(R.string.label_bind_phone_success);
                            // Posting GetUserInfoEvent lets subscribers reload the user now that
                            // the number has changed.
                            EventBus.getDefault().post(new GetUserInfoEvent());
                            finish();
                        } else if (mBindStatus == 4) {
                            // Status 4 goes straight on to Alipay binding once the phone is bound,
                            // and finish() removes this screen from the back stack.
                            Intent intent = new Intent(BindPhoneActivity.this, BindAlipayActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo) {
                        dismissProgressDialog();

                        ToastUtils.showToast(errorInfo);
                    }

                    @Override
                    public void onError(int httpCode, Throwable error) {
                        dismissProgressDialog();

                        ToastUtils.showToast(R.string.label_server_error_tip);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the button's countdown together with the screen.
        mSendSmsCode.cancel();
    }
}
