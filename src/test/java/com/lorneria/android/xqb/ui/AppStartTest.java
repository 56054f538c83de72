package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.ui.adapter.VPFragmentAdapter;
import com.lorneria.android.xqb.ui.fragment.news.HomeFragmentV2;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsEntity;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.BackendServer;

/**
 * J1 and J5: the launcher asks for privacy consent, then opens the home tab, which shows the
 * categories and goods of the backend, on every tab and once each after a login, with no thread
 * failing. Run with -Dxqb.print=true to print what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherGoesPastThePrivacyNoticeToTheHomeFeed() {
        TestSupport.startServer();
        TestSupport.resetProcessState();
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            startToTheHomeFeed();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        }
        assertEquals(new ArrayList<>(), uncaught);
    }

    private void startToTheHomeFeed() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment privacy = (DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("ShowPrivacy");
        assertNotNull(privacy);
        // its second link opens the privacy policy
        TextView notice = privacy.getDialog().findViewById(R.id.privacy_content);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[1].onClick(notice);
        assertEquals(splash.get().getString(R.string.label_login_privacy),
                shadowOf(splash.get()).getNextStartedActivity().getStringExtra("extra_title"));
        privacy.getDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(PreferenceUtils.hasPrivacyShown(splash.get()));

        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tl_content);
        TestSupport.waitFor(() -> tabs.getTabCount() > 1);
        ViewPager pager = main.findViewById(R.id.vp_content);
        TestSupport.waitFor(() -> {
            RecyclerView list = pager.findViewById(R.id.rcy_content);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = pager.findViewById(R.id.rcy_content);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the last tab and back before its pages have their goods: the stand-in answers under its
        // class lock, so holding it keeps the answers back until the pager has dropped those pages
        synchronized (BackendServer.class) {
            tabs.getTabAt(tabs.getTabCount() - 1).select();
            tabs.getTabAt(0).select();
        }
        // each of them a Taobao or Tmall item, as every row is bought
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            for (GoodsEntity goods : goods(pager, i)) {
                assertTrue(goods.belongPlatformType, goods.belongPlatformType.matches("tb|tm"));
            }
        }
        // a login refreshes the category on screen in place
        tabs.getTabAt(1).select();
        List<GoodsEntity> before = goods(pager, 1);
        int count = before.size();
        TestSupport.login("13700000101");
        EventBus.getDefault().post(new UserLoginEvent());
        TestSupport.waitFor(() -> goods(pager, 1) != before || before.size() != count);
        List<String> ids = new ArrayList<>();
        for (GoodsEntity goods : goods(pager, 1)) {
            ids.add(goods.getItemId());
        }
        assertEquals(count, ids.size());
        assertEquals(count, new HashSet<>(ids).size());
        // offline, a venue shortcut says why nothing opens
        TestSupport.offline(() -> main.findViewById(R.id.lin_start_jd).performClick());
        assertEquals(main.getString(R.string.label_no_network_tip), LoginTest.toast());

        // made again, as after a configuration change, the activity holds one home page, and the
        // home page's own view made again shows its goods again
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        List<Fragment> homes = new ArrayList<>();
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof HomeFragmentV2) {
                homes.add(fragment);
            }
        }
        assertEquals(1, homes.size());
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                fragments.beginTransaction().detach(homes.get(0)).commitNow();
                fragments.beginTransaction().attach(homes.get(0)).commitNow();
            }
            TestSupport.waitFor(() -> {
                RecyclerView shown = controller.get().findViewById(R.id.vp_content).findViewById(R.id.rcy_content);
                return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0;
            });
        }
        // left before the goods arrive, its pages drop the late answers
        synchronized (BackendServer.class) {
            EventBus.getDefault().post(new UserLoginEvent());
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (Boolean.getBoolean("xqb.print")) {
            StringBuilder sb = new StringBuilder("Home tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                sb.append(' ').append(tabs.getTabAt(i).getText());
            }
            sb.append("\nGoods:");
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.goods_title);
                if (title != null) {
                    sb.append("\n  ").append(title.getText());
                }
            }
            System.out.println(sb);
        }
    }

    /** The goods of the category on the given page, once they have arrived. */
    @SuppressWarnings("unchecked")
    private static List<GoodsEntity> goods(ViewPager pager, int page) {
        View view = ((VPFragmentAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView list = view.findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return ((BaseQuickAdapter<GoodsEntity, ?>) list.getAdapter()).getData();
    }
}
