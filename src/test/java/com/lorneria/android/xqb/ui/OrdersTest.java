/*
 * Checks the order screens. MyOrderV2Activity has a pager with one order list per status tab.
 * UpOrderActivity submits a missing order number and lists each attempt with its outcome. page
 * selects a tab and polls until that tab's fragment has a view whose list has rows or shows its
 * empty view, since the pager creates pages and their requests finish later.
 * MyOrderV2Activity.platform is a static filter set by the platform test, so logOut resets it,
 * destroys the screen and clears the stored user.
 */
package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.ui.phase2.UpOrderActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J29 and J30: my orders by status and platform, and uploading a missing order number. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private ActivityController<MyOrderV2Activity> orders;

    @After
    public void logOut() {
        if (orders != null) {
            orders.destroy();
        }
        MyOrderV2Activity.platform = "";
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /** The order list of the pager's page, once it has answered. */
    private static RecyclerView page(MyOrderV2Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_content);
        pager.setCurrentItem(position);
        View[] list = new View[1];
        TestSupport.waitFor(() -> {
            // getView stays null until the pager has created this page, so it is read inside the
            // poll.
            list[0] = activity.mFragmentList.get(position).getView();
            return list[0] != null && (((RecyclerView) list[0].findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                    || list[0].findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        });
        return list[0].findViewById(R.id.recycler_view);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void uploadedOrdersShowUnderTheirStatusTabs() {
        TestSupport.login("13900300001");
        orders = Robolectric.buildActivity(MyOrderV2Activity.class).setup();
        // A new user has no orders on the first tab.
        assertEquals(0, rows(page(orders.get(), 0)));

        orders.get().findViewById(R.id.tv_upload_order).performClick();
        Intent intent = shadowOf(orders.get()).getNextStartedActivity();
        ActivityController<UpOrderActivity> c = Robolectric.buildActivity(UpOrderActivity.class, intent).setup();
        UpOrderActivity upload = c.get();
        View sure = upload.findViewById(R.id.btn_sure);
        // btn_sure is enabled only while the number field has text.
        assertFalse(sure.isEnabled());
        EditText number = upload.findViewById(R.id.et_order_id);
        RecyclerView list = upload.findViewById(R.id.rcy_content);
        number.setText("2020050212345602");
        assertTrue(sure.isEnabled());
        sure.performClick();
        BaseQuickAdapter<?, ?> uploads = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestSupport.waitFor(() -> uploads.getData().size() == 1);
        // A nine-digit number is also submitted, then the first number again. No wait follows the
        // repeat, so only the first two rows are relied on.
        number.setText("123456789");
        sure.performClick();
        TestSupport.waitFor(() -> uploads.getData().size() == 2);
        number.setText("2020050212345602");
        sure.performClick();
        number.setText("");
        assertFalse(sure.isEnabled());
        // performClick calls the listener even on a disabled view, so this reaches the screen's
        // own check, which toasts about the empty number.
        sure.performClick();
        assertEquals("请输入正确的订单号", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        // Measuring and laying out the list creates the row views that
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // Row 0 must show the failed status and row 1 the successful one.
        assertEquals("绑定失败", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("绑定成功", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_order_status)).getText().toString());
        c.destroy();

        // A fresh order screen reloads: the accepted order appears on the first two tabs and not
        // on the third.
        orders.destroy();
        orders = Robolectric.buildActivity(MyOrderV2Activity.class).setup();
        assertEquals(1, rows(page(orders.get(), 0)));
        assertEquals(1, rows(page(orders.get(), 1)));
        assertEquals(0, rows(page(orders.get(), 2)));
    }

    @Test
    public void uploadedOrdersLoadTheNextPage() {
        String token = TestSupport.login("13900310001").getToken();
        // With 21 orders, the first page holds 20 and one is left for load-more.
        for (int i = 0; i < 21; i++) {
            TestSupport.post("accountInfoInOrder", "{\"orderNo\":\"30300" + (100 + i) + "\"}", token);
        }
        ActivityController<UpOrderActivity> c = Robolectric.buildActivity(UpOrderActivity.class).setup();
        BaseQuickAdapter<?, ?> uploads = (BaseQuickAdapter<?, ?>) ((RecyclerView) c.get().findViewById(R.id.rcy_content)).getAdapter();
        TestSupport.waitFor(() -> uploads.getData().size() == 20);
        // Offline, the load-more module ends in Fail. The next load-more, run online, brings in
        // the 21st row.
        TestSupport.offline(uploads.getLoadMoreModule()::loadMoreToLoading);
        assertEquals(LoadMoreStatus.Fail, uploads.getLoadMoreModule().getLoadMoreStatus());
        uploads.getLoadMoreModule().loadMoreToLoading();
        TestSupport.waitFor(() -> uploads.getData().size() > 20);
        assertEquals(21, uploads.getData().size());
        // an empty page after them leaves the list shown
        uploads.getLoadMoreModule().loadMoreToLoading();
        TestSupport.waitFor(() -> uploads.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rcy_content).getVisibility());
        SmartRefreshLayout refresh = c.get().findViewById(R.id.srl_layout);
        // An offline pull-to-refresh must still end the refreshing state.
        TestSupport.offline(() -> TestSupport.pull(refresh));
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        c.destroy();
    }

    @Test
    public void thePlatformFilterReloadsEveryTab() {
        String token = TestSupport.login("13900290001").getToken();
        TestSupport.post("accountInfoInOrder", "{\"orderNo\":\"2020050312345603\"}", token);
        TestSupport.post("accountInfoInOrder", "{\"orderNo\":\"2020050412345604\"}", token);
        orders = Robolectric.buildActivity(MyOrderV2Activity.class).setup();
        // The first tab holds both orders before any filter is chosen.
        RecyclerView all = page(orders.get(), 0);
        assertEquals(2, rows(all));

        orders.get().findViewById(R.id.rl_all).performClick();
        // The filter is a PopupWindow, read from the application shadow as the latest one shown.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.tv_order_jd).performClick();
        // Choosing JD sets the static platform to jd. The first tab reloads to one order and the
        // popup closes.
        assertEquals("jd", MyOrderV2Activity.platform);
        TestSupport.waitFor(() -> rows(all) == 1);
        assertFalse(filter.isShowing());
        // The other tabs reload with the filter too: tab 2 holds the one order, tab 3 none.
        assertEquals(1, rows(page(orders.get(), 2)));
        assertEquals(0, rows(page(orders.get(), 3)));
    }
}
