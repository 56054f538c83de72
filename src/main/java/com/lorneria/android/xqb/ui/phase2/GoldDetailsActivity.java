/*
 * Shows a paged list of gold income records with pull-to-refresh and scroll-to-load-more. Both
 * gestures call request, which either resets mPage or keeps it, asks Phase2RequestHelper for that
 * page, and then replaces or appends the adapter data. mPage only advances on success, so a failed
 * load-more asks for the same page again. The empty view is hidden at the start of each request
 * and shown again only when a refresh comes back empty or fails.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.DetailsAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.GoldPageEntity;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * File: GoldDetailsActivity
 * 金币收益明细
 */
public class GoldDetailsActivity extends BaseActivity {
    private LocalActionBar mActionBar;
    private RecyclerView mRcyContent;
    private SmartRefreshLayout mSrlLayout;
    private DetailsAdapter mDetailsAdapter;
    private EmptyView mEmptyView;

    /**
     * Next page number to request. It is 1-based and advances after each successful response.
     */
    private int mPage = 1;

    /**
     * Convenience launcher; no extras are needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoldDetailsActivity.class));
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_gold_details;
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
        mActionBar.setTitleText("金币收益明细", "");
        mActionBar.setActionBarBackground(R.color.G9);
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldDetailsActivity.this.finish();
            }
        });
        mEmptyView = findViewById(R.id.empty_view);

        mRcyContent = findViewById(R.id.rcy_content);
        mSrlLayout = findViewById(R.id.srl_layout);
        mSrlLayout.setEnableRefresh(true);
        // Paging is driven by the adapter's load-more module below, so the layout's own load-more
        // is off and it handles only pull-to-refresh.
        mSrlLayout.setEnableLoadMore(false);
        mSrlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRcyContent.setLayoutManager(layoutManager);

        mDetailsAdapter = new DetailsAdapter(this);
        mDetailsAdapter.setAnimationEnable(true);
        mDetailsAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(false);
            }
        });
        mRcyContent.setAdapter(mDetailsAdapter);
        // The first load uses refresh mode, so page 1 replaces the adapter's data.
        request(true);
    }

    private void request(final boolean refresh) {
        mEmptyView.hide();
        // Example: a refresh requests page 1 and leaves mPage at 2 on success. The next load-more
        // requests page 2 and leaves mPage at 3.
        if (refresh) {
            mPage = 1;
        }
        Phase2RequestHelper.getGoldDetailInfo(this, mPage, new RequestCallback<GoldPageEntity>() {
            @Override
            public void onSuccess(GoldPageEntity entity) {
                dismissProgressDialog();
                mPage ++;
                if (refresh) {
                    mDetailsAdapter.setNewData(entity.getList());
                    // Checked after setNewData, so an empty first page shows the no-data view over
                    // an empty list.
                    if (entity.getList().size() == 0) {
                        mEmptyView.showNoData();
                    }
                    mSrlLayout.finishRefresh();
                } else {
                    mDetailsAdapter.addData(entity.getList());
                    mDetailsAdapter.getLoadMoreModule().loadMoreComplete();
                }
                // On the last page, loadMoreEnd follows loadMoreComplete and marks the list as
                // fully loaded, so the load-more footer stops asking for pages.
                if (entity.isEndPage()) {
                    mDetailsAdapter.getLoadMoreModule().loadMoreEnd();
                }
                mDetailsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
                // A failed load-more keeps the rows already shown; only a failed refresh shows the
                // server-error view. Either way its spinner stops.
                if (refresh) {
                    mEmptyView.showServerError();
                    mSrlLayout.finishRefresh();
                } else {
                    mDetailsAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onError(int errCode, Throwable e) {
                dismissProgressDialog();
                if (refresh) {
                    mEmptyView.showServerError();
                    mSrlLayout.finishRefresh();
                } else {
                    mDetailsAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }
}
