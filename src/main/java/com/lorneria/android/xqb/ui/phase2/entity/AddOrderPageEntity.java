package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of uploaded orders; a new instance holds an empty list.
 */
public class AddOrderPageEntity {

    @JsonProperty("list")
    private List<AddOrderEntity> list = new ArrayList<>();

    @JsonProperty("endPage")
    private boolean endPage;

    public List<AddOrderEntity> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
