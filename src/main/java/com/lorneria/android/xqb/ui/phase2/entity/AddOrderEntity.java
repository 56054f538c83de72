package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An uploaded order number; status 1 means it was bound.
 */
public class AddOrderEntity {

    @JsonProperty("orderNo")
    private String orderNo;

    @JsonProperty("status")
    private int status;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }
}
