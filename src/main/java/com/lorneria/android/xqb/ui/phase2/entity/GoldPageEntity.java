/*
 * Binds one page of GoldDetailsEntity items under the key list, plus endPage. The list starts as
 * an empty ArrayList, so it is non-null if the key is missing.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of the gold ledger.
 */
public class GoldPageEntity {

    @JsonProperty("list")
    private List<GoldDetailsEntity> list = new ArrayList<>();

    @JsonProperty("endPage")
    private boolean endPage;

    public List<GoldDetailsEntity> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
