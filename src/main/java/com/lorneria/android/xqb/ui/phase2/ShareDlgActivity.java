/*
 * Bottom share panel for an invitation: WeChat friends or moments. The InviteInfoEntity brings the
 * title, text and page URL; the page is sent as a web page message through MyApplication.mWxApi,
 * and WXEntryActivity reports a successful share. Tapping outside the panel or cancel closes it.
 */
package com.lorneria.android.xqb.ui.phase2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.entity.InviteInfoEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareDlgActivity extends BaseActivity implements View.OnClickListener {
    private InviteInfoEntity mInviteEntity;

    public static void start(Activity from, InviteInfoEntity inviteInfoEntity) {
        Intent intent = new Intent(from, ShareDlgActivity.class);
        intent.putExtra("entity", inviteInfoEntity);
        from.startActivity(intent);
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_share_dlg;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInviteEntity = (InviteInfoEntity) getIntent().getSerializableExtra("entity");
        findViewById(R.id.rl_share_bg).setOnClickListener(this);
        findViewById(R.id.tv_share_wx).setOnClickListener(this);
        findViewById(R.id.tv_share_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wx:
                share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_share_circle:
                share(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
        // Every tap closes the panel, whether a share was sent or not.
        finish();
    }

    /**
     * 微信分享网页, scene is a WXScene constant of SendMessageToWX.Req.
     */
    private void share(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mInviteEntity.getWxUserSharerURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mInviteEntity.getWxUserShareTitle();
        msg.description = mInviteEntity.getWxUserShareContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only has to be unique; WeChat returns it with the result.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        MyApplication.mWxApi.sendReq(req);
    }
}
