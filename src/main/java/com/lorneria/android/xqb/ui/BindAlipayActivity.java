/*
 * Screen where the user enters a real name and a zfb account and submits them. Two TextWatchers
 * track whether each field is non-empty. They show or hide that field's clear icon and enable the
 * confirm button only when both fields hold text. Confirm sends both values through
 * MainRequestHelper.bindZfbAccountNew under a progress dialog. On a successful result it posts
 * GetUserInfoEvent, copies the values onto MyApplication's user entity and closes the screen;
 * otherwise it shows a toast.
 */
package com.lorneria.android.xqb.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRealNameEdit;
    private EditText mZfbAccountEdit;
    private ImageView mNameClearIcon;
    private ImageView mAccountClearIcon;
    private TextView mConfirm;

    /**
     * Kept in step by the watchers' afterTextChanged; changeConfirmStatus needs both to be true
     * before it enables confirm.
     */
    private boolean mHasRealName;
    private boolean mHasZfbAccount;

    private LocalActionBar mLocalActionBar;

    /**
     * onTextChanged only toggles the clear icon, while afterTextChanged updates mHasRealName and
     * the confirm button. Setting the text to "" from the clear icon runs both, which hides the
     * icon and disables confirm.
     */
    private TextWatcher mRealNameInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mNameClearIcon.setVisibility(View.INVISIBLE);
            } else {
                mNameClearIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mHasRealName = !TextUtils.isEmpty(s.toString());
            changeConfirmStatus();
        }
    };

    /**
     * Mirror of mRealNameInputWatcher for the account field, driving mAccountClearIcon and
     * mHasZfbAccount.
     */
    private TextWatcher mAccountInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mAccountClearIcon.setVisibility(View.INVISIBLE);
            } else {
                mAccountClearIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mHasZfbAccount = !TextUtils.isEmpty(s.toString());
            changeConfirmStatus();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; the findViewById calls inside return null unless the layout
        // from setupLayout is already set.
        initView();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_bind_zfb_activity;
    }

    /**
     * The watchers are attached last, after every view field is assigned, because their callbacks
     * use mNameClearIcon, mAccountClearIcon and mConfirm.
     */
    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        // Reuses the label_cash_out_title string as the title, with an empty second argument.
        mLocalActionBar.setTitleText(getString(R.string.label_cash_out_title), "");
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mRealNameEdit = findViewById(R.id.edit_real_name);
        mZfbAccountEdit = findViewById(R.id.edit_zfb_account);
        mNameClearIcon = findViewById(R.id.real_name_clear_icon);
        mAccountClearIcon = findViewById(R.id.account_clear_icon);
        mConfirm = findViewById(R.id.confirm_btn);
        mNameClearIcon.setOnClickListener(this);
        mAccountClearIcon.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRealNameEdit.addTextChangedListener(mRealNameInputWatcher);
        mZfbAccountEdit.addTextChangedListener(mAccountInputWatcher);
    }

    /**
     * Until the first text change, the button keeps whatever enabled state the layout gives it,
     * since nothing calls this earlier.
     */
    private void changeConfirmStatus() {
        mConfirm.setEnabled(mHasRealName && mHasZfbAccount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_name_clear_icon:
                // Clearing through setText fires mRealNameInputWatcher, so the flag, icon and
                // button update without further code here.
                mRealNameEdit.setText("");
                break;
            case R.id.account_clear_icon:
                mZfbAccountEdit.setText("");
                break;
            case R.id.confirm_btn:
                bindZfbAccount();
                break;
        }
    }

    /**
     * Sends the fields' text as it is, without trimming; the confirm button only ensures that both
     * fields are non-empty.
     */
    private void bindZfbAccount() {
        showProgressDialog();
        MainRequestHelper.bindZfbAccountNew(this,
                mRealNameEdit.getText().toString(),
                mZfbAccountEdit.getText().toString(),
                new RequestCallback<RawResponse>() {
                    @Override
                    public void onSuccess(final RawResponse result) {
                        // Every callback path dismisses the dialog first, so it closes whether the
                        // request succeeds, is refused or errors.
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new GetUserInfoEvent());
                            // Reads the fields again at callback time and stores those values
                            // locally, next to the refresh requested through GetUserInfoEvent.
                            MyApplication.getUserEntity().setZfbRealName(mRealNameEdit.getText().toString());
                            MyApplication.getUserEntity().setZfbAccount(mZfbAccountEdit.getText().toString());
                            finish();
                        } else {
                            // A response that arrives but is not a success shows the server's
                            // message and keeps the screen open for another try.
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String errorMessage) {
                        dismissProgressDialog();
                        ToastUtils.showToast(errorMessage);
                    }

                    @Override
                    public void onError(final int statusCode, final Throwable tr) {
                        dismissProgressDialog();
                        // Transport errors show a fixed string resource rather than the Throwable,
                        // while onFailure shows the errorMessage it is given.
                        ToastUtils.showToast(R.string.label_server_error_tip);
                    }
                });
    }
}
