/*
 * Carries item data for sharing: name, prices, URL, amounts, a search password, a QR code image,
 * two ext fields, description image URLs and coupon money. Unlike the other entities it has no
 * JSON annotations and no logic; values go in and out through plain setters and getters.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.List;

public class ShareEntity {

    private String itemName;
    /**
     * Prices and amounts are strings, so any formatting or arithmetic is left to the caller.
     */
    private String itemPrice;
    private String itemCouponPrice;
    private String itemUrl;
    private String tkMoney;
    private String shareRebateMoney;
    private String searchPassword;
    private String qrCodeImg;
    private String ext1;
    private String ext2;
    /**
     * getItemDecsImgUrl returns this same list object, not a copy, so changes a caller makes show
     * up in the entity; the list is null until set.
     */
    private List<String>  itemDecsImgUrl;
    private String couponMoney;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemCouponPrice() {
        return itemCouponPrice;
    }

    public void setItemCouponPrice(String itemCouponPrice) {
        this.itemCouponPrice = itemCouponPrice;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getTkMoney() {
        return tkMoney;
    }

    public void setTkMoney(String tkMoney) {
        this.tkMoney = tkMoney;
    }

    public String getShareRebateMoney() {
        return shareRebateMoney;
    }

    public void setShareRebateMoney(String shareRebateMoney) {
        this.shareRebateMoney = shareRebateMoney;
    }

    public String getSearchPassword() {
        return searchPassword;
    }

    public void setSearchPassword(String searchPassword) {
        this.searchPassword = searchPassword;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public void setQrCodeImg(String qrCodeImg) {
        this.qrCodeImg = qrCodeImg;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public List<String> getItemDecsImgUrl() {
        return itemDecsImgUrl;
    }

    public void setItemDecsImgUrl(List<String> itemDecsImgUrl) {
        this.itemDecsImgUrl = itemDecsImgUrl;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }
}
