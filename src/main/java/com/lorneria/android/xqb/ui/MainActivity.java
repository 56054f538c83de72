/*
 * Hosts the four bottom-tab pages and coordinates startup work. Each page fragment is added once
 * and then shown or hidden, and tabs 1 to 3 send a logged-out user to LoginPhoneActivity instead.
 * At creation a home-advert request and a version check both start. The advert result and any
 * clipboard entity from OnItemConvertListener meet in showAdvertOrOpenClip, which acts only once
 * both have reported. A static weak reference to the live instance lets other screens finish it
 * before relaunching.
 */
package com.lorneria.android.xqb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ali.auth.third.core.util.StringUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.ClipBordEvent;
import com.lorneria.android.xqb.entity.ClipBordV2Entity;
import com.lorneria.android.xqb.entity.NewAppVersionEntity;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.Phase2RequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.ComponentUtils;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.tools.utils.PkgUtils;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.dialog.SimpleMessageDialog;
import com.lorneria.android.xqb.ui.fragment.MessagePageFragment;
import com.lorneria.android.xqb.ui.fragment.MyPageFragment;
import com.lorneria.android.xqb.ui.fragment.TaskFragment;
import com.lorneria.android.xqb.ui.fragment.news.HomeFragmentV2;
import com.lorneria.android.xqb.ui.phase2.HomeAdActivity;
import com.lorneria.android.xqb.ui.phase2.entity.AdvertEntity;
import com.lorneria.android.xqb.ui.view.BottomTabView;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.lorneria.android.xqb.utils.VersionUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements BottomTabView.OnTabChangeListener {

    private static final int REQUEST_LOGIN_PAGE = 1011;
    /**
     * Extra holding the tab index for onNewIntent to display; a value of 0 (home) is ignored
     * there.
     */
    public static final String EXTRA_DEFAULT_DISPLAY = "extra.default-display";

    private BottomTabView mBottomView;
    /**
     * Indexed by tab position, the same index BottomTabView uses: 0 home, 1 task, 2 message, 3 my
     * page.
     */
    private Fragment[] mFragments;
    private int mWannaGoIndex = 0;
    private Fragment mCurrentFragment;
    /**
     * A second back press within 1,500 ms of the previous one finishes the activity.
     */
    private static final long BACK_PRESS_EXIT_INTERVAL = 1500L;
    private long mBackPressTime;

    /**
     * Assigned to the base class field mBaseItemConvertListener in onCreate. When a clipboard
     * entity arrives, it is recorded, its arrival is flagged, and the advert check runs.
     */
    public OnItemConvertListener mOnItemConvertListener  = new OnItemConvertListener() {

        @Override
        public void onItem(ClipBordV2Entity entity) {

            mClipEntity = entity;
            mClipBoard = true;

            showAdvertOrOpenClip();
        }
    };

    /**
     * Readiness flags for showAdvertOrOpenClip. mClipBoard is set by the clipboard listener, and
     * mAdvert by every outcome of the advert request.
     */
    private boolean mClipBoard = false;
    private boolean mAdvert = false;

    /**
     * Stays null when the advert request did not succeed, and is set back to null once the advert
     * has been handled.
     */
    private AdvertEntity mAdvertEntity = null;
    private ClipBordV2Entity mClipEntity = null;

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTranslucentStatus();
        // Kept so startFromOtherPage can finish this instance; being weak, the reference does not
        // keep a destroyed activity in memory.
        mSelf = new WeakReference<>(this);
        mBottomView = findViewById(R.id.bottom_view);
        mBottomView.setCurrentIndex(BottomTabView.INDEX_HOME);
        mBottomView.setOnTabChangeListener(this);
        mBaseItemConvertListener = mOnItemConvertListener;
        // After a recreation the fragment manager restores the earlier pages; they are removed, so
        // the new ones below are not added over them.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.content_container) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNow();
        }
        createFragment();
        // Only tab 0 is attached now; the other fragments are added to the container the first
        // time they are selected.
        showFragment(mFragments[0]);
        initHomeAdvert();
        getUserInfo();

        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Switches only when the extra is non-zero and the user is logged in. For example,
        // startFromNotification passes 2, which selects the message tab and asks it to reload; any
        // exception from that reload is swallowed.
        if (IntentUtils.hasExtras(intent)) {
            int defaultDisplay = IntentUtils.getIntExtra(intent, EXTRA_DEFAULT_DISPLAY, 0);
            if (defaultDisplay != 0 && MyApplication.isLogin()) {
                mBottomView.setCurrentIndex(defaultDisplay);
                showFragment(mFragments[defaultDisplay]);
                try {
                    if (mFragments[defaultDisplay] instanceof MessagePageFragment) {
                        ((MessagePageFragment) mFragments[defaultDisplay]).requestData(true);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    private void createFragment() {
        HomeFragmentV2 homeFragment = new HomeFragmentV2();
        mFragments = new Fragment[]{
                homeFragment, new TaskFragment(), new MessagePageFragment(), new MyPageFragment()};
        // Home is marked current before onCreate calls showFragment(mFragments[0]), so that first
        // call hides nothing.
        mCurrentFragment = homeFragment;
    }

    private int mCurrentIndex = 0;

    @Override
    public void onTabSelected(int index) {
        // Tabs 1, 2 and 3 need a session. When logged out, the login screen is brought forward and
        // the bar is set back to mCurrentIndex; tapping 3 from home, for example, leaves tab 0
        // selected until a login returns and opens tab 3. Tab 0 always switches.
        if (((BottomTabView.INDEX_MSG == index) || (BottomTabView.INDEX_MY == index) || (BottomTabView.INDEX_MIJI == index)) && (!MyApplication.isLogin())) {
            mWannaGoIndex = index;
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_LOGIN_PAGE);
            mBottomView.setCurrentIndex(mCurrentIndex);
        } else {
            showFragment(mFragments[index]);
            mCurrentIndex = index;
        }
    }

    public void setBottomTab(int index) {
        mBottomView.setCurrentIndex(index);
    }

    /**
     * Adds the fragment to the container on first use, then shows it and hides the previous one in
     * a single transaction, so each page keeps its state across switches. Passing the current
     * fragment hides nothing.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.content_container, fragment);
        }
        transaction.show(fragment);
        if (mCurrentFragment != null && fragment != mCurrentFragment) {
            transaction.hide(mCurrentFragment);
        }


        // Updated before commit(), which executes asynchronously, so a quick second call hides the
        // fragment this call just showed.
        mCurrentFragment = fragment;
        transaction.commit();
    }

    @Deprecated
    private void showFragmentOld(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
        mCurrentFragment = fragment;
    }

    private static WeakReference<MainActivity> mSelf;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the login screen returns without a session while home is current, home is shown again
        // and tab 0 is reselected; with a session the tab that asked for the login opens.
        if (requestCode == REQUEST_LOGIN_PAGE) {
            if (!MyApplication.isLogin()) {
                if (mCurrentFragment instanceof HomeFragmentV2) {
                    showFragment(mFragments[0]);
                    mBottomView.setCurrentIndex(BottomTabView.INDEX_HOME);
                }
            } else {
                mBottomView.setCurrentIndex(mWannaGoIndex);
                onTabSelected(mWannaGoIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the interval. For
        // example, presses at 10,000 and 11,200 ms differ by 1,200, which is within 1,500, so the
        // second press finishes the activity; a gap over 1,500 only re-shows the prompt.
        long nowTime = SystemClock.elapsedRealtime();
        if ((nowTime - mBackPressTime) > BACK_PRESS_EXIT_INTERVAL) {
            ToastUtils.showToast(R.string.prompt_exit);
            mBackPressTime = nowTime;
        } else {
            finish();
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity and brings it forward. NEW_TASK
     * is added for non-Activity contexts, which Android requires when starting an activity from
     * them.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes the remembered instance if it still exists, then starts a fresh one.
     */
    public static void startFromOtherPage(Context context) {
        if (mSelf != null) {
            MainActivity self = mSelf.get();
            if (self != null) {
                self.finish();
            }
        }
        start(context);
    }

    /**
     * Uses the same flags as start but requests tab 2; onNewIntent applies it when an instance is
     * already running.
     */
    public static void startFromNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_DEFAULT_DISPLAY, BottomTabView.INDEX_MSG);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Continues only when the server version code exceeds 9 and a download URL is present. It then
     * sets MyApplication.mHasVersion and saves the URL. The dialog is shown only for update type
     * 2, where the negative button ends the process. Any exception while handling the response is
     * printed and ignored, and request failures are silent.
     */
    private void checkVersion() {
        MainRequestHelper.getNewAppVersion(this, new RequestCallback<NewAppVersionEntity>() {
            @Override
            public void onSuccess(NewAppVersionEntity result) {
                try {
                    if (result.getVersionCode() > PkgUtils.getVersionCode(MainActivity.this, getPackageName(), 9)) {
                        if (StringUtil.isEmpty(result.downUrl)) {
                            return;
                        }
                        MyApplication.mHasVersion = true;
                        PreferenceUtils.saveUpgradDownloadUrl(MainActivity.this, result.downUrl);
                        final SimpleMessageDialog dialog = new SimpleMessageDialog();
                        dialog.setMessage(getString(R.string.label_new_app_version_confirm));
                        if (result.getUpdateType() == 2) {
                            dialog.setNegativeBtnText("退出");
                        } else {
                            dialog.setNegativeBtnText(getString(R.string.label_no));
                        }
                        dialog.setPositiveBtnText(getString(R.string.label_yes));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShowVersion = false;
                            }
                        });
                        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button starts the download from the server-provided
                                // URL through VersionUtils, behind a progress dialog.
                                showProgressDialog(false);
                                VersionUtils.getInstance().startDown(result.downUrl);
                            }
                        });
                        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (result.getUpdateType() == 2) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            }
                        });
                        if (result.getUpdateType() == 2) {
                            // Set only while the dialog is showing and cleared by its dismiss
                            // listener; showAdvertOrOpenClip checks it so the advert screen does
                            // not open over a forced update.
                            isShowVersion = true;
                            ComponentUtils.show(
                                    dialog, getSupportFragmentManager(), "update_version");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, Throwable reason) {

            }
        });
    }

    public void getUserInfo() {
        MyApplication.isLogin();
    }

    public interface OnItemConvertListener {
        void onItem(ClipBordV2Entity entity);
    }

    private boolean isShowVersion = false;

    /**
     * Waits until both the clipboard listener and the advert request have reported. If an advert
     * exists, HomeAdActivity opens unless the update dialog is up, and the advert is cleared
     * either way. With no advert, the clipboard entity is posted as a ClipBordEvent. mClipBoard is
     * then reset so the same entity is not handled again.
     */
    private void showAdvertOrOpenClip() {
        if (mClipBoard && mAdvert) {
            if (null != mAdvertEntity) {
                if (!isShowVersion) {
                    HomeAdActivity.start(this, mAdvertEntity);
                }
                mAdvertEntity = null;
            } else {
                ClipBordEvent event = new ClipBordEvent();
                event.mEntity = mClipEntity;
                EventBus.getDefault().post(event);
            }

            mClipBoard = false;
            mAdvert = true;
        }
    }

    /**
     * Every outcome sets mAdvert, so a failed or erroring request still lets a pending clipboard
     * entity be posted; only onSuccess supplies an advert.
     */
    private void initHomeAdvert() {
        Phase2RequestHelper.getHomeAdvert(this, new RequestCallback<AdvertEntity>() {
            @Override
            public void onSuccess(AdvertEntity data) {

                mAdvertEntity = data;

                mAdvert = true;

                showAdvertOrOpenClip();
            }

            @Override
            public void onFailure(int code, String msg) {
                mAdvert = true;

                showAdvertOrOpenClip();
            }

            @Override
            public void onError(int code, Throwable reason) {
                mAdvert = true;

                showAdvertOrOpenClip();
            }
        });
    }
}
