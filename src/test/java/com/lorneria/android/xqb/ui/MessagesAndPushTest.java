/*
 * Exercises the message tab and its lists, the handling of JPush broadcasts and the in-app web
 * screens, building each screen from the intent the app started. push builds the broadcast JPush
 * would deliver, limited to this package. opened sends a notification-opened broadcast and waits
 * for the screen the receiver starts from the application context. The MainActivity controller is
 * kept in a field so the @After method can destroy it before clearing the stored user. rows and
 * start are small checks that several tests share.
 */
package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.ui.fragment.MessagePageFragment;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import java.util.Map;

import server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** J26 to J28 and J32: messages, pushes and the in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndPushTest {

    /**
     * Application context: pushes are broadcast on it, and screens started by the receiver are
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that open no main screen, which is why logOut checks it before
     * destroying.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void newBus() {
        TestSupport.resetProcessState();
    }

    @After
    public void logOut() {
        if (main != null) {
            main.destroy();
        }
        PreferenceUtils.clearUserInfo(app);
    }

    /**
     * Counts the items of the first recycler_view under page. The caller picks the root (a
     * fragment container or a screen's decor view) to reach the right list.
     */
    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Checking the component first makes a wrong navigation fail here, not later as a cast or
        // start error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A JPush broadcast of the given kind, as the push service sends it. */
    private void push(String kind, String extras) {
        // setPackage limits delivery to this app's receivers. The registration ID is fixed so that
        // pushRegistrationIsKept can look for it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_KIND, kind)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-28").putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    private Intent opened(String extras) {
        push("notification_opened", extras);
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The receiver is not an activity, so the screen it starts needs FLAG_ACTIVITY_NEW_TASK,
        // and this fails if the flag is missing.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started[0];
    }

    @Test
    public void messageTabPagesAndOpensTheListsByType() {
        // The 21 bindZfb posts fill the message list past one page: the test expects 20 rows at
        // first and 22 after more are loaded.
        String token = TestSupport.login("13900260001").getToken();
        for (int i = 0; i < 21; i++) {
            TestSupport.post("bindZfb", "{\"zfbRealName\":\"张三\",\"zfbAccount\":\"a" + i + "@example.com\"}", token);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.msg_tab).performClick();
        TestSupport.waitFor(() -> main.get().findViewById(R.id.recycler_view) != null
                && rows(main.get().findViewById(R.id.content_container)) > 0);
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        // a load-more that fails offline is asked for again
        FragmentManager fragments = main.get().getSupportFragmentManager();
        MessagePageFragment page = (MessagePageFragment) fragments.getFragments().stream()
                .filter(f -> f instanceof MessagePageFragment).findFirst().get();
        // A load-more run offline fails. Scrolling to the end must ask again and bring the list to
        // 22, so one failure doesn't stop paging.
        TestSupport.offline(() -> page.onLoadMore(null));
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        // the page's view made again shows the first page once
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);

        // The price-message list is empty for this user and shows its empty view. The system list
        // pages like the tab: 20 rows, then 22 after one failed and one successful load-more.
        main.get().findViewById(R.id.price_msg_layout).performClick();
        Activity money = start(shadowOf(main.get()).getNextStartedActivity(), MessageDetailListActivity.class);
        TestSupport.waitFor(() -> money.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.system_msg_layout).performClick();
        MessageDetailListActivity system = start(shadowOf(main.get()).getNextStartedActivity(), MessageDetailListActivity.class);
        TestSupport.waitFor(() -> rows(system.getWindow().getDecorView()) == 20);
        TestSupport.offline(() -> system.onLoadMore(null));
        system.onLoadMore(null);
        TestSupport.waitFor(() -> rows(system.getWindow().getDecorView()) == 22);

        // The online-service icon opens the web screen on the customer-service chat address.
        main.get().findViewById(R.id.online_service_icon).performClick();
        Intent support = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(support.getStringExtra(CommonWebViewActivity.EXTRA_URL).contains("sobot.com/chat"));
    }

    @Test
    public void openedPushesLeadToThePageTheyName() {
        // A type 1 push carries a web address that opens as given. A type 2 push carries an item
        // ID, passed to GoodsDetailActivity under extra_item_id.
        Intent web = opened("{\"type\":\"1\",\"value\":\"http://h5.app.example/activity.html\"}");
        assertEquals("http://h5.app.example/activity.html", web.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        Intent goods = opened("{\"type\":\"2\",\"value\":\"612345678901\"}");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("612345678901", goods.getStringExtra("extra_item_id"));

        TestSupport.login("13900270001");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A type 3 push reaches the main screen that is already open through onNewIntent, and must
        // switch it to the message tab.
        main.newIntent(opened("{\"type\":\"3\"}"));
        TestSupport.waitFor(() -> main.get().findViewById(R.id.price_msg_layout) != null
                && main.get().findViewById(R.id.price_msg_layout).isShown());

        // An unknown type and missing extras must start nothing. The condition that is always true
        // gives both broadcasts one pass through TestSupport.waitFor before the null check.
        push("notification_opened", "{\"type\":\"9\"}");
        push("notification_opened", null);
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushRegistrationIsKept() {
        TestSupport.startServer();
        // The register push stores the broadcast's ID in preferences and reports it to the server.
        push("register", null);
        TestSupport.waitFor(() -> "reg-28".equals(PreferenceUtils.getRegistrationId(app)) && BackendServer.pushRegistered("reg-28"));
        // After the connected push, preferences and the server must both hold the ID that
        // JPushInterface.getRegistrationID reports.
        push("connected", null);
        String id = JPushInterface.getRegistrationID(app);
        TestSupport.waitFor(() -> id.equals(PreferenceUtils.getRegistrationId(app)) && BackendServer.pushRegistered(id));
    }

    @Test
    public void webPagesLoadTheirAddress() {
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra(CommonWebViewActivity.EXTRA_TITLE, "协议")
                .putExtra(CommonWebViewActivity.EXTRA_URL, "h5.app.example/pact.html");
        WebView web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals("https://h5.app.example/pact.html", shadowOf(web).getLastLoadedUrl());
        // With no address, the screen toasts that the link is empty and finishes.
        Activity empty = Robolectric.buildActivity(CommonWebViewActivity.class, new Intent(app, CommonWebViewActivity.class)).setup().get();
        assertEquals("链接为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertTrue(empty.isFinishing());

        // OpenTaoBaoActivity loads its url extra unchanged and keeps http.
        Activity taobao = Robolectric.buildActivity(OpenTaoBaoActivity.class, new Intent(app, OpenTaoBaoActivity.class)
                .putExtra("title", "美团").putExtra("url", "http://app.shop.example/site/mt.html")).setup().get();
        web = taobao.findViewById(R.id.webview);
        assertEquals("http://app.shop.example/site/mt.html", shadowOf(web).getLastLoadedUrl());
        // A link with an app scheme is not loaded in the page. shouldOverrideUrlLoading returns
        // true, and the screen starts a browsable ACTION_VIEW intent for it. The anonymous request
        // answers only the methods WebResourceRequest declares.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("imeituan://www.meituan.com/home");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }));
        // This local variable hides the app field, so the code below uses this.app.
        Intent app = shadowOf(taobao).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Without a saved auth address, the channel screen finishes at once with auth_result 2.
        // Once saveTaoKeAuthUrl stores an address, the screen loads it.
        ActivityController<ChannelWebViewActivity> none = Robolectric.buildActivity(ChannelWebViewActivity.class).setup();
        assertTrue(none.get().isFinishing());
        assertEquals(2, shadowOf(none.get()).getResultIntent().getIntExtra("auth_result", 0));
        PreferenceUtils.saveTaoKeAuthUrl(this.app, "http://app.shop.example/taobao/auth.html?state=x");
        web = Robolectric.buildActivity(ChannelWebViewActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals("http://app.shop.example/taobao/auth.html?state=x", shadowOf(web).getLastLoadedUrl());
    }
}
