/*
 * Shows one status of the user's orders as a paged list. create puts the type code into the
 * arguments, onCreate reads it back, and onCreateView inflates the view once and loads page 1 with
 * a progress dialog. mPageNum and mIsRefresh decide what the next response does: onRefresh and
 * reload go back to page 1 and replace the rows, onLoadMore asks for the next page and appends.
 * resolveData keeps load-more on only while pages come back full, and the callbacks in requestData
 * end the refresh indicator on every outcome.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.OrderListEntity;
import com.lorneria.android.xqb.entity.OrderListItemEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.MyOrderV2Activity;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.ui.view.refresh.PullRefreshLayout;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders of one status (the type code given to create) on the platform held in
 * MyOrderV2Activity.platform, paged with pull-to-refresh and load-more.
 */
public class OrderListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Argument key under which create stores the type code and onCreate reads it.
     */
    private static final String EXTRA_TYPE_CODE = "extra_type_code";
    /**
     * Sent as timeType; no time filter is offered, so every request asks for all times.
     */
    private static final int TIME_TYPE_ALL = 0;

    private String mTypeCode;
    private View mContentView;
    private PullRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    /**
     * Page sent with the next request; page numbers start at 1.
     */
    private int mPageNum = 1;
    /**
     * True when the next response must replace mDataList, false when it must be appended.
     */
    private boolean mIsRefresh = true;
    /**
     * The same list object the adapter is built with and later given in setDatas.
     */
    List<OrderListItemEntity> mDataList = new ArrayList<>();
    private RVSimpleAdapter mAdapter;

    public static OrderListFragment create(String typeCode) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE_CODE, typeCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been made through create; otherwise getArguments returns
        // null.
        mTypeCode = getArguments().getString(EXTRA_TYPE_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its rows are kept when the pager drops the page, so coming back shows them
        // again without a new request.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initView(mContentView);
            requestData(true);
        } else {
            // A view can have only one parent, so the kept view is taken out of its old container
            // before it is returned for the new one.
            ViewParent parent = mContentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mContentView);
            }
        }
        return mContentView;
    }

    private void initView(View v) {
        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mEmptyView = v.findViewById(R.id.empty_view);
        mRefreshLayout.setRefreshEnable(true, true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter = new RVSimpleAdapter<OrderListItemEntity>(getActivity(), mDataList, R.layout.item_order_list) {
            @Override
            public void convert(ViewHolder holder, OrderListItemEntity item) {
                // A null row is left with whatever the recycled holder showed before.
                if (item == null) {
                    return;
                }
                holder.setImg(item.getItemPic(), R.id.img_order_pic);
                // getShopIconByType switches on orderType, so a row without one gets the plain
                // title.
                if (MyApplication.isVerifyTime() || item.getOrderType() == null) {
                    holder.setText(R.id.tv_order_title, item.getItemTitle());
                } else {
                    holder.setText(R.id.tv_order_title, TextAndIconUtils.getText(mContext,
                            item.getItemTitle(), item.getShopIconByType()));
                }
                holder.setText(R.id.tv_order_shop, item.getSellerShopTitle());
                holder.setFormatText(mContext, R.id.tv_order_id, R.string.label_order_id, item.getOrderId());
                holder.setFormatText(mContext, R.id.tv_order_time, R.string.label_order_paid_time, item.getPaidTime());
                holder.setFormatText(mContext, R.id.tv_order_price, R.string.label_order_price, item.getAlipayTotalPrice());
                // 补贴金额, the amount drawn bold after its three-character prefix
                ((TextView) holder.getView(R.id.tv_order_subsidy)).setText(TextAndIconUtils.getOrderSubsidyStr(
                        mContext.getString(R.string.label_order_subsidy, item.getPreCommission()), 16));
                ((ImageView) holder.getView(R.id.img_order_flag)).setImageResource(item.getOrderFlagImgRes());
            }
        };
        mAdapter.attach(mRecyclerView, "vertical");
    }

    /**
     * Called by MyOrderV2Activity after the platform changed: starts again at page 1. A fragment
     * whose view is not made yet loads with the new platform once it is.
     */
    public void reload() {
        if (mContentView == null) {
            return;
        }
        mPageNum = 1;
        mIsRefresh = true;
        // No dialog: every page reloads at the same time.
        requestData(false);
    }

    /**
     * showPg is true only for the first load from onCreateView; refresh, load-more and reload run
     * without a dialog.
     */
    private void requestData(boolean showPg) {
        if (showPg) {
            showProgressDialog(getActivity());
        }
        // The platform is read from MyOrderV2Activity when the request is sent, so every page
        // follows the activity's current choice.
        MainRequestHelper.getUserOrderNew(getActivity(), mTypeCode, MyOrderV2Activity.platform, TIME_TYPE_ALL, mPageNum, new RequestCallback<OrderListEntity>() {
            @Override
            public void onSuccess(OrderListEntity response) {
                dismissProgressDialog();
                // Ends the pull-to-refresh or load-more indicator on success, failure and error
                // alike.
                mRefreshLayout.clearRefreshStates();
                resolveData(response);
            }

            @Override
            public void onFailure(int errcode, String errdesc) {
                dismissProgressDialog();
                mRefreshLayout.clearRefreshStates();
                ToastUtils.showToast(errdesc);
                // After a failed load-more the rows already shown stay and no error view covers
                // them; only a failed first page shows the server error.
                if (mIsRefresh) {
                    mEmptyView.showServerError();
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                dismissProgressDialog();
                mRefreshLayout.clearRefreshStates();
                // An error shows only the toast; the list and the empty view keep their state.
                ToastUtils.showToast(e.toString());
            }
        });
    }

    private void resolveData(OrderListEntity b) {
        // A null response or list leaves the rows and the load-more setting unchanged.
        if (b == null || b.list == null) {
            return;
        }
        // Pages hold 20 rows; a shorter page is the last one.
        mRefreshLayout.setEnableLoadMore(b.list.size() == 20);
        // E.g. a full page of 20 keeps load-more on; a next page of 7 is appended, giving 27 rows,
        // and load-more turns off.
        if (mIsRefresh) {
            mDataList.clear();
        }
        mDataList.addAll(b.list);
        mAdapter.setDatas(mDataList);
        mEmptyView.hide();
        // The no-data view appears only when a refresh returns zero rows; an empty load-more page
        // keeps the rows and just ends load-more.
        if (mIsRefresh && b.list.size() == 0) {
            mEmptyView.showNoData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the next page, whose rows resolveData appends.
        mPageNum++;
        mIsRefresh = false;
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh starts again at page 1 and replaces the rows.
        mPageNum = 1;
        mIsRefresh = true;
        requestData(false);
    }
}
