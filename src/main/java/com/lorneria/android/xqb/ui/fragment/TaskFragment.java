/*
 * Shows the signed-in user's gold balance, a seven-day sign-in strip, a zero-buy entry and a list
 * of task items, and sends each tap to the matching screen or server call. initData is the single
 * place that fetches task info and fills these views. Sign-in, gold claims, WeChat binding and
 * update events all end by calling it again so the page reflects the server. mGold keeps the last
 * fetched balance for the gold shop. EventBus events arrive only while the fragment is registered.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventStartShare;
import com.lorneria.android.xqb.entity.EventUpdateTask;
import com.lorneria.android.xqb.entity.EventWxLogin;
import com.lorneria.android.xqb.entity.TaskEntity;
import com.lorneria.android.xqb.entity.WebSiteEntity;
import com.lorneria.android.xqb.entity.WxBindEntity;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.ui.LoginActivity;
import com.lorneria.android.xqb.ui.LoginPhoneActivity;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;
import com.lorneria.android.xqb.ui.phase2.GoldDetailsActivity;
import com.lorneria.android.xqb.ui.phase2.GoldShopActivity;
import com.lorneria.android.xqb.ui.phase2.InviteActivity;
import com.lorneria.android.xqb.ui.phase2.SearchV2Activity;
import com.lorneria.android.xqb.ui.phase2.SecretActivity;
import com.lorneria.android.xqb.ui.phase2.WxLoginActivity;
import com.lorneria.android.xqb.ui.phase2.ZeroBuyActivity;
import com.lorneria.android.xqb.ui.phase2.view.SignStatusView;
import com.lorneria.android.xqb.ui.phase2.view.TaskItemView;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务
 */
