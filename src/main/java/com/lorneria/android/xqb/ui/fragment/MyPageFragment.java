/*
 * Keeps the user's profile and money figures current and routes taps to the pages behind them.
 * Every refresh goes through requestData, which is reached from onResume while visible, from
 * onHiddenChanged when the tab is shown, and from the GetUserInfoEvent and EventLogin handlers. It
 * first paints the user and the cash figures cached in MyApplication, so the page is never blank.
 * Then, only for a logged-in user, it fetches fresh balances and tips. The EventBus registration
 * spans onCreate to onDestroy, longer than the view exists, so the handlers check mContentView
 * before touching any view.
 */
package com.lorneria.android.xqb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventLogin;
import com.lorneria.android.xqb.entity.GetUserInfoEvent;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.TipsEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase4RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.CashOutActivity;
import com.lorneria.android.xqb.ui.LoginPhoneActivity;
import com.lorneria.android.xqb.ui.MyOrderV2Activity;
import com.lorneria.android.xqb.ui.OnlineActivity;
import com.lorneria.android.xqb.ui.SettingsActivity;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的: the user's avatar and name, the balances with the withdrawal entry, the latest
 * withdrawals of all users, and the entries to orders, online service and settings. The balances
 * are fetched again whenever the page comes into view and after a login or a user change.
 */
public class MyPageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set once onCreateView has run; the event handlers read it as the sign that the views below
     * exist.
     */
    private View mContentView;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mBalance;
    private TextView mIncoming;
    private TextView mWithdrawn;
    private TextView mTips;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than its view's, so events can arrive
        // before onCreateView; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_my_page, container, false);
        mAvatar = mContentView.findViewById(R.id.img_my_avatar);
        mName = mContentView.findViewById(R.id.tv_my_name);
        mBalance = mContentView.findViewById(R.id.tv_my_balance);
        mIncoming = mContentView.findViewById(R.id.tv_my_incoming);
        mWithdrawn = mContentView.findViewById(R.id.tv_my_withdrawn);
        mTips = mContentView.findViewById(R.id.tv_my_tips);
        // Every clickable entry shares onClick, which tells them apart by view id.
        mContentView.findViewById(R.id.tv_my_cash_out).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_my_orders).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_order_all).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_order_income).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_order_arrived).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_order_invalid).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_online).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_settings).setOnClickListener(this);
        // Hidden while MyApplication.isVerifyTime(), as on the message tab.
        if (MyApplication.isVerifyTime()) {
            mContentView.findViewById(R.id.tv_my_online).setVisibility(View.GONE);
        }
        // The status bar is translucent in MainActivity, so the header starts below it.
        mContentView.findViewById(R.id.rl_my_title).setPadding(0, DecimalUtils.getStatusBarHeight(getContext()), 0, 0);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity resumes hidden tabs too; only the page on screen reloads.
        if (!isHidden()) {
            requestData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestData();
        }
    }

    /**
     * The cached figures are shown before any request, so a logged-out user still sees the stored
     * values and no request is sent.
     */
    private void requestData() {
        showUserInfo();
        // Shows whatever MyApplication holds now; a successful request below replaces it with
        // fresh figures.
        showCash(MyApplication.getUserCashEntity());
        if (!MyApplication.isLogin()) {
            return;
        }
        // Only onSuccess is overridden, so when the request fails the cached figures stay on
        // screen.
        MainRequestHelper.getUserCashNew(getActivity(), new RequestCallback<UserCashEntity>() {
            @Override
            public void onSuccess(UserCashEntity entity) {
                // Kept in MyApplication, where CashOutActivity reads the withdrawable balance.
                MyApplication.setUserCashEntity(entity);
                showCash(MyApplication.getUserCashEntity());
            }
        });
        Phase4RequestHelper.getTipsInfo(getActivity(), new RequestCallback<List<TipsEntity>>() {
            @Override
            public void onSuccess(List<TipsEntity> tipsEntities) {
                // Each tip is followed by eight spaces, so two tips "A" and "B" become "A        B
                // " and scroll as one line.
                StringBuilder tips = new StringBuilder();
                if (tipsEntities != null) {
                    for (TipsEntity tipsEntity : tipsEntities) {
                        tips.append(tipsEntity.getTipsString()).append("        ");
                    }
                }
                mTips.setText(tips);
                // A null or empty list leaves the builder empty, which hides the marquee instead
                // of showing a blank bar.
                mTips.setVisibility(tips.length() == 0 ? View.GONE : View.VISIBLE);
                // A marquee only scrolls while its view is selected.
                mTips.setSelected(true);
            }
        });
    }

    private void showUserInfo() {
        MobileLoginEntity user = MyApplication.getUserEntity();
        // ImageLoader loads the avatar asynchronously into mAvatar with the app's default display
        // options.
        ImageLoader.getInstance().displayImage(user.getAccountImg(), mAvatar, ImageLoaderUtils.getDefaultOptions());
        // A user without a name, as after a phone login, is shown by the masked phone number.
        mName.setText(TextUtils.isEmpty(user.getAccountName()) ? DecimalUtils.getHideStr(user.getPhoneNumber()) : user.getAccountName());
    }

    private void showCash(UserCashEntity entity) {
        // Only the balance goes through getCashNumStr; the incoming and withdrawn amounts are set
        // as the entity's strings unchanged.
        mBalance.setText(TextAndIconUtils.getCashNumStr(entity.getBalanceAmount(), 30));
        mIncoming.setText(entity.getIncomingAmount());
        mWithdrawn.setText(entity.getTotalWithdrawalAmount());
    }

    @Override
    public void onClick(View v) {
        // Online service and settings open without a session; the rest ask for a login first.
        switch (v.getId()) {
            // These two cases return at once, so they never reach the login check below.
            case R.id.tv_my_online:
                startActivity(new Intent(getActivity(), OnlineActivity.class));
                return;
            case R.id.tv_my_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return;
        }
        // Every remaining entry needs a session; without one the tap opens the phone login instead
        // of its target.
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(getContext(), LoginPhoneActivity.class);
            // REORDER_TO_FRONT brings a LoginPhoneActivity already in the task forward instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_my_cash_out:
                startActivity(new Intent(getActivity(), CashOutActivity.class));
                break;
            // The orders header row and the "all" entry both open page 0.
            case R.id.rl_my_orders:
            case R.id.tv_my_order_all:
                startOrders(0);
                break;
            case R.id.tv_my_order_income:
                startOrders(1);
                break;
            case R.id.tv_my_order_arrived:
                startOrders(2);
                break;
            case R.id.tv_my_order_invalid:
                startOrders(3);
                break;
        }
    }

    /**
     * index is the page of MyOrderV2Activity to open, 0 to 3 in its tab order.
     */
    private void startOrders(int index) {
        Intent intent = new Intent(getActivity(), MyOrderV2Activity.class);
        intent.putExtra(MyOrderV2Activity.EXTRA_INDEX, index);
        startActivity(intent);
    }

    /**
     * Reloads even while the tab is hidden, so the figures are current when it is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(GetUserInfoEvent event) {
        if (mContentView != null) {
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(EventLogin event) {
        // Before the view exists there is nothing to fill; onCreateView followed by onResume loads
        // it later.
        if (mContentView != null) {
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
