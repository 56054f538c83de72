package com.lorneria.android.xqb.ui.phase2.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Home advert; Serializable so it can be put into an Intent. productType 1: productItem is an
 * item id, 2: it is a web URL.
 */
public class AdvertEntity implements Serializable {

    @JsonProperty("productImg")
    private String productImg;

    @JsonProperty("productType")
    private int productType;

    @JsonProperty("productItem")
    private String productItem;

    public String getProductImg() {
        return productImg;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductItem() {
        return productItem;
    }
}
