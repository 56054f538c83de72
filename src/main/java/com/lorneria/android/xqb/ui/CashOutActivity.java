/*
 * Runs the withdrawal screen. It shows the user's bound Alipay name and account and the
 * withdrawable balance held in MyApplication, takes an amount, checks it and submits it through
 * MainRequestHelper.applyCashOutNew. Below that it lists past withdrawals page by page. onCreate
 * builds the views, fills the header and fetches page 1, and onResume fills the header again so
 * changes made on the bind screen appear on return. Paging state lives in mPageNum and mIsRefresh:
 * onRefresh and onLoadMore set them before calling getCashOutRecord, and resolveRecord reads them
 * when the response arrives to decide whether to replace or append mRecordList.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.CashRecordEntity;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.KeybordUtils;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.CashOutRecordEmptyView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.refresh.PullRefreshLayout;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashOutActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshLoadMoreListener {

    public static final int REQUEST_BIND_ALIPAY = 1209;
    public static final String EXTRA_USER_INFO = "extra_user_info";

    private LocalActionBar mLocalActionBar;
    private RelativeLayout mAlipayInfoLayout;
    private TextView mRealName;
    private TextView mAccount;
    private TextView mInputTip;
    private EditText mCashOutNumEdit;
    private TextView mEnableMoney;
    private TextView mCashOutAll;
    private PullRefreshLayout mRefreshLayout;
    private RecyclerView mRecordsView;
    private CashOutRecordEmptyView mEmptyView;
    private TextView mConfirm;
    private RVSimpleAdapter mAdapter;

    /**
     * Backing list shared with the adapter. It is cleared on a first-page load and appended to on
     * load-more, and is never replaced, so the adapter keeps the same instance.
     */
    private List<CashRecordEntity.CashItemEntity> mRecordList = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1. onRefresh resets it to 1 and onLoadMore adds
     * one before each request.
     */
    private int mPageNum = 1;
    /**
     * True while the pending request is for the first page. It starts true so the fetch from
     * onCreate counts as a refresh. resolveRecord and the failure callbacks read it to choose
     * between clearing and appending, and to decide whether to show the empty view.
     */
    private boolean mIsRefresh = true;

    /**
     * Whether the amount field holds any text. The text watcher sets it, and changeConfirmStatus
     * copies it into the confirm button's enabled state.
     */
    private boolean mHasInputNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because refreshView and getCashOutRecord write to the views it
        // looks up and to the adapter it creates.
        initView();
        refreshView();
        getCashOutRecord();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_cash_out_activity;
    }

    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        // Colours the status bar with the same G9 colour the action bar gets below, so the two
        // read as one strip.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        mLocalActionBar.setTitleText(getString(R.string.label_cash_out_title), getString(R.string.label_cash_out_rule));
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLocalActionBar.setRightTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startCommonWebActivity(CashOutActivity.this,
                        getString(R.string.label_cash_out_rule),
                        "https://h5.example//rule.html");
            }
        });
        mAlipayInfoLayout = findViewById(R.id.alipay_info_layout);
        mInputTip = findViewById(R.id.input_tip);
        mRealName = findViewById(R.id.real_name);
        mAccount = findViewById(R.id.alipay_account);
        mCashOutNumEdit = findViewById(R.id.edit_cash_num);
        mEnableMoney = findViewById(R.id.enable_num);
        mCashOutAll = findViewById(R.id.cash_out_all);
        mConfirm = findViewById(R.id.confirm_btn);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecordsView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty_view);
        // One listener serves three views, and onClick tells them apart by view id.
        mAlipayInfoLayout.setOnClickListener(this);
        mCashOutAll.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCashOutNumEdit.addTextChangedListener(mCashOutNumWatcher);
        mRefreshLayout.setRefreshEnable(false, true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initEditFilter();
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built over mRecordList itself, and convert fills each row from one
        // CashItemEntity. A null entity leaves the row as inflated.
        mAdapter = new RVSimpleAdapter<CashRecordEntity.CashItemEntity>(this, mRecordList,
                R.layout.layout_cash_out_record_item) {
            @Override
            public void convert(ViewHolder holder, CashRecordEntity.CashItemEntity entity) {
                if (entity == null) {
                    return;
                }
                // The amount is rounded to two places by DecimalUtils and then inserted into the
                // label_price_format string.
                holder.setFormatText(MyApplication.appContext, R.id.amount, R.string.label_price_format,
                        DecimalUtils.getTwoDecimalPlaces(entity.withdrawalAmount));
                holder.setText(R.id.apply_time, entity.withdrawalTime);
                TextView statusView = (TextView) holder.getView(R.id.status);
                // Status 1 uses a hard-coded label in colour G1, 2 uses the success string in C7,
                // and 3 uses the failed string in C5. Any other value leaves the status view's
                // text and colour as they were.
                switch (entity.withdrawalStatus) {
                    case 1:
                        statusView.setTextColor(getResources().getColor(R.color.G1));
                        statusView.setText("提现中");
                        break;
                    case 2:
                        statusView.setTextColor(getResources().getColor(R.color.C7));
                        statusView.setText(R.string.label_cash_out_status_success);
                        break;
                    case 3:
                        statusView.setTextColor(getResources().getColor(R.color.C5));
                        statusView.setText(R.string.label_cash_out_status_failed);
                        break;
                }
            }
        };
        // Attaches the adapter to the record list with a vertical layout.
        mAdapter.attach(mRecordsView, "vertical");
    }

    /**
     * Fills the header from the cached user entities. If either the Alipay real name or the
     * account is empty, both are hidden and the input tip shows in their place. Otherwise the name
     * is shown as is and the account after passing through DecimalUtils.getHideStr. A logged-out
     * user gets a toast, the tip and a fixed "0.00" balance.
     */
    private void refreshView() {
        if (MyApplication.isLogin()) {
            if (TextUtils.isEmpty(MyApplication.getUserEntity().getZfbRealName())
                    || TextUtils.isEmpty(MyApplication.getUserEntity().getZfbAccount())) {
                mRealName.setVisibility(View.GONE);
                mAccount.setVisibility(View.GONE);
                mInputTip.setVisibility(View.VISIBLE);
            } else {
                mRealName.setText(MyApplication.getUserEntity().getZfbRealName());
                mAccount.setText(DecimalUtils.getHideStr(MyApplication.getUserEntity().getZfbAccount()));
                mRealName.setVisibility(View.VISIBLE);
                mAccount.setVisibility(View.VISIBLE);
                mInputTip.setVisibility(View.GONE);
            }
            mEnableMoney.setText(getString(R.string.label_cash_out_enable_num_format,
                    MyApplication.getUserCashEntity().getBalanceAmount()));
        } else {
            ToastUtils.showToast("用户未登录");
            mRealName.setVisibility(View.GONE);
            mAccount.setVisibility(View.GONE);
            mInputTip.setVisibility(View.VISIBLE);
            mEnableMoney.setText(getString(R.string.label_cash_out_enable_num_format, "0.00"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_info_layout:
                // Both branches open BindPhoneActivity. They differ only in the sendStatus extra:
                // 4 when the phone number is blank, 3 otherwise.
                String phoneNumber = MyApplication.getUserEntity().getPhoneNumber();
                Intent intent = new Intent(this, BindPhoneActivity.class);
                if (StringUtil.isBlank(phoneNumber)) {
                    intent.putExtra("sendStatus", 4);
                    startActivity(intent);
                } else {
                    intent.putExtra("sendStatus", 3);
                    startActivity(intent);
                }
                break;
            case R.id.cash_out_all:
                // Putting the full balance into the field fires the text watcher, which enables
                // the confirm button.
                mCashOutNumEdit.setText(String.valueOf(MyApplication.getUserCashEntity().getBalanceAmount()));
                break;
            case R.id.confirm_btn:
                applyCashOut();
                // The keyboard is hidden after applyCashOut returns, whether the input failed a
                // check or a request was sent.
                KeybordUtils.hideSoftKeyBoard(mCashOutNumEdit);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so Alipay details bound elsewhere and a changed
        // balance show without a restart.
        refreshView();
    }

    private TextWatcher mCashOutNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is tested here. Range checks wait for applyCashOut, so the button
            // enables for any text, including "0.".
            mHasInputNum = !TextUtils.isEmpty(s.toString());
            changeConfirmStatus();
        }
    };

    private void changeConfirmStatus() {
        mConfirm.setEnabled(mHasInputNum);
    }


    /**
     * Checks run in order and stop at the first failure: Alipay details bound, amount at least 1,
     * amount not above the balance parsed as a float. With a balance of "12.50", an input of "0.5"
     * gives the minimum tip, "13" gives the over-limit tip and "10" is submitted.
     */
    private void applyCashOut() {
        if (TextUtils.isEmpty(MyApplication.getUserEntity().getZfbRealName()) || TextUtils.isEmpty(MyApplication.getUserEntity().getZfbAccount())) {
            ToastUtils.showToast(R.string.label_input_alipay_tip);
        } else {
            // Parsing depends on the input filter limiting text to digits and one point, and on
            // confirm being enabled only for non-empty text.
            float cashOutNum = Float.valueOf(mCashOutNumEdit.getText().toString());
            if (cashOutNum < 1) {
                ToastUtils.showToast(R.string.label_cash_out_min_money_tip);
            } else if (cashOutNum > Float.parseFloat(MyApplication.getUserCashEntity().getBalanceAmount())) {
                ToastUtils.showToast(R.string.label_cash_out_over_max_tip);
            } else {
                //提交申请
                showProgressDialog();
                // The server receives the text exactly as typed, not the parsed float. Each of the
                // three callbacks dismisses the progress dialog. The screen closes only when the
                // response reports success, and otherwise the server's message or a generic error
                // is toasted.
                MainRequestHelper.applyCashOutNew(this, mCashOutNumEdit.getText().toString(), new RequestCallback<RawResponse>() {
                    @Override
                    public void onSuccess(RawResponse baseEntity) {
                        dismissProgressDialog();
                        if (baseEntity.isSuccess()) {
                            ToastUtils.showToast(R.string.label_cash_out_success_tip);
                            finish();
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgressDialog();
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onError(int code, Throwable error) {
                        dismissProgressDialog();
                        ToastUtils.showToast(R.string.label_server_error_tip);
                    }
                });
            }
        }
    }

    private void getCashOutRecord() {
        // Asks for page mPageNum and passes the three middle arguments as null.
        MainRequestHelper.getUserCashOutRecordNew(this, mPageNum, null, null, null,
                new RequestCallback<CashRecordEntity>() {
                    @Override
                    public void onSuccess(CashRecordEntity data) {
                        resolveRecord(data);
                    }

                    @Override
                    public void onError(int code, Throwable error) {
                        // Stops the refresh or load-more spinner on failure. Only a failed first
                        // page swaps the list for the empty view, so a failed load-more keeps the
                        // rows already shown and steps back to the page it failed to fetch.
                        mRefreshLayout.clearRefreshStates();
                        if (mIsRefresh) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mPageNum -= 1;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mRefreshLayout.clearRefreshStates();
                        if (mIsRefresh) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mPageNum -= 1;
                        }
                    }
                });
    }

    private void resolveRecord(CashRecordEntity data) {
        // The spinner is stopped before the null check, so a null body or list also ends the
        // loading state while leaving the list untouched.
        mRefreshLayout.clearRefreshStates();
        if (data == null || data.list == null) {
            return;
        }
        // Pages hold 100 records, the page size the request asks for. A full page leaves load-more
        // on, and any other size ends paging.
        if (data.list.size() != 100) {
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }
        // A first-page result replaces the old rows, and a later page is appended after them.
        if (mIsRefresh) {
            mRecordList.clear();
        }
        mRecordList.addAll(data.list);
        if (mAdapter != null) {
            mAdapter.setDatas(mRecordList);
        }
        // The list is shown by default and then hidden again only when the first page comes back
        // empty. An empty later page keeps the rows already loaded on screen.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        if (mIsRefresh && data.list.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Marks the request as an append and moves to the next page before fetching it.
        mIsRefresh = false;
        mPageNum += 1;
        getCashOutRecord();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Marks the request as a first-page load and resets the page number before fetching.
        mIsRefresh = true;
        mPageNum = 1;
        getCashOutRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(GetUserInfoEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initEditFilter() {
        // Digits plus a decimal point.
        mCashOutNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // 最多两位小数，开头输入"."时补成"0."
        mCashOutNumEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A point typed into an empty field becomes "0.", so the text never starts with a
                // point.
                if (".".contentEquals(source) && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text holds a point followed by two characters, every further insertion
                // after the point is dropped by returning "". For "12.34", the point's index is 2
                // and substring(2) is ".34", of length 3. Returning null keeps the typed source
                // unchanged.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int length = dest.toString().substring(index).length();
                    if (length == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});

    }
}
