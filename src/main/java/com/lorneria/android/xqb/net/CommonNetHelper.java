/*
 * Supplies the pieces that requests share: fixed body parameters merged into a caller's map; a
 * fresh header map with platform, OS version, timestamp and, when a token exists, the token; and a
 * pass that rewrites JSON nulls into empty strings. Parameter merging mutates the map it is given,
 * so callers see the added keys.
 */
package com.lorneria.android.xqb.net;

import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.ali.auth.third.core.util.StringUtil;
import com.lorneria.android.xqb.MyApplication;

import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 存放公用部分网络代码
 */
public final class CommonNetHelper {
    private static final String TAG = "NET:CommonNetHelper";
    private static final boolean DEBUG = false;

    private static final String DEFAULT_COMPANY_ID = "1";

    //公共参数
    private static final String B_PARAMS_COMPANY_ID = "companyId";
    private static final String B_PARAMS_PLAT = "plat";

    private static final String DEFAULT_PLAT = "1";

    //公共 header
    private static final String B_PARAMS_PLATFORM = "platform";
    private static final String B_PARAMS_VERSION = "version";
    private static final String B_PARAMS_TIME = "time";
    private static final String B_PARAMS_TOKEN = "token";

    private static final String DEFAULT_PLATFORM = "1";

    /**
     * Writes companyId and plat as "1", replacing any value the caller put under those keys; the
     * wildcard lets both String and Object maps use it.
     */
    private static void composeParams(Map<String, ? super String> map) {
        map.put(B_PARAMS_COMPANY_ID, DEFAULT_COMPANY_ID);

        map.put(B_PARAMS_PLAT, DEFAULT_PLAT);
    }

    /**
     * @param params 待合并到公共参数的map
     * @return 附加公共参数（如果调用者建立了map，则直接返回map）
     */
    public static Map<String, String> generateCommonParams(Map<String, String> params) {
        // Null gives a new ArrayMap; otherwise the caller's own map is filled and returned.
        if (params == null) {
            params = new ArrayMap<>();
        }

        composeParams(params);

        return params;
    }

    /**
     * Same merge for maps whose values need not be strings, such as the files a multipart body
     * accepts.
     */
    public static Map<String, Object> generateCommonMultiParams(Map<String, Object> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }

        composeParams(params);

        return params;
    }

    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        String token = MyApplication.getToken();
        // The token header is left out when the token is null, empty or whitespace; time is epoch
        // milliseconds read on each call, so every build gives a new value.
        if (StringUtil.isNotBlank(token))
            headers.put(B_PARAMS_TOKEN, token);
        headers.put(B_PARAMS_PLATFORM, DEFAULT_PLATFORM);
        headers.put(B_PARAMS_VERSION, Build.VERSION.RELEASE);
        headers.put(B_PARAMS_TIME, String.valueOf(System.currentTimeMillis()));
        return headers;
    }
    /**
     * Edits the tree in place and returns the same node. Example:
     * {"a":null,"b":"NULL","c":[{"d":null}]} becomes {"a":"","b":"","c":[{"d":""}]}; a null
     * sitting directly in an array stays, since only object fields are rewritten.
     */
    public static JsonNode filterNull(JsonNode jsonNode) {
        if (jsonNode instanceof ObjectNode) {
            ObjectNode objectNode = (ObjectNode) jsonNode;
            Iterator<Map.Entry<String, JsonNode>> it = objectNode.getFields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> entry = it.next();
                JsonNode item = entry.getValue();
                if (item.isNull()) {
                    objectNode.put(entry.getKey(), "");
                } else if (item.isTextual()) {
                    String val = item.getTextValue();
                    if (!TextUtils.isEmpty(val)) {
                        if (val.toLowerCase().equals("null")) {
                            objectNode.put(entry.getKey(), "");
                        }
                    }
                } else if (item.isObject() || item.isArray()) {
                    filterNull(item);
                }
            }
        } else if (jsonNode instanceof ArrayNode) {
            Iterator<JsonNode> it = jsonNode.getElements();
            while (it.hasNext()) {
                JsonNode item = it.next();
                filterNull(item);
            }
        }
        return jsonNode;
    }


}
