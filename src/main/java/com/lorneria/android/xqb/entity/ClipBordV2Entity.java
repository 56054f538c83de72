package com.lorneria.android.xqb.entity;

import com.lorneria.android.xqb.R;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Item recognised from the clipboard; Serializable so it can be put into a Bundle. Amounts are
 * strings as sent.
 */
public class ClipBordV2Entity implements Serializable {

    @JsonProperty("itemId")
    public String itemId;

    @JsonProperty("itemTitle")
    public String itemTitle;

    @JsonProperty("itemPic")
    public String itemPic;

    @JsonProperty("itemFinishPrice")
    public String itemFinishPrice;

    @JsonProperty("couponMoney")
    public String couponMoney;

    @JsonProperty("subsidyMoney")
    public String subsidyMoney;

    @JsonProperty("shareRebateMoney")
    public String shareRebateMoney;

    /** The item's link; a JD item is converted by it. */
    @JsonProperty("itemUrl")
    public String itemUrl;

    /**
     * Defaults to "tb" when absent; "tm" 天猫, "tb" 淘宝, "jd", "pdd" 拼多多.
     */
    @JsonProperty("belongPlatformType")
    public String belongPlatformType = "tb";

    public int getShopIconByType() {
        switch (belongPlatformType) {
            case "tm":  return R.mipmap.ic_shop_tm;
            case "jd":  return R.mipmap.ic_shop_jd;
            case "pdd": return R.mipmap.ic_shop_pdd;
            default:    return R.mipmap.ic_shop_tb;
        }
    }
}
