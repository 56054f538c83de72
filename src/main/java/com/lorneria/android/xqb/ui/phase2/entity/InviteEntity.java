/*
 * One invite row bound from JSON: avatar URL, invite state, nick and account. As a
 * MultiItemEntity, its item type is the type field.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class InviteEntity  implements MultiItemEntity {

    @JsonProperty("headimgurl")
    private String headimgurl;

    /**
     * Stays 0 when the key is missing from the JSON.
     */
    @JsonProperty("inviteState")
    private int inviteState;

    @JsonProperty("wxNick")
    private String wxNick;

    @JsonProperty("wxAccount")
    private String wxAccount;

    /**
     * Not mapped to JSON, so every parsed row starts at 1; callers use setType to give a row
     * another layout type.
     */
    private int type = 1;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getWxNick() {
        return wxNick;
    }

    public void setWxNick(String wxNick) {
        this.wxNick = wxNick;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public int getInviteState() {
        return inviteState;
    }

    public void setInviteState(int inviteState) {
        this.inviteState = inviteState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
