/*
 * Base request lifecycle for every typed requester. It keeps the context weakly and owns one
 * HttpClient preset with the given headers and three retries. It sends form, JSON, multipart or
 * GET requests after checking the network. Each send records the controller and, when
 * auto-managed, registers with ActivityRequesterManager so the request is cancelled when the
 * Activity is destroyed. HttpClient reports back through onFailure and onResponse, which read and
 * close the body and hand results to the subclass's handleResponse or handleError. A subclass that
 * also implements ICollectTracer receives tracing hooks at each stage.
 */
package com.lorneria.android.xqb.net.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorneria.android.xqb.net.HttpClient;
import com.lorneria.android.xqb.net.exception.ResponseNoDataException;
import com.lorneria.android.xqb.net.utils.NetCodeConstants;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unused"})
public abstract class CoreRequester implements HttpClient.Callback {
    private static final String TAG = "NET:CoreRequester";
    private static final boolean DEBUG = false;
    // 20 * 1000 = 20000, applied through HttpClient.setTimeout on every send.
    public static final int DEFAULT_REQUEST_TIMEOUT = 20 * 1000;
    private static final int DEFAULT_REQUEST_RETRY_COUNT = 3;

    private final String mName;
    private final String mRequestUrl;
    // Weak, so a pending request does not keep the context alive; cleared by release.
    private final WeakReference<Context> mCtxRef;
    private final HttpClient mClient;
    // IOException messages that mark a cancelled call or a closed socket; onFailure maps them to
    // the cancel error code.
    protected static final String MESSAGE_CANCEL = "Canceled";
    protected static final String MESSAGE_SOCKET_CLOSED = "Socket closed";

    private HttpClient.RequestController mController;
    // Read at send time, so updateTimeout only affects requests started afterwards.
    private long mRequestTimeout = DEFAULT_REQUEST_TIMEOUT;
    // When false, sends are not registered with ActivityRequesterManager and are not
    // auto-cancelled.
    private boolean mAutoManage = true;
    private Object mTrackData;
    // Set before the network check in each send method and passed to the failure tracer.
    private long mStartLoadTime;

    protected static final String NET_PREFIX = "NET:";

    @Deprecated
    protected CoreRequester() {
        throw new RuntimeException("should not call here!");
    }

    // The context must be non-null; its class name becomes the tracer name.
    protected CoreRequester(Context context, String requestUrl, Map<String, String> header) {
        mCtxRef = new WeakReference<Context>(context);
        mName = context.getClass().getSimpleName();
        this.mRequestUrl = requestUrl;

        mClient = new HttpClient();
        mClient.addHeaders(header)
                .setRetryTimes(DEFAULT_REQUEST_RETRY_COUNT);
    }

    protected void setAutoManage(boolean autoManage) {
        mAutoManage = autoManage;
    }

    protected String getRequestUrl() {
        return this.mRequestUrl;
    }

    private void updateRetryTimes(int times) {
        mClient.setRetryTimes(times);
    }

    protected void updateTimeout(long timeout) {
        this.mRequestTimeout = timeout;
    }

    // Null when the reference was cleared by release or collected, or when Utility.isValid rejects
    // the context.
    protected Context getValidContext() {
        Context context = mCtxRef.get();
        return !Utility.isValid(context) ? null : context;
    }

    protected abstract ResponseInfo handleResponse(int netCode, String data, Headers headers) throws Throwable;

    protected abstract void handleError(int netCode, Throwable t);

    // Subclasses may override this; the default only drops the context reference.
    protected void onContextInvalid() {
        release();
    }

    // With an invalid context the failure is swallowed, but the tracer still sees it.
    @Override
    public final void onFailure(String url, IOException e) {
        //上下文无效, 则不处理失败回调
        if (getValidContext() != null) {
            //先closeTrace
            trackEnd();
            int netErr = NetCodeConstants.ERROR_CODE_FAILED;

            if (e != null) {
                // Cancellation is detected only by exact message text: Canceled or Socket closed
                // give ERROR_CODE_CANCEL_EXCEPTION, and anything else gives ERROR_CODE_FAILED.
                String message = e.getMessage();
                if (MESSAGE_CANCEL.equals(message)
                        || MESSAGE_SOCKET_CLOSED.equals(message)) {
                    netErr = NetCodeConstants.ERROR_CODE_CANCEL_EXCEPTION;
                }
            }

            handleError(netErr, e);
        }
        if (this instanceof ICollectTracer) {
            ((ICollectTracer) this).onFailureTracer(mStartLoadTime, url, e);
        }
    }

