/*
 * Binds one exchange option from the keys id, goldCount and money. Only goldCount is parsed as an
 * int; id and money stay strings as sent.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A gold exchange option: goldCount gold buys money.
 */
public class GoldShopEntity {

    @JsonProperty("id")
    private String id;

    @JsonProperty("goldCount")
    private int goldCount;

    @JsonProperty("money")
    private String money;

    public String getId() {
        return id;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public String getMoney() {
        return money;
    }
}
