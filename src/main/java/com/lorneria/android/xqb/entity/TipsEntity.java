/*
 * Holds one withdrawal notice from JSON and builds its display sentence. getTipsString() joins the
 * account and the amount with fixed text written as Unicode escapes.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TipsEntity {

    @JsonProperty("alipayAccount")
    private String alipayAccount;

    @JsonProperty("amount")
    private String amount;

    @JsonProperty("applicantTime")
    private String applicantTime;

    @JsonProperty("avatar")
    private String avatar;

    /**
     * Reads and writes the avatar field under the name AlipayAvatar, while the JSON key stays
     * avatar.
     */
    public String getAlipayAvatar() {
        return avatar;
    }

    public void setAlipayAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApplicantTime() {
        return applicantTime;
    }

    public void setApplicantTime(String applicantTime) {
        this.applicantTime = applicantTime;
    }

    public String getTipsString() {

        // String concatenation turns a null account or amount into the text "null". For account a
        // and amount 5, the result is a, the middle fixed text, 5, then the closing fixed text.
        return getAlipayAccount() + "\u63D0\u73B0\u4E86" + getAmount() + "\u5143";
    }
}
