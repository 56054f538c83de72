/*
 * Turns raw JSON responses into typed results for a RequestCallback and delivers them. The static
 * req* methods build a helper with common headers and params and start the request through
 * CoreRequester. CoreRequester's onResponse then calls handleResponse, which parses the body into
 * MidResponse, resolves the data to the callback's declared type and routes success or failure.
 * Results go through MainHandler messages read in handleMessage, unless the callback class carries
 * CallbackOnSubThread, in which case the callback runs on the calling thread. Session-expiry codes
 * also post a TokenErrorEvent on the EventBus.
 */
package com.lorneria.android.xqb.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.net.core.BeanParserRequester;
import com.lorneria.android.xqb.net.core.ResponseInfo;
import com.lorneria.android.xqb.tools.function.Supplier;
import com.lorneria.android.xqb.tools.thread.MainHandler;
import com.lorneria.android.xqb.tools.utils.ActivityUtils;
import com.lorneria.android.xqb.tools.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Headers;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unused", "all"})
public class RequestHelper<T> extends BeanParserRequester implements Handler.Callback {
    private static final String TAG = "NET:" + RequestHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String PARAMS_PAGE_NUM = "page";
    public static final int DEFAULT_PAGE_NUM = 1;
    public static final String PARAMS_PAGE_SIZE = "pageSize";
    public static final int DEFAULT_PAGE_SIZE = 20;

    // What codes for messages sent to MainHandler; handleMessage switches on them and ignores any
    // other value.
    private static final int MESSAGE_SUCCESS = 1000;
    private static final int MESSAGE_FAILURE = 1001;
    private static final int MESSAGE_ERROR = 1002;

    // May be null; then responses are parsed but nothing is delivered.
    private final RequestCallback<T> mCallback;
    private final ObjectMapper mObjMapper;
    // Set once in the constructor: true sends results through the main-thread handler, false calls
    // the callback directly from the thread running handleResponse or handleError.
    private boolean mHookInMainThread;

    // Always throws, so a subclass can only be built through the constructor that sets the
    // callback and the mapper.
    @Deprecated
    protected RequestHelper() {
        throw new RuntimeException("should not call here!");
    }

    // Envelope the whole body is read into; the extra fields carry the resolved data, the headers
    // and the parse-failure flag from handleResponse to handleMessage inside one Message.
    private static class MidResponse extends RawResponse {
        /**
         * Typed result from resolveObject, handed to onSuccess.
         */
        Object resolvedObj;
        /**
         * Raw JSON under the body's data key, resolved later to the callback's type.
         */
        @JsonProperty("data")
        JsonNode data;
        Headers headers;
        /**
         * Set when the envelope succeeded but resolveObject returned null;
         * processCallbackOnFailure then tries onSuccess(null) first.
         */
        boolean isParseErr;

        /**
         * Copies only code and message; data, headers and flags are dropped.
         */
        RawResponse toRawResponse() {
            RawResponse response = new RawResponse();
            response.code = code;
            response.message = message;
            return response;
        }

        @Override
        public String toString() {
            // Data with more than 100 entries is printed as its size only, so 250 elements give
            // TOO MANY SIZE=:250.
            return "MidResponse{" +
                    ", message='" + message + '\'' +
                    ", code='" + code + '\'' +
                    ", data=" + ((data != null) ? ((data.size() > 100) ? ("TOO MANY SIZE=:" + data.size()) : data) : "NULL") +
                    '}';
        }
    }

    private RequestHelper(Context context, String requestUrl, Map<String, String> header, RequestCallback<T> callback) {
        super(context, requestUrl, header);
        this.mCallback = callback;
        // A null callback also counts as main-thread delivery; only the annotation on the
        // callback's own class is checked.
        this.mHookInMainThread = (callback == null || callback.getClass().getAnnotation(CallbackOnSubThread.class) == null);
        mObjMapper = JsonUtils.getJsonObjectMapper();
    }

    // Codes meaning the session has expired; handleResponse treats 8003 the same way.
    private static final int ERROR_CODE_SESSION_OUT_OF_DATE_1 = 401;
    private static final int ERROR_CODE_SESSION_OUT_OF_DATE_2 = 409;
    private static final int ERROR_CODE_SESSION_OUT_OF_DATE_3 = 5001;

