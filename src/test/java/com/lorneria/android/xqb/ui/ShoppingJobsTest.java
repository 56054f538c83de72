/*
 * Walks the app's shopping journeys through Robolectric against the BackendServer started before
 * each test. They cover: restart after process death, the start-up advert and a forced update;
 * home banners and platform shortcuts; search and its history; goods details, buying and sharing;
 * the clipboard popup. open builds the activity named by an intent and gives it window focus.
 * started reads the next screen started, skipping HomeAdActivity, which a MainActivity opens on
 * start. logIn signs in a new user and, when asked, also completes the Taobao authorisation on the
 * server. tearDown clears the stored user and the statics tests set: cached platform addresses,
 * the update flag and the update system property.
 */
package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.config.AppConfig;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.ui.adapter.AutoImagesAdapter;
import com.lorneria.android.xqb.ui.phase2.HomeAdActivity;
import com.lorneria.android.xqb.ui.phase2.SearchV2Activity;
import com.lorneria.android.xqb.ui.phase2.ShareGsActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.RestartUtils;
import com.lorneria.android.xqb.utils.VersionUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J2-J4 and J6-J12: the splash and start-up adverts, the update, the home banner and platform
 * shortcuts, search, goods details, buying with a coupon, sharing and the clipboard popup, each
 * through the screens and intents the app itself uses, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
    /**
     * Application context, used for intents, the clipboard, the package manager and the queue of
     * started activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.resetProcessState();
    }

    @After
    public void tearDown() {
        PreferenceUtils.clearUserInfo(app);
        // Shortcut clicks cache their addresses in these statics, so they are nulled to keep one
        // test's links out of the next.
        AppConfig.sTbUrl = AppConfig.sJdUrl = AppConfig.sPddUrl = null;
        // Set once an update is found, and reset so a later test starts without it.
        MyApplication.mHasVersion = false;
        // Only the forced-update test sets this property; clearing it keeps other tests from
        // seeing it.
        System.clearProperty("xqb.update");
    }

    @Test
    public void screenRestoredAfterProcessDeathStartsOverThroughTheSplashAdvert() {
        // Marking the app as force-killed and creating the screen with a saved Bundle imitates a
        // screen restored after process death. It must finish at once and start over from the
        // splash advert.
        RestartUtils.getInstance().setAppStatus(RestartUtils.STATUS_FORCE_KILLED);
        ActivityController<SearchV2Activity> restored = Robolectric.buildActivity(SearchV2Activity.class).create(new Bundle());
        assertTrue(restored.get().isFinishing());
        restored.destroy();
        Intent splash = started();
        assertEquals(SplashAdvertActivity.class.getName(), splash.getComponent().getClassName());
        // assertEquals on the whole flag set requires exactly NEW_TASK and CLEAR_TASK, with no
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());

        SplashAdvertActivity ad = open(splash);
        // The splash screen resets the status to normal, which is why the screen restored later is
        // kept.
        assertEquals(RestartUtils.STATUS_NORMAL, RestartUtils.getInstance().getAppStatus());
        // The advert's view is added to splash_container and the welcome layer is hidden. Then
        // MainActivity is started and the splash finishes.
        TestSupport.waitFor(() -> ((ViewGroup) ad.findViewById(R.id.splash_container)).getChildCount() > 0);
        assertEquals(View.GONE, ad.findViewById(R.id.lin_welcome).getVisibility());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // once started through a splash screen, a restored screen stays
        restored = Robolectric.buildActivity(SearchV2Activity.class).create(new Bundle());
        assertFalse(restored.get().isFinishing());
        restored.destroy();
    }

    @Test
    public void startUpAdvertOpensItsGoodsAndClosesByItsButton() {
        // Here the test wants the advert, so it reads the main screen's own queue instead of
        // started(), which skips it.
        MainActivity main = open(new Intent(app, MainActivity.class));
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HomeAdActivity.class.getName(), next[0].getComponent().getClassName());

        HomeAdActivity advert = open(next[0]);
        // Tapping the advert picture opens its goods without closing the advert; only the close
        // button finishes it.
        advert.findViewById(R.id.img_content).performClick();
        Intent detail = started();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("612345678904", detail.getStringExtra(GoodsDetailActivity.EXTRA_ITEM_ID));
        assertFalse(advert.isFinishing());
        advert.findViewById(R.id.img_dlg_close).performClick();
        assertTrue(advert.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadsThePackageAndItsCompletionOpensTheInstaller() throws IOException {
        System.setProperty("xqb.update", "2");
        MainActivity main = open(new Intent(app, MainActivity.class));
        // With the update property set, the main screen shows the dialog tagged update_version and
        // sets mHasVersion.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update_version") != null);
        assertTrue(MyApplication.mHasVersion);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update_version");
        // The positive button queues a DownloadManager request and stores its ID in preferences,
        // where the test looks the request up.
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        long id = PreferenceUtils.getUpgradDownloadId(app);
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("https://app.shop.example/download/app.apk", shadowOf(request).getUri().toString());

        // fetched from the offered address into the file, as DownloadManager does
        File apk = VersionUtils.getInstance().getDownFile();
        // The completion handler below inspects the file written here.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The completion broadcast carries the stored ID. With the whole package present, it
        // starts an installer view with the package MIME type, through the app's FileProvider
        // authority.
        app.sendBroadcast(done);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // a download cut short opens the address in the browser instead
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // With the file cut to 1000 bytes, the same completion must open the download address
            // in a browser view instead.
            f.setLength(1000);
        }
        app.sendBroadcast(done);
        assertEquals("https://app.shop.example/download/app.apk", started().getDataString());
    }

    @Test
    public void homeBannersOpenTheirPagesByTypeAndPlatform() {
        // A registered Pinduoduo package makes the third banner open the app by its scheme instead
        // of a web screen.
        installed("com.xunmeng.pinduoduo");
        MainActivity main = open(new Intent(app, MainActivity.class));
        Banner<?, ?> banner = main.findViewById(R.id.banner_view);
        // The server's answer must give three banners.
        TestSupport.waitFor(() -> banner.getRealCount() == 3);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BannerAdapter<?, RecyclerView.ViewHolder> adapter = banner.getAdapter();
            // Each holder is created and bound by hand. Real item i sits at getStartPosition()
            // plus i in the banner's adapter, so the loop adds i to the start position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(banner.getViewPager2(), 0);
            adapter.bindViewHolder(holder, banner.getStartPosition() + i);
            holder.itemView.performClick();
            opened.add(started());
        }
        // Banner 0 opens OpenTaoBaoActivity with its title and address. Banner 1 opens a titled JD
        // page. Banner 2 opens the Pinduoduo app link that wraps the page address.
        assertEquals(OpenTaoBaoActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals("详情", opened.get(0).getStringExtra("title"));
        assertEquals("https://app.shop.example/site/tb.html", opened.get(0).getStringExtra("url"));
        assertEquals("京东精选", opened.get(1).getStringExtra("title"));
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/https://app.shop.example/site/pdd.html",
                opened.get(2).getDataString());
    }

    @Test
    public void platformShortcutsNeedLoginAndTaobaoBindingThenOpenTheVenue() throws IOException {
        MainActivity main = open(new Intent(app, MainActivity.class));
        // While logged out, a platform shortcut opens the phone login.
        main.findViewById(R.id.lin_start_jd).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started().getComponent().getClassName());

        // Once logged in without Taobao, the Taobao shortcut asks for authorisation through
        // LoginActivity. JD opens with the user's ID in the address and caches that address in
        // AppConfig.sJdUrl.
        logIn("13700000701", false);
        main.findViewById(R.id.lin_start_tb).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.lin_start_jd).performClick();
        Intent jd = started();
        assertEquals("京东精选", jd.getStringExtra("title"));
        assertTrue(jd.getStringExtra("url").startsWith("https://app.shop.example/site/jd.html?uid="));
        assertEquals(jd.getStringExtra("url"), AppConfig.sJdUrl);
        main.findViewById(R.id.lin_start_mt).performClick();
        assertEquals("美团", started().getStringExtra("title"));

        // Flagging the in-memory user as bound is enough for the Taobao shortcut, which then opens
        // and caches its address.
        MyApplication.getUserEntity().setIsBindTaoBao(1);
        main.findViewById(R.id.lin_start_tb).performClick();
        Intent tb = started();
        assertEquals("爱淘宝", tb.getStringExtra("title"));
        assertEquals(tb.getStringExtra("url"), AppConfig.sTbUrl);
    }

    @Test
    public void searchByKeywordPlatformSortAndCouponThenPagingAndOpeningAResult() throws IOException {
        SearchV2Activity search = open(new Intent(app, SearchV2Activity.class));
        // An empty search only shows a toast.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(app.getString(R.string.label_search_content_empty_tip), toast());

        EditText edit = search.findViewById(R.id.search_edit);
        // The keyboard's search action runs the padded keyword, which gives the same three results
        // as the plain keyword does in the history test.
        edit.setText(" 女 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.result_recycler_view);
        waitForTitles(list, "法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭", "高腰阔腿牛仔裤女显瘦");
        // The price sort toggles: the first tap and the second give opposite orders.
        search.findViewById(R.id.rl_prices).performClick();
        waitForTitles(list, "纯棉短袖T恤女宽松百搭", "高腰阔腿牛仔裤女显瘦", "法式碎花连衣裙女夏季新款");
        search.findViewById(R.id.rl_prices).performClick();
        waitForTitles(list, "法式碎花连衣裙女夏季新款", "高腰阔腿牛仔裤女显瘦", "纯棉短袖T恤女宽松百搭");
        // The coupon switch keeps only items with a coupon, dropping one of the three.
        search.findViewById(R.id.cb_show_coupon).performClick();
        waitForTitles(list, "法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭");
        // another platform starts over with the default sort and every item
        search.findViewById(R.id.rl_pdd).performClick();
        waitForTitles(list, "冰丝阔腿裤女夏薄款");
        // The platform's single result is all there is: load-more toasts that there is no more
        // data and leaves one row.
        search.onLoadMore(null);
        TestSupport.waitFor(() -> "没有更多数据".equals(toast()));
        assertEquals(1, list.getAdapter().getItemCount());

        // Opening a result needs a login; afterwards the same row opens the Pinduoduo page by its
        // click address.
        list.getChildAt(0).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started().getComponent().getClassName());
        logIn("13700000801", false);
        list.getChildAt(0).performClick();
        Intent pdd = started();
        assertEquals("拼多多", pdd.getStringExtra("title"));
        assertTrue(pdd.getStringExtra("url").startsWith("https://app.shop.example/click.html?id=2345678904"));

        // A keyword with no matches shows the empty view.
        edit.setText("手表");
        search.findViewById(R.id.search_btn).performClick();
        TestSupport.waitFor(() -> search.findViewById(R.id.result_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchHistoryKeepsTheLastTenKeywordsAndAChipSearchesAgain() {
        SearchV2Activity first = open(new Intent(app, SearchV2Activity.class));
        EditText edit = first.findViewById(R.id.search_edit);
        // Twelve searches use eleven distinct keywords. The repeat of the tenth keeps its place
        // instead of moving up. Only ten are kept, so the oldest, a, drops off and j comes first.
        for (String word : Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "耳机", "j", "耳机")) {
            edit.setText(word);
            first.findViewById(R.id.search_btn).performClick();
        }
        SearchV2Activity again = open(new Intent(app, SearchV2Activity.class));
        RecyclerView history = again.findViewById(R.id.history_recycler_view);
        assertEquals(Arrays.asList("j", "耳机", "i", "h", "g", "f", "e", "d", "c", "b"), titles(history, R.id.flow_text));
        // after another search, a chip still searches from its first result
        ((EditText) again.findViewById(R.id.search_edit)).setText("女");
        again.findViewById(R.id.search_btn).performClick();
        waitForTitles(again.findViewById(R.id.result_recycler_view), "法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭", "高腰阔腿牛仔裤女显瘦");
        // Row 1 is the repeated keyword. Tapping it fills the field and searches it from the first
        // result, replacing the earlier search's rows.
        history.getChildAt(1).performClick();
        assertEquals("耳机", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());
        waitForTitles(again.findViewById(R.id.result_recycler_view), "无线蓝牙耳机半入耳式降噪");

        SearchV2Activity third = open(new Intent(app, SearchV2Activity.class));
        // Delete empties both the list and the stored history.
        third.findViewById(R.id.history_delete_btn).performClick();
        assertEquals(0, ((RecyclerView) third.findViewById(R.id.history_recycler_view)).getAdapter().getItemCount());
        assertEquals("", PreferenceUtils.getSearchHistoryContent(app));
    }

    @Test
    public void goodsDetailShowsTheItemAndItsCouponOrTellsOfAnUnknownItem() {
        GoodsDetailActivity detail = detail("612345678901");
        // Prices, coupon value, shop and rating come from the server's item, formatted through the
        // app's string resources. The validity period must read as two dotted dates.
        assertEquals(app.getString(R.string.label_old_price, "129.00"), text(detail, R.id.old_price));
        assertEquals("￥30", text(detail, R.id.coupon_value));
        assertTrue(text(detail, R.id.use_limit_value).matches("\\d{4}\\.\\d\\d\\.\\d\\d - \\d{4}\\.\\d\\d\\.\\d\\d"));
        assertEquals("花语旗舰店", text(detail, R.id.shop_name));
        assertEquals(app.getString(R.string.label_goods_desc, "4.9"), text(detail, R.id.goods_desc));
        assertEquals(app.getString(R.string.label_price_format, "99.00"), text(detail, R.id.coupon_num));
        // The placeholder banner is hidden once the item has loaded.
        assertEquals(View.GONE, detail.findViewById(R.id.default_banner_view).getVisibility());
        // the description pictures come from the Taobao detail host's stand-in
        ViewGroup pictures = detail.findViewById(R.id.detail_pic_layout);
        // Three description pictures are added in order, and only the first has no top margin.
        TestSupport.waitFor(() -> pictures.getChildCount() == 3);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) pictures.getChildAt(0).getLayoutParams()).topMargin);
        assertTrue(((ViewGroup.MarginLayoutParams) pictures.getChildAt(1).getLayoutParams()).topMargin > 0);

        // Item 612345678903 has no coupon, so its take-coupon row is hidden. Item 1 is unknown, so
        // the screen toasts and hides the pictures area.
        assertEquals(View.GONE, detail("612345678903").findViewById(R.id.take_coupon_layout).getVisibility());
        GoodsDetailActivity unknown = open(new Intent(app, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.EXTRA_ITEM_ID, "1"));
        TestSupport.waitFor(() -> "商品不存在或已下架".equals(toast()));
        TestSupport.waitFor(() -> unknown.findViewById(R.id.detail_pic_layout).getVisibility() == View.GONE);
    }

    @Test
    public void buyingWithACouponAsksForLoginAndTaobaoThenOpensTheCouponLink() throws IOException {
        GoodsDetailActivity detail = detail("612345678901");
        detail.findViewById(R.id.coupon_buy_layout).performClick();
        // While logged out, buying opens the phone login with REORDER_TO_FRONT, which brings an
        // existing login screen forward instead of stacking another.
        Intent login = started();
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // the purchase goes on by itself after each login
        logIn("13700000901", false);
        // The test posts the login event itself, as a real login would. The detail screen must
        // resume the purchase, now asking for the Taobao authorisation.
        EventBus.getDefault().post(new UserLoginEvent());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        logIn("13700000902", true);
        // With both steps done, the same event opens the coupon link in OpenTaoBaoActivity with
        // the user's ID in it.
        EventBus.getDefault().post(new UserLoginEvent());
        Intent shop = started();
        assertEquals(OpenTaoBaoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("粉丝福利购", shop.getStringExtra("title"));
        assertTrue(shop.getStringExtra("url").startsWith("https://app.shop.example/click.html?id=612345678901&uid="));

        // For item 100012345671, taking the coupon gives the server-error toast.
        detail("100012345671").findViewById(R.id.take_coupon_layout).performClick();
        TestSupport.waitFor(() -> "服务器异常".equals(toast()));
    }

    @Test
    public void sharingAProductNeedsLoginAndTaobaoThenCopiesItsTextWithThePassword() throws IOException {
        // Buying an item without a coupon starts ShareGsActivity with its ID. Built from that
        // intent, the screen finds no login, toasts and opens the phone login.
        detail("612345678902").findViewById(R.id.no_coupon_buy_layout).performClick();
        Intent intent = started();
        assertEquals("612345678902", intent.getStringExtra("itemId"));
        ActivityController<ShareGsActivity> controller = Robolectric.buildActivity(ShareGsActivity.class, intent).setup();
        assertEquals("请先登录", toast());
        assertEquals(LoginPhoneActivity.class.getName(), started().getComponent().getClassName());
        logIn("13700001001", false);
        // Pausing and resuming runs the check again, which now stops at Taobao authorisation.
        controller.pause().resume();
        assertEquals("请先淘宝授权", toast());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        logIn("13700001002", true);
        // offline the loading dialog closes, and the next resume asks again
        TestSupport.offline(() -> controller.pause().resume());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();

        ShareGsActivity share = controller.get();
        TestSupport.waitFor(() -> !text(share, R.id.tv_content).isEmpty());
        // a picture's box shows its own choice when its row is used for another picture
        AutoImagesAdapter images = (AutoImagesAdapter) ((RecyclerView) share.findViewById(R.id.rcy_content)).getAdapter();
        // One holder is bound to item 0 and checked, then rebound to item 1 and back to item 0.
        // The box must follow each item's own choice, and only item 0 ends up selected.
        BaseViewHolder holder = images.createViewHolder(share.findViewById(R.id.rcy_content), 0);
        images.bindViewHolder(holder, 0);
        CheckBox box = holder.getView(R.id.cb_check_image);
        box.performClick();
        images.bindViewHolder(holder, 1);
        assertFalse(box.isChecked());
        images.bindViewHolder(holder, 0);
        assertTrue(box.isChecked());
        assertEquals(Arrays.asList(images.getData().get(0)), images.getSelectImg());
        String content = text(share, R.id.tv_content);
        // The text is the title, the original price, the after-coupon price, a dashed line and an
        // 11-character password between ￥ signs. The share button copies exactly this text.
        assertTrue(content, content.matches("纯棉短袖T恤女宽松百搭\n【原价】39.90\n【券后价】29.90\n-+\n￥[A-Za-z0-9]{11}￥"));
        share.findViewById(R.id.tv_share_text).performClick();
        assertEquals("复制成功", toast());
        assertEquals(content, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void copiedGoodsIsOfferedOnTheOpenScreenAndBuyOpensItsDetailsOrItsConvertedLink() throws IOException {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Copied text naming a known title opens the clipboard popup with the Taobao section and
        // its share earning, and without the generic buy button. Buying from it opens the item's
        // details.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "快看 无线蓝牙耳机半入耳式降噪 好物"));
        View dialog = clipDialog(open(new Intent(app, SearchV2Activity.class)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_tb_show).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buy_btn).getVisibility());
        assertEquals("分享赚15.80元", ((TextView) dialog.findViewById(R.id.tv_share_tb)).getText().toString());
        dialog.findViewById(R.id.tv_buy_tb).performClick();
        Intent detail = started();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("612345678904", detail.getStringExtra(GoodsDetailActivity.EXTRA_ITEM_ID));

        // a JD item is bought as search buys it: after a login, converted as JD
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://item.jd.com/100012345672.html"));
        // A JD address shows only the buy button, which opens the phone login while logged out.
        dialog = clipDialog(open(new Intent(app, SearchV2Activity.class)));
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_tb_show).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buy_btn).getVisibility());
        dialog.findViewById(R.id.buy_btn).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started().getComponent().getClassName());
        logIn("13700001101", false);
        // After login, buying from copied title text converts it to a click address carrying the
        // user's ID, opened in a product-details web screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "机械键盘87键青轴背光"));
        clipDialog(open(new Intent(app, SearchV2Activity.class))).findViewById(R.id.buy_btn).performClick();
        Intent shop = started();
        assertEquals("商品详情", shop.getStringExtra("title"));
        assertTrue(shop.getStringExtra("url").startsWith("https://app.shop.example/click.html?id=100012345671&uid="));
    }

    private <T extends Activity> T open(Intent intent) {
        // the window gains focus once shown, as on a device
        ActivityController<T> controller = Robolectric.buildActivity(ShoppingJobsTest.<T>classOf(intent), intent)
                .setup().windowFocusChanged(true);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> classOf(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private GoodsDetailActivity detail(String itemId) {
        GoodsDetailActivity detail = open(new Intent(app, GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.EXTRA_ITEM_ID, itemId));
        // An empty shop name means the detail request has not answered yet.
        TestSupport.waitFor(() -> !text(detail, R.id.shop_name).isEmpty());
        return detail;
    }

    /** The next screen started, passing over the start-up advert that MainActivity opens. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        // Intents without a component, such as ACTION_VIEW ones, are returned as found. Only
        // HomeAdActivity starts are discarded, and the poll goes on until another intent arrives.
        TestSupport.waitFor(() -> {
            do {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(HomeAdActivity.class.getName()));
            return next[0] != null;
        });
        return next[0];
    }

    /** The clipboard popup the screen shows once it has the text analysed. */
    private static View clipDialog(SearchV2Activity screen) {
        // Waits for the fragment tagged clipbord and requires its dialog to exist. The decor view
        // then gives access to the popup's buttons.
        TestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("clipbord") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("clipbord");
        assertNotNull(dialog.getDialog());
        return dialog.getDialog().getWindow().getDecorView();
    }

    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager so the app sees it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** The texts of the given view in each row of the list, laid out on a phone-sized screen. */
    private static List<String> titles(RecyclerView list, int id) {
        // Only rows that are laid out exist as children, so the tall 20000-pixel layout lets the
        // rows of these short lists all be read. measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString().trim());
        }
        return titles;
    }

    private static void waitForTitles(RecyclerView list, String... titles) {
        // Results arrive asynchronously, so this polls until the titles match exactly, order
        // included.
        TestSupport.waitFor(() -> titles(list, R.id.goods_title).equals(Arrays.asList(titles)));
    }

    /** Logs a new user in; with taobao the user also completes the Taobao authorisation. */
    private static void logIn(String phone, boolean taobao) throws IOException {
        MobileLoginEntity user = TestSupport.login(phone);
        if (taobao) {
            // The authorizeUrl from the bindTaobao reply is turned into its callback address and
            // opened, which completes the authorisation on the server. The in-memory flag is then
            // set to match.
            String auth = TestSupport.post("bindTaobao", "{}", user.getToken()).path("data").path("authorizeUrl").getTextValue();
            new URL(auth.replace("/auth.html", "/callback.html")).openStream().close();
            user.setIsBindTaoBao(1);
        }
    }
}
