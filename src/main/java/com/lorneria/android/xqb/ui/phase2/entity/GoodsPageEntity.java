package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of goods. Read with Gson, so the JSON keys are the field names; a new instance
 * holds an empty list.
 */
public class GoodsPageEntity {

    @JsonProperty("lists")
    private List<GoodsEntity> lists = new ArrayList<>();

    @JsonProperty("endPage")
    private boolean endPage;

    public List<GoodsEntity> getLists() {
        return lists;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
