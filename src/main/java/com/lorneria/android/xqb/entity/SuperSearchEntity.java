package com.lorneria.android.xqb.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of a search; minId is the cursor for the next page.
 */
public class SuperSearchEntity {

    @JsonProperty("records")
    private List<LabelGoodsListItemEntity> records = new ArrayList<>();

    @JsonProperty("minId")
    private String minId;

    @JsonProperty("hasMoreData")
    private boolean hasMoreData;

    public List<LabelGoodsListItemEntity> getRecords() {
        return records;
    }

    public String getMinId() {
        return minId;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }
}
