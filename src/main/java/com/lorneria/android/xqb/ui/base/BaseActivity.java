package com.lorneria.android.xqb.ui.base;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.entity.ClipBordEvent;
import com.lorneria.android.xqb.entity.ClipBordV2Entity;
import com.lorneria.android.xqb.entity.ItemConvertEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase4RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.net.TokenErrorEvent;
import com.lorneria.android.xqb.tools.thread.MainHandler;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.ui.GoodsDetailActivity;
import com.lorneria.android.xqb.ui.LoginPhoneActivity;
import com.lorneria.android.xqb.ui.MainActivity;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;
import com.lorneria.android.xqb.ui.SplashAdvertActivity;
import com.lorneria.android.xqb.ui.dialog.ClipbordDialog;
import com.lorneria.android.xqb.ui.phase2.ShareGsActivity;
import com.lorneria.android.xqb.utils.AppUtils;
import com.lorneria.android.xqb.utils.DialogUtils;
import com.lorneria.android.xqb.utils.JdUtils;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.RestartUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. onCreate sets the layout from setupLayout, so subclasses can look up
 * views right after super.onCreate, and registers the screen on the default EventBus for its
 * subscriber methods until onDestroy. Three checks run by default and the splash screens turn
 * them off through the hooks: a screen the system restores after killing the process starts the
 * app over from SplashAdvertActivity (disablePermissionCheck), a TokenErrorEvent ends the session
 * and opens the phone login (disableLoginCheck), and the clipboard is read each time the window
 * gains focus so a copied goods link is offered in a ClipbordDialog (isSupervisePushSupported).
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String EXTRA_NO_PERMISSION_CHECK = "extra.no-permission-check";

    /**
     * When set, every clipboard result goes here instead of being posted as a ClipBordEvent,
     * including a null one when nothing new was found, so MainActivity can hold it until its
     * advert request has answered.
     */
    protected MainActivity.OnItemConvertListener mBaseItemConvertListener;

    private Dialog mProgressDlg;
    /**
     * Set while the clipboard text is being analysed; focus gained meanwhile reports nothing, so a
     * "nothing new" report cannot overtake the result.
     */
    private boolean mClipChecking;

    protected abstract Integer setupLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setupLayout());
        EventBus.getDefault().register(this);
        // Saved state without a normal app status means the process was killed in the background
        // and this screen is being restored without the launcher having run.
        if (savedInstanceState != null && !disablePermissionCheck()
                && RestartUtils.getInstance().getAppStatus() != RestartUtils.STATUS_NORMAL) {
            SplashAdvertActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
    }

    /**
     * The splash screens return true: they do not end the session on a TokenErrorEvent.
     */
    protected boolean disableLoginCheck() {
        return false;
    }

    /**
     * True for the splash screens and for screens opened through getNoPermissionIntent, which may
     * show before the launcher's checks have run.
     */
    protected boolean disablePermissionCheck() {
        return IntentUtils.getBooleanExtra(getIntent(), EXTRA_NO_PERMISSION_CHECK, false);
    }

    /**
     * Whether this screen watches the clipboard and offers a recognised goods link; the splash
     * screens return false.
     */
    protected boolean isSupervisePushSupported() {
        return true;
    }

    public static Intent getNoPermissionIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_NO_PERMISSION_CHECK, true);
        return intent;
    }

    /**
     * Lets the layout draw under the status bar; callers pad their title bar by its height.
     */
    protected void initTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public Dialog showProgressDialog() {
        return showProgressDialog(true);
    }

    public Dialog showProgressDialog(boolean isCancelable) {
        // Only one dialog is kept; one already open is closed first.
        dismissProgressDialog();
        mProgressDlg = DialogUtils.showProgressDialog(this, isCancelable);
        return mProgressDlg;
    }

    public void dismissProgressDialog() {
        Dialog dialog = mProgressDlg;
        mProgressDlg = null;
        if (dialog != null) {
            // DialogUtils shows the dialog from a posted task, and an error reported at once can
            // come first; a dialog not showing yet is dismissed after that task has run.
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                MainHandler.postToMainThread(dialog::dismiss);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // From Android 10 only the focused app may read the clipboard, so onResume is too early.
        if (hasFocus && isSupervisePushSupported() && !mClipChecking) {
            checkClipBord();
        }
    }

    /**
     * Text counts as new unless it equals the last text analysed and, from Android 8 where a clip
     * carries the time it was copied, was not copied again since. New text is remembered before
     * the request, so it is analysed once whatever the answer.
     */
    private void checkClipBord() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager != null ? manager.getPrimaryClip() : null;
        String content = clip != null && clip.getItemCount() > 0
                ? clip.getItemAt(0).coerceToText(this).toString().trim() : "";
        long time = clip != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? clip.getDescription().getTimestamp() : 0;
        if (TextUtils.isEmpty(content) || (content.equals(PreferenceUtils.getLastClipContent(this))
                && time <= PreferenceUtils.getLastClipTime(this))) {
            onClipBordResult(null);
            return;
        }
        PreferenceUtils.saveLastClipContent(this, content);
        PreferenceUtils.setLastClipTime(this, time);
        mClipChecking = true;
        Phase4RequestHelper.analysisClipBord(this, content, new RequestCallback<ClipBordV2Entity>() {
            @Override
            public void onSuccess(ClipBordV2Entity entity) {
                mClipChecking = false;
                onClipBordResult(entity);
            }

            @Override
            public void onFailure(int code, String msg) {
                mClipChecking = false;
                onClipBordResult(null);
            }

            @Override
            public void onError(int code, Throwable reason) {
                mClipChecking = false;
                onClipBordResult(null);
            }
        });
    }

    private void onClipBordResult(ClipBordV2Entity entity) {
        if (mBaseItemConvertListener != null) {
            mBaseItemConvertListener.onItem(entity);
        } else if (entity != null) {
            ClipBordEvent event = new ClipBordEvent();
            event.mEntity = entity;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Every open screen receives the event and only the resumed one shows the dialog. MainActivity
     * also posts it with a null entity when nothing was recognised. Buy opens the goods detail (a JD
     * or Pinduoduo item goes through itemClick) and share the share screen, each closing the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClipBordEvent(ClipBordEvent event) {
        final ClipBordV2Entity entity = event.mEntity;
        if (entity == null || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        final ClipbordDialog dialog = ClipbordDialog.newInstance(entity);
        dialog.setBuyBtnOnClickListener(new ClipbordDialog.OnClipBordListener() {
            @Override
            public void onBuy(View v) {
                dialog.dismissAllowingStateLoss();
                // JD and Pinduoduo items are converted with their own platform, as a search result is
                if (entity.belongPlatformType.equals("jd") || entity.belongPlatformType.equals("pdd")) {
                    itemClick(entity.belongPlatformType, entity.itemId, entity.itemUrl);
                    return;
                }
                Intent intent = new Intent(BaseActivity.this, GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.EXTRA_ITEM_ID, entity.itemId);
                startActivity(intent);
            }

            @Override
            public void onShare() {
                dialog.dismissAllowingStateLoss();
                ShareGsActivity.start(BaseActivity.this, entity.itemId);
            }
        });
        ComponentUtils.show(dialog, getSupportFragmentManager(), "clipbord");
    }

    /**
     * Session expired. Every open screen receives the event; the first that handles it clears the
     * session, so the others find no login and stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenError(TokenErrorEvent event) {
        if (disableLoginCheck() || !MyApplication.isLogin()) {
            return;
        }
        PreferenceUtils.clearUserInfo(this);
        ToastUtils.showToast(event.getErrorMessage());
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Logged-out users are sent to login, bringing an existing login screen to the front, and the
     * tap is not replayed. Logged-in users get a server-side link conversion for "jd" and "pdd"
     * items; any other platform value opens GoodsDetailActivity with the item id.
     */
    protected void itemClick(final String platForm, final String itemId, final String itemUrl){
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(BaseActivity.this, LoginPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }else {
            switch (platForm) {
                case "jd":
                case "pdd":
                    itemConvert(platForm, itemId, itemUrl);
                    break;
                default:
                    Intent intent = new Intent(BaseActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("extra_item_id", itemId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Asks the server to convert the item into a coupon click URL while a progress dialog shows,
     * then opens it in the platform's app if installed or in a web screen otherwise.
     */
    private void itemConvert(final String platForm, final String itemId, final String itemUrl){
        showProgressDialog();
        // "jd" conversion is keyed by the item URL, while "pdd" is keyed by the item id.
        MainRequestHelper.itemConvert(this, platForm, platForm.equals("jd") ? itemUrl : itemId, new RequestCallback<ItemConvertEntity>() {
            @Override
            public void onSuccess(ItemConvertEntity itemConvertEntity) {
                dismissProgressDialog();
                if (platForm.equals("jd")) {
                    if(AppUtils.isInstallJd(BaseActivity.this)) {
                        new JdUtils().start(itemConvertEntity.getCouponClickUrl());
                    }else {
                        OpenTaoBaoActivity.start(BaseActivity.this, "商品详情",
                                itemConvertEntity.getCouponClickUrl());
                    }
                }else {
                    if (AppUtils.isInstallPdd(BaseActivity.this)) {
                        // The converted URL is appended to the app's custom scheme and opened with
                        // ACTION_VIEW; if no activity can handle it, startActivity throws and a
                        // toast is shown instead.
                        String pddUrl = "pinduoduo://com.xunmeng.pinduoduo/"
                                + itemConvertEntity.getCouponClickUrl();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pddUrl));
                            startActivity(intent);
                        }catch (Exception e){
                            ToastUtils.showToast("跳转失败");
                        }
                    }else {
                        OpenTaoBaoActivity.start(BaseActivity.this, "拼多多",
                                itemConvertEntity.getCouponClickUrl());
                    }
                }
            }

            @Override
            public void onError(int retCode, Throwable throwable) {
                // Both failure paths close the dialog; errors toast the throwable text, failures a
                // fixed message.
                dismissProgressDialog();
                ToastUtils.showToast(throwable.toString());
            }

            @Override
            public void onFailure(int retCode, String message) {
                dismissProgressDialog();
                ToastUtils.showToast("服务器异常");
            }
        });
    }
}
