package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The converted link of an item.
 */
public class ItemConvertEntity {

    @JsonProperty("couponClickUrl")
    public String couponClickUrl;

    public String getCouponClickUrl() {
        return couponClickUrl;
    }
}
