/*
 * Page of orders; paging fields are inherited and the rows arrive under "list".
 */
package com.lorneria.android.xqb.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单列表实体
 */
public class OrderListEntity extends PageDataBaseEntity {

    @JsonProperty("list")
    public List<OrderListItemEntity> list;
}
