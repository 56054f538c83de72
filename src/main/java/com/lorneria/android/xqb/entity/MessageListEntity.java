/*
 * Holds one page of messages parsed from JSON: the item list plus the inherited paging counters.
 */
package com.lorneria.android.xqb.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 消息列表实体
 */
public class MessageListEntity extends PageDataBaseEntity {


    @JsonProperty("list")
    public List<MessageListItemEntity> list;
}
