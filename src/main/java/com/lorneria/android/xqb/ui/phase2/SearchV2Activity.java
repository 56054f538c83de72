/*
 * Searches goods by keyword, shows the results in a paged pull-to-refresh list, and keeps a saved
 * history of up to ten keywords shown as tappable chips. A search can start from the keyboard
 * search key, the search button, a history chip, a tab or sort change, or a keyword passed in the
 * launching intent. startSearch resets paging and hands off to requestSearchData, which saves the
 * keyword to history and calls the server with page, platform, cursor, sort and coupon filters.
 * The success callback advances mPage and mMinId and replaces or extends mResultList, and
 * mIsRefresh tells the callbacks which of the two is in flight. Tapping a result requires login,
 * then opens a detail screen or converts the link for "jd" and "pdd" items.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.jaeger.library.StatusBarUtil;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventUpdateTask;
import com.lorneria.android.xqb.entity.LabelGoodsListItemEntity;
import com.lorneria.android.xqb.entity.SuperSearchEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.ui.adapter.FlowAdapter;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.view.SearchSortView;
import com.lorneria.android.xqb.ui.phase2.view.SearchTabView;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.ui.view.SearchBar;
import com.lorneria.android.xqb.ui.view.refresh.PullRefreshLayout;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class SearchV2Activity extends BaseActivity
        implements View.OnClickListener,
        OnRefreshLoadMoreListener,SearchSortView.OnCusItemClickListener {

    /**
     * Paging cursor returned by the server with each page and sent back with the next request; it
     * is reset to "1" by startSearch and by pull-to-refresh.
     */
    private String mMinId = "1";
    private RecyclerView mHistoryRecyclerView;
    private RelativeLayout mHistoryLayout,mResultLayout;
    private RecyclerView mResultRecyclerView;
    private FlowAdapter mFlowAdapter;
    private EmptyView mResultEmptyView,mHistoryEmptyView;
    private RVSimpleAdapter mResultAdapter;
    /**
     * Backing list for mResultAdapter: cleared on refresh, appended on load-more, then handed back
     * through setDatas.
     */
    private List<LabelGoodsListItemEntity> mResultList = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;
    private String mKeyWords;
    private ImageView mDeleteHistoryBtn;
    private SearchBar mSearchBar;

    /**
     * True when the pending request should replace the results (new search, chip tap,
     * pull-to-refresh) and false for load-more; the callbacks read it to choose between the empty
     * view and a toast.
     */
    private boolean mIsRefresh = true;
    private SearchSortView mSearchSortView;
    private SearchTabView mSearchTabView;

    /**
     * Makes EventUpdateTask post at most once per activity instance, on the first success that has
     * records.
     */
    private boolean mIsFirst = true;

    /**
     * Becomes 2 only in initView when the intent carries a keyword; the keyboard action and the
     * search button set it back to 1, while chip taps and tab or sort changes keep the current
     * value.
     */
    private int mSearchType = 1; // 1 手动搜索 2 传入关键词搜索
    /**
     * Page number sent to the server; startSearch sets it to 1 and every onSuccess increments it,
     * even when the page comes back empty.
     */
    private int mPage = 1;

    /**
     * A non-blank "WORD" extra makes initView run a search straight away.
     */
    public static void start(Context context, String word) {
        Intent intent = new Intent(context, SearchV2Activity.class);
        intent.putExtra("WORD", word);
        context.startActivity(intent);
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_search_v2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_bg), 0);
        initView();
        initHistoryRecyclerView();
        initResultRecyclerView();
    }

    private void initView(){
        mSearchBar = findViewById(R.id.search_bar);

        mHistoryLayout = findViewById(R.id.history_layout);
        mDeleteHistoryBtn = findViewById(R.id.history_delete_btn);
        mHistoryRecyclerView = findViewById(R.id.history_recycler_view);
        mHistoryEmptyView = findViewById(R.id.history_empty_view);

        mSearchTabView = findViewById(R.id.view_search_tab);

        mSearchSortView = findViewById(R.id.sort_layout1);
        mSearchSortView.setOnCusItemClickListener(this);
        mSearchTabView.setOnCusItemClickListener(this);

        mResultLayout = findViewById(R.id.search_result_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mResultRecyclerView = findViewById(R.id.result_recycler_view);
        mResultEmptyView = findViewById(R.id.result_empty_view);

        mSearchBar.setBackBtnListener(this);
        mSearchBar.setSearchBtnListener(this);
        mDeleteHistoryBtn.setOnClickListener(this);
        mRefreshLayout.setRefreshEnable(true,true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The keyboard search key acts like the search button, marking the search as manual;
        // returning true consumes the action.
        mSearchBar.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchType = 1;
                startSearch();
                return true;
            }
            return false;
        });

        // The keyword goes into the search bar first because startSearch reads it back from the
        // bar, not from the intent.
        String keyWord = getIntent().getStringExtra("WORD");
        if(StringUtils.isNotBlank(keyWord)){
            mSearchType = 2;
            mSearchBar.setEditText(keyWord);
            startSearch();
        }
    }

    /**
     * Lays out saved keywords as wrapping chips 10dp apart; the history is read from preferences
     * once, here.
     */
    private void initHistoryRecyclerView(){
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mHistoryRecyclerView.addItemDecoration(new SpaceItemDecoration(
                (int) MeasureUtils.dp2px(this, 10)));
        mHistoryRecyclerView.setLayoutManager(flowLayoutManager);
        mFlowAdapter = new FlowAdapter(this, getHistoryContent());
        mFlowAdapter.setOnItemClickCallback(new FlowAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(String content) {
                // A chip tap calls requestSearchData directly rather than startSearch, so it resets
                // mPage and mMinId itself; mSearchType keeps its current value.
                mKeyWords = content;
                mSearchBar.setEditText(mKeyWords);
                mPage = 1;
                mMinId = "1";
                mIsRefresh = true;
                requestSearchData(mKeyWords, true);
            }
        });
        mHistoryRecyclerView.setAdapter(mFlowAdapter);
        // Shows the empty view when no keyword is stored.
        showHistoryEmptyView();
    }

    private void initResultRecyclerView(){
        // Binds each result to layout_search_goods_item (image, title, sold count, coupon value,
        // subsidy and final price) and routes taps through itemClick.
        mResultAdapter = new RVSimpleAdapter<LabelGoodsListItemEntity>(
                this,
                mResultList,
                R.layout.layout_search_goods_item) {

            @Override
            public void convert(ViewHolder holder, LabelGoodsListItemEntity item) {
                if (item == null) {
                    return;
                }
                // 商品图片
                holder.setImg(item.itemPic, R.id.goods_icon);
                // 商品标题
                String title = item.itemTitle;
                if(TextUtils.isEmpty(title)){
                    title = item.itemTitle;
                }
                if (!TextUtils.isEmpty(title)) {
                    // While isVerifyTime() is true the title is plain text; otherwise it is
                    // combined with the shop icon chosen by the item's type.
                    if (MyApplication.isVerifyTime()) {
                        holder.setText(R.id.goods_title, title);
                    } else {
                        holder.setText(R.id.goods_title, TextAndIconUtils.getText(
                                mContext, title, item.getShopIconByType()));
                    }
                }
                // 已售数量
                holder.setFormatText(MyApplication.appContext, R.id.sell_num,
                        R.string.label_already_sell_num, item.getItemSale());
                // 优惠券价值
                holder.setFormatText(MyApplication.appContext,
                        R.id.tv_coupon_value, R.string.label_coupon_value, item.getCouponMoney());
                // 到手多少补贴
                holder.setFormatText(MyApplication.appContext, R.id.subsidy_value,
                        R.string.label_subsidy_value, item.getRebateMoney());
                // 到手价
                String finishPriceStr = mContext.getString(R.string.label_finish_price_value, item.getEndPrice());
                // Any exception while building or setting the price text is caught and ignored,
                // leaving that view unchanged.
                try {
                    SpannableStringBuilder spannableStr = TextAndIconUtils.getFinishPriceStr(finishPriceStr, 16);
                    TextView finishPriceTv = (TextView) holder.getView(R.id.finish_price_value);
                    finishPriceTv.setText(spannableStr);
                } catch (Exception e){
                }

                //条目点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(item.getBelongPlatformType(), item.getItemId(), item.getItemUrl());
                    }
                });
            }

        };
        mResultAdapter.attach(mResultRecyclerView, "vertical");
    }

    /**
     * Swaps the history panel for the result panel; nothing in this class switches back, so
     * history stays hidden after the first completed request.
     */
    private void showResultView(){
        mHistoryLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    private void showHistoryEmptyView(){
        if(getHistoryContent().size() < 1){
            mHistoryEmptyView.showNoData();
        }else {
            mHistoryEmptyView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Only back, search and history-delete ids are handled; the search button marks the search
        // as manual, like the keyboard action.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_btn:
                mSearchType = 1;
                startSearch();
                break;
            case R.id.history_delete_btn:
                clearHistoryContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCusItem(boolean reset) {
        if(reset){
            if(mHistoryLayout.getVisibility() == View.VISIBLE) {
                return;
            }else {
                mSearchSortView.reSet();
            }
        }
        startSearch();
    }

    /**
     * Reads the keyword from the bar, rejects blank text with a toast, resets page to 1 and cursor
     * to "1", and requests in refresh mode with the progress dialog.
     */
    private void startSearch(){
        mKeyWords = mSearchBar.getContent();
        if (StringUtil.isBlank(mKeyWords)) {
            ToastUtils.showToast(R.string.label_search_content_empty_tip);
            return;
        }
        mPage = 1;
        mMinId = "1";
        mIsRefresh = true;
        requestSearchData(mKeyWords, true);
    }

    /**
     * isShowProgressDialog is true for user-started searches and false for pull gestures, which
     * show their own indicator. Load-more is turned off while a dialog-driven search runs, and
     * onSuccess sets it again from hasMoreData().
     */
    private void requestSearchData(final String keyWords, final boolean isShowProgressDialog){
        saveHistoryContent(keyWords);
        if (TextUtils.isEmpty(keyWords)) {
            ToastUtils.showToast(R.string.label_search_content_empty_tip);
            return;
        }

        if(isShowProgressDialog){
            showProgressDialog();
            mRefreshLayout.setEnableLoadMore(false);
        }

        // Sends page, current tab platform, cursor, sort and coupon filter from the sort view, the
        // keyword and the search type.
        MainRequestHelper.superSearch(this,
                mPage,
                mSearchTabView.getPlatform(),
                mMinId,
                mSearchSortView.getSort(),
                mSearchSortView.getShowCoupon(),
                keyWords,
                mSearchType,
                new RequestCallback<SuperSearchEntity>() {
                    @Override
                    public void onSuccess(SuperSearchEntity superSearchEntity) {
                        // Every success clears the spinners, shows the result panel and advances
                        // mPage before the body is inspected.
                        dismissProgressDialog();
                        clearRefreshState();
                        showResultView();
                        mPage++;
                        // With no body, a refresh shows the search-empty view and a load-more
                        // shows a toast; the list is left as it was.
                        if(superSearchEntity == null){
                            if(mIsRefresh){
                                mResultEmptyView.showSearchEmpty();
                            }else {
                                ToastUtils.showToast("没有更多数据");
                            }
                            return;
                        }

                        // Load-more stays available only while the server reports more data.
                        mRefreshLayout.setEnableLoadMore(superSearchEntity.hasMoreData());
                        if(superSearchEntity.getRecords().size() == 0){
                            if(mIsRefresh){
                                mResultEmptyView.showSearchEmpty();
                            }else{
                                ToastUtils.showToast("没有更多数据");
                            }
                            return;
                        }

                        if(mIsFirst) {
                            EventBus.getDefault().post(new EventUpdateTask());
                            mIsFirst = false;
                        }

                        // Cursor for the next load-more comes from this response.
                        mMinId = superSearchEntity.getMinId();
                        // Refresh clears the list before adding the records; load-more appends,
                        // e.g. 20 shown plus a page of 20 gives 40.
                        if(mIsRefresh) {
                            if(superSearchEntity.getRecords().isEmpty()){
                                mResultEmptyView.showSearchEmpty();
                            }else {
                                mResultEmptyView.hide();
                            }
                            mResultList.clear();
                        }
                        mResultList.addAll(superSearchEntity.getRecords());
                        mResultAdapter.setDatas(mResultList);
                    }

                    @Override
                    public void onError(int retCode, Throwable throwable) {
                        // On refresh the result panel shows the empty view and the backing list is
                        // cleared; on load-more only the spinners stop and the current results
                        // stay.
                        dismissProgressDialog();
                        clearRefreshState();
                        if(mIsRefresh){
                            clearRefreshState();
                            showResultView();
                            mResultEmptyView.showSearchEmpty();
                            mResultList.clear();
                        }
                    }

                    @Override
                    public void onFailure(int retCode, String message) {
                        // Handled the same way as onError.
                        dismissProgressDialog();
                        clearRefreshState();
                        if(mIsRefresh){
                            clearRefreshState();
                            showResultView();
                            mResultEmptyView.showSearchEmpty();
                            mResultList.clear();
                        }
                    }
                });
    }

    private void clearRefreshState(){
        mRefreshLayout.clearRefreshStates();
    }

    /**
     * A new keyword goes to the front, while an existing one keeps its position. Past 10 entries
     * the last is dropped: 10 stored plus a new one makes 11, and the oldest is removed to leave
     * 10. The list is stored as a JSON string.
     */
    private void saveHistoryContent(String content){
        if(!TextUtils.isEmpty(content)) {
            List<String> list = getHistoryContent();
            if (!list.contains(content)) {
                list.add(0, content);
            }

            int size = list.size();
            if(size > 10){
                list.remove(size - 1);
            }

            PreferenceUtils.saveSearchHistoryContent(this, JsonUtils.getSafeJsonStr(list));
        }
    }

    /**
     * Returns a fresh list on every call and never null: empty when nothing is stored or parsing
     * yields null, so callers may change it freely.
     */
    private List<String> getHistoryContent(){
        List<String> list = new ArrayList<>();
        String str = PreferenceUtils.getSearchHistoryContent(this);
        if(!TextUtils.isEmpty(str)){
            list = JsonUtils.getSafeObjectList(str, String.class);
        }
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Stores an empty string, which getHistoryContent reads back as an empty list, then refreshes
     * the chips and the empty view.
     */
    private void clearHistoryContent(){
        PreferenceUtils.saveSearchHistoryContent(this, "");
        mFlowAdapter.setDatas(getHistoryContent());
        showHistoryEmptyView();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        mIsRefresh = false;
        requestSearchData(mKeyWords, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mIsRefresh = true;
        mPage = 1;
        mMinId = "1";
        requestSearchData(mKeyWords, false);
    }
}
