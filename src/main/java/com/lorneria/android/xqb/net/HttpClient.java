/*
 * Wraps OkHttp with a per-request builder: callers set timeouts, retries, headers and one body,
 * then call get, post or put. Each call builds a new OkHttpClient that shares one static
 * dispatcher and connection pool with every other instance. Bodies can be url-encoded forms, JSON,
 * or multipart forms whose files must match a configured extension-to-MIME map. Asynchronous calls
 * return a RequestController whose call is swapped on each retry, and the synchronous GET retries
 * in a loop; only socket timeouts are retried.
 */
package com.lorneria.android.xqb.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpClient {

    private static final String TAG = "Net_HttpClient";
    private static final boolean DEBUG = false;
    /**
     * Read only when an instance is constructed, so configDns must run before construction to take
     * effect on that instance.
     */
    private static Dns sDns;
    /**
     * Created lazily by the first instance under the class lock and then shared by all instances,
     * so the concurrency limits below are global.
     */
    private static Dispatcher sDispatcher;
    private static ConnectionPool sPool;
    /**
     * Looked up by the lowercased extension including its dot, such as ".jpg", so keys must be
     * lowercase and carry the dot.
     */
    private static Map<String, String> sSupportedMultiPartTypes;
    private static final String CHARSET_NAME_UTF_8 = "UTF-8";
    private static final String MIME_TYPE_JSON = "application/json";
    private OkHttpClient.Builder mOkHttpBuilder;
    private Headers.Builder mHeaderBuilder;
    private RequestBody mHttpBody;
    /**
     * Extra attempts after the first; zero by default, and a negative value means no retry in both
     * the sync and async paths.
     */
    private int mRetryTimes;

    public static void configDns(Dns dns) {
        sDns = dns;
    }

    /**
     * 支持的字段文件类型  必须要用，否则无法支持文件上传
     */
    public static void configSupportedMultiPartTypes(@NonNull Map<String, String> supportedMultiPartTypes) {
        sSupportedMultiPartTypes = supportedMultiPartTypes;
    }

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Dispatcher dispatcher;
        ConnectionPool pool;

        synchronized (HttpClient.class) {
            dispatcher = sDispatcher;
            if (dispatcher == null) {
                // Core size 0, an unbounded maximum and a SynchronousQueue mean a new thread is
                // made whenever no idle one takes the call, and idle threads end after 60 seconds;
                // the dispatcher limits below cap how many calls run.
                dispatcher = new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false)));
                sDispatcher = dispatcher;

                dispatcher.setMaxRequests(32); //指定全部client下最大并发请求
                dispatcher.setMaxRequestsPerHost(16); //每个域名最大并发请求
            }

            //pool放在dispatcher同步块一起使用
            pool = sPool;
            if (pool == null) {
                pool = new ConnectionPool();
                sPool = pool;
            }
        }

        builder.dispatcher(dispatcher)
                .connectionPool(pool);

        if (sDns != null) {
            builder.dns(sDns);
        }

        mOkHttpBuilder = builder;
    }

    public HttpClient setConnectTimeout(long timeoutMs) {
        // Negative values are clamped to 0, which OkHttp treats as no timeout; the read and write
        // setters do the same.
        if (timeoutMs < 0) {
            timeoutMs = 0;
        }
        mOkHttpBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setReadTimeout(long timeoutMs) {
        if (timeoutMs < 0) {
            timeoutMs = 0;
        }
        mOkHttpBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setWriteTimeout(long timeoutMs) {
        if (timeoutMs < 0) {
            timeoutMs = 0;
        }
        mOkHttpBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClient setTimeout(long timeoutMs) {
        return setConnectTimeout(timeoutMs)
                .setReadTimeout(timeoutMs)
                .setWriteTimeout(timeoutMs);
    }

    /**
     * 设置重试次数，默认不重试；小于0为不重试
     */
    public HttpClient setRetryTimes(int retryTimes) {
        // Read when a call starts, so changing it later does not affect calls already running.
        mRetryTimes = retryTimes;
        return this;
    }

    public HttpClient createXwwwFormBody(@Nullable Map<String, String> params) {
        // A null or empty map leaves any earlier body in place; entries with empty values are
        // skipped, so a map holding only empty values yields an empty form.
        if (params == null || params.isEmpty()) {
            return this;
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String paramValue = params.get(key);
            if (TextUtils.isEmpty(paramValue)) {
                continue;
            }
            builder.add(key, paramValue);
        }
        FormBody formBody = builder.build();
        Charset charset = Charset.forName(CHARSET_NAME_UTF_8);
        formBody.contentType().charset(charset);
        mHttpBody = formBody;

        return this;
    }

    public HttpClient createJsonBody(@Nullable String jsonString) {
        // A null or empty string clears the body, so a later post or put throws.
        mHttpBody = TextUtils.isEmpty(jsonString) ? null : RequestBody.create(MediaType.parse(MIME_TYPE_JSON), jsonString);
        return this;
    }

    //待支持类型必须通过sSupportedMultiPartTypes配置好
    private String getExtension(String path) {
        if (path == null) {
            return null;
        }

        String extension = "";

        // The extension counts only if the last dot comes after the last separator. Example:
        // "/a/b.txt" gives ".txt", while "/a.b/c" gives "" because the dot sits in a directory
        // name.
        int i = path.lastIndexOf(".");
        if (i > path.lastIndexOf(File.separatorChar)) {
            extension = path.substring(i);
        }

        return extension;
    }

    private boolean appendFileDataForm(MultipartBody.Builder multipartBuilder, String key, File fileToUpload) {
        // A file part is added only when the map is configured and holds the extension; false lets
        // the caller skip the file without counting it.
        if (sSupportedMultiPartTypes == null) {
            return false;
        }

        String extension = getExtension(fileToUpload.getAbsolutePath());

        if (extension == null) {
            return false;
        }

        String mimeType = sSupportedMultiPartTypes.get(extension.toLowerCase());

        if (mimeType == null) {
            return false;
        }

        multipartBuilder.addFormDataPart(key, fileToUpload.getName(),
                RequestBody.create(MediaType.parse(mimeType), fileToUpload));
        return true;
    }

    public HttpClient createMultipartBody(@Nullable Map<String, ?> params) {

        if (params == null) {
            return this;
        }

        final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        int keyCount = 0;

        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();

            if (value == null) {
                continue;
            }

            // Only String and File values become parts; null and other types are skipped.
            if (value instanceof String) {
                multipartBuilder.addFormDataPart(entry.getKey(), value.toString());
            } else if (value instanceof File) {
                if (!appendFileDataForm(multipartBuilder, entry.getKey(), (File) value)) {
                    continue;
                }
            } else {
                continue;
            }

            ++keyCount;
        }

        // With no usable part, the earlier body stays as it was.
        if (keyCount == 0) {
            return this;
        }

        Charset charset = Charset.forName(CHARSET_NAME_UTF_8);
        MultipartBody multipartBody = multipartBuilder.build();
        multipartBody.contentType().charset(charset);
        mHttpBody = multipartBody;
        return this;
    }

    public HttpClient addHeaders(Map<String, String> headers) {
        if (headers == null) {
            return this;
        }

        Headers.Builder headerBuilder = mHeaderBuilder;
        if (headerBuilder == null) {
            headerBuilder = new Headers.Builder();
            mHeaderBuilder = headerBuilder;
        }

        // Headers.Builder.add keeps earlier values, so adding the same name twice sends both.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public void removeAllHeaders() {
        Headers.Builder headerBuilder = mHeaderBuilder;
        if (headerBuilder != null) {
            // Names come from a built snapshot, so removing them from the builder does not disturb
            // the loop.
            Headers headers = headerBuilder.build();
            for (String key : headers.names()) {
                headerBuilder.removeAll(key);
            }
        }
    }

    private RequestBody checkAndRetrieveBody() {
        RequestBody body = mHttpBody;

        if (body == null) {
            // Post and put need a body from one of the create methods; get never calls this.
            throw new RuntimeException("Must create body before request! ");
        }

        return body;
    }

    private Request.Builder buildRequestBuilder() {
        Request.Builder reqBuilder = new Request.Builder();

        Headers.Builder headerBuilder = mHeaderBuilder;
        if (headerBuilder != null) {
            // Headers are copied into each request, so later header changes do not alter a request
            // already built.
            reqBuilder.headers(headerBuilder.build());
        }

        return reqBuilder;
    }

    public RequestController get(String url, Callback callback) {
        return enqueue(buildRequestBuilder().get().url(url).build(), callback);
    }

    public Response syncGet(String url) throws IOException {
        return syncExecute(buildRequestBuilder().get().url(url).build());
    }

    public RequestController post(String url, Callback callback) {
        return enqueue(buildRequestBuilder().post(checkAndRetrieveBody())
                .url(url).build(), callback);
    }

    public RequestController put(String url, Callback callback) {
        return enqueue(buildRequestBuilder().put(checkAndRetrieveBody())
                .url(url).build(), callback);
    }

    private RequestController enqueue(Request request, Callback callback) {
        // A new OkHttpClient is built per call, but it shares the static dispatcher and pool.
        Call call = mOkHttpBuilder.build().newCall(request);
        final RequestController controller = new RequestController(call);
        call.enqueue(new okhttp3.Callback() {
            int tryTimes;
            final int retryTimes = mRetryTimes;

            @Override
            public void onFailure(Call okCall, IOException e) {
                boolean retry = false;

                // 超时且回调仍有效时重试
                if (callback.isValid() && e instanceof SocketTimeoutException) {
                    // Retries while the attempts so far are below retryTimes. Example: retryTimes
                    // 2 gives up to three attempts, and only the third failure reaches
                    // callback.onFailure.
                    if (tryTimes < retryTimes) {
                        retry = true;
                        ++tryTimes;
                        // The new call replaces mCall, so cancel on the controller stops the retry
                        // rather than the first call.
                        controller.mCall = mOkHttpBuilder.build().newCall(okCall.request());
                        controller.mCall.enqueue(this);
                    }
                }

                if (!retry) {
                    HttpUrl httpUrl = okCall.request().url();
                    callback.onFailure(httpUrl == null ? null : httpUrl.toString(), e);
                }
            }

            @Override
            public void onResponse(Call okCall, Response response) throws IOException {
                // Every HTTP response, whatever its status, goes to the callback as a Closeable.
                callback.onResponse(response);
            }


            boolean isValid() {
                return true;
            }
        });

        return controller;
    }

    private Response syncExecute(Request request) throws IOException {
        final int retryTimes = mRetryTimes;
        int tryTimes = 0;
        // Loops until a call returns or a non-timeout exception escapes; with retryTimes 2 the
        // third timeout is rethrown, and a negative value rethrows the first.
        while (true) {
            try {
                Call call = mOkHttpBuilder.build().newCall(request);
                return call.execute();
            } catch (SocketTimeoutException e) {
                ++tryTimes;
                if (tryTimes > retryTimes) {
                    throw e;
                }
                continue;
            }
        }
    }

    /**
     * isValid is checked before each async retry; returning false stops retrying and reports the
     * failure at once.
     */
    public interface Callback {
        void onFailure(String url, IOException e);

        void onResponse(Closeable response) throws IOException;

        boolean isValid();
    }

    public static class RequestController {
        private Call mCall;
        /**
         * True only through the no-argument constructor, which FakeRequestController uses
         * implicitly; such a controller has no call, reports not executed and cancelled, and
         * ignores cancel.
         */
        private final boolean isFake;

        private RequestController(@NonNull Call call) {
            mCall = call;
            isFake = false;
        }

        private RequestController() {
            isFake = true;
        }

        public void cancel() {
            if (isFake) {
                return;
            }
            mCall.cancel();
        }

        public boolean isExecuted() {
            return !isFake && mCall.isExecuted();
        }

        public boolean isCancelled() {
            return isFake || mCall.isCanceled();
        }
    }

    public static class FakeRequestController extends RequestController {

    }
}
