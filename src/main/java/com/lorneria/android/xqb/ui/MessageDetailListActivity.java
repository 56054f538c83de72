/*
 * Shows one kind of message as a paged list with pull-to-refresh and load-more. onCreate reads the
 * message type from the intent, sets the title, builds the list, then fetches page 1 with a
 * progress dialog. Refresh and load-more set mPageNum and mIsRefresh before each request.
 * resolveData reads mIsRefresh to decide whether to replace or append to mDataList, which the
 * adapter renders.
 */
package com.lorneria.android.xqb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.MessageListEntity;
import com.lorneria.android.xqb.entity.MessageListItemEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.refresh.PullRefreshLayout;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情列表面
 */

public class MessageDetailListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    /**
     * Intent key for the message type; the same value is sent as the type parameter of the list
     * request.
     */
    public static final String EXTRA_MSG_TYPE = "extra_msg_type";
    /**
     * 金额消息消息类型值
     */
    public static final int MESSAGE_TYPE_MONEY = 1;
    /**
     * 系统消息消息类型值
     */
    public static final int MESSAGE_TYPE_SYSTEM = 2;

    private LocalActionBar mLocalActionBar;
    private int mMsgType = -1;
    private RecyclerView mRecyclerView;
    private RVSimpleAdapter mAdapter;
    private PullRefreshLayout mRefreshLayout;
    private EmptyView mEmptyView;
    /**
     * One-based page sent with each request: reset to 1 on refresh, advanced before each
     * load-more.
     */
    private int mPageNum = 1;
    /**
     * True while the pending request is a refresh or the first load, so its result replaces the
     * rows instead of appending.
     */
    private boolean mIsRefresh = true;

    List<MessageListItemEntity> mDataList = new ArrayList<>();

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_message_detail_list_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 (money messages) when no type was passed; the title uses the money label
        // only for type 1, and any other value gets the system label.
        mMsgType = IntentUtils.getIntExtra(getIntent(), EXTRA_MSG_TYPE, 1);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        String title = mMsgType == MESSAGE_TYPE_MONEY ?
                getString(R.string.label_message_center_price) : getString(R.string.label_message_center_system);
        mLocalActionBar.setTitleText(title, "");
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // The first load runs with page 1 and mIsRefresh still true, so it fills the empty list
        // and shows the dialog.
        requestData(true);
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty_view);
        // Both gestures start enabled; resolveData later switches load-more on or off from the
        // page size.
        mRefreshLayout.setRefreshEnable(true, true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new RVSimpleAdapter<MessageListItemEntity>(this, mDataList, R.layout.layout_msg_detail_item) {
            @Override
            public void convert(ViewHolder viewHolder, MessageListItemEntity item) {
                if (item == null) {
                    return;
                }
                viewHolder.setText(R.id.send_time, item.createTime);
                viewHolder.setText(R.id.main_title, item.msgTitle);
                viewHolder.setText(R.id.content, item.msgContent);
                // Optional labels are hidden when their text is null or empty, so a recycled row
                // never keeps text from an earlier item.
                if (TextUtils.isEmpty(item.placeholderField1)) {
                    viewHolder.setViewsVisibility(View.GONE, R.id.left_msg);
                } else {
                    viewHolder.setViewsVisibility(View.VISIBLE, R.id.left_msg);
                    viewHolder.setText(R.id.left_msg, item.placeholderField1);
                }

                if (TextUtils.isEmpty(item.placeholderField2)) {
                    viewHolder.setViewsVisibility(View.GONE, R.id.right_msg);
                } else {
                    viewHolder.setViewsVisibility(View.VISIBLE, R.id.right_msg);
                    viewHolder.setText(R.id.right_msg, item.placeholderField2);
                }

            }
        };
        mAdapter.attach(mRecyclerView, "vertical");
    }

    private void requestData(boolean needShowLoading) {
        if (needShowLoading) {
            showProgressDialog();
        }
        // Every callback first dismisses the dialog and stops the pull indicators, so they never
        // stay spinning whatever the outcome.
        MainRequestHelper.getMsgList(this, mPageNum, String.valueOf(mMsgType), new RequestCallback<MessageListEntity>() {
            @Override
            public void onSuccess(MessageListEntity data) {
                dismissProgressDialog();
                clearRefreshState();
                resolveData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                clearRefreshState();
                ToastUtils.showToast(msg);
                // Only a failed refresh shows the server-error view; a failed load-more keeps the
                // rows already shown and steps back to the page it failed to fetch, and onError
                // below only shows a toast besides.
                if (mIsRefresh) {
                    mEmptyView.showServerError();
                } else {
                    mPageNum--;
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                dismissProgressDialog();
                clearRefreshState();
                ToastUtils.showToast(e.toString());
                if (!mIsRefresh) {
                    mPageNum--;
                }
            }
        });
    }

    private void resolveData(MessageListEntity data) {
        // A null body or list leaves the rows and the load-more state as they were.
        if (data == null || data.list == null) {
            return;
        }
        // A full page of 20 keeps load-more on; a page of, say, 7 means the last page was reached,
        // so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(data.list.size() == 20);
        if (mIsRefresh) {
            mDataList.clear();
        }
        mDataList.addAll(data.list);
        if (mAdapter != null) {
            mAdapter.setDatas(mDataList);
        }
        // Hidden on every successful load, then shown as no-data only when a refresh returned zero
        // items; an empty load-more page keeps the existing rows.
        mEmptyView.hide();
        if (mIsRefresh && data.list.size() == 0) {
            mEmptyView.showNoData();
        }
    }

    private void clearRefreshState() {
        mRefreshLayout.clearRefreshStates();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPageNum++;
        mIsRefresh = false;
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Back to page 1 with mIsRefresh true, so resolveData clears the old rows; no dialog is
        // shown because the pull indicator already shows progress.
        mPageNum = 1;
        mIsRefresh = true;
        requestData(false);
    }

    /**
     * 启动消息列表详情
     *
     * @param context
     * @param msgType  {@link MessageDetailListActivity#MESSAGE_TYPE_MONEY} or
     *                 {@link MessageDetailListActivity#MESSAGE_TYPE_SYSTEM}
     */
    public static void startActivity(Context context, int msgType) {
        // The type is stored under EXTRA_MSG_TYPE and read back in onCreate.
        Intent intent = new Intent(context, MessageDetailListActivity.class);
        intent.putExtra(EXTRA_MSG_TYPE, msgType);
        context.startActivity(intent);
    }
}
