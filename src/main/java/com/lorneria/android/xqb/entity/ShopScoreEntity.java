/*
 * Holds a shop's rating levels and scores as strings from JSON. The score fields start empty
 * rather than null when the response omits them, while the level fields stay null.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShopScoreEntity {
    @JsonProperty("postLevel")
    public String postLevel;

    @JsonProperty("servLevel")
    public String servLevel;

    @JsonProperty("descLevel")
    public String descLevel;

    @JsonProperty("descScore")
    public String descScore = "";

    @JsonProperty("postScore")
    public String postScore = "";

    @JsonProperty("servScore")
    public String servScore = "";
}
