/*
 * Lets the user submit an order number and shows the list of uploaded orders one page at a time.
 * request(true) resets the page to 1 and replaces the list. It runs on start, on pull-to-refresh
 * and after a successful upload. request(false) comes from the adapter's load-more module and
 * appends results. A text watcher enables the submit button only while the field has text. The
 * help row opens a popup while mViewBg dims the screen behind it.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.AddOrderAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.AddOrderPageEntity;
import com.lorneria.android.xqb.ui.phase2.view.RefreshView;
import com.lorneria.android.xqb.ui.phase2.view.RefreshViewV2;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class UpOrderActivity extends BaseActivity {
    private LocalActionBar mActionBar;
    private ImageView mImgClear;
    private EditText mEtOrderId;
    private TextView mBtnSure;
    private View mViewBg;
    private LinearLayout mLinHelp;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRcyContent;
    private AddOrderAdapter mAddOrderAdapter;
    private RelativeLayout mRlOrderTips;

    /**
     * The page number sent to getUploadOrderList; request(true) sets it back to 1 before sending.
     */
    private int mPage = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_upload_order;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        initView();
    }

    private void initView() {
        mActionBar = findViewById(R.id.local_action_bar);
        mActionBar.setTitleText("上传订单编号", "");
        mActionBar.setActionBarBackground(R.color.G9);
        mActionBar.setBackBtnListener(v -> finish());
        mImgClear = findViewById(R.id.edit_clear_icon);
        // Clearing the field fires the text watcher, which hides this icon and disables the submit
        // button again.
        mImgClear.setOnClickListener(view -> {
            mEtOrderId.setText("");
        });
        mBtnSure = findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadOrder();
            }
        });
        mEtOrderId = findViewById(R.id.et_order_id);
        mEtOrderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text centres the field and disables submit. Any text aligns it to the
                // start and shows the clear icon.
                if (StringUtil.isEmpty(mEtOrderId.getText().toString())) {
                    mEtOrderId.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    mImgClear.setVisibility(View.GONE);
                    mBtnSure.setEnabled(false);
                } else {
                    mEtOrderId.setGravity(Gravity.START);
                    mImgClear.setVisibility(View.VISIBLE);
                    mBtnSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mViewBg = findViewById(R.id.wv_bg);
        mLinHelp = findViewById(R.id.lin_help);
        mLinHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        mSmartRefreshLayout = findViewById(R.id.srl_layout);
        mSmartRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is handled by the refresh layout; paging comes from the adapter's
        // load-more module set up below.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setRefreshHeader(new RefreshViewV2(this));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRlOrderTips = findViewById(R.id.rl_order_tips);

        mAddOrderAdapter = new AddOrderAdapter(this);
        mAddOrderAdapter.setAnimationEnable(true);
        // With this off, load-more does not fire when the first page is too short to fill the
        // screen.
        mAddOrderAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mAddOrderAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(false);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRcyContent = findViewById(R.id.rcy_content);
        mRcyContent.setLayoutManager(linearLayoutManager);
        mRcyContent.setAdapter(mAddOrderAdapter);
        // First load uses refresh mode, so the list starts at page 1.
        request(true);
    }

    private void request(boolean needRefresh) {
        if (needRefresh) {
            mPage = 1;
        }
        Phase2RequestHelper.getUploadOrderList(this, mPage, new RequestCallback<AddOrderPageEntity>() {
            @Override
            public void onSuccess(AddOrderPageEntity entity) {
                dismissProgressDialog();
                // A null response is replaced by a fresh entity instead of stopping, so the list
                // and refresh state are still updated.
                if (entity == null) {
                    entity = new AddOrderPageEntity();
                }
                // Visibility of the list and the tips row follows the size of the first page; a
                // load-more keeps them shown.
                if (!needRefresh || entity.getList().size() > 0) {
                    mRcyContent.setVisibility(View.VISIBLE);
                    mRlOrderTips.setVisibility(View.VISIBLE);
                } else {
                    mRcyContent.setVisibility(View.GONE);
                    mRlOrderTips.setVisibility(View.GONE);
                }
                // Refresh replaces data and ends the pull animation; load-more appends and reports
                // completion, otherwise the module keeps showing its loading state.
                if (needRefresh) {
                    mAddOrderAdapter.setNewData(entity.getList());
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mAddOrderAdapter.addData(entity.getList());
                    mAddOrderAdapter.getLoadMoreModule().loadMoreComplete();
                }
                // loadMoreEnd stops further onLoadMore calls once the server marks the last page.
                if (entity.isEndPage()) {
                    mAddOrderAdapter.getLoadMoreModule().loadMoreEnd();
                }
                mPage++;
            }

            @Override
            public void onFailure(int status, String message) {
                // Failure closes the dialog and stops the spinner, while onError also shows a retry
                // toast.
                dismissProgressDialog();
                if (needRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mAddOrderAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onError(int status, Throwable error) {
                dismissProgressDialog();
                ToastUtils.showToast("请求失败,请稍后重试.");
                if (needRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mAddOrderAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    private void showPopupWindow() {
        LayoutInflater inflater= (LayoutInflater)UpOrderActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView=inflater.inflate(R.layout.layout_order_tips,null,false);
        // The popup is created focusable, so touching outside it dismisses it and runs the
        // listener below.
        PopupWindow popupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mViewBg.setVisibility(View.GONE);
            }
        });
        // The dim background is shown before display and hidden only by the dismiss listener, so
        // both paths stay paired.
        mViewBg.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(mLinHelp,Gravity.CENTER,0,0);
    }

    public void uploadOrder() {
        // Checked again here because uploadOrder is public and can run without the button.
        if (StringUtil.isEmpty(mEtOrderId.getText().toString())) {
            ToastUtils.showToast("请输入正确的订单号");
            return;
        }
        showProgressDialog();
        Phase2RequestHelper.uploadOrder(this, mEtOrderId.getText().toString(), new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                dismissProgressDialog();
                // After a successful upload the list reloads from page 1 so the new order appears.
                request(true);
            }

            @Override
            public void onFailure(int status, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int status, Throwable error) {
                dismissProgressDialog();
            }
        });
    }


    /**
     * A ClassicsHeader whose getView returns a new RefreshView built from the context passed to
     * its constructor.
     */
    public class Header extends ClassicsHeader {

        private Context mContext;

        public Header(Context context) {
            super(context);
            mContext = context;
        }

        @NonNull
        @Override
        public View getView() {
            return new RefreshView(mContext);
        }
    }
}
