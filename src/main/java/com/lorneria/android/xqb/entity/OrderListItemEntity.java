/*
 * Represents one order row parsed from JSON and maps two of its fields to display resources.
 * getShopIconByType() picks a shop icon from the platform code in orderType. getOrderFlagImgRes()
 * picks a status badge from the numeric orderStatus. Both return Android resource ids from the
 * app's R class, while the plain getters return the parsed values as they are, so strings may be
 * null.
 */
package com.lorneria.android.xqb.entity;

import com.lorneria.android.xqb.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderListItemEntity {

    @JsonProperty("orderId")
    private String orderId;

    /**
     * Stays 0 when the key is absent, which getOrderFlagImgRes() handles like any unlisted status.
     */
    @JsonProperty("orderStatus")
    private int orderStatus;

    @JsonProperty("paidTime")
    private String paidTime;

    /**
     * Bound as a number, while paidTime stays text; no conversion between the two forms happens
     * here.
     */
    @JsonProperty("settlementTime")
    private long settlementTime;

    @JsonProperty("preCommission")
    private String preCommission;

    @JsonProperty("alipayTotalPrice")
    private String alipayTotalPrice;

    @JsonProperty("itemPic")
    private String itemPic;

    @JsonProperty("itemTitle")
    private String itemTitle;

    /**
     * Short platform code read by getShopIconByType(), which lists the accepted values.
     */
    @JsonProperty("orderType")
    private String orderType;

    @JsonProperty("sellerShopTitle")
    private String sellerShopTitle;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public long getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public String getPreCommission() {
        return preCommission;
    }

    public void setPreCommission(String preCommission) {
        this.preCommission = preCommission;
    }

    public String getAlipayTotalPrice() {
        return alipayTotalPrice;
    }

    public void setAlipayTotalPrice(String alipayTotalPrice) {
        this.alipayTotalPrice = alipayTotalPrice;
    }

    public String getItemPic() {
        return itemPic;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSellerShopTitle() {
        return sellerShopTitle;
    }

    public void setSellerShopTitle(String sellerShopTitle) {
        this.sellerShopTitle = sellerShopTitle;
    }

    /**
     * Maps the codes tm, tb, jd and pdd to their own icons, and any other code falls back to the
     * tb icon; for example "abc" returns ic_shop_tb. orderType must be non-null, since a switch on
     * a null String throws NullPointerException.
     */
    public int getShopIconByType() {
        switch (orderType) {
            case "tm":
                return R.mipmap.ic_shop_tm;//天猫
            case "tb":
                return R.mipmap.ic_shop_tb;//淘宝
            case "jd":
                return R.mipmap.ic_shop_jd;//京东
            case "pdd":
                return R.mipmap.ic_shop_pdd;//拼多多
            default:
                return R.mipmap.ic_shop_tb;
        }
    }

    /**
     * Returns a fixed label from the class constant and does not depend on any order instance.
     */
    public static String getTmallType() {

        return TMALL_TYPE;
    }

    /**
     * Although it is declared after the getter, static final constants are initialized when the
     * class loads, so getTmallType() always sees this value.
     */
    private static final String TMALL_TYPE = "天猫";

    /**
     * Statuses 3, 4, 5 and 6 each get their own badge. Every other value, including the default 0,
     * gets the coming-soon badge; for example, orderStatus 7 returns order_comming_flag.
     */
    public int getOrderFlagImgRes() {

        if (orderStatus == 3) {
            //已到账
            return R.drawable.order_arrived_flag;
        } else if (orderStatus == 4) {
            //无效
            return R.drawable.order_invalid_flag;
        } else if (orderStatus == 5) {
            //订单异常
            return R.drawable.ic_problem;
        } else if (orderStatus == 6) {
            //违规返利
            return R.drawable.ic_punish;
        } else {
            //即将到账
            return R.drawable.order_comming_flag;
        }
    }


}
