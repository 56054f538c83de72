/*
 * Jackson reads the goods detail answer into public fields named after the server keys. Every
 * price and amount stays the string it was sent as, and the platform code is turned into a shop
 * icon by getShopIconByType.
 */
package com.lorneria.android.xqb.entity;

import com.lorneria.android.xqb.R;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 商品详情实体. Prices and amounts are strings as sent.
 */
public class GoodsDetailEntity {

    @JsonProperty("topImage")
    public List<String> topImage;

    @JsonProperty("itemTitle")
    public String itemTitle;

    @JsonProperty("itemPrice")
    public String itemPrice;

    @JsonProperty("itemSale")
    public String itemSale;

    @JsonProperty("itemFinishPrice")
    public String itemFinishPrice;

    @JsonProperty("itemEndPrice")
    public String itemEndPrice;

    @JsonProperty("subsidyMoney")
    public String subsidyMoney;

    @JsonProperty("shareRebateMoney")
    public String shareRebateMoney;

    /**
     * An empty value means the item has no coupon.
     */
    @JsonProperty("couponMoney")
    public String couponMoney;

    /**
     * Coupon start and end times are kept as the strings sent; no date parsing happens here.
     */
    @JsonProperty("couponStartTime")
    public String couponStartTime;

    @JsonProperty("couponEndTime")
    public String couponEndTime;

    @JsonProperty("shopPic")
    public String shopPic;

    @JsonProperty("shopName")
    public String shopName;

    /**
     * Kept in whatever shape it arrives; the screen reads it as a ShopScoreEntity.
     */
    @JsonProperty("shopScore")
    public Object shopScore;

    /**
     * Keeps "tb" when the key is missing from the answer, so the icon falls back to the Taobao
     * one.
     */
    @JsonProperty("belongPlatformType")
    public String belongPlatformType = "tb";

    /**
     * Example: "jd" gives ic_shop_jd, "tm" gives ic_shop_tm, and "tb" or any unknown code such as
     * "xy" falls to ic_shop_tb.
     */
    public int getShopIconByType() {
        switch (belongPlatformType) {
            case "tm":  return R.mipmap.ic_shop_tm;
            case "jd":  return R.mipmap.ic_shop_jd;
            case "pdd": return R.mipmap.ic_shop_pdd;
            default:    return R.mipmap.ic_shop_tb;
        }
    }
}