public class TaskFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvMineGold;
    private View mContentView;
    private ImageView mImgStartSign;
    /**
     * Filled in initView with exactly seven views, so at most seven sign-in days can be drawn.
     */
    private List<SignStatusView> mSignStatusViews = new ArrayList<>();
    private View mVwZeroBuy;
    private LinearLayout mLlTaskInfo;
    /**
     * Only the success path of initData changes this, so it stays 0 until a task-info request
     * succeeds.
     */
    private int mGold = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        mContentView = inflater.inflate(R.layout.fragment_task, container, false);
        initView();
        // The fragment is registered here, once even when the view is made again, and
        // unregistered in onDestroy. The @Subscribe methods below only receive events between
        // those two calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * initData is called last because its callback indexes mSignStatusViews and writes to the
     * views found here.
     */
    private void initView() {
        mContentView.findViewById(R.id.tv_gold_details).setOnClickListener(this);
        mContentView.findViewById(R.id.img_gold_buy).setOnClickListener(this);
        mVwZeroBuy = mContentView.findViewById(R.id.vw_zero_buy);
        mImgStartSign = mContentView.findViewById(R.id.img_start_sign);
        mTvMineGold = mContentView.findViewById(R.id.tv_my_gold);
        // The order of these seven adds matters. Index i in this list shows entry i of the
        // signed-in array in initData, so ssv_task_1 is index 0 and ssv_task_7 is index 6. The
        // views of an earlier view of this fragment are dropped first.
        mSignStatusViews.clear();
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_1));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_2));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_3));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_4));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_5));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_6));
        mSignStatusViews.add(mContentView.findViewById(R.id.ssv_task_7));
        mLlTaskInfo = mContentView.findViewById(R.id.ll_task_list);
        mVwZeroBuy.setOnClickListener(this);
        mImgStartSign.setOnClickListener(this);
        mTvMineGold.setOnClickListener(this);
        // Pushes the title bar's content down by the status bar height so it sits below the status
        // bar.
        mContentView.findViewById(R.id.rl_title).setPadding(0, DecimalUtils.getStatusBarHeight(getContext()), 0, 0);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Both gold-text views open the same details screen. The shop receives mGold, which is
        // either the last fetched balance or 0.
        switch (v.getId()) {
            case R.id.img_gold_buy:
                GoldShopActivity.start(getActivity(), mGold);
                break;
            case R.id.img_start_sign:
                signIn();
                break;
            case R.id.tv_gold_details:
            case R.id.tv_my_gold:
                GoldDetailsActivity.start(getActivity());
                break;
            case R.id.vw_zero_buy:
                ZeroBuyActivity.start(getActivity());

                break;
            default:
                break;

        }
    }

    /**
     * Nothing happens when logged out, so the views keep their layout defaults. The progress
     * dialog shown here is dismissed in each of the three callbacks.
     */
    private void initData() {
        if (MyApplication.isLogin()) {
            showProgressDialog(getActivity());
            Phase2RequestHelper.taskInfo(getContext(), new RequestCallback<TaskEntity>() {
                @Override
                public void onSuccess(TaskEntity taskEntity) {
                    dismissProgressDialog();
                    mTvMineGold.setText(String.valueOf(taskEntity.getGoldCount()));

                    mGold = taskEntity.getGoldCount();
                    // The loop runs over the server array, not over the views. An array longer
                    // than seven would make get(i) throw.
                    for (int i = 0; i < taskEntity.getSignInInfoV4().getSignedInArray().size(); i++) {
                        // The first continueSignInCount days are drawn as signed and the rest as
                        // unsigned. For example, a count of 3 with seven entries marks indexes 0
                        // to 2 as success and 3 to 6 as failed, each labelled with String.valueOf
                        // of its array entry.
                        if (i < taskEntity.getSignInInfoV4().getContinueSignInCount()) {
                            mSignStatusViews.get(i).setSignSuccess(String.valueOf(taskEntity.getSignInInfoV4().getSignedInArray().get(i)));
                        } else {
                            mSignStatusViews.get(i).setSignFailed(String.valueOf(taskEntity.getSignInInfoV4().getSignedInArray().get(i)));
                        }
                    }
                    // The button is only ever disabled here, never re-enabled, so once set it
                    // stays that way for the life of this view.
                    if (taskEntity.getSignInInfoV4().isSignedInFlag()) {
                        mImgStartSign.setImageResource(R.mipmap.ic_sign_success_btn);
                        mImgStartSign.setEnabled(false);
                    }

                    if (taskEntity.isZeroBuyFlag()) { // 已经0元购
                        mVwZeroBuy.setVisibility(View.GONE);
                    } else {
                        mVwZeroBuy.setVisibility(View.VISIBLE);
                    }

                    // Clearing first keeps repeated initData calls from stacking duplicate task
                    // rows.
                    mLlTaskInfo.removeAllViews();
                    for (TaskEntity.SearchInfoBean bean : taskEntity.getSearchInfo()) {
                        TaskItemView taskItemView = new TaskItemView(getContext(), null);
                        taskItemView.setItemInfo(bean);
                        taskItemView.setOnTaskClickListener(mOnTaskClickListener);
                        mLlTaskInfo.addView(taskItemView);
                        // The params are read after addView because LinearLayout gives default
                        // LinearLayout params to a child that has none, so the cast holds. Each
                        // row then gets a 15dp top margin.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) taskItemView.getLayoutParams();
                        layoutParams.setMargins(0, (int) MeasureUtils.dp2px(getContext(), 15), 0, 0);
                        taskItemView.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Only the text is reset to "0". mGold keeps whatever an earlier success
                    // stored.
                    dismissProgressDialog();
                    mTvMineGold.setText("0");
                }

                @Override
                public void onError(int code, Throwable t) {
                    dismissProgressDialog();
                    mTvMineGold.setText("0");
                }
            });
        }
    }


    /**
     * SEARCH, WX, INVITE and SHARE only open a screen. COURSE opens its screen and claims the
     * task's gold at once. MT, ELM and WPH first go through startIntent to fetch a site address.
     */
    private TaskItemView.OnTaskClickListener mOnTaskClickListener = new TaskItemView.OnTaskClickListener() {

        @Override
        public void onClick(TaskItemView.TaskEnum taskEnum) {
            switch (taskEnum) {
                case SEARCH:
                    Intent intent = new Intent(getActivity(), SearchV2Activity.class);
                    startActivity(intent);
                    break;
                case COURSE:
                    SecretActivity.start(getActivity());
                    // gold reloads the page when its request succeeds, which shows the new
                    // balance.
                    gold(taskEnum.getTaskType());

                    break;
                case MT:
                case ELM:
                case WPH:
                    startIntent(taskEnum.getTaskType());
                    break;
                case WX:
                    WxLoginActivity.start(getActivity());
                    break;
                case INVITE:
                case SHARE:
                    InviteActivity.start(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A logged-out user is sent to phone login with REORDER_TO_FRONT, which brings an existing
     * instance of that activity forward instead of stacking a new one. The elm type also requires
     * a bound Taobao account before any request is made.
     */
    private void startIntent(String type) {
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(getContext(), LoginPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return;
        }
        if (type.equals("elm") && !MyApplication.getUserEntity().isBindTaoBao()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        Phase2RequestHelper.getAllWebsite(getActivity(), type, new RequestCallback<WebSiteEntity>() {
            @Override
            public void onSuccess(WebSiteEntity webSiteEntity) {
                String website = webSiteEntity.getWebsite();
                // The type strings "wph", "elm" and "mt" must match what getTaskType returns. Any
                // other type fetches the site and then does nothing.
                switch (type) {
                    case "wph":
                        OpenTaoBaoActivity.start(getActivity(), "唯品会", website);
                        gold(type);
                        break;
                    case "elm":
                        // The binding is checked again inside the callback because the user entity
                        // is read afresh when the response arrives.
                        if (!MyApplication.getUserEntity().isBindTaoBao()) {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            return;
                        }
                        OpenTaoBaoActivity.start(getActivity(), "饿了吗", website);
                        gold(type);
                        break;
                    case "mt":
                        OpenTaoBaoActivity.start(getActivity(), "美团", website);
                        dismissProgressDialog();
                        gold(type);
                        break;
                    default:
                        break;
                }
            }

            // Failures and errors are dropped here, so the user sees no message when the address
            // cannot be fetched.
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, Throwable t) {

            }
        });

    }

    /**
     * Reports that the given task type was done. Since only onSuccess is overridden,
     * RequestCallback must give the other callbacks a body.
     */
    private void gold(String type) {
        Phase2RequestHelper.gold(getContext(), type, new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse rawResponse) {
                initData();
            }
        });
    }

    /**
     * signIn does nothing at all when the user is not logged in.
     */
    private void signIn() {
        if (MyApplication.isLogin()) {
            showProgressDialog(getActivity());
            Phase2RequestHelper.signIn(getContext(), new RequestCallback<RawResponse>() {
                @Override
                public void onSuccess(RawResponse response) {
                    dismissProgressDialog();
                    // On a rejected sign-in the button stays enabled, so the user can tap it
                    // again.
                    if (response.isSuccess()) {
                        ToastUtils.showToast("签到成功");
                        // The button is switched right away, before initData's reply repaints the
                        // sign-in strip.
                        mImgStartSign.setImageResource(R.mipmap.ic_sign_success_btn);
                        mImgStartSign.setEnabled(false);
                        initData();
                    } else {
                        ToastUtils.showToast(response.getMessage());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissProgressDialog();
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onError(int code, Throwable t) {
                    dismissProgressDialog();
                    ToastUtils.showToast("签到失败");
                }
            });
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so views can be touched here. The event
     * carries the WeChat code, which getWxUser exchanges to bind the account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginSuccess(EventWxLogin eventWxLogin) {
        showProgressDialog(getActivity());
        Phase2RequestHelper.getWxUser(getContext(), eventWxLogin.getCode(), new RequestCallback<WxBindEntity>() {
            @Override
            public void onSuccess(WxBindEntity wxBindEntity) {
                dismissProgressDialog();
                // The page reloads only when binding succeeded, but the server's message is shown
                // in both cases.
                if (wxBindEntity.isFlag()) {
                    initData();
                }
                ToastUtils.showToast(wxBindEntity.getMsg());
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(int code, Throwable t) {
                dismissProgressDialog();
                ToastUtils.showToast("微信绑定失败");
            }
        });
    }

    /**
     * Any EventUpdateTask posted anywhere reloads this page, including the one shareSuccess posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(EventUpdateTask eventUpdateTask) {
        initData();
    }

    /**
     * After the share is reported, this posts EventUpdateTask instead of calling initData
     * directly, so every registered subscriber refreshes, this fragment included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareSuccess(EventStartShare eventStartShare) {
        Phase2RequestHelper.vxSharedSuccess(getContext(), new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                EventBus.getDefault().post(new EventUpdateTask());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
