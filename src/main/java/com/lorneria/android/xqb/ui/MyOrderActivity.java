/*
 * Shows the user's orders under six tabs, each backed by an OrderListFragment created with a type
 * code from "1" to "6" in tab order. onCreate sets the tab labels, builds all six fragments once,
 * and opens the tab given by EXTRA_INDEX, which defaults to 0. After that, each tab change
 * reported by CommonTabView swaps the matching fragment into the container.
 */
package com.lorneria.android.xqb.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.adapter.ViewPagerFmAdapter;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.fragment.BaseFragment;
import com.lorneria.android.xqb.ui.fragment.OrderListFragment;
import com.lorneria.android.xqb.ui.view.CommonTabView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;

public class MyOrderActivity extends BaseActivity implements CommonTabView.OnTabChangeListener {

    /**
     * Starting tab; it must be 0 to 5 because it indexes mFragments directly.
     */
    public static final String EXTRA_INDEX = "extra_index";
    private BaseFragment mCurrentFragment;
    private LocalActionBar mActionBar;
    private BaseFragment[] mFragments;
    private CommonTabView mCommonTabView;
    private int mTabIndex;

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_my_order_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mActionBar = findViewById(R.id.local_action_bar);
        mActionBar.setTitleText(getString(R.string.label_my_orders), "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommonTabView = findViewById(R.id.order_tab_layout);
        mCommonTabView.setTabText(getString(R.string.label_all),
                getString(R.string.label_rzz_tip),
                getString(R.string.label_arrived_orders),
                getString(R.string.label_invalid_orders),
                "维权订单",
                "处罚订单");
        mCommonTabView.setOnTabChangeListener(this);
        // The fragments must exist before the starting index is used to pick one.
        createFragment();
        mTabIndex = IntentUtils.getIntExtra(getIntent(), EXTRA_INDEX, 0);
        mCommonTabView.setCurrentIndex(mTabIndex);
        showFragment(mFragments[mTabIndex]);
    }

    @Override
    public void onTabSelected(int index) {
        showFragment(mFragments[index]);
    }

    private void createFragment() {
        // Order must match the six tab labels: index i holds the list for type code i+1, so index
        // 0 is all orders with code "1".
        mFragments = new BaseFragment[]{
                OrderListFragment.create("1"),
                OrderListFragment.create("2"),
                OrderListFragment.create("3"),
                OrderListFragment.create("4"),
                OrderListFragment.create("5"),
                OrderListFragment.create("6")

        };
    }

    private void showFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whichever fragment was in the container, so only one order list is
        // attached at a time; the instances stay in mFragments and are reused on later selections.
        ft.replace(R.id.order_result_container, fragment);
        // Allowing state loss lets the swap run even after the activity's state was saved, though
        // such a change may not survive a restore.
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    private void setCustomTabView(ViewPagerFmAdapter<OrderListFragment> mPagerAdapter) {
    }
}
