/*
 * Shows a paged message list with pull-to-refresh, plus entries that open the money and system
 * message lists and an online service page. Every load goes through requestData, which fetches
 * page mPageNum. The caller sets mIsRefresh beforehand, and it decides whether a result replaces
 * the rows or is appended, and how a failure is handled. A first page is loaded each time the view
 * is created, on pull-to-refresh and whenever a GetMsgEvent is posted on the default EventBus. The
 * inflated view is kept across view re-creation, so the list and adapter are built only once.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GetMsgEvent;
import com.lorneria.android.xqb.entity.MessageListEntity;
import com.lorneria.android.xqb.entity.MessageListItemEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.MessageDetailListActivity;
import com.lorneria.android.xqb.ui.adapter.RVSimpleAdapter;
import com.lorneria.android.xqb.ui.adapter.ViewHolder;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.ui.view.refresh.PullRefreshLayout;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePageFragment extends BaseFragment implements OnRefreshLoadMoreListener,View.OnClickListener {
    private static final boolean DEBUG = false;

    private static final String TAG = "MessagePageFragment";
    private View mContentView;
    private LinearLayout mPriceLayout;
    private LinearLayout mSystemLayout;
    private ImageView mOnlineService;
    private PullRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    /**
     * The 1-based page to request. Load-more raises it, and a failed load-more lowers it back.
     */
    private int mPageNum = 1;
    /**
     * True for first-page loads and false for load-more. The request callbacks and resolveData
     * both read it, so it must be set before each request.
     */
    private boolean mIsRefresh=true;
    List<MessageListItemEntity> mDataList = new ArrayList<>();
    private RVSimpleAdapter mAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and is undone in onDestroy, so events keep arriving while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mContentView==null){
            mContentView=inflater.inflate(R.layout.layout_message_page_fragment, container, false);
            initView(mContentView);
        }else{
            // A cached view may still be attached to the container from the previous view
            // creation. Android refuses to add a view that already has a parent, so the view is
            // detached first.
            ViewParent parent=mContentView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so a reused view shows the dialog and loads the
        // first page again in place of its rows.
        mPageNum = 1;
        mIsRefresh = true;
        requestData(true);
    }
    private  void initView(View v) {
        mPriceLayout = v.findViewById(R.id.price_msg_layout);
        mSystemLayout = v.findViewById(R.id.system_msg_layout);
        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mEmptyView = v.findViewById(R.id.empty_view);
        mOnlineService = v.findViewById(R.id.online_service_icon);
        mPriceLayout.setOnClickListener(this);
        mSystemLayout.setOnClickListener(this);
        mOnlineService.setOnClickListener(this);
        mRefreshLayout.setRefreshEnable(true,true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initAdapter();
        if(MyApplication.isVerifyTime()){
            mOnlineService.setVisibility(View.GONE);
        }
    }

    private void initAdapter(){
        mAdapter = new RVSimpleAdapter<MessageListItemEntity>(getActivity(), mDataList, R.layout.layout_message_list_item) {
            @Override
            public void convert(ViewHolder holder, MessageListItemEntity item) {
                if(item == null){
                    return;
                }
                holder.setText(R.id.msg_type, item.msgType);
                holder.setText(R.id.send_time, item.createTime);
                holder.setText(R.id.main_title, item.msgTitle);
                holder.setText(R.id.content, item.msgContent);
                // Each optional label is hidden when its text is null or empty and shown again
                // otherwise. Recycled rows could otherwise keep the visibility set for an earlier
                // item.
                if(TextUtils.isEmpty(item.placeholderField1)){
                    holder.setViewsVisibility(View.GONE,R.id.left_msg);
                }else{
                    holder.setViewsVisibility(View.VISIBLE,R.id.left_msg);
                    holder.setText(R.id.left_msg,item.placeholderField1);
                }
                if(TextUtils.isEmpty(item.placeholderField2)){
                    holder.setViewsVisibility(View.GONE,R.id.right_msg);
                }else{
                    holder.setViewsVisibility(View.VISIBLE,R.id.right_msg);
                    holder.setText(R.id.right_msg,item.placeholderField2);
                }
            }


        };
        mAdapter.attach(mRecyclerView, "vertical");
    }
    public void requestData(boolean showPg){
        if(showPg){
            showProgressDialog(getActivity());
        }
        MainRequestHelper.getMsgList(getActivity(), mPageNum, "0", new RequestCallback<MessageListEntity>() {
            @Override
            public void onSuccess(MessageListEntity response) {
                // Each outcome dismisses the dialog and ends the refresh or load-more animation
                // before the result is handled.
                dismissProgressDialog();
                clearRefreshState();
                resolveData(response);
            }

            @Override
            public void onFailure(int errcode, String errdesc) {
                dismissProgressDialog();
                clearRefreshState();
                ToastUtils.showToast(errdesc);
                // A failed first-page load shows the server error view, while a failed load-more
                // only undoes the page increment. For example, if loading page 3 after page 2
                // fails, mPageNum returns to 2.
                if(mIsRefresh){
                    mEmptyView.showServerError();
                }else{
                    mPageNum--;
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                dismissProgressDialog();
                clearRefreshState();
                ToastUtils.showToast(e.toString());
                // Here a failed first-page load leaves the empty view as it is, and a failed
                // load-more steps the page back.
                if(!mIsRefresh){
                    mPageNum--;
                }
            }
        });
    }
    private void resolveData(MessageListEntity data){
        // A null response or null list changes nothing, not even the load-more switch.
        if(data==null ||data.list ==null){
            return;
        }
        // Load-more stays enabled only when exactly 20 items came back. A reply of 20 lets the
        // user pull for the next page, while a reply of 13 or 0 turns load-more off.
        mRefreshLayout.setEnableLoadMore(data.list.size()==20);
        // A first-page result replaces the rows, and a load-more result is appended after them.
        if(mIsRefresh){
            mDataList.clear();
        }
        mDataList.addAll(data.list);
        if(mAdapter !=null){
            mAdapter.setDatas(mDataList);
        }
        // The empty view is hidden on any result and brought back only when a first-page load
        // returns no items. An empty load-more keeps the existing rows on screen.
        mEmptyView.hide();
        if(mIsRefresh && data.list.size() == 0){
            mEmptyView.showNoData();
        }
    }
    private void clearRefreshState(){
        mRefreshLayout.clearRefreshStates();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request and lowered again on failure, so the next
        // load-more asks for the same page.
        mPageNum++;
        mIsRefresh =false;
        requestData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1 without the blocking dialog, because the refresh
        // layout shows its own state until clearRefreshState runs.
        mPageNum =1;
        mIsRefresh =true;
        requestData(false);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.price_msg_layout:
                MessageDetailListActivity.startActivity(getActivity(),MessageDetailListActivity.MESSAGE_TYPE_MONEY);
                break;
            case R.id.system_msg_layout:
                MessageDetailListActivity.startActivity(getActivity(),MessageDetailListActivity.MESSAGE_TYPE_SYSTEM);
                break;
            case R.id.online_service_icon:
                CommonWebViewActivity.startCommonWebActivity(getActivity(),getString(R.string.label_online_service),"https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM");
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(GetMsgEvent event){
        // A posted GetMsgEvent quietly reloads page 1, replacing whatever pages were loaded.
        mPageNum = 1;
        mIsRefresh = true;
        requestData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
