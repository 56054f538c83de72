/*
 * Server answer holding one URL under "website", exposed read-only through getWebsite.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Landing URL of a platform.
 */
public class WebSiteEntity {

    @JsonProperty("website")
    private String website;

    public String getWebsite() {
        return website;
    }
}
