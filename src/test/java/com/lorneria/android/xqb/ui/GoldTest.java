/*
 * Drives the task tab of MainActivity and the gold screens it opens under Robolectric, against the
 * backend that TestSupport reaches. Each test logs in its own phone number and opens the tab with
 * taskTab, which waits for eight task rows. It then clicks rows found by title through task and
 * follows each started screen with next, which checks the screen's class and builds it. The
 * balance is read from the tv_my_gold text and messages from the latest toast. Server steps that
 * no screen drives are made with TestSupport.post and the login token, and the saved login is
 * cleared after every test.
 */
package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.entity.EventUpdateTask;
import com.lorneria.android.xqb.ui.fragment.TaskFragment;
import com.lorneria.android.xqb.ui.phase2.GoldDetailsActivity;
import com.lorneria.android.xqb.ui.phase2.GoldShopActivity;
import com.lorneria.android.xqb.ui.phase2.InviteActivity;
import com.lorneria.android.xqb.ui.phase2.SearchV2Activity;
import com.lorneria.android.xqb.ui.phase2.SecretActivity;
import com.lorneria.android.xqb.ui.phase2.ShareDlgActivity;
import com.lorneria.android.xqb.ui.phase2.WxLoginActivity;
import com.lorneria.android.xqb.ui.phase2.ZeroBuyActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J19 to J25: the task tab, its sign-in and tasks, and the gold screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {

    /**
     * Set by taskTab or directly by a test; task and gold read their views from it, so a test must
     * build it before calling them.
     */
    private MainActivity main;

    /**
     * Runs before every test, so no state left in the process by an earlier test carries over.
     */
    @Before
    public void newBus() {
        TestSupport.resetProcessState();
    }

    /**
     * JUnit runs this after every test, failing ones too, so a saved login never reaches the next
     * test.
     */
    @After
    public void logOut() {
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views can be found and clicked right away; a null intent gives the activity a default one.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the task tab of a fresh MainActivity and waits for the task rows. */
    private void taskTab() {
        // Each call builds a new MainActivity, so a later taskTab replaces main and views from an
        // earlier one are no longer read.
        main = build(MainActivity.class, null);
        main.findViewById(R.id.miji_tab).performClick();
        // Polls until the task list exists and holds exactly eight rows; if the server lists a
        // different number of tasks, the wait never succeeds.
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_task_list) != null
                && ((LinearLayout) main.findViewById(R.id.ll_task_list)).getChildCount() == 8);
    }

    /**
     * Finds the row whose tv_item_title text equals the title and returns that row's tv_item_click
     * view, the one tests click and read for "已完成".
     */
    private TextView task(String title) {
        LinearLayout list = main.findViewById(R.id.ll_task_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.tv_item_click);
            }
        }
        // No row matched, so the failure carries the missing title.
        throw new AssertionError(title);
    }

    private String gold() {
        return ((TextView) main.findViewById(R.id.tv_my_gold)).getText().toString();
    }

    /**
     * Returns an empty string while no toast has been shown, so waitFor predicates such as
     * toast().equals(...) don't throw; the text comes from the toast_message view inside the
     * toast's own view.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the oldest recorded start off the queue, so calling it
        // again returns the start after that one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /** A refresh and a load-more that fail offline both stop their spinners. */
    private static void failOffline(Activity screen) {
        // Runs a pull-to-refresh while TestSupport.offline is in effect, waits for the spinner to
        // stop, and expects the empty view to show.
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_layout);
        TestSupport.offline(() -> TestSupport.pull(refresh));
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rcy_content))
                .getAdapter()).getLoadMoreModule();
        // loadMoreToLoading is called while offline and the status is checked with no wait, so the
        // failure must be set before the call returns.
        TestSupport.offline(more::loadMoreToLoading);
        assertEquals(LoadMoreStatus.Fail, more.getLoadMoreStatus());
    }

    private static boolean dialogShown() {
        // The latest dialog stays recorded after it is dismissed, so isShowing is what tells
        // whether it is still open.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no children until measured and laid out; the 20000-pixel height binds
        // enough rows that findViewHolderForAdapterPosition does not return null for the first
        // positions.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void signingInOnceADayCreditsTheStreakReward() {
        TestSupport.login("13900190001");
        taskTab();
        // the task page's view made again, as when the page is detached and attached
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and attaching the task page destroys and rebuilds its view, so the wait below
        // checks that the rebuilt view loads its eight rows again.
        Fragment page = fragments.getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        TestSupport.waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_task_list)).getChildCount() == 8);
        View sign = main.findViewById(R.id.img_start_sign);
        TextView day1 = main.findViewById(R.id.ssv_task_1).findViewById(R.id.tv_sign_status);
        // Before signing in, the first day of the streak shows its reward of 10.
        assertEquals("+10", day1.getText().toString());
        assertTrue(sign.isEnabled());

        sign.performClick();
        // A first sign-in on a fresh account moves the balance from 0 to 10.
        TestSupport.waitFor(() -> gold().equals("10"));
        assertEquals("签到成功", toast());
        assertFalse(sign.isEnabled());
        // The signed day turns white while the second day keeps the unsigned colour.
        assertEquals(android.graphics.Color.WHITE, day1.getCurrentTextColor());
        TextView day2 = main.findViewById(R.id.ssv_task_2).findViewById(R.id.tv_sign_status);
        assertEquals(main.getResources().getColor(R.color.c_txt_no_sign), day2.getCurrentTextColor());

        // performClick runs the click listener even on a disabled view, so this checks that a
        // second sign-in the same day is refused by the server and leaves the balance at 10.
        sign.performClick();
        TestSupport.waitFor(() -> toast().equals("今天已经签到过了"));
        assertEquals("10", gold());
    }

    @Test
    public void theTaskTabLeavesNoLoadingDialogOpen() {
        TestSupport.login("13900190101");
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The server answers while holding this class lock, so the task request cannot finish
        // here; the loading dialog must be open after idling and must close when the activity is
        // destroyed.
        synchronized (BackendServer.class) {
            left.get().findViewById(R.id.miji_tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(dialogShown());
            left.pause().stop().destroy();
            assertFalse(dialogShown());
        }
        taskTab();
        TestSupport.waitFor(() -> !dialogShown());
        // Once logged out, a task update event must not open a new loading dialog.
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        EventBus.getDefault().post(new EventUpdateTask());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialogShown());
    }

    @Test
    public void tasksCreditTheirGoldOnce() {
        TestSupport.login("13900200001");
        taskTab();
        task("新手教程").performClick();
        SecretActivity secret = next(main, SecretActivity.class);
        assertEquals("https://h5.sample-site.example/", shadowOf((WebView) secret.findViewById(R.id.webview)).getLastLoadedUrl());
        // The tutorial task credits 50 once SecretActivity opens.
        TestSupport.waitFor(() -> gold().equals("50"));
        assertEquals("已完成", task("新手教程").getText().toString());

        task("美团").performClick();
        // The site task adds 10, giving 60; the OpenTaoBaoActivity start is read only after the
        // balance is checked, as it comes after the credit.
        TestSupport.waitFor(() -> gold().equals("60"));
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenTaoBaoActivity.class.getName(), site.getComponent().getClassName());
        assertTrue(site.getStringExtra("url").contains("/site/mt.html"));

        task("饿了么").performClick();
        // These two rows only start other screens, so the balance stays at 60.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        task("每日搜索").performClick();
        assertEquals(SearchV2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("60", gold());
    }

    @Test
    public void bindingWeChatCreditsTheTaskOnce() {
        TestSupport.login("13900210001");
        taskTab();
        task("绑定微信").performClick();
        WxLoginActivity wx = next(main, WxLoginActivity.class);
        wx.findViewById(R.id.login_btn).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-21";
        // Calling onResp on a built WXEntryActivity plays the answer WeChat would send after
        // authorisation; the login screen must finish and the binding credits 100.
        build(WXEntryActivity.class, null).onResp(resp);
        assertTrue(wx.isFinishing());
        TestSupport.waitFor(() -> gold().equals("100"));
        assertEquals("绑定成功", toast());
        assertEquals("已完成", task("绑定微信").getText().toString());

        // A second code for the same account is refused with a toast, and the balance stays at
        // 100.
        resp.code = "wx-code-21b";
        build(WXEntryActivity.class, null).onResp(resp);
        TestSupport.waitFor(() -> toast().equals("账号已绑定其他微信"));
        assertEquals("100", gold());

        // a cancelled or failed answer closes the callback screen too
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            resp.errCode = code;
            WXEntryActivity entry = build(WXEntryActivity.class, null);
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void goldDetailsListIncomeAndSpending() {
        String token = TestSupport.login("13900220001").getToken();
        main = build(MainActivity.class, null);
        GoldDetailsActivity empty = build(GoldDetailsActivity.class, null);
        // A fresh account has no gold history, so the details screen shows its empty view.
        TestSupport.waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        // Sign-in, WeChat binding and an exchange are made on the server; the list must show the
        // exchange as -100 in row 0 and the binding as +100 in row 1.
        TestSupport.post("signIn", "{}", token);
        TestSupport.post("getWxuser", "{\"code\":\"wx-code-22\"}", token);
        TestSupport.post("goldExchange", "{\"id\":\"1\"}", token);
        taskTab();
        main.findViewById(R.id.tv_my_gold).performClick();
        GoldDetailsActivity details = next(main, GoldDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("-100", ((TextView) row(list, 0).findViewById(R.id.tv_details_get)).getText().toString());
        assertEquals("+100", ((TextView) row(list, 1).findViewById(R.id.tv_details_get)).getText().toString());
        failOffline(details);
    }

    @Test
    public void goldShopExchangesOnlyWhatTheGoldCovers() {
        String token = TestSupport.login("13900230001").getToken();
        TestSupport.post("signIn", "{}", token);
        taskTab();
        main.findViewById(R.id.img_gold_buy).performClick();
        GoldShopActivity shop = next(main, GoldShopActivity.class);
        RecyclerView list = shop.findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        TextView myGold = shop.findViewById(R.id.tv_my_gold);
        // Only the sign-in has been credited, so the shop shows 10.
        assertEquals("10", myGold.getText().toString());

        row(list, 0).findViewById(R.id.tv_item_click).performClick();
        // The first offer costs 100, so with 10 the toast says 90 more is needed and nothing is
        // taken.
        TestSupport.waitFor(() -> toast().equals("金币不足，还差90金币"));
        assertEquals("10", myGold.getText().toString());

        TestSupport.post("getWxuser", "{\"code\":\"wx-code-23\"}", token);
        // Binding adds 100 and the tutorial 50, so 10 + 100 + 50 = 160; exchanging the 100 offer
        // leaves 60 on the task tab.
        TestSupport.post("gold", "{\"type\":\"noob_course\"}", token);
        row(list, 0).findViewById(R.id.tv_item_click).performClick();
        TestSupport.waitFor(() -> toast().equals("金币兑换成功"));
        TestSupport.waitFor(() -> gold().equals("60"));
    }

    @Test
    public void invitingShowsCountsAndSharedInvitationsCreditTheShareTask() {
        TestSupport.login("13900240001");
        taskTab();
        task("每日分享").performClick();
        InviteActivity invite = next(main, InviteActivity.class);
        RecyclerView list = invite.findViewById(R.id.rcy_content);
        // The invite list holds a header at position 0 and one row of view type 2.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        View header = row(list, 0);
        TestSupport.waitFor(() -> "0".contentEquals(((TextView) header.findViewById(R.id.tv_invite_success_num)).getText()));
        assertEquals(2, list.getAdapter().getItemViewType(1));

        header.findViewById(R.id.img_invite_share).performClick();
        ShareDlgActivity share = next(invite, ShareDlgActivity.class);
        share.findViewById(R.id.tv_share_wx).performClick();
        assertTrue(share.isFinishing());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful share answer credits the daily share task with 20 on an account that starts
        // at 0.
        build(WXEntryActivity.class, null).onResp(resp);
        TestSupport.waitFor(() -> gold().equals("20"));
        assertEquals("已完成", task("每日分享").getText().toString());
    }

    @Test
    public void zeroPriceOffersNeedATaobaoAccount() {
        TestSupport.login("13900250001");
        taskTab();
        main.findViewById(R.id.vw_zero_buy).performClick();
        ZeroBuyActivity zero = next(main, ZeroBuyActivity.class);
        RecyclerView list = zero.findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        failOffline(zero);
        // failOffline empties the list, so the rows must come back before one is clicked.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        row(list, 0).findViewById(R.id.tv_zero_buy).performClick();
        // While the user's isBindTaoBao flag is unset, the offer opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(zero).getNextStartedActivity().getComponent().getClassName());

        // Fetching the callback page in place of the auth page from authorizeUrl completes the
        // binding on the server; the cached user entity is then marked bound by hand so the next
        // click sees it.
        String auth = TestSupport.post("bindTaobao", "{}", MyApplication.getToken()).path("data").path("authorizeUrl").getTextValue();
        try {
            new URL(auth.replace("auth.html", "callback.html")).openStream().close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        MyApplication.getUserEntity().setIsBindTaoBao(1);
        row(list, 0).findViewById(R.id.tv_zero_buy).performClick();
        Intent[] page = new Intent[1];
        // This start comes after a network answer, so the test polls for it instead of reading it
        // once.
        TestSupport.waitFor(() -> (page[0] = shadowOf(zero).getNextStartedActivity()) != null);
        assertEquals(OpenTaoBaoActivity.class.getName(), page[0].getComponent().getClassName());
        assertTrue(page[0].getStringExtra("url").contains("/click.html?id="));

        // logged out, a pull asks nothing and stops
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        SmartRefreshLayout refresh = zero.findViewById(R.id.srl_layout);
        // With no saved login, the pull must still stop its spinner.
        TestSupport.pull(refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }
}
