/*
 * Shows share material for one item id and lets the user share it as text or images. On each
 * resume it first requires a logged-in user and a true isBindTaoBao flag, sending the user to a
 * login screen otherwise. It then calls sharePromotion until one call succeeds. initData fills the
 * price label, the share text, the poster view and the image grid, then sets isInit. Text sharing
 * copies mShareContent to the clipboard. Image sharing saves the selected grid images and,
 * optionally, the poster bitmap as JPEG files on a worker thread. It then sends their Uris in one
 * ACTION_SEND_MULTIPLE intent to a fixed component in the com.tencent.mm package.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.net.Phase4RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.ui.LoginActivity;
import com.lorneria.android.xqb.ui.LoginPhoneActivity;
import com.lorneria.android.xqb.ui.adapter.AutoImagesAdapter;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.entity.ShareEntity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.ui.view.ShareImageView;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareGsActivity extends BaseActivity implements View.OnClickListener {
    private LocalActionBar mLocalActionBar;
    private RecyclerView mRcyContent;
    private AutoImagesAdapter mImagesAdapter;
    private ShareImageView mShareImageView;
    private CheckBox mCheckBox;
    private ImageView mImgShareBig;
    /**
     * Filled from the "itemId" extra in onCreate; it is sent with the share request and is also
     * part of every saved image file name.
     */
    private String mItemId = "";
    /**
     * Set only at the end of initData, so every resume repeats the request until one response with
     * a non-null entity has been applied.
     */
    private boolean isInit = false;
    /**
     * Built by initData and copied to the clipboard by both share buttons; until data arrives it
     * is the empty string.
     */
    private String mShareContent = "";

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void start(Activity activity, String itemId) {
        Intent intent = new Intent(activity, ShareGsActivity.class);
        intent.putExtra("itemId", itemId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemId = getIntent().getStringExtra("itemId");
        // This dialog stays up until initData applies the response; it is the loading state for
        // the first sharePromotion call made from onResume.
        showProgressDialog();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each guard returns before the request, and onResume runs again when the user comes back,
        // so the checks repeat until both pass; REORDER_TO_FRONT brings an existing
        // LoginPhoneActivity forward instead of stacking a new one.
        if (!MyApplication.isLogin()){
            ToastUtils.showToast("请先登录");
            Intent intent=new Intent(this, LoginPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return;
        }
        if (!MyApplication.getUserEntity().isBindTaoBao()) {
            ToastUtils.showToast("请先淘宝授权");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Guards against refetching after data has been shown, for example when returning from the
        // share target.
        if (!isInit) {
            sharePromotion();
        }
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_share_goods;
    }

    private void initView() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.G9), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        mLocalActionBar.setTitleText("创建分享", "");
        mLocalActionBar.setActionBarBackground(R.color.G9);
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_share_text).setOnClickListener(this);
        findViewById(R.id.tv_share_image).setOnClickListener(this);
        findViewById(R.id.ll_check_image).setOnClickListener(this);

        mRcyContent = findViewById(R.id.rcy_content);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRcyContent.setLayoutManager(gridLayoutManager);
        // Each grid cell is half the screen width minus 10dp; on a 1080px-wide screen with density
        // 3 that is 540 - 30 = 510px.
        mImagesAdapter = new AutoImagesAdapter(this, (int) (getResources().getDisplayMetrics().widthPixels / 2 - MeasureUtils.dp2px(this, 10)), 2);
        mRcyContent.setAdapter(mImagesAdapter);

        mShareImageView = findViewById(R.id.share_image_view);
        mCheckBox = findViewById(R.id.cb_check_image);
        mImgShareBig = findViewById(R.id.img_share_big);
        // The poster view is given full screen width and 1.5 times that as height, so a 1080px
        // screen gives 1080 x 1620; the cast drops any fraction.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShareImageView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels * 1.5);
        mShareImageView.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the worker thread started in onClick, because saveFile downloads synchronously; an
     * image that fails to save is printed and skipped so the rest can still be shared.
     */
    private void shareImage(List<String> imgList, Bitmap bigImg) {
        ArrayList<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            String imgUrl = imgList.get(i);
            try {
                // The name passed on is mItemId, then the index, then ".jpg", so item "123" at
                // index 0 gives "1230.jpg"; saveBitmap adds a timestamp in front.
                Uri fileUri = getFileUri(saveFile(imgUrl, mItemId + i + ".jpg"));
                if (fileUri != null) {
                    uriList.add(fileUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bigImg != null) {
            try {
                Uri fileUri = getFileUri(saveBitmap(bigImg, mItemId + "-big" + ".jpg"));
                if (fileUri != null) {
                    // Inserting at index 0 puts the poster ahead of all grid images in the shared
                    // list.
                    uriList.add(0, fileUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When every save failed or nothing was selected and the box was unchecked, the dialog is
        // closed and no intent is sent.
        if (uriList.size() == 0) {
            dismissProgressDialog();
            return;
        }
        Intent intent = new Intent();
        // An explicit component sends the images straight to that activity instead of showing a
        // chooser.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        dismissProgressDialog();
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriList);
        startActivity(intent);
    }

    /**
     * Returns null when the file is missing or MediaStore insertion throws FileNotFoundException;
     * the caller then leaves that image out.
     */
    private Uri getFileUri(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    private String saveFile(String url, String filename) throws Exception {
        // loadImageSync blocks until the image is loaded, which is why this runs off the main
        // thread; a load failure surfaces as an exception from saveBitmap that shareImage catches.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        return saveBitmap(bitmap, filename);
    }

    private String saveBitmap(Bitmap bm, String filename) throws Exception {
        // All images go under DCIM/Yii on external storage; the directory is created on first use.
        String SD_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Yii" + File.separator;
        // 如文件夹不存在，则新建一个
        File tmpDir = new File(SD_PATH);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
            tmpDir.mkdirs();
        }
        // Prefixing the current time in milliseconds gives each call a new path, so repeated
        // shares of the same item write new files.
        String file_path = SD_PATH + System.currentTimeMillis() + filename;
        File myCaptureFile = new File(file_path);

        // 判断文件是否存在
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        myCaptureFile.createNewFile();
        // 写入硬盘
        try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {
            // JPEG quality 100 keeps the full quality in the shared copy.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        // The scan broadcast makes the new file visible to gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        this.sendBroadcast(intent);
        return file_path;
    }

    /**
     * 复制至粘贴板
     */
    public boolean copyToClip(String text) {
        // Returns false only when the clipboard service is unavailable; the clip carries the label
        // "coupon-SHARE" and the plain text passed in.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("coupon-SHARE", text);
        // 将ClipData内容放到系统剪贴板里。
        if (clipboardManager == null) {
            return false;
        }
        clipboardManager.setPrimaryClip(clipData);
        return true;
    }

    private void sharePromotion() {
        // Failure and error close the dialog, and isInit stays false, so the next onResume sends
        // the request again.
        Phase4RequestHelper.sharePromotion(this, mItemId, new RequestCallback<ShareEntity>() {
            @Override
            public void onSuccess(ShareEntity shareEntity) {
                initData(shareEntity);
            }

            @Override
            public void onFailure(int status, String message) {
                dismissProgressDialog();
                ToastUtils.showToast(message);
            }

            @Override
            public void onError(int status, Throwable error) {
                dismissProgressDialog();
            }
        });
    }

    private void initData(ShareEntity shareEntity) {
        // A null entity changes nothing, which leaves isInit false for a retry.
        if (shareEntity == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥" + shareEntity.getShareRebateMoney());
        // The span starts at index 1 to skip the "¥" sign, so for "¥3.5" characters 1 to 4 ("3.5")
        // are drawn bold at 26sp.
        spannableStringBuilder.setSpan(
                new TextAppearanceSpan(null, Typeface.BOLD, (int) MeasureUtils.sp2px(MyApplication.appContext, 26), null, null), 1, spannableStringBuilder.length()
                , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_money_tips)).setText(spannableStringBuilder);

        String titleName = shareEntity.getItemName();
        // The share text is the title line, the original-price and coupon-price lines, a dashed
        // separator and then the search password.
        String shareContent = titleName + "\n【原价】" + shareEntity.getItemPrice() + "\n【券后价】" + shareEntity.getItemCouponPrice() + "\n--------------------------------\n"
                + shareEntity.getSearchPassword();
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(shareContent);
        // The text starts with the title, so indexOf returns 0 and the end titleName.length()
        // covers exactly the title line, drawn bold at 17sp in dark grey.
        contentSpan.setSpan(
                new TextAppearanceSpan(null, Typeface.BOLD, (int) MeasureUtils.sp2px(MyApplication.appContext, 17), ColorStateList.valueOf(Color.parseColor("#363636")), null), shareContent.indexOf(titleName), titleName.length()
                , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_content)).setText(contentSpan);

        // Stored so the share buttons can copy the same text that is displayed.
        mShareContent = shareContent;
        mShareImageView.setOrCode(shareEntity.getQrCodeImg());
        mShareImageView.setBigImg(shareEntity.getItemUrl(), mImgShareBig);
        mShareImageView.setData(shareEntity.getItemName(), shareEntity.getItemCouponPrice(), shareEntity.getItemPrice(), shareEntity.getCouponMoney());

        findViewById(R.id.rl_big_image).setVisibility(View.VISIBLE);
        mImagesAdapter.setNewData(shareEntity.getItemDecsImgUrl());
        // The poster is read only after setOrCode, setBigImg and setData have been called on the
        // view, so the preview reflects this response.
        mImgShareBig.setImageBitmap(mShareImageView.getBigImage());
        // Marking init before dismissing the dialog stops later resumes from refetching.
        isInit = true;
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_text:
                // The app is launched only after a successful copy and only if the com.tencent.mm
                // package has a launch intent.
                if (copyToClip(mShareContent)) {
                    ToastUtils.showToast("复制成功");
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast("复制失败");
                }
                break;
            case R.id.tv_share_image:
                // The text is copied first so it can be pasted alongside the images; the poster is
                // included only when the checkbox is ticked.
                copyToClip(mShareContent);
                showProgressDialog();
                new Thread(() -> shareImage(mImagesAdapter.getSelectImg(), mCheckBox.isChecked() ? mShareImageView.getBigImage() : null)).start();
                break;
            case R.id.ll_check_image:
                // The whole row toggles the checkbox, not just the box itself.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                break;
        }
    }
}
