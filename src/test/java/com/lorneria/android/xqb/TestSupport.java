package com.lorneria.android.xqb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.ToastUtils;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the backend stand-in once per JVM and waits for answers that arrive on other threads. */
public final class TestSupport {

    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static void startServer() {
        BackendServer.start(80);
    }

    /**
     * A new default EventBus for the test (call before building screens): Robolectric empties the
     * main looper between tests, which can drop the old bus's pending main-thread delivery and
     * leave it delivering nothing from other threads again; earlier tests' screens stay on it too.
     * ToastUtils forgets the last toast too, so an earlier test's toast does not hide a repeat.
     */
    public static void resetProcessState() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field toast = ToastUtils.class.getDeclaredField("sLastToastMessage");
            toast.setAccessible(true);
            toast.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds, for
     * at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the action with the device offline, as the app's requests see it, and delivers the
     * failures it caused before the network comes back.
     */
    public static void offline(Runnable action) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }

    /** Pulls the refresh layout down with a finger, far enough to start a refresh. */
    public static void pull(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        long time = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}};
        for (int[] move : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 500, move[1], 0));
        }
    }

    /**
     * Logs the phone in at the stand-in over HTTP and keeps the session the way LoginPhoneActivity
     * does; clear it with PreferenceUtils.clearUserInfo.
     */
    public static MobileLoginEntity login(String phone) {
        startServer();
        String code = post("getVerifyCode", "{\"phoneNumber\":\"" + phone + "\"}", "").path("data").path("code").getTextValue();
        post("sendVerificationCode", "{\"phoneNumber\":\"" + phone + "\",\"code\":\"" + code + "\"}", "");
        JsonNode data = post("loginByPhone", "{\"phoneNumber\":\"" + phone + "\",\"smsCode\":\""
                + BackendServer.smsCode(phone) + "\"}", "").path("data");
        try {
            MobileLoginEntity user = JSON.readValue(data, MobileLoginEntity.class);
            PreferenceUtils.saveUserToken(RuntimeEnvironment.getApplication(), user.getToken());
            PreferenceUtils.setMobileUserInfo(RuntimeEnvironment.getApplication(), user);
            MyApplication.setUserEntity(user);
            MyApplication.setToken(user.getToken());
            return user;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts a JSON body to a route of the stand-in, with the token when not empty; the answer. */
    public static JsonNode post(String route, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/" + route).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.readTree(in);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
