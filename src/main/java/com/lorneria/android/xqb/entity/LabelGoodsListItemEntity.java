package com.lorneria.android.xqb.entity;

import com.lorneria.android.xqb.R;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Goods row of a search result. Prices and amounts are strings as sent.
 */
public class LabelGoodsListItemEntity {

    @JsonProperty("itemId")
    public String itemId;

    @JsonProperty("itemPic")
    public String itemPic;

    @JsonProperty("itemTitle")
    public String itemTitle;

    @JsonProperty("itemSale")
    private String itemSale;

    @JsonProperty("couponMoney")
    private String couponMoney;

    @JsonProperty("rebateMoney")
    private String rebateMoney;

    @JsonProperty("endPrice")
    private String endPrice;

    /**
     * Item URL, the key of a "jd" link conversion.
     */
    @JsonProperty("itemUrl")
    private String itemUrl;

    /**
     * Defaults to "tb" when absent; "tm" 天猫, "tb" 淘宝, "jd", "pdd" 拼多多.
     */
    @JsonProperty("belongPlatformType")
    private String belongPlatformType = "tb";

    public String getItemId() {
        return itemId;
    }

    public String getItemSale() {
        return itemSale;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getBelongPlatformType() {
        return belongPlatformType;
    }

    public int getShopIconByType() {
        switch (belongPlatformType) {
            case "tm":  return R.mipmap.ic_shop_tm;
            case "jd":  return R.mipmap.ic_shop_jd;
            case "pdd": return R.mipmap.ic_shop_pdd;
            default:    return R.mipmap.ic_shop_tb;
        }
    }
}
