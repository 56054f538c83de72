/*
 * Holds one banner bound from JSON by Jackson annotations: an image URL, a link URL, an int banner
 * type and a platform type string.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class BannerEntity {

    @JsonProperty("imgUrl")
    private String imgUrl;

    @JsonProperty("linkUrl")
    private String linkUrl;

    @JsonProperty("bannerType")
    private int bannerType;

    @JsonProperty("platformType")
    private String platformType;

    public static final String DEFAULT_ITEM_FLAG = "default_item_flag";

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The link and platform getters return "" instead of null, so callers can use them without a
     * check; getImgUrl does not and may return null.
     */
    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getPlatformType() {
        return platformType == null ? "" : platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
