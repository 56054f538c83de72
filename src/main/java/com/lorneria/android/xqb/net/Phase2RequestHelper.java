/*
 * Wraps the task, gold-coin, invitation, banner, classification, WeChat login, order upload,
 * website and zero-price activity endpoints in static helpers. Most methods put their arguments
 * into a fresh ArrayMap and return the controller from the inherited reqPostJson; the paged ones
 * use the local page size of 20. getProductList works differently. It takes no Context, builds and
 * posts its own JSON body with common headers and a retry count of three, parses the reply with
 * Gson and reports through OnGoodListener instead of a RequestCallback.
 */
package com.lorneria.android.xqb.net;

import android.content.Context;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.TaskEntity;
import com.lorneria.android.xqb.entity.WebSiteEntity;
import com.lorneria.android.xqb.entity.WxBindEntity;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.ui.phase2.entity.AddOrderPageEntity;
import com.lorneria.android.xqb.ui.phase2.entity.AdvertEntity;
import com.lorneria.android.xqb.ui.phase2.entity.BannerEntity;
import com.lorneria.android.xqb.ui.phase2.entity.BaseEntity;
import com.lorneria.android.xqb.ui.phase2.entity.ClassEntity;
import com.lorneria.android.xqb.ui.phase2.entity.GoldPageEntity;
import com.lorneria.android.xqb.ui.phase2.entity.GoldShopEntity;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsDataEntity;
import com.lorneria.android.xqb.ui.phase2.entity.InviteInfoEntity;
import com.lorneria.android.xqb.ui.phase2.entity.InvitePageEntity;
import com.lorneria.android.xqb.ui.phase2.entity.ZeroBuyPageEntity;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 接口助手
 */
public class Phase2RequestHelper extends RequestHelper {
    /**
     * 每页加载数据条数
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 获取任务中心信息
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController taskInfo(Context context, RequestCallback<TaskEntity> callback) {
        // No parameters are sent; the reply is typed as TaskEntity.
        Map<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getTaskCenterInfoV4, params, callback);
    }

    /**
     * 领金币接口请求
     * @param context
     * @param id
     * @param callback
     * @return
     */
    public static HttpClient.RequestController gold(Context context, String id, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // The id argument goes out under the key type, not id; the reply is read only as a
        // RawResponse.
        params.put("type", id);
        return reqPostJson(context, Apis.gold, params, callback);
    }

    /**
     * 签到
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController signIn(Context context, RequestCallback<RawResponse> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Sign-in sends an empty map, so it carries no call-specific fields.
        return reqPostJson(context, Apis.signIn, params, callback);
    }

    /**
     * 零元购活动列表
     * @param context
     * @param page
     * @param callback
     * @return
     */
    public static HttpClient.RequestController zeroData(Context context, int page, RequestCallback<ZeroBuyPageEntity> callback){
        Map<String , Object> params = new ArrayMap<>();
        // Paged with the local PAGE_SIZE of 20, not the inherited DEFAULT_PAGE_SIZE that
        // MainRequestHelper uses. page is sent as an int.
        params.put("page",page);
        params.put("pageSize",PAGE_SIZE);

        // *** 发送请求
        return reqPostJson(context, Apis.getZeroActivityList, params, callback);
    }

    /**
     * 获取首页广告图、公告
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getHomeAdvert(Context context, RequestCallback<AdvertEntity> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getHomeAdvert, params, callback);
    }

    /**
     * 微信分享成功调用接口
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController vxSharedSuccess(Context context, RequestCallback<RawResponse> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.shareResult, params, callback);
    }

    /**
     * 获取金币明细记录
     * @param context
     * @param page
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getGoldDetailInfo(Context context, int page, RequestCallback<GoldPageEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Same paging pair as zeroData, page as an int and pageSize fixed at 20.
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);

        // 发送请求
        return reqPostJson(context, Apis.getGoldDetailInfo, params, callback);
    }

    /**
     * 获取轮播图
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getBannerInfo(Context context, RequestCallback<List<BannerEntity>> callback) {
        // The callback is typed as a list, so this endpoint's result is handled as
        // List<BannerEntity>; getGoldExchangeInfo and getClassifyInfo follow the same pattern.
        ArrayMap<String, Object> params = new ArrayMap<>();
        // 发送请求
        return reqPostJson(context, Apis.getBannerInfo, params, callback);
    }

    /**
     * 获取金币兑换列表
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getGoldExchangeInfo(Context context, RequestCallback<List<GoldShopEntity>> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // 发送请求
        return reqPostJson(context, Apis.getGoldExchangeInfo, params, callback);
    }

    /**
     * 获取微信用户信息
     * @param context
     * @param code      code
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getWxUser(Context context, String code, RequestCallback<WxBindEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // code is passed through under the key code; loginByWx sends the same single field to a
        // different endpoint.
        params.put("code", code);

        // 发送请求
        return reqPostJson(context, Apis.getWxUser, params, callback);
    }

    /**
     * 获取邀请信息
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getUserShareCount(Context context, RequestCallback<InviteInfoEntity> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getUserShareCount, params, callback);
    }

    /**
     * 获取邀请列表
     * @param context
     * @param page
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getInviteList(Context context, int page, RequestCallback<InvitePageEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // page is the only caller value; pageSize is fixed at 20.
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);

        // 发送请求
        return reqPostJson(context, Apis.getInviteList, params, callback);
    }

    /**
     * 兑换金币商品接口
     * @param context
     * @param id
     * @param callback
     * @return
     */
    public static HttpClient.RequestController exchangeGold(Context context, String id, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // The goods id goes out as id, and the result is read only as a RawResponse.
        params.put("id", id);

        // 发送请求
        return reqPostJson(context, Apis.goldExchange, params, callback);
    }

