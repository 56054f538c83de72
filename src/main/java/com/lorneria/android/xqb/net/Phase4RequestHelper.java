/*
 * Three static request helpers, for item share promotion, clipboard analysis and the tips list.
 * Each fills a fresh ArrayMap and returns the controller from the inherited reqPostJson.
 */
package com.lorneria.android.xqb.net;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.lorneria.android.xqb.entity.ClipBordV2Entity;
import com.lorneria.android.xqb.entity.TipsEntity;
import com.lorneria.android.xqb.ui.phase2.entity.ShareEntity;

import java.util.List;
import java.util.Map;

public class Phase4RequestHelper extends RequestHelper {

    /**
     *  分享推广接口
     * @param context
     * @param itemId
     * @param callback
     * @return
     */
    public static HttpClient.RequestController sharePromotion(Context context, String itemId, RequestCallback<ShareEntity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("itemId", itemId);

        // 发送请求
        return reqPostJson(context, Apis.sharePromotion, params, callback);
    }
    /**
     * 剪切板分析
     * @param context
     * @param clipBoard
     * @param callback
     * @return
     */
    public static HttpClient.RequestController analysisClipBord(Context context, String clipBoard, RequestCallback<ClipBordV2Entity> callback) {
        Map<String, Object> params = new ArrayMap<>();
        // Sends the clipboard text under content, like analyClipBord in MainRequestHelper, but to
        // the V4 endpoint with a ClipBordV2Entity result.
        params.put("content", clipBoard);

        // 发送请求
        return reqPostJson(context, Apis.analysisClipBoardV4, params, callback);
    }

    /**
     * 获取提示语
     * @param context
     * @param callback
     * @return
     */
    public static HttpClient.RequestController getTipsInfo(Context context, RequestCallback<List<TipsEntity>> callback) {
        // No parameters; the callback is typed as a list of TipsEntity.
        ArrayMap<String, Object> params = new ArrayMap<>();

        // 发送请求
        return reqPostJson(context, Apis.getTipsInfo, params, callback);
    }
}
