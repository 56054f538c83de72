/*
 * Binds one home-page category from JSON: an integer cid and its display name mainName, each under
 * its own key.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A goods category of the home page.
 */
public class ClassEntity {

    @JsonProperty("cid")
    private int cid;

    @JsonProperty("mainName")
    private String mainName;

    public int getCid() {
        return cid;
    }

    public String getMainName() {
        return mainName;
    }
}
