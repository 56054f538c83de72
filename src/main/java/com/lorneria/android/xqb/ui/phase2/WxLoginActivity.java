/*
 * Shows a login screen with back, login and privacy buttons. Login sends a SendAuth request
 * through MyApplication.mWxApi. The screen closes when an EventWxLogin event reaches
 * wxLoginSuccess.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventWxLogin;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLoginActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WxLoginActivity.class));
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_wx_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.login_btn:
                {
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for the user's profile information. The state string is
                    // returned with the authorization result, so the response can be matched to
                    // this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    MyApplication.mWxApi.sendReq(req);
                }
                break;
            case R.id.login_privacy:
                // Opens the privacy page in the in-app web view, titled with the
                // label_login_privacy string.
                CommonWebViewActivity.startCommonWebActivity(this, getString(R.string.label_login_privacy), "https://h5.example//pact.html");
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode makes finish run on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginSuccess(EventWxLogin eventWxLogin) {
        finish();
    }
}
