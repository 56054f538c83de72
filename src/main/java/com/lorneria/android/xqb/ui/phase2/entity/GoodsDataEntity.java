/*
 * Groups a page of goods with optional keyword info, both bound from JSON.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class GoodsDataEntity{

    @JsonProperty("productInfos")   public GoodsPageEntity productInfos;

    public GoodsPageEntity getProductInfos() {
        // A null page yields a fresh empty GoodsPageEntity on each call that is never stored, so
        // edits to it are lost; getKeyWordsInfo may return null.
        return productInfos == null ? new GoodsPageEntity() : productInfos;
    }

    public void setProductInfos(GoodsPageEntity productInfos) {
        this.productInfos = productInfos;
    }

    @JsonProperty("keyWordsInfo")   public KeyWordEntity keyWordsInfo;

    public KeyWordEntity getKeyWordsInfo() {
        return keyWordsInfo;
    }

    public void setKeyWordsInfo(KeyWordEntity keyWordsInfo) {
        this.keyWordsInfo = keyWordsInfo;
    }
}
