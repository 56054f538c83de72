/*
 * Wraps the string list bound from the images key. It stays null when the key is absent.
 */
package com.lorneria.android.xqb.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TuWenImageEntity {

    @JsonProperty("images")
    public List<String> images;
}
