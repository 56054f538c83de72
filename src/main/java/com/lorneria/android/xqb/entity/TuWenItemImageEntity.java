/*
 * Wraps a TuWenImageEntity under the item key, adding one level of JSON nesting.
 */
package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TuWenItemImageEntity {

    @JsonProperty("item")
    public TuWenImageEntity item;
}