    @Override
    public final void onResponse(Closeable closeable) {
        // Only the end trace depends on the context; the steps below run whatever the context
        // state.
        if (getValidContext() != null) {
            //先closeTrace
            trackEnd();
        }

        if (closeable == null) {
            handleError(NetCodeConstants.ERROR_CODE_FAILED, new IOException());
            if (this instanceof ICollectTracer) {
                ((ICollectTracer) this).onResponseCloseableInvalidTracer(NetCodeConstants.ERROR_CODE_FAILED, mRequestUrl);
            }
            return;
        }

        // The closeable must be an okhttp3 Response; anything else fails this cast.
        Response rsp = (Response) closeable;

        String data;
        try {
            // The body is read fully into a string. The finally block closes the response on both
            // paths, while code and headers stay readable for handleResponse.
            data = rsp.body().string();
        } catch (Exception e) {
            handleError(NetCodeConstants.ERROR_CODE_FAILED, e);
            if (this instanceof ICollectTracer) {
                ((ICollectTracer) this).onResponseBodyErrTracer(rsp, e);
            }
            return;
        } finally {
            rsp.close();
        }

        // A null body string is reported as a parse failure with ResponseNoDataException.
        if (data == null) {
            handleError(NetCodeConstants.ERROR_CODE_PARSE_FAILED, new ResponseNoDataException());
            if (this instanceof ICollectTracer) {
                ((ICollectTracer) this).onResponseBodyInvalidTracer(rsp);
            }
            return;
        }

        //自定义http包装类
        try {
            // Every Throwable from the subclass, including the null-result check, is reported as
            // ERROR_CODE_PARSE_FAILED.
            ResponseInfo responseInfo = handleResponse(rsp.code(), data, rsp.headers());
            if (responseInfo == null) {
                throw new NullPointerException("Parse data cannot be null!");
            }

            if (this instanceof ICollectTracer) {
                ((ICollectTracer) this).onResponseSucessTracer(rsp, responseInfo);
            }
        } catch (Throwable t) {
            handleError(NetCodeConstants.ERROR_CODE_PARSE_FAILED, t);

            if (this instanceof ICollectTracer) {
                ((ICollectTracer) this).onResponseParseErrTracer(rsp, t);
            }
        }
    }

    @Override
    public boolean isValid() {
        return getValidContext() != null;
    }

    // Runs after the request is sent; the manager ignores contexts that are not Activities.
    private void updateManager() {
        if (mAutoManage) {
            ActivityRequesterManager.addRequest(getValidContext(), this);
        }
    }

    private void trackStart() {
        if (this instanceof ICollectTracer) {
            ((ICollectTracer) this).onStartTracer(mName, mRequestUrl);
        }
    }

    private void trackEnd() {
        if (this instanceof ICollectTracer) {
            ((ICollectTracer) this).onEndTracer(mName, mRequestUrl);
        }
    }

    private void traceNetworkUnvailable() {
        if (this instanceof ICollectTracer) {
            ((ICollectTracer) this).onNetUnavailableTracer();
        }
    }

    // Returns null without sending when the network is unavailable, after reporting
    // ERROR_CODE_NETWORK_INVALID; the other send methods follow the same steps.
    protected HttpClient.RequestController post(Map<String, String> postKeys) {
        mStartLoadTime = System.currentTimeMillis();
        if (!Utility.isNetworkAvailable(getValidContext())) {
            handleError(NetCodeConstants.ERROR_CODE_NETWORK_INVALID, new Exception());
            traceNetworkUnvailable();
            return null;
        }

        trackStart();
        mTrackData = postKeys;
        HttpClient.RequestController controller = mClient.setTimeout(mRequestTimeout)
                .createXwwwFormBody(postKeys)
                .post(mRequestUrl, this);
        updateManager();
        mController = controller;
        return controller;
    }

    protected HttpClient.RequestController post(String json) {
        mStartLoadTime = System.currentTimeMillis();
        if (!Utility.isNetworkAvailable(getValidContext())) {
            handleError(NetCodeConstants.ERROR_CODE_NETWORK_INVALID, new Exception());
            traceNetworkUnvailable();
            return null;
        }

        trackStart();
        mTrackData = json;
        HttpClient.RequestController controller = mClient.setTimeout(mRequestTimeout)
                .createJsonBody(json)
                .post(mRequestUrl, this);
        updateManager();
        mController = controller;
        return controller;
    }

    protected HttpClient.RequestController multipartPost(Map<String, Object> keys) {
        mStartLoadTime = System.currentTimeMillis();
        if (!Utility.isNetworkAvailable(getValidContext())) {
            handleError(NetCodeConstants.ERROR_CODE_NETWORK_INVALID, new Exception());
            traceNetworkUnvailable();
            return null;
        }

        trackStart();
        mTrackData = keys;
        HttpClient.RequestController controller = mClient.setTimeout(mRequestTimeout)
                .createMultipartBody(keys)
                .post(mRequestUrl, this);
        updateManager();
        mController = controller;
        return controller;
    }

    // Params are appended to any existing query in map iteration order, so /list with page=1 and
    // pageSize=20 becomes /list?page=1&pageSize=20. An empty URL or empty params return the URL
    // unchanged.
    private String buildGetRequestUrl(Map<String, String> params) {
        String url = mRequestUrl;
        if (TextUtils.isEmpty(url) || (params == null || params.isEmpty())) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        url = builder.build().toString();

        return url;
    }

    protected HttpClient.RequestController get(Map<String, String> extras) {
        mStartLoadTime = System.currentTimeMillis();
        if (!Utility.isNetworkAvailable(getValidContext())) {
            handleError(NetCodeConstants.ERROR_CODE_NETWORK_INVALID, new Exception());
            traceNetworkUnvailable();
            return null;
        }

        trackStart();
        mTrackData = extras;
        HttpClient.RequestController controller = mClient.setTimeout(mRequestTimeout)
                .get(buildGetRequestUrl(extras), this);
        updateManager();
        mController = controller;
        return controller;
    }

    // Only drops the context reference and does not cancel the HTTP call; responses that arrive
    // later find no valid context.
    protected void release() {
        mCtxRef.clear();
    }

    // Read by ActivityRequesterManager to cancel the call; null until a send method passes the
    // network check.
    HttpClient.RequestController getRequestController() {
        return mController;
    }
}
