/*
 * Drives the account screens end to end under Robolectric against BackendServer, logging users in
 * over HTTP through TestSupport.login. It covers the my page with balances and invited friends,
 * and withdrawal after binding a payout account. It also covers changing the phone after the old
 * number is verified, account authorisation in a WebView, and settings with version check, cache
 * clearing and logout. setUp gives each test a fresh EventBus and toast state. tearDown clears the
 * saved login and the xqb.update property, so no session carries over between tests. Server
 * results arrive on other threads, so they are awaited with TestSupport.waitFor.
 */
package com.lorneria.android.xqb.ui;

import static com.lorneria.android.xqb.ui.LoginTest.confirmSmsCode;
import static com.lorneria.android.xqb.ui.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.ui.phase2.Auth2Activity;
import com.lorneria.android.xqb.ui.phase2.InviteActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J15 change phone, J16 Taobao authorisation, J17 bind Alipay, J18 withdraw, J31 settings and
 * log out, J33 my page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Must run before any screen is built, so the screens register on the new bus.
        TestSupport.resetProcessState();
    }

    @After
    public void tearDown() {
        // Removes the token and user saved by TestSupport.login, so the next test starts logged
        // out.
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        // Cleared here so the property is undone even if the test that sets it fails midway.
        System.clearProperty("xqb.update");
    }

    @Test
    public void myPageShowsTheBalancesAndOpensItsScreens() {
        // The helper leaves the inviter logged in, with the 1.00 balance the wait below expects.
        loginWithOneYuan("13913000331", "13913000332");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tab).performClick();
        // The my tab's views can be absent until its fragment is attached, and the balance arrives
        // later from the server, so both the null check and the text are polled.
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_my_balance) != null
                && "1.00".equals(((TextView) main.findViewById(R.id.tv_my_balance)).getText().toString()));
        // The name shown ends with the phone's last four digits, 0331 for this number.
        assertEquals("用户0331", ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());

        // the invited friend is listed, and a load-more that fails offline says so
        RecyclerView friends = Robolectric.buildActivity(InviteActivity.class).setup().get().findViewById(R.id.rcy_content);
        TestSupport.waitFor(() -> friends.getAdapter().getItemCount() == 2);
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) friends.getAdapter()).getLoadMoreModule();
        // offline clears the active network, runs the load-more and idles the main looper before
        // restoring the network. The Fail status is therefore already set when it is checked.
        TestSupport.offline(more::loadMoreToLoading);
        assertEquals(LoadMoreStatus.Fail, more.getLoadMoreStatus());

        // ids and screens are parallel arrays. getNextStartedActivity pops one start per click, so
        // a click that started nothing would fail on a null intent.
        int[] ids = {R.id.tv_my_cash_out, R.id.tv_my_order_income, R.id.tv_my_settings, R.id.tv_my_online};
        Class<?>[] screens = {CashOutActivity.class, MyOrderV2Activity.class, SettingsActivity.class, OnlineActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void withdrawalNeedsAlipayBoundAndAnAmountWithinTheBalance() throws IOException {
        MobileLoginEntity user = loginWithOneYuan("13913000181", "13913000182");
        // The fund info is fetched directly and set on MyApplication before CashOutActivity is
        // built, and the screen then shows its 1.00 as the available amount.
        MyApplication.setUserCashEntity(JsonUtils.getJsonObjectMapper().readValue(
                TestSupport.post("getUserFundInfo", "{}", user.getToken()).path("data"), UserCashEntity.class));
        // The controller is kept so this same screen can be paused and resumed after the account
        // is bound.
        ActivityController<CashOutActivity> controller = Robolectric.buildActivity(CashOutActivity.class).setup();
        CashOutActivity cash = controller.get();
        assertEquals(cash.getString(R.string.label_cash_out_enable_num_format, "1.00"),
                ((TextView) cash.findViewById(R.id.enable_num)).getText().toString());
        EditText amount = cash.findViewById(R.id.edit_cash_num);
        View confirm = cash.findViewById(R.id.confirm_btn);
        amount.setText("1");
        // With no payout account bound yet, confirming only shows the bind tip.
        confirm.performClick();
        assertEquals(cash.getString(R.string.label_input_alipay_tip), toast());

        cash.findViewById(R.id.alipay_info_layout).performClick();
        Intent verify = shadowOf(cash).getNextStartedActivity();
        // This verification is opened with sendStatus 3. The phone change test starts at 2 and
        // continues with 1.
        assertEquals(3, verify.getIntExtra("sendStatus", 0));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, verify).setup().get();
        // The number is filled in from the logged-in user, so only the code has to be confirmed.
        assertEquals("13913000181", ((EditText) bind.findViewById(R.id.edit_phone_num)).getText().toString());
        // confirmSmsCode returns the intent started once the code is accepted, here the screen for
        // binding the account.
        Intent alipay = confirmSmsCode(bind, "13913000181");
        assertEquals(BindAlipayActivity.class.getName(), alipay.getComponent().getClassName());
        BindAlipayActivity zfb = Robolectric.buildActivity(BindAlipayActivity.class, alipay).setup().get();
        View bindConfirm = zfb.findViewById(R.id.confirm_btn);
        ((EditText) zfb.findViewById(R.id.edit_real_name)).setText("张三");
        // Confirm stays disabled with only the real name entered; it works once the account is
        // typed too.
        assertFalse(bindConfirm.isEnabled());
        ((EditText) zfb.findViewById(R.id.edit_zfb_account)).setText("z@example.com");
        bindConfirm.performClick();
        // Binding is answered by the server, so the test waits for the screen to finish before
        // reading the updated user.
        TestSupport.waitFor(zfb::isFinishing);
        assertEquals("z@example.com", MyApplication.getUserEntity().getZfbAccount());

        controller.pause().resume();
        assertEquals(View.VISIBLE, cash.findViewById(R.id.real_name).getVisibility());
        assertEquals("*@example.com", ((TextView) cash.findViewById(R.id.alipay_account)).getText().toString());
        // with two decimals, digits still go before the point but not after it
        amount.setText("1.00");
        // Starting from 1.00, inserting 2 at index 0 gives 21.00. Inserting 5 at index 5 would add
        // a third decimal, so it is rejected and the text stays 21.00.
        amount.getText().insert(0, "2");
        amount.getText().insert(5, "5");
        assertEquals("21.00", amount.getText().toString());
        // 0.5 is refused as too small, and 1.01 as above the 1.00 balance; each only shows its
        // tip.
        amount.setText("0.5");
        confirm.performClick();
        assertEquals(cash.getString(R.string.label_cash_out_min_money_tip), toast());
        amount.setText("1.01");
        confirm.performClick();
        assertEquals(cash.getString(R.string.label_cash_out_over_max_tip), toast());
        // Withdraw-all fills in the whole balance, 1.00, which then passes both checks.
        cash.findViewById(R.id.cash_out_all).performClick();
        assertEquals("1.00", amount.getText().toString());
        confirm.performClick();
        TestSupport.waitFor(cash::isFinishing);
        assertEquals(cash.getString(R.string.label_cash_out_success_tip), toast());

        // A new CashOutActivity loads the withdrawal just made as its only record.
        RecyclerView records = Robolectric.buildActivity(CashOutActivity.class).setup().get().findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> records.getAdapter().getItemCount() == 1);
    }

    @Test
    public void changingThePhoneVerifiesTheOldNumberFirst() {
        TestSupport.login("13913000151");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.bind_phone_layout).performClick();
        Intent verify = shadowOf(settings).getNextStartedActivity();
        // Settings opens the check of the current number with sendStatus 2.
        assertEquals(2, verify.getIntExtra("sendStatus", 0));
        BindPhoneActivity old = Robolectric.buildActivity(BindPhoneActivity.class, verify).setup().get();
        // In this step the old number is shown but cannot be edited.
        assertFalse(old.findViewById(R.id.edit_phone_num).isFocusable());
        Intent bind = confirmSmsCode(old, "13913000151");
        // Confirming the old number opens a second verification, with sendStatus 1, where the new
        // number is typed.
        assertEquals(1, bind.getIntExtra("sendStatus", 0));

        BindPhoneActivity change = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) change.findViewById(R.id.edit_phone_num)).setText("13913000152");
        // The current user object is kept so the wait below can tell when a reloaded one has
        // replaced it.
        MobileLoginEntity before = MyApplication.getUserEntity();
        confirmSmsCode(change, "13913000152");
        assertEquals(change.getString(R.string.label_bind_phone_success), toast());
        // Settings reloads the profile from the server on GetUserInfoEvent.
        TestSupport.waitFor(() -> MyApplication.getUserEntity() != before);
        assertEquals("13913000152", MyApplication.getUserEntity().getPhoneNumber());
    }

    @Test
    public void taobaoAuthorisationMarksTheUserBound() throws IOException {
        TestSupport.login("13913000161");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.taobao_auth_layout).performClick();
        // Settings starts LoginActivity for the authorisation. Its login button leads on to
        // Auth2Activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        Intent[] started = new Intent[1];
        // The start happens asynchronously, so it is polled. started is a one-slot array so the
        // lambda can store the intent it found.
        TestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Auth2Activity.class.getName(), started[0].getComponent().getClassName());

        Auth2Activity auth = Robolectric.buildActivity(Auth2Activity.class, started[0]).setup().get();
        WebView web = auth.findViewById(R.id.wv_content);
        // The WebView's last URL is fetched over plain HTTP, and the callback link is taken from
        // an href in the page.
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*/callback\\.html[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        // Agreeing loads the stand-in's callback, which binds the account and sends the WebView on
        // to the success page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        // Handing the callback URL itself to the client does not finish the screen; only the page
        // it redirects to does.
        assertFalse(auth.isFinishing());
        HttpURLConnection callback = (HttpURLConnection) new URL(link.group(1)).openConnection();
        // Redirects are not followed, so the Location header gives the page the callback sends the
        // WebView to.
        callback.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback.getHeaderField("Location"));
        assertTrue(auth.isFinishing());
        assertEquals(1, MyApplication.getUserEntity().getIsBindTaoBao());
        // Settings reloads the profile on GetUserInfoEvent and shows what the server now says.
        TestSupport.waitFor(() -> settings.getString(R.string.label_taobao_auth_done)
                .equals(((TextView) settings.findViewById(R.id.taobao_auth)).getText().toString()));

        // The result Auth2Activity set is passed back to LoginActivity as on a normal return. It
        // then shows the success toast and finishes.
        Intent result = shadowOf(auth).getResultIntent();
        shadowOf(login).receiveResult(started[0], Activity.RESULT_OK, result);
        assertEquals("淘宝授权成功", toast());
        TestSupport.waitFor(login::isFinishing);

        // The used link now sends the WebView to the error page, whose message is shown.
        Auth2Activity again = Robolectric.buildActivity(Auth2Activity.class, started[0]).setup().get();
        web = again.findViewById(R.id.wv_content);
        HttpURLConnection used = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        used.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, used.getHeaderField("Location"));
        assertEquals("授权已失效，请重试", toast());
        // The result for this failure carries 2 under EXTRA_AUTH_KEY.
        assertEquals(2, shadowOf(again).getResultIntent().getIntExtra(LoginActivity.EXTRA_AUTH_KEY, 0));
        // Any err.html URL shows its msg query value as the toast, here x.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.shop.example/taobao/err.html?msg=x");
        assertEquals("x", toast());
        // a download that nothing here can open is left alone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("https://app.shop.example/download/app.apk", "", "", "", 0);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void settingsShowVersionClearTheCacheAndLogOut() {
        TestSupport.login("13913000311");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The version shown is 1.0.8.
        assertEquals(settings.getString(R.string.label_check_version_format, "1.0.8"),
                ((TextView) settings.findViewById(R.id.version_info)).getText().toString());
        // The phone is masked to its first three and last four digits.
        assertEquals("139****0311", ((TextView) settings.findViewById(R.id.phone_num)).getText().toString());
        // the version offered is the one installed
        System.setProperty("xqb.update", "1");
        // With xqb.update set to 1 and the installed versionCode forced to 10, the check must end
        // in the current-version toast.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 10;
        settings.findViewById(R.id.check_version_layout).performClick();
        TestSupport.waitFor(() -> settings.getString(R.string.label_current_version_new).equals(toast()));
        // The label changes only after clearing completes, so it is polled.
        settings.findViewById(R.id.clear_cache_layout).performClick();
        TestSupport.waitFor(() -> settings.getString(R.string.label_clear_cache_finish)
                .equals(((TextView) settings.findViewById(R.id.clear_cache)).getText().toString()));

        settings.findViewById(R.id.login_out_btn).performClick();
        // Idling runs the pending fragment transaction, so the loginOut dialog can then be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("loginOut");
        // In this dialog, the negative button confirms the logout.
        dialog.getDialog().findViewById(R.id.btn_negative).performClick();
        assertFalse(MyApplication.isLogin());
        // Logout empties the saved token, starts MainActivity and finishes settings.
        assertEquals("", PreferenceUtils.getUserToken(settings));
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Logs the phone in with 1.00 yuan of balance: the reward for a friend it invited. */
    private static MobileLoginEntity loginWithOneYuan(String phone, String friend) {
        // The inviter code is cut from the avatar URL: the text after the last /u, minus the final
        // four characters. An image named /u123.png would give 123.
        String img = TestSupport.login(phone).getAccountImg();
        get("http://app.shop.example/invite.html?inviter=" + img.substring(img.lastIndexOf("/u") + 2, img.length() - 4)
                + "&phone=" + friend);
        // The friend logs in first. The inviter logs in last, so MyApplication and the saved token
        // hold the inviter with the reward.
        TestSupport.login(friend);
        return TestSupport.login(phone);
    }

    private static String get(String url) {
        // Reads the whole body as UTF-8 and rethrows IOException unchecked, so callers need no
        // throws clause.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
