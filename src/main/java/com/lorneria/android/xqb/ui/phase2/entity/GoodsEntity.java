/*
 * Describes one goods item bound from JSON, with prices and amounts kept as strings and sales as a
 * long. It implements MultiItemEntity, so a multi-type adapter reads getItemType, which returns
 * the type field, to choose the row layout. getShopIconByType maps belongPlatformType to a shop
 * icon resource.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorneria.android.xqb.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class GoodsEntity implements MultiItemEntity {

    @JsonProperty("itemPic")        public String itemPic;
    @JsonProperty("itemId")         public String itemId;
    @JsonProperty("itemTitle")      public String itemTitle;
    @JsonProperty("shopType")       public String shopType;
    @JsonProperty("itemEndPrice")   public String itemEndPrice;
    @JsonProperty("couponMoney")    public String couponMoney;
    @JsonProperty("itemSale")       public long   itemSale;
    @JsonProperty("rebateMoney")    public String rebateMoney;
    @JsonProperty("tkMoney")        public String tkMoney;
    @JsonProperty("endPrice")       public String endPrice;
    /**
     * May be null when the key is absent; getKeyword returns it as is.
     */
    @JsonProperty("keyword")        public String[] keyword;
    /**
     * Stays 1 when the JSON has no type key; setType changes which layout the item is shown with.
     */
    @JsonProperty("type")           public int type = 1;
    /**
     * Public, with no getter or setter; the default "tb" stays unless the JSON supplies the key.
     */
    @JsonProperty("belongPlatformType")  public String  belongPlatformType = "tb";//"tm" 天猫   "tb"  淘宝   "jd"   "pdd"  拼多多

    public String getItemPic() {
        return itemPic;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getItemEndPrice() {
        return itemEndPrice;
    }

    public void setItemEndPrice(String itemEndPrice) {
        this.itemEndPrice = itemEndPrice;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public long getItemSale() {
        return itemSale;
    }

    public void setItemSale(long itemSale) {
        this.itemSale = itemSale;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getTkMoney() {
        return tkMoney;
    }

    public void setTkMoney(String tkMoney) {
        this.tkMoney = tkMoney;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getKeyword() {
        return keyword;
    }

    public void setKeyword(String[] keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Unknown codes fall back to the "tb" icon, e.g. "abc" gives ic_shop_tb. The field must not be
     * null, because a switch on a null String throws NullPointerException, and an explicit JSON
     * null sets it to null.
     */
    public int getShopIconByType() {
        switch (belongPlatformType) {
            case "tb":  return R.mipmap.ic_shop_tb;
            case "tm":  return R.mipmap.ic_shop_tm;
            case "jd":  return R.mipmap.ic_shop_jd;
            case "pdd": return R.mipmap.ic_shop_pdd;
            default:    return R.mipmap.ic_shop_tb;
        }
    }
}
