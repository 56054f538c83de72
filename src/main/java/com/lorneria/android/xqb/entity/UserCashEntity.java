/*
 * Holds three money amounts as text from JSON and gives them a display default. Each getter
 * returns "0.00" when its value is null or blank, so a missing amount shows as zero. The values
 * are never parsed or checked as numbers.
 */
package com.lorneria.android.xqb.entity;

import com.ali.auth.third.core.util.StringUtil;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserCashEntity {


    @JsonProperty("incomingAmount")
    private String incomingAmount;

    @JsonProperty("balanceAmount")
    private String balanceAmount;

    @JsonProperty("totalWithdrawalAmount")
    private String totalWithdrawalAmount;


    public String getIncomingAmount() {
        // For example, null or "" returns "0.00", while "12.5" is returned unchanged, without
        // reformatting to two decimals.
        return StringUtil.isBlank(incomingAmount) ? "0.00" : incomingAmount;
    }

    public void setIncomingAmount(String incomingAmount) {
        this.incomingAmount = incomingAmount;
    }

    public String getBalanceAmount() {
        return StringUtil.isBlank(balanceAmount) ? "0.00" : balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getTotalWithdrawalAmount() {
        return StringUtil.isBlank(totalWithdrawalAmount) ? "0.00" : totalWithdrawalAmount;
    }

    public void setTotalWithdrawalAmount(String totalWithdrawalAmount) {
        this.totalWithdrawalAmount = totalWithdrawalAmount;
    }
}
