/*
 * Adds a numeric id and a token to the paging counters. The token defaults to empty, not null.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaoBarLoginEntity extends PageDataBaseEntity {


    @JsonProperty("id")
    public long id;

    @JsonProperty("token")
    public String token = "";
}
