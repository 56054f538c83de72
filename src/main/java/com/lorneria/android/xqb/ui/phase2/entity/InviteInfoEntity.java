/*
 * Summary of a user's invites bound from JSON: counts and received amounts as raw strings, plus a
 * title, content and URL for sharing. It implements Serializable, so a whole instance can be put
 * into an Intent or Bundle.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class InviteInfoEntity implements Serializable{
    /**
     * Values are kept as strings with no parsing, so any numeric use needs a conversion by the
     * caller, and each getter returns null when its key was absent.
     */
    @JsonProperty("successInviteCount")
    private String successInviteCount;

    /**
     * The JSON keys must match the spelling written here exactly; changing one breaks the mapping
     * for that field.
     */
    @JsonProperty("invitiCount")
    private String invitiCount;

    @JsonProperty("received")
    private String received;

    @JsonProperty("receiveing")
    private String receiveing;

    @JsonProperty("wxUserShareTitle")
    private String wxUserShareTitle;

    @JsonProperty("wxUserShareContent")
    private String wxUserShareContent;

    @JsonProperty("wxUserSharerURL")
    private String wxUserSharerURL;

    public String getSuccessInviteCount() {
        return successInviteCount;
    }

    public void setSuccessInviteCount(String successInviteCount) {
        this.successInviteCount = successInviteCount;
    }

    public String getInvitiCount() {
        return invitiCount;
    }

    public void setInvitiCount(String invitiCount) {
        this.invitiCount = invitiCount;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getReceiveing() {
        return receiveing;
    }

    public void setReceiveing(String receiveing) {
        this.receiveing = receiveing;
    }

    public String getWxUserShareTitle() {
        return wxUserShareTitle;
    }

    public void setWxUserShareTitle(String wxUserShareTitle) {
        this.wxUserShareTitle = wxUserShareTitle;
    }

    public String getWxUserShareContent() {
        return wxUserShareContent;
    }

    public void setWxUserShareContent(String wxUserShareContent) {
        this.wxUserShareContent = wxUserShareContent;
    }

    public String getWxUserSharerURL() {
        return wxUserSharerURL;
    }

    public void setWxUserSharerURL(String wxUserSharerURL) {
        this.wxUserSharerURL = wxUserSharerURL;
    }
}
