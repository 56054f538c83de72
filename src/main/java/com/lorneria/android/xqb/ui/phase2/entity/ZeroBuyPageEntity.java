/*
 * Binds one page of ZeroBuyEntity items under list, with the endPage flag. A missing list key
 * leaves the initial empty ArrayList rather than null.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of zero-buy goods.
 */
public class ZeroBuyPageEntity {

    @JsonProperty("list")
    private List<ZeroBuyEntity> list = new ArrayList<>();

    @JsonProperty("endPage")
    private boolean endPage;

    public List<ZeroBuyEntity> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
