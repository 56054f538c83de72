/*
 * Drives the phone login screen, the login gate on the message tab, WeChat sign-in with phone
 * binding and the expiry of a stored session through Robolectric, against the BackendServer each
 * test starts. The tests read the picture and SMS codes the server issued and type them back.
 * Replies arrive asynchronously, so each step that depends on the server polls with
 * TestSupport.waitFor before asserting. typePictureCode and confirmSmsCode expect the phone number
 * to be typed on their screen first. toast reads the text of the app's own toast layout.
 */
package com.lorneria.android.xqb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.ui.dialog.VerificationCodeDialog;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** J13 phone login, J14 WeChat login with a phone attached, J34 session expiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
    }

    @After
    public void tearDown() {
        // Clears the stored user so a login made in one test doesn't carry into the next test's
        // preferences.
        PreferenceUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneLoginChecksTheNumberAndBothCodes() {
        TestSupport.startServer();
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        View send = login.findViewById(R.id.send_sms_code);
        EditText phone = login.findViewById(R.id.edit_phone_num);
        // With the number field empty, the screen refuses before any request and shows the
        // enter-a-number-first message.
        send.performClick();
        assertEquals(login.getString(R.string.label_input_phone_num_first), toast());
        // Ten digits is one short, so the screen shows the eleven-digit message instead.
        phone.setText("1391300001");
        send.performClick();
        assertEquals("请输入11位手机号", toast());
        // Running the main looper's pending work first means the null below shows that no
        // picture-code dialog was added, not just that its transaction had not run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("verify_code"));

        phone.setText("13913000011");
        // A wrong picture code gives the failure toast, and the server issues no SMS code for the
        // number.
        typePictureCode(login, "13913000011", "0000");
        assertEquals(login.getString(R.string.label_input_pic_code_failed), toast());
        assertNull(BackendServer.smsCode("13913000011"));
        // Passing null types the real picture code, so the server sends an SMS code and the sent
        // toast follows.
        typePictureCode(login, "13913000011", null);
        TestSupport.waitFor(() -> BackendServer.smsCode("13913000011") != null);
        TestSupport.waitFor(() -> login.getString(R.string.label_sms_code_already_send).equals(toast()));

        View confirm = login.findViewById(R.id.confirm_btn);
        // Any text in the SMS field enables confirm, so a non-numeric code still reaches the
        // server. The server rejects it and the user stays logged out.
        assertFalse(confirm.isEnabled());
        EditText sms = login.findViewById(R.id.edit_sms_code);
        sms.setText("abc");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        TestSupport.waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(MyApplication.isLogin());
        // The code the server actually issued logs the user in, and the screen finishing is the
        // sign of success.
        sms.setText(BackendServer.smsCode("13913000011"));
        confirm.performClick();
        TestSupport.waitFor(login::isFinishing);
        assertTrue(MyApplication.isLogin());
        assertEquals("13913000011", MyApplication.getUserEntity().getPhoneNumber());
        // The login also writes the token to preferences, where it must match the in-memory one.
        assertEquals(MyApplication.getToken(), PreferenceUtils.getUserToken(login));
    }

    @Test
    public void aTabThatAskedForLoginOpensOnceLoggedIn() {
        TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the message tab while logged out starts the phone login for a result instead of
        // switching tabs.
        main.findViewById(R.id.msg_tab).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginPhoneActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login goes directly through TestSupport, then the test feeds back the RESULT_OK the
        // login screen would return. The main screen must then open the tab that asked, shown by
        // its price-message row.
        TestSupport.login("13913000021");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> main.findViewById(R.id.price_msg_layout) != null
                && main.findViewById(R.id.price_msg_layout).isShown());
    }

    @Test
    public void weChatLoginOfANewUserAttachesAPhone() {
        TestSupport.startServer();
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        // After the WeChat button, the test delivers the SDK's answer to WXEntryActivity by hand.
        // errCode 0 means success, and the code is what gets passed on for the sign-in.
        login.findViewById(R.id.img_wechat_login).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-13913000021";
        entry.onResp(resp);
        // The entry screen finishes once it has handed the answer on.
        assertTrue(entry.isFinishing());

        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // A WeChat user without a phone goes to BindPhoneActivity with sendStatus 5 (the default 0
        // would mean the extra was missing). The login screen closes, and nobody is logged in yet.
        assertEquals(BindPhoneActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(5, started[0].getIntExtra("sendStatus", 0));
        assertTrue(login.isFinishing());
        assertFalse(MyApplication.isLogin());

        // The bind screen is built from that intent so it sees its extras. Binding a phone through
        // the SMS flow completes the login, with both the phone and a WeChat account on the user.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started[0]).setup().get();
        ((EditText) bind.findViewById(R.id.edit_phone_num)).setText("13913000021");
        confirmSmsCode(bind, "13913000021");
        assertTrue(MyApplication.isLogin());
        assertEquals("13913000021", MyApplication.getUserEntity().getPhoneNumber());
        assertFalse(MyApplication.getUserEntity().getWxAccount().isEmpty());
    }

    @Test
    public void anExpiredSessionIsClearedAndTheLoginOpens() {
        TestSupport.startServer();
        // The user and token are placed in memory and in preferences as a stored session would be,
        // using a token the test expects the server to refuse.
        MobileLoginEntity user = new MobileLoginEntity();
        user.setPhoneNumber("13913000031");
        MyApplication.setUserEntity(user);
        MyApplication.setToken("t-expired");
        PreferenceUtils.saveUserToken(RuntimeEnvironment.getApplication(), "t-expired");
        // Opening settings sends a request with that token. The refusal must clear the session,
        // blank the stored token and open the phone login with the expiry toast.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(LoginPhoneActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(MyApplication.isLogin());
        assertEquals("", PreferenceUtils.getUserToken(settings));
        assertEquals("登录已失效，请重新登录", toast());
    }

    /** Sends for a picture code and types it, or the given wrong one. */
    static void typePictureCode(AppCompatActivity activity, String phone, String typed) {
        // The dialog is found by its tag, so the wait needs both the server's code for this phone
        // and the fragment to be present.
        activity.findViewById(R.id.send_sms_code).performClick();
        TestSupport.waitFor(() -> BackendServer.pictureCode(phone) != null
                && activity.getSupportFragmentManager().findFragmentByTag("verify_code") != null);
        VerificationCodeDialog dialog = (VerificationCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("verify_code");
        // progress_text goes GONE once the picture has loaded, and the code is typed only after
        // that.
        TestSupport.waitFor(() -> dialog.getDialog().findViewById(R.id.progress_text).getVisibility() == View.GONE);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText(typed != null ? typed : BackendServer.pictureCode(phone));
        // No button is pressed, because the typed text alone leads to the check. Idling the main
        // looper runs what that posted before the caller looks at the toast or the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for and types the picture and SMS codes, confirms, and gives the screen opened next. */
    static Intent confirmSmsCode(AppCompatActivity activity, String phone) {
        // The SMS code typed is the one the server issued after the picture code was accepted.
        typePictureCode(activity, phone, null);
        TestSupport.waitFor(() -> BackendServer.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.edit_sms_code)).setText(BackendServer.smsCode(phone));
        activity.findViewById(R.id.confirm_btn).performClick();
        // The screen finishing marks a successful confirm; the returned intent is null if nothing
        // was started.
        TestSupport.waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        // Returns null before any toast. Otherwise it reads the app's own toast layout, which is
        // why it looks up toast_message.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
