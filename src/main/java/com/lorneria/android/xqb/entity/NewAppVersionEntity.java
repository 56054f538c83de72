/*
 * Jackson reads the version answer into this class; versionCode and updateType are read through
 * getters, while downUrl is a public field.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Latest app version. updateType 2 is a forced update.
 */
public class NewAppVersionEntity {

    @JsonProperty("versionCode")
    private int versionCode;

    @JsonProperty("updateType")
    private int updateType;

    @JsonProperty("downUrl")
    public String downUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdateType() {
        return updateType;
    }
}