    // On a parse error the callback first gets onSuccess(null), so callers that accept null keep
    // working; if that throws an Exception, onFailure is sent with 9191 and the localized
    // parse-error prompt. Other failures pass the server code and message through.
    private void processCallbackOnFailure(MidResponse midResponse, RequestCallback callback) {
        if (midResponse.isParseErr) {
            //解析异常被外面捕获处理，以便上层兼容
            try {
                callback.onSuccess(null);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(9191,
                        MyApplication.appContext.getString(R.string.prompt_data_parse_err));
            }
            return;
        }
        callback.onFailure(midResponse.getCode(), midResponse.message);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Context gone or released: the requester is released and the callback is skipped.
        if (getValidContext() == null) {
            onContextInvalid();
            return true;
        }

        RequestCallback callback = mCallback;
        if (callback == null) {
            return true;
        }

        // For the error message, arg1 holds the error code and obj the Throwable, as packed in
        // handleError.
        switch (msg.what) {
            case MESSAGE_SUCCESS:
                MidResponse midResponse = (MidResponse) msg.obj;
                //该回调保证在onSuccess前, 便于回调外部先得到header进行缓存
                callback.onHeadersReceived(midResponse.headers);
                callback.onSuccess(midResponse.resolvedObj);
                break;
            case MESSAGE_FAILURE:
                midResponse = (MidResponse) msg.obj;
                processCallbackOnFailure(midResponse, callback);
                break;
            case MESSAGE_ERROR:
                callback.onError(msg.arg1, (Throwable) msg.obj);
                break;
            default:
                //ignore.
                break;
        }

        // Clears the context reference after delivery, so any later message for this requester
        // finds no valid context and is dropped.
        release();

        return true;
    }

    // Message.obtain reuses pooled messages; this object is passed as the Handler.Callback for the
    // main thread.
    private void sendMessage(final int what, MidResponse midResponse) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = midResponse;

