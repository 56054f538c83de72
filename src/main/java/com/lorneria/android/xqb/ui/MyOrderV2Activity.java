/*
 * Shows the user's orders as four swipeable pages, one OrderListFragment per status code from "1"
 * to "4". OrderTabView is the tab strip, and a button opens UpOrderActivity. Tab clicks move the
 * ViewPager and swipes update the tab view, keeping both in step. Tapping the first tab, when it
 * reports canClick, opens a drop-down of shopping platforms. Choosing one stores its code in the
 * static platform field, updates the tab view and reloads every fragment.
 */
package com.lorneria.android.xqb.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.adapter.ViewPagerFmAdapter;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.fragment.OrderListFragment;
import com.lorneria.android.xqb.ui.phase2.UpOrderActivity;
import com.lorneria.android.xqb.ui.phase2.view.OrderTabView;
import com.lorneria.android.xqb.ui.view.LocalActionBar;

import java.util.ArrayList;
import java.util.List;

public class MyOrderV2Activity extends BaseActivity {

    public static final String EXTRA_INDEX = "extra_index";
    private LocalActionBar mActionBar;
    private OrderTabView mOrderTabView;
    private ViewPager mViewPager;
    private int mTabIndex;
    List<OrderListFragment> mFragmentList = new ArrayList<>();
    List<String> mTitleList = new ArrayList<>();
    /**
     * Static, so it keeps its value across instances and after this screen closes until reload
     * sets it again; the empty string stands for all platforms.
     */
    public static String platform = "";

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mActionBar = findViewById(R.id.local_action_bar);
        mActionBar.setTitleText(getString(R.string.label_my_orders), "");
        mActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starting page, defaulting to 0; it is applied only once the adapter is in place.
        mTabIndex = IntentUtils.getIntExtra(getIntent(), EXTRA_INDEX, 0);

        mViewPager = findViewById(R.id.vp_content);
        findViewById(R.id.tv_upload_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpOrderActivity.start(MyOrderV2Activity.this);
            }
        });

        mOrderTabView = findViewById(R.id.view_order_tab);
        mOrderTabView.setOnItemClickListener(new OrderTabView.OnItemClickListener() {
            @Override
            public void onItem(int position, boolean canClick) {
                // The first tab both opens the platform filter, when allowed, and switches to its
                // page.
                if (position == 0 && canClick) {
                    showPopupWindow();
                }
                // Only a different page is selected, so a click on the current tab causes no page
                // change.
                if (position != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });

        initViewPagerData(mTabIndex);
    }

    private void initViewPagerData(int tabIndex) {
        mFragmentList.clear();
        // Fragments and titles are added in matching order: index 0 is all orders with code "1",
        // through index 3 with code "4".
        mFragmentList.add(OrderListFragment.create("1"));
        mFragmentList.add(OrderListFragment.create("2"));
        mFragmentList.add(OrderListFragment.create("3"));
        mFragmentList.add(OrderListFragment.create("4"));
        mTitleList.add(getString(R.string.label_all));
        mTitleList.add(getString(R.string.label_rzz_tip));
        mTitleList.add(getString(R.string.label_arrived_orders));
        mTitleList.add(getString(R.string.label_invalid_orders));

        ViewPagerFmAdapter<OrderListFragment> adapter = new ViewPagerFmAdapter<>(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab view's highlight on the page the user swiped to.
                mOrderTabView.setOnItemChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the page from EXTRA_INDEX; ViewPager clamps an index outside 0 to 3 to the
        // nearest valid page.
        mViewPager.setCurrentItem(tabIndex);
    }

    private void showPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_order_status_choose, null, false);
        // The final true makes the popup focusable, so it takes input until it is dismissed.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.showAsDropDown(mOrderTabView, 0, 0, Gravity.CENTER);
        // wv_bg acts as a backdrop while the popup is open; the dismiss listener hides it again
        // and tells the tab view the popup closed, however it was closed.
        findViewById(R.id.wv_bg).setVisibility(View.VISIBLE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.wv_bg).setVisibility(View.GONE);
                mOrderTabView.setReClickDismiss();
            }
        });

        // Each option passes its platform code; the empty string selects all platforms.
        contentView.findViewById(R.id.tv_order_all).setOnClickListener(view -> reload("", window));

        contentView.findViewById(R.id.tv_order_tb).setOnClickListener(view -> reload("tb", window));

        contentView.findViewById(R.id.tv_order_jd).setOnClickListener(view -> reload("jd", window));

        contentView.findViewById(R.id.tv_order_pdd).setOnClickListener(view -> reload("pdd", window));

        contentView.findViewById(R.id.tv_order_mt).setOnClickListener(view -> reload("mt", window));

        contentView.findViewById(R.id.tv_order_elm).setOnClickListener(view -> reload("elm", window));

        contentView.findViewById(R.id.tv_order_wph).setOnClickListener(view -> reload("wph", window));

    }

    private void reload(String selectedPlatform, PopupWindow window) {
        // The static field is set before any fragment is told to reload.
        platform = selectedPlatform;
        mOrderTabView.setPlatForm(platform);
        for (OrderListFragment fragment : mFragmentList) {
            // Every fragment is told to reload, not only the one on screen.
            fragment.reload();
        }
        // The null check lets a caller with no popup pass null.
        if (null != window) {
            window.dismiss();
        }
    }
}
