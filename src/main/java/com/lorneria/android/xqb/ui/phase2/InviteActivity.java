/*
 * Shows an invite screen: a header with the user's invite counts and income above a paged list of
 * invite records. initView wires up the views and then starts two requests. initData fills the
 * header and keeps the InviteInfoEntity that both share actions need. request loads list pages
 * into InviteAdapter, with mPage shared between the first load and later load-more calls. A scroll
 * listener fades in a title bar as the header leaves the screen.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.InviteAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.InviteEntity;
import com.lorneria.android.xqb.ui.phase2.entity.InviteInfoEntity;
import com.lorneria.android.xqb.ui.phase2.entity.InvitePageEntity;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRcyContent;
    private InviteAdapter mInviteAdapter;
    /**
     * The next page to request. It is 1-based, reset by a refresh, and advanced after each page
     * that loads successfully.
     */
    private int mPage = 1;
    private View mHeaderView;
    private TextView mTvInviteTitle;
    private RelativeLayout mRlInviteTitle;
    /**
     * Set only when initData succeeds; until then both share entry points do nothing.
     */
    private InviteInfoEntity mInviteInfo;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, InviteActivity.class));
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_invite;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucentStatus();
        initView();
    }

    private void initView() {
        findViewById(R.id.img_zero_back).setOnClickListener(this);
        mRcyContent = findViewById(R.id.rcy_content);
        mSrlLayout = findViewById(R.id.srl_layout);
        mTvInviteTitle = findViewById(R.id.tv_invite_title);
        mRlInviteTitle = findViewById(R.id.rl_invite_title);

        // Pull-to-refresh and the layout's own load-more are both switched off, so paging after
        // the first load comes only from the adapter's load-more module below.
        mSrlLayout.setEnableRefresh(false);
        mSrlLayout.setEnableLoadMore(false);
        mSrlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });

        // The status bar is made translucent in onCreate, so the title bar is pushed down by the
        // status bar height to keep its content clear of it.
        findViewById(R.id.rl_invite_title).setPadding(0, DecimalUtils.getStatusBarHeight(this),0,0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRcyContent.setLayoutManager(linearLayoutManager);

        // With a null root, the attach flag has no effect; the view is given to the adapter as its
        // header, so it scrolls with the list.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_invite_header, null, true);
        mHeaderView.findViewById(R.id.img_invite_share).setOnClickListener(this);

        findViewById(R.id.tv_activity_rule).setOnClickListener(this);

        mInviteAdapter = new InviteAdapter(this);
        mInviteAdapter.addHeaderView(mHeaderView);
        mInviteAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(false);
            }
        });

        // Opens the same share dialog as the header button, using the stored header info rather
        // than the tapped row.
        mInviteAdapter.setOnTryListener(new InviteAdapter.OnTryAgainListener() {
            @Override
            public void onTry(InviteEntity inviteEntity) {
                if (mInviteInfo != null) {
                    ShareDlgActivity.start(InviteActivity.this, mInviteInfo);
                }
            }
        });

        mRcyContent.setAdapter(mInviteAdapter);

        mRcyContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is the header's y position in the window; it turns negative as the header
                // scrolls above the top edge.
                int[] locationInt = new int[2];
                mHeaderView.getLocationInWindow(locationInt);

                // Show the title bar once the header has scrolled out of view, fading it in past 200px
                if (mHeaderView.getWindowVisibility() == View.GONE) {
                    mTvInviteTitle.setVisibility(View.VISIBLE);
                    mRlInviteTitle.setBackgroundColor(getResources().getColor(R.color.c_invite_title));
                } else {
                    if (locationInt[1] <= -200) {
                        mTvInviteTitle.setVisibility(View.VISIBLE);
                        mRlInviteTitle.setBackgroundColor(getResources().getColor(R.color.c_invite_title));
                        // Opacity grows with the scroll distance: at -200 it is 0.5, at -300 it is
                        // 0.75, and from -400 on it is capped at 1.
                        float alpha = Math.abs(locationInt[1]) / 400f;
                        mRlInviteTitle.setAlpha(alpha > 1 ? 1 : alpha);
                    } else {
                        mTvInviteTitle.setVisibility(View.GONE);
                        // Once the list is back near the top, the bar's background becomes
                        // transparent and its title is hidden again.
                        mRlInviteTitle.setBackgroundColor(Color.TRANSPARENT);
                        mRlInviteTitle.setAlpha(1);
                    }
                }
            }
        });

        initData();
        request(true);
    }

    private void request(final boolean refresh) {
        // A refresh restarts at page 1, while a load-more keeps the current mPage.
        if (refresh) mPage = 1;
        Phase2RequestHelper.getInviteList(this, mPage, new RequestCallback<InvitePageEntity>() {
            @Override
            public void onSuccess(InvitePageEntity invitePageEntity) {
                // The progress dialog is shown only by initData, so whichever of the two requests
                // answers first dismisses it.
                dismissProgressDialog();
                if (refresh) {
                    mInviteAdapter.setNewData(invitePageEntity.getList());

                    // An empty first page is replaced with one placeholder entity of type 2, so
                    // the adapter shows that row instead of a blank list.
                    if (invitePageEntity.getList().size() == 0) {
                        List<InviteEntity> inviteEntityList = new ArrayList<>();
                        InviteEntity inviteEntity = new InviteEntity();
                        inviteEntity.setType(2);
                        inviteEntityList.add(inviteEntity);
                        mInviteAdapter.setNewData(inviteEntityList);
                    }

                    mSrlLayout.finishRefresh();
                } else {
                    mInviteAdapter.addData(invitePageEntity.getList());
                    mInviteAdapter.getLoadMoreModule().loadMoreComplete();
                }

                // On the last page, loadMoreEnd stops the adapter from asking for further pages.
                if (invitePageEntity.isEndPage()) {
                    mInviteAdapter.getLoadMoreModule().loadMoreEnd(true);
                }

                // The page number advances only on success, so after a failure the next load-more
                // asks for the same page again.
                mPage++;
                mInviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                ToastUtils.showToast(message);
                if (!refresh) {
                    mInviteAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onError(int errorCode, Throwable error) {
                dismissProgressDialog();
                if (!refresh) {
                    mInviteAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_zero_back:
                finish();
                break;

            case R.id.img_invite_share:
                if (mInviteInfo != null) {
                    ShareDlgActivity.start(this, mInviteInfo);
                }
                break;

            case R.id.tv_activity_rule:
                // Opens the activity rules in the shared web view, with its title taken from
                // string resources.
                CommonWebViewActivity.startCommonWebActivity(this,
                        getString(R.string.string_activity_rule),
                        "https://h5.app.example//activity.html");
                break;
        }
    }

    private void initData() {
        showProgressDialog();
        Phase2RequestHelper.getUserShareCount(this, new RequestCallback<InviteInfoEntity>() {
            @Override
            public void onSuccess(InviteInfoEntity inviteInfoEntity) {
                dismissProgressDialog();
                ((TextView) mHeaderView.findViewById(R.id.tv_invite_success_num))
                        .setText(inviteInfoEntity.getSuccessInviteCount());

                ((TextView) mHeaderView.findViewById(R.id.tv_total_invite_num))
                        .setText(String.format(getString(R.string.string_invite_count), inviteInfoEntity.getInvitiCount()));

                // The amounts arrive as strings. Comparing them with zero and substituting
                // BigDecimal.ZERO makes a value such as 0.00 display as 0, while 12.50 is shown
                // unchanged.
                BigDecimal received = new BigDecimal(inviteInfoEntity.getReceived());
                if (received.compareTo(BigDecimal.ZERO) == 0) received = BigDecimal.ZERO;
                ((TextView) mHeaderView.findViewById(R.id.tv_invite_income_money))
                        .setText(received.toString());

                BigDecimal willReceived = new BigDecimal(inviteInfoEntity.getReceiveing());
                if (willReceived.compareTo(BigDecimal.ZERO) == 0) willReceived = BigDecimal.ZERO;
                ((TextView) mHeaderView.findViewById(R.id.tv_invite_soon_income))
                        .setText(String.format(getString(R.string.string_wait_income), willReceived.toString()));
                // This is stored only after the header has been filled, which enables the share
                // button and the placeholder's retry action.
                mInviteInfo = inviteInfoEntity;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                ToastUtils.showToast(message);
            }

            @Override
            public void onError(int errorCode, Throwable error) {
                dismissProgressDialog();
            }
        });
    }
}
