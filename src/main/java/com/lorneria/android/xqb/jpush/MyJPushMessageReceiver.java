/*
 * Handles push SDK callbacks; most only log, while opening a notification and registration drive
 * app behavior. When a notification is opened, its extras string is parsed as JSON on a fresh
 * thread and its "type" picks the screen: "1" opens the web view with "value" as the URL, "2"
 * opens goods detail with "value" as the item id, and "3" refreshes the message list through the
 * event bus and opens the main screen. On registration and on every connection change, the
 * registration id is stored in preferences and then sent to the server through the request helper.
 */
package com.lorneria.android.xqb.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSONObject;
import com.lorneria.android.xqb.entity.GetMsgEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RawResponse;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.log.Clog;
import com.lorneria.android.xqb.ui.CommonWebViewActivity;
import com.lorneria.android.xqb.ui.GoodsDetailActivity;
import com.lorneria.android.xqb.ui.MainActivity;
import com.lorneria.android.xqb.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "MyJPushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Clog.e(TAG, "[onMessage] " + customMessage);

    }

    @Override
    public void onNotifyMessageOpened(final Context context, final NotificationMessage message) {
        Clog.e(TAG, "[onNotifyMessageOpened] " + message);
        // Notifications sent without extras give null here, and the worker thread then does
        // nothing.
        final String extras = message.notificationExtras;
        Log.e("extras", "extras:" + extras);
        // Parsing and the activity launch run on a new thread that is not joined, so this method
        // returns at once.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (extras != null) {
                    try {
                        JSONObject json = JSONObject.parseObject(extras);
                        String type = json.getString("type");
                        // Any type other than "1", "2" or "3" does nothing, and an exception in
                        // this block is caught below and only printed. Example: extras
                        // {"type":"2","value":"123"} launch goods detail with extra_item_id "123".
                        switch (type) {
                            case "1"://url
                                Intent intent = new Intent(context, CommonWebViewActivity.class);
                                intent.putExtra("extra_title", "详情");
                                intent.putExtra("extra_url", json.getString("value"));
                                // The context here is not an activity, so starting an activity
                                // from it needs the new task flag; the same holds for goods detail
                                // below.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "2"://商品详情
                                Intent goodsDetail = new Intent(context, GoodsDetailActivity.class);
                                goodsDetail.putExtra("extra_item_id", json.getString("value"));
                                goodsDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(goodsDetail);
                                break;
                            case "3"://消息
                                // The event is posted before the main screen opens, so a listener
                                // already registered can reload the list; any Throwable here is
                                // logged instead of escaping the thread.
                                try {
                                    //通知刷新消息列表
                                    EventBus.getDefault().post(new GetMsgEvent());
                                    //打开app
                                    MainActivity.startFromNotification(context);
                                } catch (Throwable throwable) {
                                    Clog.e(TAG, throwable.toString());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Clog.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Clog.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Clog.e(TAG, "[onRegister] " + registrationId);
        // The id is stored locally before the upload below starts.
        PreferenceUtils.saveRegistrationId(context, registrationId);
        getRegistrationId(context, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // Runs for both connected and disconnected states, and reads the id from the SDK anew for
        // each of its three uses.
        PreferenceUtils.saveRegistrationId(context, JPushInterface.getRegistrationID(context));
        Clog.e(TAG, "[onConnected] " + isConnected + "  registrationId  " + JPushInterface.getRegistrationID(context));
        getRegistrationId(context, JPushInterface.getRegistrationID(context));
    }

    /**
     * Uploads the given registration id through the request helper; shared by the registration and
     * connection callbacks.
     */
    private void getRegistrationId(Context context, String registrationId) {
        MainRequestHelper.getRegistrationId(context, registrationId, new RequestCallback<RawResponse>() {
            @Override
            public void onSuccess(RawResponse response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onError(int failedType, Throwable t) {

            }
        });
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Clog.e(TAG, "[onCommandResult] " + cmdMessage);
    }

}
