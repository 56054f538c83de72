/*
 * Wraps the authorize URL from JSON. getUrl() and setUrl() read and write that same field under a
 * shorter name.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaoKeAuthUrlEntity {

    @JsonProperty("authorizeUrl")
    public String authorizeUrl;

    public String getUrl() {
        return authorizeUrl;
    }

    public void setUrl(String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }
}
