/*
 * Carries one message's JSON fields as public strings, each bound by Jackson from the key named in
 * its annotation. Any key absent from the response leaves its field null.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class MessageListItemEntity {


    @JsonProperty("createTime")
    public String createTime;

    @JsonProperty("msgContent")
    public String msgContent;

    @JsonProperty("msgTitle")
    public String msgTitle;

    @JsonProperty("msgType")
    public String msgType;

    @JsonProperty("placeholderField1")
    public String placeholderField1;


    @JsonProperty("placeholderField2")
    public String placeholderField2;

}
