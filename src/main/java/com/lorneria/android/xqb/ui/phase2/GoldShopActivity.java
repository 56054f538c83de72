/*
 * Shows the gold exchange catalogue in a two-column grid and lets the user redeem an item. The
 * balance in the header comes from the "gold" extra passed to start and is kept in mGold. After a
 * successful exchange the balance is reduced locally by the item's gold count rather than fetched
 * again. request loads the catalogue once from initView, and the adapter's item listener triggers
 * exchange. After initTranslucentStatus, the back button and title are moved down by the status
 * bar height.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventUpdateTask;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.adapter.GoldShopAdapter;
import com.lorneria.android.xqb.ui.phase2.entity.GoldShopEntity;
import com.lorneria.android.xqb.ui.view.EmptyView;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * File: GoldShopActivity
 * 金币商城
 */
public class GoldShopActivity extends BaseActivity implements View.OnClickListener {
    private EmptyView mEmptyView;
    private GoldShopAdapter mShopAdapter;
    private RecyclerView mRcyContent;
    /**
     * Local copy of the balance. It starts from the intent extra (0 when the extra is absent) and
     * changes only in exchange.
     */
    private int mGold = 0;

    /**
     * The caller supplies the current balance; this activity does not load the balance itself.
     */
    public static void start(Activity activity, int gold) {
        Intent intent = new Intent(activity, GoldShopActivity.class);
        intent.putExtra("gold", gold);
        activity.startActivity(intent);
    }


    @Override
    protected Integer setupLayout() {
        return R.layout.activity_gold_shop;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucentStatus();

        initView();
    }

    private void initView() {
        findViewById(R.id.img_zero_back).setOnClickListener(this);
        mGold = getIntent().getIntExtra("gold", 0);
        ((TextView) findViewById(R.id.tv_my_gold)).setText(String.valueOf(mGold));
        mRcyContent = findViewById(R.id.rcy_content);
        mEmptyView = findViewById(R.id.empty_view);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRcyContent.setLayoutManager(layoutManager);

        mShopAdapter = new GoldShopAdapter(this);
        mShopAdapter.setAnimationEnable(true);
        mShopAdapter.setOnListener(new GoldShopAdapter.OnItemClickListener() {
            @Override
            public void onClick(GoldShopEntity entity) {
                exchange(entity);
            }
        });

        mRcyContent.setAdapter(mShopAdapter);

        // The status bar height is added to the existing top margin. Example: a 10px top margin
        // with a 63px status bar becomes 73px.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findViewById(R.id.img_zero_back).getLayoutParams();
        param.setMargins(param.leftMargin, DecimalUtils.getStatusBarHeight(this) + param.topMargin,
                param.rightMargin, param.bottomMargin);

        param = (RelativeLayout.LayoutParams) findViewById(R.id.tv_title).getLayoutParams();
        param.setMargins(param.leftMargin, DecimalUtils.getStatusBarHeight(this) + param.topMargin,
                param.rightMargin, param.bottomMargin);


        request();
    }

    /**
     * Only the back image registers this listener, so any click that reaches this method closes
     * the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * The progress dialog opened here is dismissed in every callback path.
     */
    private void exchange(final GoldShopEntity item) {
        showProgressDialog();
        Phase2RequestHelper.exchangeGold(this, item.getId(), new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {
                dismissProgressDialog();
                // A response can arrive normally yet report failure. In that case the server
                // message is shown and the balance is left unchanged.
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new EventUpdateTask());
                    // Example: a balance of 500 and an item costing 120 leaves 380 on screen.
                    // EventUpdateTask has already been posted for subscribers elsewhere.
                    mGold -= item.getGoldCount();
                    ((TextView) findViewById(R.id.tv_my_gold)).setText(String.valueOf(mGold));
                    ToastUtils.showToast("金币兑换成功");
                } else {
                    ToastUtils.showToast(response.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(int errCode, Throwable e) {
                dismissProgressDialog();
                ToastUtils.showToast("金币兑换失败");
            }
        });
    }

    private void request() {
        Phase2RequestHelper.getGoldExchangeInfo(this, new RequestCallback<List<GoldShopEntity>>() {
            @Override
            public void onSuccess(List<GoldShopEntity> entityList) {
                // A null list returns early without touching the adapter. An empty list shows the
                // no-data view but still passes the empty list to setNewData.
                if (entityList == null) {
                    mEmptyView.showNoData();
                    return;
                }
                if (entityList.size() == 0) {
                    mEmptyView.showNoData();
                }
                mShopAdapter.setNewData(entityList);
            }

            // The server message and the error view are shown, and the catalogue is not requested
            // again.
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
                mEmptyView.showServerError();
            }

            @Override
            public void onError(int errCode, Throwable e) {
                dismissProgressDialog();
                mEmptyView.showServerError();
            }
        });
    }
}
