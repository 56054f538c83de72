/*
 * Activity that receives login and share results: onCreate passes the launching intent to
 * MyApplication.mWxApi, which calls back onReq or onResp on this object, so mWxApi must already be
 * set up. onResp turns a successful result into an EventBus event, either EventWxLogin carrying
 * the auth code or EventStartShare, and then finishes. Denied, cancelled and other failed results
 * are only logged or ignored.
 */
package com.lorneria.android.xqb.wxapi;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.EventStartShare;
import com.lorneria.android.xqb.entity.EventWxLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录与分享
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Compared with baseResp.getType() to tell a login result from a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_call_back);
        MyApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp", "onResp" + baseResp.errCode);

        // This check runs before the switch, so ERR_AUTH_DENIED and ERR_USER_CANCEL never reach
        // it; these paths close the screen and return.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED || baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if(RETURN_MSG_TYPE_SHARE == baseResp.getType()){
                Log.e("onResp", "分享失败 " + baseResp.errCode);
            }else{
                Log.e("onResp", "登录失败 " + baseResp.errCode);
            }
            finish();
            return;
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 微信登录与分享的回调
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // 微信登录
                        String code = ((SendAuth.Resp) baseResp).code;
                        Log.e("onResp", "登录成功 ");
                        // 通过事件分发登录code
                        EventBus.getDefault().post(new EventWxLogin(code));
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // 微信分享
                        Log.e("onResp", "微信分享成功 ");
                        EventBus.getDefault().post(new EventStartShare());
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            // The position of default does not matter in a Java switch: every code other than
            // ERR_OK reaches the shared finish, as does ERR_OK with an unmatched type above.
            default:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
                finish();
                break;
        }
    }
}
