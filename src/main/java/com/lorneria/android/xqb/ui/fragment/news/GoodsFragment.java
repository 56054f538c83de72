/*
 * Shows a paged list of goods for one category id and name in a RecyclerView. The factories store
 * the id and name in the fragment arguments. View creation reads them back, wires the adapter and
 * its load-more module, and fetches page one behind a progress dialog. Each later scroll to the
 * end asks for the next page and appends it, while the result handler keeps the page counter, the
 * adapter's load-more state and the empty view in step. The fragment is registered with EventBus
 * from onCreate to onDestroy.
 */
package com.lorneria.android.xqb.ui.fragment.news;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GoodsLabelItemEntity;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.ui.fragment.BaseFragment;
import com.lorneria.android.xqb.ui.phase2.adapter.GoodsP2Adapter;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsDataEntity;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsEntity;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsPageEntity;
import com.lorneria.android.xqb.ui.view.EmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsFragment extends BaseFragment {

    /**
     * Bundle keys under which the two factories store their arguments.
     */
    private static final String EXTRA_LABEL_INFO = "extra_label_info";
    private static final String EXTRA_CLASS_CID = "EXTRA_CLASS_CID";
    private static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";

    /**
     * Next page to request, starting at 1. It is reset to 1 for a full reload and only increases
     * after a successful response, so after a failure the same page is asked for again.
     */
    private int mPageNum = 1;

    private boolean mIsRefresh = true;

    private GoodsP2Adapter mGoodsAdapter;

    private EmptyView mEmptyView;

    private View mContentView;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Category id read from the arguments; it is 0 when the bundle has no EXTRA_CLASS_CID entry.
     */
    private int mCid;

    private String mName;

    public GoodsFragment() {

    }

    /**
     * Stores the label as a Serializable argument; initView reads only the cid and name keys, so a
     * fragment built here requests with cid 0 and a null name.
     */
    public static GoodsFragment create(GoodsLabelItemEntity label) {
        GoodsFragment goodsFragment = new GoodsFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_LABEL_INFO, label);

        goodsFragment.setArguments(bundle);

        return goodsFragment;
    }

    /**
     * Values go through setArguments rather than fields so they survive the system recreating the
     * fragment.
     */
    public static GoodsFragment create(int cid, String name) {
        GoodsFragment goodsFragment = new GoodsFragment();

        Bundle bundle = new Bundle();

        bundle.putInt(EXTRA_CLASS_CID, cid);
        bundle.putString(EXTRA_CLASS_NAME, name);

        goodsFragment.setArguments(bundle);

        return goodsFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events are delivered even while the view is
        // destroyed and not yet recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_goods, container, false);
        initView();
        return mContentView;
    }

    /**
     * Needs mContentView already inflated, since every view lookup goes through it; getArguments()
     * is assumed non-null, which both factories guarantee.
     */
    private void initView() {

        mCid = getArguments().getInt(EXTRA_CLASS_CID, 0);
        mName = getArguments().getString(EXTRA_CLASS_NAME);

        mRecyclerView = mContentView.findViewById(R.id.rcy_content);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = mContentView.findViewById(R.id.empty_view);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null)
                    layoutManager.findFirstVisibleItemPosition();

            }
        });

        initAdapter();

        addHeadView();

        // Load-more starts switched off while the first page is fetched with its own progress
        // dialog.
        mGoodsAdapter.getLoadMoreModule().setEnableLoadMore(false);

        mPageNum = 1;
        requestData(true);//请求数据
    }

    private void initAdapter() {
        mGoodsAdapter = new GoodsP2Adapter(getContext());

        mGoodsAdapter.setAnimationEnable(true);
        mGoodsAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // With auto load-more, onLoadMore fires when the list nears its end; with the
        // not-full-page option off, a short first page that doesn't fill the screen does not
        // trigger it.
        mGoodsAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mGoodsAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        mRecyclerView.setAdapter(mGoodsAdapter);
    }

    private void loadMore() {
        // A visible empty or error view means the first page failed or came back empty, so asking
        // for a later page would be pointless.
        if (mEmptyView.isShow()) {
            //有错误页面，不加载下一页
            return;
        }
        mIsRefresh = false;
        requestData(false);
    }


    private void addHeadView() {
    }

    /**
     * showLoading doubles as the first-page flag: true shows the dialog and replaces the adapter
     * data, false appends to it and reports through the load-more module.
     */
    private void requestData(final boolean showLoading) {

        if (showLoading)
            showProgressDialog(getActivity());
        Log.e("Request", "cqb/getProductList  mCid " + mCid + " mPageNum " + mPageNum + " mName " + mName);
        // The callback may arrive off the main thread, so both branches hop back with
        // runOnUiThread before touching views; an answer that comes after the fragment has left
        // its activity is dropped.
        Phase2RequestHelper.getProductList(mCid, mPageNum, mName, new Phase2RequestHelper.OnGoodListener() {

            @Override
            public void onSuccess(GoodsDataEntity result) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null result is sent through onFailure with code 404, which posts a
                        // second Runnable that shows the server error or marks the load-more as
                        // failed.
                        if (result == null) {
                            //数据错误
                            onFailure(404, "");
                            return;
                        }

                        GoodsPageEntity productPage = result.getProductInfos();

                        // Inserts a keyword row of type 2 at the server-given position. For
                        // example, pos 3 with 10 products puts it at index 3 and shifts the rest
                        // down; a pos of 10 or more skips the insert.
                        if (result.getKeyWordsInfo() != null) {
                            int pos = result.getKeyWordsInfo().getPos();
                            if (pos < productPage.getLists().size()) {
                                if (result.getKeyWordsInfo().getKeyWords() != null) {
                                    GoodsEntity goods = new GoodsEntity();
                                    goods.setType(2);
                                    goods.setKeyword(result.getKeyWordsInfo().getKeyWords());

                                    productPage.getLists().add(pos, goods);
                                }
                            }

                        }

                        if (showLoading) {
                            mGoodsAdapter.setNewData(productPage.getLists());

                            // The no-data view appears only for an empty first page; an empty
                            // later page just appends nothing.
                            if(productPage.getLists().size() == 0){
                                mEmptyView.showNoData();
                            }
                        } else {
                            mGoodsAdapter.addData(productPage.getLists());
                            mGoodsAdapter.getLoadMoreModule().loadMoreComplete();
                        }



                        // loadMoreEnd comes after loadMoreComplete, so the last page leaves the
                        // module in its end state and stops further calls. The counter then moves
                        // on: after page 1 succeeds, mPageNum is 2 and the next loadMore requests
                        // page 2.
                        if (productPage.isEndPage())
                            mGoodsAdapter.getLoadMoreModule().loadMoreEnd();

                        //请求成功，计数+1
                        mPageNum++;
                        mGoodsAdapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on every failure, even for appends where none
                        // was shown.
                        dismissProgressDialog();
                        // Only first-page failures show the error view; a failed append marks
                        // the load-more as failed, so it can be tried again.
                        if (showLoading)
                            mEmptyView.showServerError();
                        else
                            mGoodsAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }
        });
    }

    public void updateData() {
        // Resets to page 1 and takes the first-page branch, so the result replaces the current list.
        mPageNum = 1;
        requestData(true);
    }

    /**
     * Runs on the main thread for each posted UserLoginEvent while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(UserLoginEvent event) {



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed fragment and keep delivering to it.
        EventBus.getDefault().unregister(this);
    }


}
