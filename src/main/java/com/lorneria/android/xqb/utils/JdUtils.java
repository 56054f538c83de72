/*
 * Opens a URL in the Kepler SDK's app web view and keeps the returned task, dropping it when the
 * SDK reports any status other than 1.
 */
package com.lorneria.android.xqb.utils;

import android.os.Handler;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lorneria.android.xqb.MyApplication;

public class JdUtils {
    private KelperTask mKelperTask;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * object, so that thread must have one.
     */
    private Handler mHandler = new Handler();

    public void start(String url){
        KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
        OpenAppAction openAppAction =new OpenAppAction() {
            @Override
            public void onStatus(final int status, String s) {
                // Status callbacks are posted to that handler, so clearing mKelperTask happens on
                // the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status != 1) {
                            mKelperTask = null;
                        }

                    }
                });
            }
        };
        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(MyApplication.appContext, url, keplerAttachParameter, openAppAction);
    }
}
