package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Banner picture; "default_item_flag" stands for the bundled banner image.
 */
public class GoodsTopItemEntity {

    @JsonProperty("goodsPictureUrl")
    public String goodsPictureUrl;
}
