/*
 * Keyword list with a position int, bound from JSON.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class KeyWordEntity {

    @JsonProperty("pos")        private int pos;
    @JsonProperty("keyWords")  private String[] keyWords;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String[] getKeyWords() {
        // Returns an empty array for null, so callers can loop without a check.
        return keyWords==null ? new String[0] : keyWords;
    }

    public void setKeyWords(String[] keyWords) {
        this.keyWords = keyWords;
    }
}
