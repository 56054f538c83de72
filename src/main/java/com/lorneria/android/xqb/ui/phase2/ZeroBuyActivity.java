/*
 * Shows a paged list of zero-price offers that the user can pull to refresh, and opens a converted
 * purchase link when an item is tapped. onCreate calls initView. initView connects the
 * pull-to-refresh gesture to request(true) and the adapter's load-more to request(false), then
 * starts the first load. Both paths share mPage: a refresh resets it to 1 and every successful
 * response moves it forward. A tap goes through getItemConvertUrl, which calls
 * MainRequestHelper.itemConvert, and then gotoTaoBaoPage. That method opens the returned URL
 * either in OpenTaoBaoActivity or through AlibcUtils, depending on TaoBaoUtils.isInstallTaoBao.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.ItemConvertEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.StringUtils;
import com.lorneria.android.xqb.ui.LoginActivity;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.ZeroBuyAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.ZeroBuyEntity;
import com.lorneria.android.xqb.ui.phase2.entity.ZeroBuyPageEntity;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.utils.AlibcUtils;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.TaoBaoUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 零元购
 */
public class ZeroBuyActivity extends BaseActivity {
    private EmptyView mEmptyView;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRcyContent;
    private ZeroBuyAdapter mBuyAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Next page to ask for. A refresh loads page 1 and leaves this at 2, so the next load-more
     * asks for page 2.
     */
    private int mPage = 1;

    /**
     * Needs no extras; the screen loads everything itself.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ZeroBuyActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected Integer setupLayout() {
        return R.layout.activity_zero_buy;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucentStatus();
        initView();
    }

    private void initView() {
        findViewById(R.id.img_zero_back).setOnClickListener(view -> finish());
        mEmptyView = findViewById(R.id.empty_view);
        mSrlLayout = findViewById(R.id.srl_layout);
        mRcyContent = findViewById(R.id.rcy_content);
        // Only the pull-down refresh comes from SmartRefreshLayout. Paging at the bottom is done
        // by the adapter's load-more module set up below, so the layout's own load-more stays off.
        mSrlLayout.setEnableRefresh(true);
        mSrlLayout.setEnableLoadMore(false);
        mSrlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mRcyContent.setLayoutManager(mLayoutManager);
        mBuyAdapter = new ZeroBuyAdapter(this);
        mBuyAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(false);
            }
        });

        mBuyAdapter.setItemListener(new ZeroBuyAdapter.OnZeroItemClickListener() {
            @Override
            public void onClick(ZeroBuyEntity zeroBuyEntity) {
                getItemConvertUrl(zeroBuyEntity);
            }
        });

        // Loads the next page on its own when the list is scrolled to its end. It does not do so
        // when the first page does not fill the screen.
        mBuyAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mBuyAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mBuyAdapter.setAnimationEnable(true);
        mRcyContent.setAdapter(mBuyAdapter);
        // The first load runs as a refresh, so it asks for page 1 and can show the empty view.
        request(true);
        // Adds the status-bar height reported by DecimalUtils.getStatusBarHeight to the back
        // button's layout top margin. For example, a margin of 10 and a height of 24 give 34.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.img_zero_back).getLayoutParams();
        params.setMargins(params.leftMargin, DecimalUtils.getStatusBarHeight(this) + params.topMargin, params.rightMargin, params.bottomMargin);
    }

    private void request(boolean refresh) {
        if (refresh) mPage = 1;
        // The page reset above happens first. A logged-out user gets no request; only the pull
        // spinner is stopped.
        if (!MyApplication.isLogin()) {
            mSrlLayout.finishRefresh();
            return;
        }

        Phase2RequestHelper.zeroData(this, mPage, new RequestCallback<ZeroBuyPageEntity>() {
            @Override
            public void onSuccess(ZeroBuyPageEntity zeroBuyPageEntity) {
                dismissProgressDialog();
                // A refresh replaces the whole list, shows the no-data view when the page is
                // empty, and ends the pull-down animation. A load-more instead appends the page
                // and marks that load as complete.
                if (refresh) {
                    mBuyAdapter.setNewData(zeroBuyPageEntity.getList());
                    if (zeroBuyPageEntity.getList().size() == 0) {
                        mEmptyView.showNoData();
                    }
                    mSrlLayout.finishRefresh();
                } else {
                    mBuyAdapter.addData(zeroBuyPageEntity.getList());
                    mBuyAdapter.getLoadMoreModule().loadMoreComplete();
                }
                // On the last page, auto load-more stops, so no request is made past it.
                if (zeroBuyPageEntity.isEndPage()) {
                    mBuyAdapter.getLoadMoreModule().loadMoreEnd();
                }
                mPage = mPage + 1;
                mBuyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
                // Only a failed refresh switches to the error view. A failed load-more keeps the
                // rows already shown. Either way its spinner stops.
                if (refresh) {
                    mEmptyView.showServerError();
                    mSrlLayout.finishRefresh();
                } else {
                    mBuyAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onError(int code, Throwable t) {
                dismissProgressDialog();
                if (refresh) {
                    mEmptyView.showServerError();
                    mSrlLayout.finishRefresh();
                } else {
                    mBuyAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * 获取转链接口
     *
     * @param zeroBuyEntity
     */
    private void getItemConvertUrl(ZeroBuyEntity zeroBuyEntity) {
        // A user without isBindTaoBao is sent to LoginActivity, and no conversion request is made.
        if (!MyApplication.getUserEntity().isBindTaoBao()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The dialog shown here is dismissed in each of the three callbacks, whatever the outcome.
        showProgressDialog();
        MainRequestHelper.itemConvert(this, "tb", zeroBuyEntity.getProductItemId(), new RequestCallback<ItemConvertEntity>() {
            @Override
            public void onSuccess(ItemConvertEntity itemConvertEntity) {
                dismissProgressDialog();
                // Only couponClickUrl from the response is used.
                gotoTaoBaoPage(itemConvertEntity.couponClickUrl);
            }

            @Override
            public void onError(int code, Throwable t) {
                dismissProgressDialog();
                ToastUtils.showToast(t.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast("服务器异常");
            }
        });
    }

    private void gotoTaoBaoPage(String couponClickUrl) {
        // A null or empty link is ignored, so nothing opens.
        if (StringUtils.isEmpty(couponClickUrl)) return;
        // Without the app reported by isInstallTaoBao, the link opens in OpenTaoBaoActivity.
        // Otherwise it goes to AlibcUtils.showPageByUrl, whose trade results are ignored.
        if (!TaoBaoUtils.isInstallTaoBao(this)) {
            OpenTaoBaoActivity.start(this, couponClickUrl);
        } else {
            AlibcUtils.showPageByUrl(this, couponClickUrl, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }
}
