/*
 * Holds the account data returned by a mobile login, bound from JSON through the field
 * annotations. Most string getters return an empty string instead of null, so callers can display
 * or compare values without null checks. The account-name getter also maps blank text to an empty
 * string. The Taobao binding state is kept as an int flag, and isBindTaoBao() turns it into a
 * boolean.
 */
package com.lorneria.android.xqb.entity;

import com.ali.auth.third.core.util.StringUtil;

import org.codehaus.jackson.annotate.JsonProperty;

public class MobileLoginEntity {

    @JsonProperty("token")
    private String token;


    @JsonProperty("accountName")
    private String accountName;

    @JsonProperty("accountImg")
    private String accountImg;

    /**
     * Defaults to 0, so a response without this key reads as not bound. Only the value 1 counts as
     * bound in isBindTaoBao().
     */
    @JsonProperty("isBindTaobao")
    private int isBindTaobao = 0;

    @JsonProperty("phoneNumber")
    private String phoneNumber;

    @JsonProperty("zfbRealName")
    private String zfbRealName;

    @JsonProperty("taobaoAccount")
    private String taobaoAccount;

    @JsonProperty("zfbAccount")
    private String zfbAccount;

    @JsonProperty("wxAccount")
    private String wxAccount;

    @JsonProperty("wxOpenId")
    private String wxOpenId;


    public String getAccountName() {
        // Uses a blank check rather than the null check the other getters use, so a name that
        // StringUtil.isNotBlank rejects, such as only spaces, also comes back as "".
        if (StringUtil.isNotBlank(accountName)) {
            return accountName;
        } else {
            return "";
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountImg() {
        return accountImg == null ? "" : accountImg;
    }

    public void setAccountImg(String accountImg) {
        this.accountImg = accountImg;
    }

    /**
     * Returns the raw flag value, unlike isBindTaoBao() which reduces it to a boolean.
     */
    public int getIsBindTaoBao() {
        return isBindTaobao;
    }

    public void setIsBindTaoBao(int isBindTaoBao) {
        this.isBindTaobao = isBindTaoBao;
    }

    /**
     * A missing token reads as "", so callers must test for emptiness rather than null.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getZfbRealName() {
        return zfbRealName == null ? "" : zfbRealName;
    }

    public void setZfbRealName(String zfbRealName) {
        this.zfbRealName = zfbRealName;
    }

    public String getTaobaoAccount() {
        return taobaoAccount == null ? "" : taobaoAccount;
    }

    public void setTaobaoAccount(String taobaoAccount) {
        this.taobaoAccount = taobaoAccount;
    }

    public String getZfbAccount() {
        return zfbAccount == null ? "" : zfbAccount;
    }

    public void setZfbAccount(String zfbAccount) {
        this.zfbAccount = zfbAccount;
    }

    /**
     * Only the exact value 1 is true. The default 0, or any other number such as 2, gives false.
     */
    public boolean isBindTaoBao() {
        return isBindTaobao == 1;
    }

    public String getWxAccount() {
        return wxAccount == null ? "" : wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public String getWxOpenId() {
        return wxOpenId == null ? "" : wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}