    /**
     * 获取分类列表
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getClassifyInfo(Context context, RequestCallback<List<ClassEntity>> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getClassifyInfo, params, callback);
    }

    /**
     * 微信登陆接口
     * @param context
     * @param code      code
     * @param callback
     * @return
     */
    public static HttpClient.RequestController loginByWx(Context context, String code, RequestCallback<MobileLoginEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("code", code);

        // 发送请求
        return reqPostJson(context, Apis.loginByWx, params, callback);
    }

    /**
     * 订单号上传
     * @param context
     * @param orderNo   订单号
     * @param callback
     * @return
     */
    public static HttpClient.RequestController uploadOrder(Context context, String orderNo, RequestCallback<RawResponse> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // orderNo is sent exactly as given, as a string.
        params.put("orderNo", orderNo);

        // 发送请求
        return reqPostJson(context, Apis.uploadOrder, params, callback);
    }

    /**
     * 获取上报订单列表，带状态
     * @param context
     * @param page
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getUploadOrderList(Context context, int page, RequestCallback<AddOrderPageEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Pages through uploaded orders, 20 per page.
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);

        // 发送请求
        return reqPostJson(context, Apis.getUploadOrderList, params, callback);
    }

    /**
     * 获取全部网站
     * @param context
     * @param platformType
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getAllWebsite(Context context, String platformType, RequestCallback<WebSiteEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("platformType", platformType);
        // Sends the same fixed appId literal as itemConvert in MainRequestHelper.
        params.put("appId", "YOUR_APP_ID");

        // 发送请求
        return reqPostJson(context, Apis.getAllWebsite, params, callback);
    }



    /**
     * Result listener for getProductList. onSuccess receives the data of a successful reply;
     * onFailure receives either the server's code and message or 400 with a local message.
     */
    public interface OnGoodListener {
         void onSuccess(GoodsDataEntity entity);
         void onFailure(int code,String errorMsg);
    }
    public static void getProductList(int cid, int pageNum, String searchKeyword, OnGoodListener listener) {
        HttpClient httpClient = new HttpClient();
        // Uses its own HttpClient with the headers from CommonNetHelper.buildHeaders and a retry
        // count of 3, instead of reqPostJson.
        httpClient.addHeaders(CommonNetHelper.buildHeaders()).setRetryTimes(3);
        // *** 创建请求参数
        Map<String, Object> params = new ArrayMap<>();
        // page, pageSize and cid are ints while reqType is the string "1". searchKeyword goes out
        // as mainName, and is put even when null.
        params.put("page", pageNum);
        params.put("pageSize", PAGE_SIZE);
        params.put("reqType", "1");
        params.put("mainName", searchKeyword);
        params.put("cid", cid);

        // *** 生成请求参数
        String requestParams = JsonUtils.getSafeJsonStr(CommonNetHelper.generateCommonMultiParams(params));
        // *** 开始请求
        httpClient.setTimeout(DEFAULT_REQUEST_TIMEOUT).createJsonBody(requestParams).post(Apis.getProductList, new HttpClient.Callback() {
            @Override
            public boolean isValid() {
                // The client retries a timed-out request only while the callback is valid.
                return true;
            }

            @Override
            public void onFailure(String url, IOException exception) {
                exception.printStackTrace();
                Log.e("Request", "onFailure");
                // The exception is only printed; the listener always gets code 400 with a fixed
                // message.
                listener.onFailure(400, "数据请求异常");
            }

            @Override
            public void onResponse(Closeable rawResult) {
                if (null != rawResult) {
                    try {
                        Response response = (Response) rawResult;
                        String json;
                        try {
                            // Any exception while reading the body is reported with the timeout
                            // message, whatever its cause. The finally block closes the response
                            // on both paths.
                            json = response.body().string();
                        } catch (Exception e) {
                            listener.onFailure(400, "数据请求超时");
                            e.printStackTrace();
                            return;
                        } finally {
                            response.close();
                        }

                        // Gson parses the body twice: first into a raw BaseEntity only to test
                        // isSuccess, then, on success, into BaseEntity<GoodsDataEntity> through a
                        // TypeToken so getData is typed. An empty body makes Gson return null
                        // here, and the NullPointerException from isSuccess is caught below as
                        // 400.
                        BaseEntity entity = new Gson().fromJson(json, BaseEntity.class);
                        if(entity.isSuccess()) {
                            BaseEntity<GoodsDataEntity> goodsEntity= new Gson().fromJson(json,new TypeToken<BaseEntity<GoodsDataEntity>>(){}.getType());
                            listener.onSuccess(goodsEntity.getData());
                        } else {
                            listener.onFailure(entity.getCode(),entity.getMessage());
                        }

                        // Logs the arguments and the full response body at error level, after the
                        // listener has already been called.
                        Log.e("Request", "Url:cqb/getProductList" + "  Cid:" + cid + " PageNum:" + pageNum + " Name:" + searchKeyword + " Data:" + json);
                    } catch (Exception e) {
                        // Gson errors, and any exception thrown from the listener calls above, end
                        // here as code 400 with the exception message, which can be null.
                        listener.onFailure(400,e.getMessage());
                    }
                }
            }
        });
    }

}