        MainHandler.sendMessageToMain(msg, this);
    }

    // The direct branch also delivers headers before data, the same order handleMessage uses.
    private void sendSuccess(MidResponse midResponse, Object data, Headers headers, RequestCallback callback) {
        //不在子线程回调
        if (mHookInMainThread) {
            midResponse.resolvedObj = data;
            midResponse.headers = headers;
            sendMessage(MESSAGE_SUCCESS, midResponse);
        } else {
            //先回调到外面缓存，再进行正常业务流程
            callback.onHeadersReceived(headers);
            callback.onSuccess(data);
        }
    }

    private void sendFailure(MidResponse midResponse, RequestCallback callback) {
        //不在子线程回调
        if (mHookInMainThread) {
            sendMessage(MESSAGE_FAILURE, midResponse);
        } else {
            processCallbackOnFailure(midResponse, callback);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseInfo handleResponse(int okCode, String responseText, Headers headers) throws Throwable {
        MidResponse midResponse = null;
        RequestCallback callback = mCallback;
        // Without a callback the envelope is only parsed, for the session check below.
        if (callback == null) {
            midResponse = mObjMapper.readValue(responseText, MidResponse.class);
        } else {
            //获取Callback声明的返回对象
            Type bodyType = null;
            Class<?> declClass = callback.getClass();

            // Only interfaces declared directly on the callback's class are checked, and the first
            // parameterized one wins; a callback whose type argument comes from a superclass ends
            // in the exception below.
            Type[] impTypes = declClass.getGenericInterfaces();
            for (Type type : impTypes) {
                if (type instanceof ParameterizedType) {
                    bodyType = type;
                    break;
                }
            }

            if (bodyType == null) {
                throw new RuntimeException("Must declare callback data type!");
            }

            // A callback implementing RequestCallback<UserInfo> gives UserInfo here.
            Type type = ((ParameterizedType) bodyType).getActualTypeArguments()[0];

            // Callers that want the envelope itself get a RawResponse with only code and message,
            // sent as success whatever the code is.
            if (type instanceof Class && RawResponse.class.isAssignableFrom((Class<?>) type)) {
                midResponse = mObjMapper.readValue(responseText, MidResponse.class);
                sendSuccess(midResponse, midResponse.toRawResponse(), headers, callback);
            } else {
                //常用情况, 返回数据有标准http code包装
                midResponse = mObjMapper.readValue(responseText, MidResponse.class);
                // Success envelope: the data node is resolved to the callback's type; a null
                // result, such as an Integer callback with a code other than 1, is sent as a parse
                // failure.
                if (midResponse.isSuccess()) {
                    Object data = CommonNetHelper.filterNull(midResponse.data);

                    try {
                        data = resolveObject(callback, data, midResponse.getCode());
                        if (data == null) {
                            midResponse.isParseErr = true;
                            sendFailure(midResponse, callback);
                        } else {
                            sendSuccess(midResponse, data, headers, callback);
                        }
                    } catch (IOException e) {
                        // The IOException propagates to onResponse, which reports it through
                        // handleError rather than onFailure.
                        throw e;
                    }
                } else {
                    sendFailure(midResponse, callback);
                }
            }
        }
        // Checked after dispatch, so the callback message is already queued or delivered when the
        // event is posted; the event fires even without a callback.
        if (midResponse != null && (midResponse.getCode() == ERROR_CODE_SESSION_OUT_OF_DATE_1
                || midResponse.getCode() == ERROR_CODE_SESSION_OUT_OF_DATE_2
                || midResponse.getCode() == ERROR_CODE_SESSION_OUT_OF_DATE_3
                || midResponse.getCode() == 8003
        )) {
            //会话失效时通过事件总线统一通知
            TokenErrorEvent event = new TokenErrorEvent();
            event.setErrorMessage(midResponse.getMessage());
            EventBus.getDefault().post(event);
        }

        // Never null on this path; a failed readValue throws instead.
        return midResponse;
    }

    @Override
    protected void handleError(int errCode, Throwable reason) {
        RequestCallback callback = mCallback;
        if (callback == null) return;

        if (mHookInMainThread) {
            // Queued at the front, so an error is delivered ahead of messages already waiting.
            MainHandler.sendMessageToMainAtFront(
                    Message.obtain(null, MESSAGE_ERROR, errCode, 0, reason), this);
        } else {
            callback.onError(errCode, reason);
        }
    }

    protected static <T> HttpClient.RequestController reqGet(@NonNull Context context,
                                                             String url,
                                                             @Nullable Map<String, String> params,
                                                             @Nullable RequestCallback<T> callback) {
        // With an invalid context nothing is sent and no callback fires; the caller gets a
        // FakeRequestController instead of null.
        if (!ActivityUtils.isValid(context)) {
            return new HttpClient.FakeRequestController();
        }

        RequestHelper<T> delegator = new RequestHelper<T>(context, url, CommonNetHelper.buildHeaders(), callback);
        // May return null when the network is unavailable; onError has then already been raised
        // with the network-invalid code.
        return delegator.get(CommonNetHelper.generateCommonParams(params));
    }

    protected static <T> HttpClient.RequestController reqPost(@NonNull Context context,
                                                              String url,
                                                              @Nullable Map<String, String> params,
                                                              @Nullable RequestCallback<T> callback) {
        if (!ActivityUtils.isValid(context)) {
            return new HttpClient.FakeRequestController();
        }

        RequestHelper<T> delegator = new RequestHelper<T>(context, url, CommonNetHelper.buildHeaders(), callback);
        return delegator.post(CommonNetHelper.generateCommonParams(params));
    }

    protected static <T> HttpClient.RequestController reqPost(@NonNull Context context,
                                                              String url,
                                                              @Nullable Supplier<Map<String, String>> paramsSupplier,
                                                              @Nullable RequestCallback<T> callback) {
        if (!ActivityUtils.isValid(context)) {
            return new HttpClient.FakeRequestController();
        }

        RequestHelper<T> delegator = new RequestHelper<T>(context, url, CommonNetHelper.buildHeaders(), callback);
        // The supplier is read once, now, before the request is sent.
        return delegator.post(CommonNetHelper.generateCommonParams(paramsSupplier != null ? paramsSupplier.get() : null));
    }

    protected static <T> HttpClient.RequestController reqPostJson(@NonNull Context context,
                                                                  String url,
                                                                  @Nullable Map<String, Object> map,
                                                                  @Nullable RequestCallback<T> callback) {
        if (!ActivityUtils.isValid(context)) {
            return new HttpClient.FakeRequestController();
        }

        // Common params are merged into the map, and the whole map is sent as a JSON body.
        final String json = JsonUtils.getSafeJsonStr(CommonNetHelper.generateCommonMultiParams(map));
        RequestHelper<T> delegator = new RequestHelper<T>(context, url, CommonNetHelper.buildHeaders(), callback);
        return delegator.post(json);
    }

    protected static <T> HttpClient.RequestController reqMultipart(@NonNull Context context,
                                                                   String url,
                                                                   @Nullable Map<String, Object> params,
                                                                   @Nullable RequestCallback<T> callback) {
        if (!ActivityUtils.isValid(context)) {
            return new HttpClient.FakeRequestController();
        }

        RequestHelper<T> delegator = new RequestHelper<T>(context, url, CommonNetHelper.buildHeaders(), callback);
        // Map values need not be strings here; the multipart body is built by HttpClient.
        return delegator.multipartPost(CommonNetHelper.generateCommonMultiParams(params));
    }
}
