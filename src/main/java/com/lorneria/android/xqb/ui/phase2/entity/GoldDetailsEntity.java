/*
 * Binds one gold ledger entry from the JSON keys title, incomeType, goldCount and createTime.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One gold movement; incomeType 1 is an income, anything else a spending.
 */
public class GoldDetailsEntity {

    @JsonProperty("title")
    private String title;

    @JsonProperty("incomeType")
    private int incomeType;

    /**
     * goldCount and createTime are kept as the strings the server sent; nothing here parses them
     * into numbers or dates.
     */
    @JsonProperty("goldCount")
    private String goldCount;

    @JsonProperty("createTime")
    private String createTime;

    public String getTitle() {
        return title;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public String getGoldCount() {
        return goldCount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
