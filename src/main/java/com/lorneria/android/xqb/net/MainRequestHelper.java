/*
 * Builds the request parameters for the account, goods, search, order, withdrawal, message and
 * binding endpoints. Every method except getGoodsDetailImage fills a fresh ArrayMap from its
 * arguments or from device information. It then returns the controller that the inherited
 * reqPostJson gives back for the matching Apis address, and the caller's RequestCallback receives
 * the typed result. getGoodsDetailImage instead builds a GET URL itself, runs it on its own
 * HttpClient, parses the body with the object mapper from JsonUtils and calls the callback
 * directly. All methods are static and keep no state between calls.
 */
package com.lorneria.android.xqb.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.ali.auth.third.core.util.StringUtil;
import com.lorneria.android.xqb.entity.CashRecordEntity;
import com.lorneria.android.xqb.entity.ClipbordEntity;
import com.lorneria.android.xqb.entity.CodeEntity;
import com.lorneria.android.xqb.entity.GoodsDetailEntity;
import com.lorneria.android.xqb.entity.GoodsItemImageEntity;
import com.lorneria.android.xqb.entity.ItemConvertEntity;
import com.lorneria.android.xqb.entity.MessageListEntity;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.NewAppVersionEntity;
import com.lorneria.android.xqb.entity.OrderListEntity;
import com.lorneria.android.xqb.entity.SuperSearchEntity;
import com.lorneria.android.xqb.entity.TaoKeAuthUrlEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.lorneria.android.xqb.net.exception.ResponseNoDataException;
import com.lorneria.android.xqb.net.utils.NetCodeConstants;
import com.lorneria.android.xqb.tools.log.Clog;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.utils.AppUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class MainRequestHelper extends RequestHelper {
    /**
     * Fixed base address for the item detail lookup; getGoodsDetailImage appends a URL-encoded
     * JSON object to its data query parameter.
     */
    private static final String PATH_GET_GOODS_DETAIL_IMAGE = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?data=";

    /**
     * Parameter key names. Only getGoodsDetail, analyClipBord and getRegistrationId read these
     * constants; the other methods spell their keys inline, so renaming a constant changes only
     * those three requests.
     */
    private static final String PARAMS_USER_ID = "userId";
    private static final String PARAMS_KEY = "key";
    private static final String PARAMS_AMOUNT = "amount";
    private static final String PARAMS_ALIPAY_ACCOUNT = "alipayAccount";
    private static final String PARAMS_REAL_NAME = "userRealName";
    private static final String PARAMS_AVATAR_URL = "avatarUrl";
    private static final String PARAMS_NICK = "nick";
    private static final String PARAMS_TYPE = "type";
    private static final String PARAMS_TEL = "tel";
    private static final String PARAMS_CODE = "code";
    private static final String PARAMS_ITEM_ID = "itemId";
    private static final String PARAMS_SEARCH_KEY = "key";
    private static final String PARAMS_SEARCH_SORT = "sort";
    private static final String PARAMS_SEARCH_MIN_ID = "min_id";
    private static final String PARAMS_NUM = "num";
    private static final String PARAMS_MOBILE = "mobile";
    private static final String PARAMS_CHANNEL_NAME = "channelName";
    private static final String PARAMS_APPLICANT_STATUS = "applicantStatus";
    private static final String PARAMS_PROCESSING_RESULTS = "processingResults";
    private static final String PARAMS_APPLICANT_TIME = "applicantTime";
    private static final String PARAMS_OPEN_ID = "openId";
    private static final String PARAMS_OPEN_SID = "openSid";
    private static final String PARAMS_SYSTEM = "system";
    private static final String PARAMS_TOP_ACCESS_TOKEN = "topAccessToken";
    private static final String PARAMS_TOP_AUTH_CODE = "topAuthCode";
    private static final String PARAMS_ORDER_STATUS = "orderStatus";
    private static final String PARAMS_ORDER_GRADE = "orderGrade";
    private static final String PARAMS_REGISTRATION_ID = "registrationId";
    private static final String PARAMS_CONTENT = "content";
    /**
     * ======================================================
     * 获取商品详情
     * ======================================================
     */
    public static HttpClient.RequestController getGoodsDetail(Context context, String itemId, RequestCallback<GoodsDetailEntity> requestCallback) {
        Map<String, Object> params = new ArrayMap<>();
        // itemId is sent as given; no null or empty check happens here.
        params.put(PARAMS_ITEM_ID, itemId);

        // *** 发送请求
        return reqPostJson(context, Apis.getGoodDetail, params, requestCallback);
    }
    /**
     * ======================================================
     * 剪切板分析
     * ======================================================
     */
    public static HttpClient.RequestController analyClipBord(Context context, String clipBoard, RequestCallback<ClipbordEntity> requestCallback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(PARAMS_CONTENT, clipBoard);

        // *** 发送请求
        return reqPostJson(context, Apis.analyClipBoard, params, requestCallback);
    }

    /**
     * ======================================================
     * 搜索
     * ======================================================
     */
    public static HttpClient.RequestController superSearch(Context context,int searchPage, String platformType, String minId, int order, int isCoupon, String key, int searchType, RequestCallback<SuperSearchEntity> requestCallback) {
        // The int order argument goes out under the key sort and key goes out as keyWord. The page
        // size is always the inherited DEFAULT_PAGE_SIZE, not a caller value; minId is sent
        // alongside page.
        Map<String, Object> params = new ArrayMap<>();
        params.put("platformType", platformType);
        params.put("minId", minId);
        params.put("sort", order);
        params.put("isCoupon", isCoupon);
        params.put("keyWord", key);
        params.put("searchType", searchType);
        params.put("page", searchPage);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        // *** 发送请求
        return reqPostJson(context, Apis.superSearch, params, requestCallback);
    }

    /**
     * ======================================================
     * 商品链接转换
     * ======================================================
     */
    public static HttpClient.RequestController itemConvert(Context context, String platformType, String itemId, RequestCallback<ItemConvertEntity> requestCallback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("itemId", itemId);
        params.put("platformType", platformType);
        // appId is a fixed literal written into every conversion request; getAllWebsite in
        // Phase2RequestHelper sends the same literal.
        params.put("appId", "YOUR_APP_ID");

        // *** 发送请求
        return reqPostJson(context, Apis.itemConvertV4, params, requestCallback);
    }


    /**
     * ======================================================
     * 用户收益
     * ======================================================
     */
    public static HttpClient.RequestController getUserCashNew(Context context, RequestCallback<UserCashEntity> callback) {
        // The map stays empty, so this request carries no call-specific fields.
        ArrayMap<String, Object> params = new ArrayMap<>();
        // 发送请求
        return reqPostJson(context, Apis.getUserFundInfo, params, callback);
    }

    /**
     * ======================================================
     * 用户订单
     * ======================================================
     */
    public static HttpClient.RequestController getUserOrderNew(Context context,String orderStatus, String platformType, int timeType, int page,  RequestCallback<OrderListEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("platformType", platformType);
        params.put("orderStatus", orderStatus);
        // The timeType argument is sent under the key orderGrade. orderStatus and platformType are
        // strings passed through unchanged.
        params.put("orderGrade", timeType);
        params.put("page", page);
        params.put("pageSize", DEFAULT_PAGE_SIZE);

        // 发送请求
        return reqPostJson(context, Apis.getUserOrderInfo, params, callback);
    }

    /**
     * ======================================================
     * 版本更新
     * ======================================================
     */
    public static HttpClient.RequestController getNewAppVersion(Context context,RequestCallback<NewAppVersionEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // system is fixed at 1 for every version check, the same number that getRegistrationId
        // sends as deviceType.
        params.put("system", 1);

        // 发送请求
        return reqPostJson(context, Apis.getNewAppVersion, params, callback);
    }

    /**
     * ======================================================
     * 获取验证码
     * ======================================================
     */
    public static HttpClient.RequestController getPicNum(Context context, String phone, RequestCallback<CodeEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // The same phone number is written under both tel and phoneNumber.
        params.put("tel", phone);
        params.put("phoneNumber", phone);

        // 发送请求
        return reqPostJson(context, Apis.getVerifyCode, params, callback);
    }

    /**
     * ======================================================
     * 获取短信验证码
     * ======================================================
     */
    public static HttpClient.RequestController getMobileSmsCode(Context context,String phoneNum, String code, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Here the verification code goes out under code. mobileLogin, verifyMobile and
        // bindPhoneNew send their SMS code under smsCode instead.
        params.put("phoneNumber", phoneNum);
        params.put("code", code);

        // 发送请求
        return reqPostJson(context, Apis.sendVerificationCode, params, callback);
    }

    /**
     * ======================================================
     * 申请提现
     * ======================================================
     */
    public static HttpClient.RequestController applyCashOutNew(Context context,String money, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // money is sent as the caller's string, with no parsing or range check here. platType 1
        // (an int) and withdrawFlag "-1" (a string) are fixed for every withdrawal request.
        params.put("amount", money);
        params.put("platType", 1);
        params.put("withdrawFlag", "-1");

        // 发送请求
        return reqPostJson(context, Apis.applyForWithdraw, params, callback);
    }

    /**
     * ======================================================
     * 获取提现记录
     * ======================================================
     */
    public static HttpClient.RequestController getUserCashOutRecordNew(Context context, int page, String status, String processingResults, String applicantTime, RequestCallback<CashRecordEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Unlike the other paged calls, page is converted to a string, while pageSize is the int
        // 100 rather than DEFAULT_PAGE_SIZE.
        params.put("page", String.valueOf(page));
        params.put("pageSize", 100);
        // applicantStatus
        if (!TextUtils.isEmpty(status)) {
            params.put("applicantStatus", status);
        }
        // processingResults
        if (!TextUtils.isEmpty(processingResults)) {
            params.put("processingResults", processingResults);
        }
        // applicantTime
        if (!TextUtils.isEmpty(applicantTime)) {
            params.put("applicantTime", applicantTime);
        }
        // 发送请求
        return reqPostJson(context, Apis.getWithdrawalRecord, params, callback);
    }

    /**
     * ======================================================
     * 消息列表
     * ======================================================
     */
    public static HttpClient.RequestController getMsgList(Context context, int page, String type, RequestCallback<MessageListEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Both page and pageSize go out as strings. type is put even when null or empty, unlike
        // the optional filters in getUserCashOutRecordNew.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(DEFAULT_PAGE_SIZE));
        params.put("type", type);

        // 发送请求
        return reqPostJson(context, Apis.getMessageList, params, callback);
    }

    /**
     * ======================================================
     * 上传RegistrationID及设备信息
     * ======================================================
     */
    public static HttpClient.RequestController getRegistrationId(Context context, String registrationId, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Sends the push registration id together with a snapshot of the device: an id from
        // AppUtils.getDevicesId, the Build brand, model, release version, device, product and
        // fingerprint, and the default locale's language code.
        params.put(PARAMS_REGISTRATION_ID, registrationId);
        params.put("devicesId", AppUtils.getDevicesId());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("version", Build.VERSION.RELEASE);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("device", Build.DEVICE);
        params.put("product", Build.PRODUCT);
        params.put("fingerprint", Build.FINGERPRINT);
        params.put("deviceType", 1);

        // 发送请求
        return reqPostJson(context, Apis.getRegistrationId, params, callback);
    }
    /**
     * ======================================================
     * 获取商品详情图片
     * ======================================================
     */
    public static List<String> getGoodsDetailImage(final Context context, final String itemNumId, final RequestCallback<GoodsItemImageEntity> callback) {
        // The list returned at the end is this empty one, and nothing in the method adds to it.
        // The parsed GoodsItemImageEntity reaches the caller only through callback.
        List<String> paths = new ArrayList<>();
        JSONObject dataJson = new JSONObject();

        try {
            // Builds the data value as a one-field JSON object and URL-encodes it. For example,
            // itemNumId "123" becomes {"itemNumId":"123"}, encoded as
            // %7B%22itemNumId%22%3A%22123%22%7D after the base address.
            dataJson.put("itemNumId", itemNumId);
            String finalUrl = PATH_GET_GOODS_DETAIL_IMAGE + Uri.encode(dataJson.toString());

            // A new HttpClient with the inherited default timeout serves this single request; it
            // does not go through reqPostJson like the other methods.
            HttpClient httpClient = new HttpClient();
            httpClient.setTimeout(DEFAULT_REQUEST_TIMEOUT);
            httpClient.get(finalUrl, new HttpClient.Callback() {
                @Override
                public boolean isValid() {
                    // The callback reports itself valid only when a non-null context was passed
                    // in.
                    return context != null;
                }

                @Override
                public void onFailure(String url, IOException exception) {
                    // Transport failures reach the callback as ERROR_CODE_FAILED together with the
                    // original IOException.
                    callback.onError(NetCodeConstants.ERROR_CODE_FAILED, exception);
                }

                @Override
                public void onResponse(Closeable rawResult) {
                    // The client hands back a Closeable that is cast to an OkHttp Response. A null
                    // result falls to the else branch and is reported as ERROR_CODE_FAILED with an
                    // empty IOException.
                    if (null != rawResult) {
                        Response response = (Response) rawResult;

                        String json;
                        // The body is read inside try/finally, so the response is closed after
                        // both a successful read and a failed one. A failed read reports the error
                        // and returns before any parsing.
                        try {
                            json = response.body().string();
                        } catch (Exception e) {
                            callback.onError(NetCodeConstants.ERROR_CODE_FAILED, e);
                            return;
                        } finally {
                            response.close();
                        }

                        if (json != null) {
                            // A null parse result is turned into a NullPointerException. It then
                            // lands in the catch below as ERROR_CODE_PARSE_FAILED, as do any
                            // mapper exception and any throwable raised inside callback.onSuccess.
                            try {
                                // 加载原数据对象
                                GoodsItemImageEntity responseObject = JsonUtils.getJsonObjectMapper().readValue(json, GoodsItemImageEntity.class);
                                if (responseObject == null) {
                                    throw new NullPointerException("Parse data cannot be null!");
                                }

                                //回调请求成功
                                callback.onSuccess(responseObject);
                            } catch (Throwable e) {
                                //回调解析数据异常
                                callback.onError(NetCodeConstants.ERROR_CODE_PARSE_FAILED, e);
                            }
                        } else {
                            //回调数据无返回
                            callback.onError(NetCodeConstants.ERROR_CODE_PARSE_FAILED, new ResponseNoDataException());
                        }
                    } else {
                        //回调请求异常
                        callback.onError(NetCodeConstants.ERROR_CODE_FAILED, new IOException());
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the URL or starting the request end here, for example a
            // JSONException from put. They are only logged, and callback is not called for them.
            Clog.e("Request", e.toString());
        }

        return paths;
    }

    /**
     * ======================================================
     * 手机号登录接口
     * ======================================================
     */
    public static HttpClient.RequestController mobileLogin(Context context, String phone, String code, RequestCallback<MobileLoginEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Logs in with the phone number and SMS code. The reply has the same MobileLoginEntity
        // shape that getAccountInfo, verifyMobile and bindPhoneNew use.
        params.put("phoneNumber", phone);
        params.put("smsCode", code);

        // 发送请求
        return reqPostJson(context, Apis.loginByPhone, params, callback);
    }

    /**
     * ======================================================
     * 获取用户信息  (和登陆信息相同)
     * ======================================================
     */
    public static HttpClient.RequestController getAccountInfo(Context context, RequestCallback<MobileLoginEntity> callback) {
        // The empty map names no account; the reply is parsed as the same MobileLoginEntity used
        // by the login calls.
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getAccountInfo, params, callback);
    }

    /**
     * ======================================================
     * 绑定淘宝
     * ======================================================
     */
    public static HttpClient.RequestController bandTaoBao(Context context, RequestCallback<TaoKeAuthUrlEntity> callback) {
        // No parameters are sent; the reply is read as TaoKeAuthUrlEntity.
        ArrayMap<String,Object> params = new ArrayMap<String,Object>();

        // 发送请求
        return reqPostJson(context, Apis.bindTaobao, params, callback);
    }

    /**
     * ======================================================
     * 校验短信验证码
     * ======================================================
     */
    public static HttpClient.RequestController verifyMobile(Context context, String phone, String code, String openId, RequestCallback<MobileLoginEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        params.put("smsCode", code);
        // openId is added only when StringUtil.isEmpty reports it non-empty, otherwise the key is
        // omitted. This check uses StringUtil, while the rest of the class uses TextUtils.
        if (!StringUtil.isEmpty(openId)) {
            params.put("openId",openId);
        }

        // 发送请求
        return reqPostJson(context, Apis.verifyPhone, params, callback);
    }

    /**
     * ======================================================
     * 绑定手机号
     * ======================================================
     */
    public static HttpClient.RequestController bindPhoneNew(Context context,String phone, String code, RequestCallback<MobileLoginEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Sends the same phoneNumber and smsCode pair as mobileLogin and verifyMobile, posted to
        // the bind endpoint.
        params.put("phoneNumber", phone);
        params.put("smsCode", code);

        // 发送请求
        return reqPostJson(context, Apis.bindPhone, params, callback);
    }

    /**
     * ======================================================
     * 绑定支付宝账号
     * ======================================================
     */
    public static HttpClient.RequestController bindZfbAccountNew(Context context,String zfb_realname, String account, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // The real name and account are sent as given under zfbRealName and zfbAccount; the reply
        // is read only as a RawResponse.
        params.put("zfbRealName", zfb_realname);
        params.put("zfbAccount", account);

        // 发送请求
        return reqPostJson(context, Apis.bindZfb, params, callback);
    }
}
