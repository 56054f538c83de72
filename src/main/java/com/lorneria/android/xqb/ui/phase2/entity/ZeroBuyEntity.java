/*
 * One zero-buy product bound from JSON: id, name, image, prices as strings, buyer count, source
 * and a link field. ZeroBuyAdapter reads these to fill a row, and getShopIconByType turns
 * productSource into the icon shown beside the title.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import com.lorneria.android.xqb.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class ZeroBuyEntity {
    
    @JsonProperty("productItemId")
    private String productItemId;

    @JsonProperty("productName")
    private String productName;

    @JsonProperty("productImg")
    private String productImg;

    @JsonProperty("productPrice")
    private String productPrice;

    @JsonProperty("ticketPrice")
    private String ticketPrice;

    @JsonProperty("subsidizedPrice")
    private String subsidizedPrice;

    /**
     * An int that stays 0 if the key is missing; the adapter passes it to
     * DecimalUtils.getAlreadySellStr for display.
     */
    @JsonProperty("buyersNumber")
    private int buyersNumber;

    @JsonProperty("productSource")
    private String productSource;

    @JsonProperty("tljurl")
    private String tljurl;

    public String getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(String productItemId) {
        this.productItemId = productItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getSubsidizedPrice() {
        return subsidizedPrice;
    }

    public void setSubsidizedPrice(String subsidizedPrice) {
        this.subsidizedPrice = subsidizedPrice;
    }

    public int getBuyersNumber() {
        return buyersNumber;
    }

    public void setBuyersNumber(int buyersNumber) {
        this.buyersNumber = buyersNumber;
    }

    public String getProductSource() {
        return productSource;
    }

    public void setProductSource(String productSource) {
        this.productSource = productSource;
    }

    public String getTljurl() {
        return tljurl;
    }

    public void setTljurl(String tljurl) {
        this.tljurl = tljurl;
    }

    /**
     * The first two source strings match ignoring case, but "T" must match exactly, so "t" gives
     * taobao_shop. Any other value, null included, also gives taobao_shop, because
     * equalsIgnoreCase and equals return false for null.
     */
    public int getShopIconByType() {
        String shopType = productSource;
        if ("天猫店".equalsIgnoreCase(shopType) ||
                "天猫".equalsIgnoreCase(shopType) ||
                "T".equals(shopType)) {
            return R.drawable.tmall_icon;
        } else {
            return R.drawable.taobao_shop;
        }
    }
}
