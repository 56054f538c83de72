/*
 * Checks how RequestHelper turns a code, msg and data envelope into callbacks and session-expiry
 * events. A local HttpServer answers each path with the path itself as the code. Each request's
 * results go into mResults, followed by a | marker. A final request with an unknown token goes to
 * BackendServer. The test registers itself on a fresh EventBus to record each TokenErrorEvent.
 */
package com.lorneria.android.xqb.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.TestSupport;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3 and J34: how RequestHelper reads the {code, msg, data} envelope. */
@RunWith(RobolectricTestRunner.class)
public class RequestEnvelopeTest {

    /**
     * Synchronized, so adds from callbacks and reads of its size in waitFor can happen on
     * different threads.
     */
    private final List<String> mResults = Collections.synchronizedList(new ArrayList<>());

    /**
     * Delivered on the main thread, so it fires while waitFor idles the main looper. Per the
     * expected list, each expiry event is recorded after the matching failure callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenError(TokenErrorEvent event) {
        mResults.add("expired:" + event.getErrorMessage());
    }

    @Test
    public void successFailureAndSessionExpiryFollowTheEnvelope() throws IOException {
        TestSupport.startServer();
        // The bus is reset before register, so this test subscribes to the same new default
        // instance that the expiry events are posted to.
        TestSupport.resetProcessState();
        EventBus.getDefault().register(this);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The path without its slash becomes the code: /409 answers code 409 with msg m409.
            // Only code 0 gets msg Success, and every answer carries a balanceAmount of 2.50.
            String code = ex.getRequestURI().getPath().substring(1);
            byte[] out = ("{\"code\":\"" + code + "\",\"msg\":\"" + (code.equals("0") ? "Success" : "m" + code)
                    + "\",\"data\":{\"balanceAmount\":\"2.50\"}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Per the expected list, only 0 succeeds. 7 is a plain failure. 409, 5001 and 8003
            // each fail and also raise a session-expired event.
            for (String code : Arrays.asList("0", "7", "409", "5001", "8003")) {
                RequestHelper.reqPostJson(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + code,
                        null, new RequestCallback<UserCashEntity>() {
                            @Override
                            public void onSuccess(UserCashEntity entity) {
                                mResults.add("ok:" + entity.getBalanceAmount());
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                mResults.add("failure:" + code + ":" + message);
                            }
                        });
                // Codes longer than one character expect two entries, a failure plus an expiry;
                // the others expect one. Before 409, mResults holds 4 entries, so the wait is for
                // 6. Waiting for the exact count keeps each request's entries ahead of its |
                // marker.
                int size = mResults.size() + (code.length() > 1 ? 2 : 1);
                TestSupport.waitFor(() -> mResults.size() == size);
                mResults.add("|");
            }
        } finally {
            server.stop(0);
        }

        // An unknown token must make getAccountInfo report code 401 with a fixed message, both as
        // a failure and as a TokenErrorEvent.
        MyApplication.setToken("t-unknown");
        MainRequestHelper.getAccountInfo(RuntimeEnvironment.getApplication(), new RequestCallback<MobileLoginEntity>() {
            @Override
            public void onSuccess(MobileLoginEntity entity) {
                mResults.add("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                mResults.add("failure:" + code + ":" + message);
            }
        });
        // The token is cleared as soon as the request is issued, so nothing after this test
        // inherits the unknown token.
        MyApplication.setToken("");
        // 15 entries in all. The five codes give 2 + 2 + 3 + 3 + 3, and the account request adds
        // its failure and its expiry.
        TestSupport.waitFor(() -> mResults.size() == 15);
        // Unregistered before the assertion, so this instance leaves the bus even if the
        // comparison fails.
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("ok:2.50", "|", "failure:7:m7", "|", "failure:409:m409", "expired:m409", "|",
                "failure:5001:m5001", "expired:m5001", "|", "failure:8003:m8003", "expired:m8003", "|",
                "failure:401:登录已失效，请重新登录", "expired:登录已失效，请重新登录"), mResults);
    }
}
