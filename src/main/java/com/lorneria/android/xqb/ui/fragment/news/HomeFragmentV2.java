/*
 * Builds a home screen with a collapsing header, search entry points, a row of platform shortcuts,
 * an auto-looping banner, and a tab strip over a pager of GoodsFragment pages, one page per
 * category fetched from the server. initView finds and wires the views once, then starts the
 * banner and category requests. Their callbacks refill mBannerData, mTitle and mFragmentList and
 * tell the widgets to redraw. A shortcut tap goes through onPlatformClick, which checks login,
 * then reuses a URL cached in AppConfig or fetches one through startIntent before opening it. An
 * EventBus subscription held from onCreate to onDestroy lets a UserLoginEvent refresh the visible
 * page.
 */
package com.lorneria.android.xqb.ui.fragment.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.config.AppConfig;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.entity.WebSiteEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.LoginActivity;
import com.lorneria.android.xqb.ui.LoginPhoneActivity;
import com.lorneria.android.xqb.ui.MainActivity;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;
import com.lorneria.android.xqb.ui.adapter.VPFragmentAdapter;
import com.lorneria.android.xqb.ui.phase2.InviteActivity;
import com.lorneria.android.xqb.ui.phase2.SearchV2Activity;
import com.lorneria.android.xqb.ui.phase2.SecretActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.BanAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.BannerEntity;
import com.lorneria.android.xqb.ui.phase2.entity.ClassEntity;
import com.lorneria.android.xqb.ui.view.PlatformView;
import com.lorneria.android.xqb.utils.AlibcUtils;
import com.lorneria.android.xqb.utils.AppUtils;
import com.lorneria.android.xqb.utils.JdUtils;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentV2 extends Fragment {
    private BanAdapter mBannerAdapter;
    private VPFragmentAdapter vpAdapter;
    private Banner mBannerView;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private PlatformView mPlatformView;
    private AppBarLayout mAppLayout;
    private LinearLayout mLinTopSearch;
    private SmartRefreshLayout srlHome;

    /**
     * Page fragments and tab titles stay index-aligned: entry i of mTitle labels entry i of
     * mFragmentList, because getGoodsClass adds to both in the same loop.
     */
    private List<GoodsFragment> mFragmentList = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();
    /**
     * Backs the banner adapter, and getBannerData refills it.
     */
    private List<BannerEntity> mBannerData = new ArrayList<>();

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so
     * initView can only run after it is set.
     */
    private View mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription spans the fragment's
        // lifetime rather than its view's; getUserInfo can therefore run before onCreateView has
        // set mViewPager, a case its catch absorbs.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_home_v2, container, false);
        // initView reads mContentView, so the assignment above must come first.
        initView();
        return mContentView;
    }

    private void initView() {
        mLinTopSearch = mContentView.findViewById(R.id.ll_top_search);
        mAppLayout = mContentView.findViewById(R.id.appbar);
        mAppLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses; the compact top search row appears only past 200 px, e.g. -150 hides
                // it and -250 shows it.
                if (verticalOffset > -200) {
                    mLinTopSearch.setVisibility(View.GONE);
                } else {
                    mLinTopSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both search entries open the same search screen.
        mContentView.findViewById(R.id.sub_search_view).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchV2Activity.class)));
        mContentView.findViewById(R.id.search_bar).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchV2Activity.class)));
        mContentView.findViewById(R.id.shenqian_layout).setOnClickListener(v -> SecretActivity.start(getActivity()));

        srlHome = mContentView.findViewById(R.id.srl_home);
        // With refresh and load-more both disabled, a pull does not start a refresh; if the
        // listener does fire, it only ends the refresh after 500 ms and reloads nothing.
        srlHome.setEnableLoadMore(false);
        srlHome.setEnableRefresh(false);
        srlHome.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                srlHome.finishRefresh(500);
            }
        });

        mPlatformView = mContentView.findViewById(R.id.platform);
        mPlatformView.setPlatformListener(clickType -> onPlatformClick(clickType));

        // Both requests are asynchronous, so the banner and pager first show empty and their
        // callbacks fill them.
        initBanner();
        initFragment();
    }

    private void onPlatformClick(String type) {
        // Every shortcut requires a logged-in user; REORDER_TO_FRONT brings an existing login
        // activity forward instead of stacking a new one.
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(getContext(), LoginPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return;
        }
        // Keys that match no case fall through the switch and do nothing.
        switch (type) {
            case "tb":// 淘宝
                // "tb" also requires isBindTaoBao(). With a binding, the cached AppConfig.sTbUrl
                // is used if present, otherwise startIntent fetches and caches it. Trace: the
                // first tap with sTbUrl empty calls startIntent("tb"), whose success stores the
                // URL, so the second tap goes straight to openTb.
                if (MyApplication.getUserEntity().isBindTaoBao()) {
                    if (StringUtil.isEmpty(AppConfig.sTbUrl)) {
                        startIntent(type);
                    } else {
                        openTb(AppConfig.sTbUrl);
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            // "elm" has no cached URL, so each tap fetches it again.
            case "elm":// 饿了吗
                if (MyApplication.getUserEntity().isBindTaoBao()) {
                    startIntent(type);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "jd":// 京东
                // "jd" and "pdd" skip the binding check but use the same fetch-once cache as "tb".
                if (StringUtil.isEmpty(AppConfig.sJdUrl)) {
                    startIntent(type);
                } else {
                    openJd(AppConfig.sJdUrl);
                }
                break;
            case "pdd"://拼多多
                if (StringUtil.isEmpty(AppConfig.sPddUrl)) {
                    startIntent(type);
                } else {
                    openPdd(AppConfig.sPddUrl);
                }
                break;
            // These keys always fetch their URL and open it in OpenTaoBaoActivity with a fixed
            // title.
            case "mt":// 美团
            case "wph":// 唯品会
                startIntent(type);
                break;
            case "SHARE":
                InviteActivity.start(getActivity());
                break;
            case "sign":
                // The casts assume the host is MainActivity and switch both the pager and the
                // bottom bar to index 1; if the host is another activity or getActivity() is null,
                // the exception is printed and the tap does nothing.
                try {
                    ((MainActivity) getActivity()).onTabSelected(1);
                    ((MainActivity) getActivity()).setBottomTab(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fetches the landing URL for a shortcut key, then dispatches on the same key. For "tb", "jd"
     * and "pdd" it stores the URL in AppConfig, so later taps in onPlatformClick skip this
     * request. A server failure shows the server's message; a network error shows a fixed tip.
     */
    private void startIntent(final String type) {
        Phase2RequestHelper.getAllWebsite(getActivity(), type, new RequestCallback<WebSiteEntity>() {
            @Override
            public void onSuccess(WebSiteEntity entity) {
                String newUrl = entity.getWebsite();
                switch (type) {
                    case "tb":// 淘宝
                        AppConfig.sTbUrl = newUrl;
                        openTb(entity.getWebsite());
                        break;
                    case "elm":// 饿了吗
                        // The binding is checked again when the response arrives, so an account
                        // that lost its binding in the meantime is sent to login instead.
                        if (MyApplication.getUserEntity().isBindTaoBao()) {
                            OpenTaoBaoActivity.start(getActivity(), "饿了吗", newUrl);
                        } else {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        break;
                    case "jd":// 京东
                        AppConfig.sJdUrl = entity.getWebsite();
                        openJd(entity.getWebsite());
                        break;
                    case "pdd"://拼多多
                        AppConfig.sPddUrl = entity.getWebsite();
                        openPdd(entity.getWebsite());
                        break;
                    case "mt":// 美团
                        OpenTaoBaoActivity.start(getActivity(), "美团", newUrl);
                        break;
                    case "wph":// 唯品会
                        OpenTaoBaoActivity.start(getActivity(), "唯品会", newUrl);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onError(int statusCode, Throwable throwable) {
                ToastUtils.showToast(R.string.label_no_network_tip);
            }
        });
    }

    /**
     * Opens the URL through JdUtils when AppUtils reports that the app is installed, otherwise in
     * OpenTaoBaoActivity with a fixed title.
     */
    private void openJd(String url) {
        if (AppUtils.isInstallJd(getActivity())) {
            new JdUtils().start(url);
        } else {
            OpenTaoBaoActivity.start(getActivity(), "京东精选", url);
        }
    }

    private void openPdd(String url) {
        if (AppUtils.isInstallPdd(getActivity())) {
            // The URL is appended to a fixed app scheme prefix, e.g. url "a.html" yields the
            // prefix followed by "a.html". If no activity handles that link, startActivity throws
            // and a failure toast is shown.
            String scheme = "pinduoduo://com.xunmeng.pinduoduo/" + url;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast("跳转失败");
            }
        } else {
            OpenTaoBaoActivity.start(getActivity(), "拼多多", url);
        }
    }

    private void openTb(String url) {
        // With the app installed, the page opens through AlibcUtils; otherwise it opens in
        // OpenTaoBaoActivity.
        if (AppUtils.isInstallTb(getActivity())) {
            AlibcUtils.showPageByUrl(getActivity(), url, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } else {
            OpenTaoBaoActivity.start(getActivity(), "爱淘宝", url);
        }
    }

    private void initFragment() {
        // Fresh lists are created and passed to the adapter. getGoodsClass later clears and
        // refills these same objects before notifyDataSetChanged, so the fields must not be
        // reassigned after this point.
        mFragmentList = new ArrayList<>();
        mTitle = new ArrayList<>();
        mViewPager = mContentView.findViewById(R.id.vp_content);
        mTabLayout = mContentView.findViewById(R.id.tl_content);
        vpAdapter = new VPFragmentAdapter(getChildFragmentManager(), mFragmentList, mTitle);
        mViewPager.setAdapter(vpAdapter);
        // Keeps three pages on each side of the current one alive; the category callback lowers
        // this to two once real pages exist.
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds the tabs from the adapter's titles and rebuilds them when the
        // adapter changes, which is why setCustomTabView runs after notifyDataSetChanged.
        mTabLayout.setupWithViewPager(mViewPager);
        getGoodsClass();
    }

    private void getGoodsClass() {
        Phase2RequestHelper.getClassifyInfo(getActivity(), new RequestCallback<List<ClassEntity>>() {
            @Override
            public void onSuccess(List<ClassEntity> list) {
                // A null list leaves the current tabs untouched; an empty list clears all pages
                // and tabs.
                if (list != null) {
                    mFragmentList.clear();
                    mTitle.clear();
                    // Each category yields one title and one GoodsFragment keyed by its cid, in
                    // server order.
                    for (ClassEntity entity : list) {
                        mTitle.add(entity.getMainName());
                        mFragmentList.add(GoodsFragment.create(entity.getCid(), entity.getMainName()));
                    }
                    vpAdapter.notifyDataSetChanged();
                    mViewPager.setOffscreenPageLimit(2);
                    setCustomTabView(vpAdapter);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToast("服务器异常");
            }

            @Override
            public void onError(int statusCode, Throwable throwable) {
                ToastUtils.showToast("服务器异常");
            }
        });
    }

    /**
     * Replaces each tab's content with a custom label layout. Only tab 0 starts in the selected
     * style (18sp bold, indicator shown); the other tabs keep the layout's defaults until the
     * listener restyles them.
     */
    private void setCustomTabView(VPFragmentAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabItem = mTabLayout.getTabAt(i);
            tabItem.setCustomView(R.layout.layout_label_tab_item);
            TextView view = tabItem.getCustomView().findViewById(R.id.label);
            if (i == 0) {
                view.setSelected(true);
                view.setVisibility(View.VISIBLE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabItem.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            }
            view.setText(adapter.getPageTitle(i));
        }
        // Selecting a tab restyles it to 18sp bold and moves the pager to it. Unselecting returns
        // the tab to 14sp normal and hides its indicator with INVISIBLE, which keeps the
        // indicator's layout space.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                TextView view = tab.getCustomView().findViewById(R.id.label);
                view.setSelected(true);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                TextView view = tab.getCustomView().findViewById(R.id.label);
                view.setSelected(false);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The adapter is bound to the still-empty mBannerData. The dots are 5dp wide with 5dp spacing,
     * and the banner advances every 2000 ms.
     */
    private void initBanner() {
        mBannerView = mContentView.findViewById(R.id.banner_view);
        mBannerAdapter = new BanAdapter(getActivity(), mBannerData);
        mBannerView.setAdapter(mBannerAdapter);
        mBannerView.setIndicator(new CircleIndicator(getActivity()));
        mBannerView.setIndicatorSelectedColorRes(R.color.C1);
        mBannerView.setIndicatorNormalColorRes(R.color.C0);
        mBannerView.setIndicatorSpace(BannerUtils.dp2px(5));
        mBannerView.setIndicatorWidth(BannerUtils.dp2px(5), BannerUtils.dp2px(5));
        mBannerView.setLoopTime(2000);
        mBannerView.start();
        getBannerData();
    }

    private void getBannerData() {

        Phase2RequestHelper.getBannerInfo(getActivity(), new RequestCallback<List<BannerEntity>>() {
            @Override
            public void onSuccess(List<BannerEntity> list) {
                mBannerData.clear();
                // A missing or empty result is replaced by one placeholder entity marked by its
                // image string, so on success the banner always has at least one item.
                if (list == null || list.size() < 1) {
                    BannerEntity entity = new BannerEntity();
                    entity.setImgUrl("default_item_flag");
                    mBannerData.add(entity);
                } else {
                    mBannerData.addAll(list);
                }
                mBannerView.setDatas(mBannerData);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a server failure, the placeholder is appended to the current list and the
                // banner is redrawn.
                BannerEntity entity = new BannerEntity();
                entity.setImgUrl("default_item_flag");
                mBannerData.add(entity);
                mBannerView.setDatas(mBannerData);
            }

            @Override
            public void onError(int statusCode, Throwable throwable) {
                // A network error is handled the same way as a server failure.
                BannerEntity entity = new BannerEntity();
                entity.setImgUrl("default_item_flag");
                mBannerData.add(entity);
                mBannerView.setDatas(mBannerData);
            }
        });
    }

    /**
     * Runs on the main thread for each UserLoginEvent: it reloads the GoodsFragment on the visible
     * page, then sends the registration ID. If no pages are loaded yet, get throws and the catch
     * skips both steps, including the registration sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(final UserLoginEvent event) {
        try {
            mFragmentList.get(mViewPager.getCurrentItem()).updateData();
            getRegistrationId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the register in onCreate, so a destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 同步注册ID到服务器
     */
    private void getRegistrationId() {
        // The ID is read from preferences and sent unchanged; the callbacks only check the
        // response for null, and failures and errors produce no message.
        String registrationId = PreferenceUtils.getRegistrationId(getContext());
        MainRequestHelper.getRegistrationId(getContext(), registrationId, new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                if (response != null) {
                    response.isSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onError(int statusCode, Throwable throwable) {
            }
        });
    }
}
