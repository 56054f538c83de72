/*
 * Holds the user identity and token values bound from a Taobao login response, each as a public
 * string under its annotated key. Absent keys stay null, and nothing is validated or converted
 * here.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaoBaoUserInfo {

    @JsonProperty("userid")
    public String userid;

    @JsonProperty("openId")
    public String openId;

    @JsonProperty("topAccessToken")
    public String topAccessToken;//淘宝的token

    @JsonProperty("topAuthCode")
    public String topAuthCode;

    /**
     * Kept as text; no parsing into a time value happens in this class.
     */
    @JsonProperty("topExpireTime")
    public String topExpireTime;

    @JsonProperty("avatarUrl")
    public String avatarUrl;

    @JsonProperty("nick")
    public String nick;

    @JsonProperty("openSid")
    public String openSid;

    @JsonProperty("ssoToken")
    public String ssoToken;

    @JsonProperty("havanaSsoToken")
    public String havanaSsoToken;
}
