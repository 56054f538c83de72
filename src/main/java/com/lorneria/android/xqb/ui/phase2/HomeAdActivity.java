/*
 * Shows one advert image, taken from an AdvertEntity passed in the launch intent, in a centred
 * square window as wide as the screen. start() packs the entity under the extra key that onCreate
 * reads back. initView sizes the window and loads the image. onClick either follows the advert by
 * its product type or closes the window.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.GoodsDetailActivity;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.entity.AdvertEntity;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeAdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgContent;
    private AdvertEntity mAdvertEntity;

    /**
     * Callers should launch through this, because onCreate reads the entity from the same "entity"
     * extra, and the entity is dereferenced without a null check.
     */
    public static void start(Activity from, AdvertEntity advertEntity) {
        Intent intent = new Intent(from, HomeAdActivity.class);
        intent.putExtra("entity", advertEntity);
        from.startActivity(intent);
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_home_ad;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvertEntity = (AdvertEntity) getIntent().getSerializableExtra("entity");
        initView();
    }

    private void initView() {
        Window dialogWindow = HomeAdActivity.this.getWindow();
        // Clearing the decor view's padding lets the attributes set below size the window edge to
        // edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Display display = HomeAdActivity.this.getWindowManager().getDefaultDisplay();
        // The height is set to the display width, so with full width the window is square; for
        // example, 1080 by 1080 on a screen 1080 pixels wide.
        lp.height = display.getWidth();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        mImgContent = findViewById(R.id.img_content);
        mImgContent.setOnClickListener(this);

        Log.e("ad image", mAdvertEntity.getProductImg());
        ImageLoader.getInstance().displayImage(mAdvertEntity.getProductImg(),
                mImgContent, ImageLoaderUtils.getDefaultOptions());

        findViewById(R.id.img_dlg_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_content:
                // Type 1 opens the native goods page and uses getProductItem as the item id. Type
                // 2 treats the same value as a web address. Any other type does nothing, and the
                // advert stays open.
                if (mAdvertEntity.getProductType() == 1) {
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("extra_item_id", mAdvertEntity.getProductItem());
                    startActivity(intent);
                } else if (mAdvertEntity.getProductType() == 2) {
                    CommonWebViewActivity.startCommonWebActivity(this, "商品详情", mAdvertEntity.getProductItem());
                }
                break;
            // Tapping the close image is the only way this code finishes the advert; tapping the
            // image itself leaves it open underneath the page it starts.
            case R.id.img_dlg_close:
                finish();
                break;
        }
    }
}
