/*
 * Paging counters shared by list responses. Subclasses add the page's items, and any missing key
 * leaves its counter at 0.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class PageDataBaseEntity {


    @JsonProperty("size")
    public int size;

    @JsonProperty("current")
    public int current;

    @JsonProperty("pages")
    public int pages;

    @JsonProperty("total")
    public int total;

}
