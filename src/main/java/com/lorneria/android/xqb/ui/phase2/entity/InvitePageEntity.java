/*
 * Binds one page of InviteEntity items under the key list, plus the endPage flag. The list starts
 * empty, so a response lacking list still yields a non-null list.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of invited friends.
 */
public class InvitePageEntity {

    @JsonProperty("list")
    private List<InviteEntity> list = new ArrayList<>();

    @JsonProperty("endPage")
    private boolean endPage;

    public List<InviteEntity> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
