/*
 * Runs a product search screen with two panels: a history panel that lists up to ten past
 * keywords, stored as a JSON list in preferences, and a result panel with three sort tabs above a
 * pull-to-refresh goods list. A search can start from the search button, the keyboard search
 * action, a tapped history keyword, a tab click or a word passed to start. Every path ends in
 * requestSearchData, which records the keyword in history and, for searches the user starts, shows
 * the progress dialog. setCurrentIndex holds the tab and sort state that the tab clicks depend on.
 * Paging state lives in mMinId and mIsRefresh; both are reset for every fresh list and load-more
 * keeps mMinId.
 */
package com.lorneria.android.xqb.ui;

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
import com.lorneria.android.xqb.entity.LabelGoodsListItemEntity;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.ui.adapter.FlowAdapter;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.base.BaseActivity;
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

/**
 * 功能：搜索页面 新
 */
@Deprecated
public class SearchActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "SearchActivity";

    /**
     * Tab positions stored in mCurrentIndex and switched on in setCurrentIndex.
     */
    private static final int INDEX_TOGETHER = 0;
    private static final int INDEX_SALES = 1;
    private static final int INDEX_PRICE = 2;

    private SearchBar mSearchBar;
    private ImageView mDeleteHistoryBtn;
    private RecyclerView mHistoryRecyclerView;
    private EmptyView mHistoryEmptyView;
    private RelativeLayout mHistoryLayout;

    private RelativeLayout mResultLayout;
    private RelativeLayout mTogetherTab;
    private RelativeLayout mSalesTab;
    private RelativeLayout mPriceTab;
    private TextView mTogetherText;
    private TextView mSalesText;
    private TextView mPriceText;
    private ImageView mSalesSortIcon;
    private ImageView mPriceSortIcon;
    private View mTogetherIndicator;
    private View mSalesIndicator;
    private View mPriceIndicator;

    private PullRefreshLayout mRefreshLayout;
    private EmptyView mResultEmptyView;
    private RecyclerView mResultRecyclerView;

    private String mKeyWords;
    private FlowAdapter mFlowAdapter;
    /**
     * Per-tab direction state; for sales and price it records which branch the next tap on that
     * tab will take, not the order currently requested.
     */
    private static final int SORT_NORMAL = 0;
    private static final int SORT_DOWN_TO_UP = 1;
    private static final int SORT_UP_TO_DOWN = 2;
    /**
     * Sort codes stored in mRequestSort, one for the combined tab and one for each direction of
     * sales and price.
     */
    private static final String REQUEST_SORT_TOGETHER = "0";
    private static final String REQUEST_SORT_SALES_UP_TO_DOWN = "2";
    private static final String REQUEST_SORT_SALES_DOWN_TO_UP = "3";
    private static final String REQUEST_SORT_PRICE_DOWN_TO_UP = "4";
    private static final String REQUEST_SORT_PRICE_UP_TO_DOWN = "5";

    /**
     * These starting values are overwritten before any tap, because initView calls
     * setCurrentIndex(INDEX_TOGETHER), which sets both to SORT_NORMAL.
     */
    private int mSalesSortStatus = SORT_DOWN_TO_UP;
    private int mPriceSortStatus = SORT_DOWN_TO_UP;
    private int mCurrentIndex = INDEX_TOGETHER;
    /**
     * Reset to "1" whenever a fresh list starts (new search, tab change, pull to refresh);
     * load-more leaves it unchanged.
     */
    private String mMinId = "1";
    /**
     * True for a fresh list and false only during load-more.
     */
    private boolean mIsRefresh;
    private String mRequestSort = REQUEST_SORT_TOGETHER;

    private RVSimpleAdapter<LabelGoodsListItemEntity> mResultAdapter;
    /**
     * Backing list shared with mResultAdapter, which renders whatever this list holds.
     */
    private List<LabelGoodsListItemEntity> mResultList = new ArrayList<>();
    private boolean mIsFirst = true;

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_search_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);

        // initView may already run a search for the WORD extra, and that saves the word to
        // preferences before initHistoryRecyclerView reads them, so the word appears in the
        // history list.
        initView();
        initHistoryRecyclerView();
        initResultRecyclerView();
    }

    private void initView() {
        mSearchBar = findViewById(R.id.search_bar);
        mHistoryLayout = findViewById(R.id.history_layout);
        mDeleteHistoryBtn = findViewById(R.id.history_delete_btn);
        mHistoryRecyclerView = findViewById(R.id.history_recycler_view);
        mHistoryEmptyView = findViewById(R.id.history_empty_view);

        mResultLayout = findViewById(R.id.search_result_layout);
        mTogetherTab = findViewById(R.id.together_tab);
        mSalesTab = findViewById(R.id.sales_tab);
        mPriceTab = findViewById(R.id.price_tab);
        mTogetherText = findViewById(R.id.together_text);
        mSalesText = findViewById(R.id.sales_text);
        mPriceText = findViewById(R.id.price_text);
        mSalesSortIcon = findViewById(R.id.sales_sort);
        mPriceSortIcon = findViewById(R.id.price_sort);
        mTogetherIndicator = findViewById(R.id.together_indicator);
        mSalesIndicator = findViewById(R.id.sales_indicator);
        mPriceIndicator = findViewById(R.id.price_indicator);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mResultRecyclerView = findViewById(R.id.result_recycler_view);
        mResultEmptyView = findViewById(R.id.result_empty_view);

        mSearchBar.setBackBtnListener(this);
        mSearchBar.setSearchBtnListener(this);
        mDeleteHistoryBtn.setOnClickListener(this);
        mTogetherTab.setOnClickListener(this);
        mSalesTab.setOnClickListener(this);
        mPriceTab.setOnClickListener(this);

        mRefreshLayout.setRefreshEnable(true, true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Must run after the tab views are found above; because it sets both sort states to
        // SORT_NORMAL, the first tap on sales or price takes the else branch in setCurrentIndex.
        setCurrentIndex(INDEX_TOGETHER);

        // The keyboard's search action runs the same path as the search button and consumes the
        // event; other actions fall through.
        mSearchBar.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
                return true;
            }
            return false;
        });

        // A non-blank word passed to start is put into the search bar and searched right away,
        // going through the same blank check as a typed search.
        String word = getIntent().getStringExtra("WORD");
        if (StringUtils.isNotBlank(word)) {
            mSearchBar.setEditText(word);
            startSearch();
        }
    }

    private void initHistoryRecyclerView() {
        FlowLayoutManager layoutManager = new FlowLayoutManager();

        // Spacing between history chips is 10dp, converted to pixels for the current screen.
        mHistoryRecyclerView.addItemDecoration(new SpaceItemDecoration((int) MeasureUtils.dp2px(this, 10)));
        mHistoryRecyclerView.setLayoutManager(layoutManager);

        mFlowAdapter = new FlowAdapter(this, getHistoryContent());
        // Tapping a history keyword fills the search bar and searches it directly, skipping
        // startSearch's blank check but resetting the paging as it does.
        mFlowAdapter.setOnItemClickCallback(new FlowAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(String text) {
                mKeyWords = text;
                mSearchBar.setEditText(mKeyWords);
                mMinId = "1";
                mIsRefresh = true;
                requestSearchData(mKeyWords, true);
            }
        });
        mHistoryRecyclerView.setAdapter(mFlowAdapter);

        // Shows the empty placeholder when preferences hold no history.
        showHistoryEmptyView();
    }

    private void initResultRecyclerView() {
        mResultAdapter = new RVSimpleAdapter<LabelGoodsListItemEntity>(this, mResultList,
                R.layout.layout_search_goods_item) {
            @Override
            public void convert(ViewHolder holder, final LabelGoodsListItemEntity item) {
                // A null item leaves the row as it was bound before.
                if (item == null) {
                    return;
                }

                //商品图
                holder.setImg(item.itemPic, R.id.goods_icon);
                String goodsTitle = item.itemTitle;
                if (TextUtils.isEmpty(goodsTitle)) {
                    goodsTitle = item.itemTitle;
                }
                if (!TextUtils.isEmpty(goodsTitle)) {
                    // While MyApplication.isVerifyTime() is true the title is plain text;
                    // otherwise TextAndIconUtils builds it with the icon for the item's shop type.
                    if (MyApplication.isVerifyTime()) {
                        holder.setText(R.id.goods_title, goodsTitle);
                    } else {
                        holder.setText(R.id.goods_title, TextAndIconUtils.getText(mContext,
                                goodsTitle, item.getShopIconByType()));
                    }
                }

                //已 xx人抢购
                holder.setFormatText(MyApplication.appContext, R.id.sell_num,
                        R.string.label_already_sell_num, item.getItemSale());

                //券 xx 元
                holder.setFormatText(MyApplication.appContext, R.id.coupon_value,
                        R.string.label_coupon_value, item.getCouponMoney());

                //返 xx 元
                holder.setFormatText(MyApplication.appContext, R.id.subsidy_value,
                        R.string.label_subsidy_value, item.getRebateMoney());

                //折后 xx 元
                String finishPrice = mContext.getString(R.string.label_finish_price_value,
                        item.getEndPrice());
                try {
                    SpannableStringBuilder finishPriceStrBuilder =
                            TextAndIconUtils.getFinishPriceStr(finishPrice, 16);
                    ((TextView) holder.getView(R.id.finish_price_value))
                            .setText(finishPriceStrBuilder);
                } catch (Exception e) {
                }

                // Each bind sets a new listener capturing this item, so a recycled row opens the
                // goods it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SearchActivity.this,
                                GoodsDetailActivity.class);
                        intent.putExtra(GoodsDetailActivity.EXTRA_ITEM_ID, item.itemId);
                        startActivity(intent);
                    }
                });
            }
        };

        mResultAdapter.attach(mResultRecyclerView, "vertical");
    }

    /**
     * Selects a tab: highlights its text and indicator, hides the others, and starts a fresh list
     * by setting mIsRefresh and resetting mMinId. For sales and price each call flips the
     * direction and sets mRequestSort, while the other sort tab returns to SORT_NORMAL. Starting
     * from SORT_NORMAL, taps on sales give codes 2, 3, 2: the first tap takes the else branch
     * (code 2, state becomes SORT_DOWN_TO_UP), the second takes the if branch (code 3, state
     * SORT_UP_TO_DOWN), and the third takes the else branch again.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        switch (mCurrentIndex) {
            // The combined tab leaves mRequestSort as it is here; onClick sets it to
            // REQUEST_SORT_TOGETHER right after this call.
            case INDEX_TOGETHER:
                mTogetherText.setSelected(true);
                mSalesText.setSelected(false);
                mPriceText.setSelected(false);
                mTogetherIndicator.setVisibility(View.VISIBLE);
                mSalesIndicator.setVisibility(View.INVISIBLE);
                mPriceIndicator.setVisibility(View.INVISIBLE);
                mSalesSortStatus = SORT_NORMAL;
                mPriceSortStatus = SORT_NORMAL;
                mSalesSortIcon.setImageResource(R.drawable.sort_normal);
                mPriceSortIcon.setImageResource(R.drawable.sort_normal);

                mIsRefresh = true;
                mMinId = "1";
                break;
            case INDEX_SALES:
                mTogetherText.setSelected(false);
                mSalesText.setSelected(true);
                mPriceText.setSelected(false);
                mTogetherIndicator.setVisibility(View.INVISIBLE);
                mSalesIndicator.setVisibility(View.VISIBLE);
                mPriceIndicator.setVisibility(View.INVISIBLE);
                if (mSalesSortStatus == SORT_DOWN_TO_UP) {
                    mSalesSortIcon.setImageResource(R.drawable.sort_down_to_up);
                    mSalesSortStatus = SORT_UP_TO_DOWN;
                    mRequestSort = REQUEST_SORT_SALES_DOWN_TO_UP;
                } else {
                    mSalesSortIcon.setImageResource(R.drawable.sort_up_to_down);
                    mSalesSortStatus = SORT_DOWN_TO_UP;
                    mRequestSort = REQUEST_SORT_SALES_UP_TO_DOWN;
                }
                mPriceSortStatus = SORT_NORMAL;
                mPriceSortIcon.setImageResource(R.drawable.sort_normal);

                mIsRefresh = true;
                mMinId = "1";
                break;
            // Same toggle as sales: from SORT_NORMAL the first tap requests code 5, the next 4,
            // then 5 again.
            case INDEX_PRICE:
                mTogetherText.setSelected(false);
                mSalesText.setSelected(false);
                mPriceText.setSelected(true);
                mTogetherIndicator.setVisibility(View.INVISIBLE);
                mSalesIndicator.setVisibility(View.INVISIBLE);
                mPriceIndicator.setVisibility(View.VISIBLE);
                if (mPriceSortStatus == SORT_DOWN_TO_UP) {
                    mPriceSortIcon.setImageResource(R.drawable.sort_down_to_up);
                    mPriceSortStatus = SORT_UP_TO_DOWN;
                    mRequestSort = REQUEST_SORT_PRICE_DOWN_TO_UP;
                } else {
                    mPriceSortIcon.setImageResource(R.drawable.sort_up_to_down);
                    mPriceSortStatus = SORT_DOWN_TO_UP;
                    mRequestSort = REQUEST_SORT_PRICE_UP_TO_DOWN;
                }
                mSalesSortStatus = SORT_NORMAL;
                mSalesSortIcon.setImageResource(R.drawable.sort_normal);

                mIsRefresh = true;
                mMinId = "1";
                break;
        }
    }

    private void showResultView() {
        mHistoryLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads preferences again rather than the adapter, so it reflects what is stored at this
     * moment.
     */
    private void showHistoryEmptyView() {
        if (getHistoryContent().size() < 1) {
            mHistoryEmptyView.showNoData();
        } else {
            mHistoryEmptyView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_btn:
                startSearch();
                break;
            case R.id.history_delete_btn:
                clearHistoryContent();
                break;
            case R.id.together_tab:
                // Only the combined tab ignores repeat taps; sales and price always act, so a
                // repeat tap reverses their order and searches again.
                if (mCurrentIndex != INDEX_TOGETHER) {
                    mCurrentIndex = INDEX_TOGETHER;
                    setCurrentIndex(mCurrentIndex);
                    mRequestSort = REQUEST_SORT_TOGETHER;
                    // mKeyWords is still null if no search has run yet; requestSearchData then
                    // saves nothing and only shows the empty-keyword toast.
                    requestSearchData(mKeyWords, true);
                }
                break;
            case R.id.sales_tab:
                mCurrentIndex = INDEX_SALES;
                setCurrentIndex(mCurrentIndex);
                requestSearchData(mKeyWords, true);
                break;
            case R.id.price_tab:
                mCurrentIndex = INDEX_PRICE;
                setCurrentIndex(mCurrentIndex);
                requestSearchData(mKeyWords, true);
                break;
        }
    }

    /**
     * Takes the search bar text as the new keyword and rejects blank input, including whitespace
     * only, before the paging state is reset and the search runs with the dialog.
     */
    private void startSearch() {
        mKeyWords = mSearchBar.getContent();
        if (StringUtil.isBlank(mKeyWords)) {
            ToastUtils.showToast(R.string.label_search_content_empty_tip);
            return;
        }
        mMinId = "1";
        mIsRefresh = true;
        requestSearchData(mKeyWords, true);
    }

    /**
     * Saves the keyword before anything else, so every non-empty keyword reaches history; an empty
     * or null keyword skips saving and produces the toast. loading is true for searches the user
     * starts and false for pull-to-refresh and load-more, and only the dialog depends on it.
     */
    private void requestSearchData(String keyWords, boolean loading) {
        saveHistoryContent(keyWords);
        if (TextUtils.isEmpty(keyWords)) {
            ToastUtils.showToast(R.string.label_search_content_empty_tip);
            return;
        }
        if (loading) {
            showProgressDialog();
        }
    }

    private void clearRefreshState() {
        mRefreshLayout.clearRefreshStates();
    }

    /**
     * A new keyword goes to the front, while a keyword already present keeps its old position. The
     * list is capped at ten by dropping the last entry: with ten stored, an eleventh keyword makes
     * the size 11 and the entry at index 10 is removed before the JSON is written back.
     */
    private void saveHistoryContent(String keyWords) {
        if (!TextUtils.isEmpty(keyWords)) {
            List<String> contentList = getHistoryContent();
            if (!contentList.contains(keyWords)) {
                contentList.add(0, keyWords);
            }
            int number = 10;
            int size = contentList.size();
            if (size > number) {
                contentList.remove(size - 1);
            }
            PreferenceUtils.saveSearchHistoryContent(this, JsonUtils.getSafeJsonStr(contentList));
        }
    }

    /**
     * Builds a list from the stored JSON on every call; when nothing is stored it returns an empty
     * list instead of parsing.
     */
    private List<String> getHistoryContent() {
        List<String> contentList = new ArrayList<>();
        String content = PreferenceUtils.getSearchHistoryContent(this);
        if (!TextUtils.isEmpty(content)) {
            contentList = JsonUtils.getSafeObjectList(content, String.class);
        }
        return contentList;
    }

    /**
     * Storing an empty string makes getHistoryContent return an empty list, which empties the
     * chips and brings back the empty view.
     */
    private void clearHistoryContent() {
        PreferenceUtils.saveSearchHistoryContent(this, "");
        mFlowAdapter.setDatas(getHistoryContent());
        showHistoryEmptyView();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Keeps mMinId so the request continues from the current position, and passes false so no
        // progress dialog appears.
        mIsRefresh = false;

        requestSearchData(mKeyWords, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull to refresh restarts the list the same way a new search does, but without the
        // dialog.
        mIsRefresh = true;
        mMinId = "1";

        requestSearchData(mKeyWords, false);
    }

    /**
     * initView reads the word back and searches it immediately if it is not blank.
     */
    public static void start(Context context, String word) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("WORD", word);
        context.startActivity(intent);
    }
}
