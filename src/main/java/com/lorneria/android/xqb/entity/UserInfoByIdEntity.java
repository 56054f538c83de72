/*
 * Holds user account details from JSON, with amounts as floats that default to 0 and strings that
 * default to empty. The string getters also map a null that was set later, such as one bound from
 * a JSON null, back to an empty string.
 */
package com.lorneria.android.xqb.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfoByIdEntity implements Serializable {
    /**
     * A fixed serial version id keeps the serialized form's identity stable when the class is
     * recompiled.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("phoneNumber")
    public String phoneNumber = "";
    @JsonProperty("balance")
    public float balance;
    @JsonProperty("promoteAmount")
    public float promoteAmount;
    @JsonProperty("totalWithdrawalAmount")
    public float totalWithdrawalAmount;
    @JsonProperty("alipayAccount")
    public String alipayAccount = "";
    @JsonProperty("userRealName")
    public String userRealName = "";


    public String getAlipayAccount() {
        return alipayAccount != null ? alipayAccount : "";
    }

    public String getUserRealName() {
        return userRealName != null ? userRealName : "";
    }

    public String getPhoneNumber() {
        return phoneNumber != null ? phoneNumber : "";
    }
}
