/*
 * Minimal reply model that Jackson fills straight from the msg and code fields. code is kept as
 * text and parsed on demand.
 */
package com.lorneria.android.xqb.net;

import com.lorneria.android.xqb.net.core.ResponseInfo;
import com.lorneria.android.xqb.net.utils.NetCodeConstants;
import com.lorneria.android.xqb.tools.utils.StringUtils;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson sees fields only, never getters or setters, so getCode, getMessage and isSuccess never
 * become JSON properties. Null fields are omitted when writing.
 */
@JsonAutoDetect(creatorVisibility = JsonAutoDetect.Visibility.ANY,
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RawResponse implements ResponseInfo {
    @Override
    public int getCode() {
        // code is parsed on every call and falls back to Integer.MIN_VALUE when it does not parse.
        return StringUtils.parseInt(code, Integer.MIN_VALUE);
    }

    @JsonProperty("msg")
    public String message;
    @JsonProperty("code")
    public String code;

    @Override
    public String getMessage() {
        if(null == message) {
            return "";
        }
        return message;
    }

    public boolean isSuccess() {
        // Either test suffices, so code "500" with msg "Success" still counts as success. A null
        // message is replaced by "" in the field itself.
        if(null == message) {
            message = "";
        }
        return NetCodeConstants.CODE_SUCCESS == getCode() || "SUCCESS".equals(message.toUpperCase());
    }
}
