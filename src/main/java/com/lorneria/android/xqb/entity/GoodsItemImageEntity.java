package com.lorneria.android.xqb.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The item images of the Taobao detail answer, {"data":{"item":{"images":[..]}}}; its other keys
 * are skipped.
 */
public class GoodsItemImageEntity {

    @JsonProperty("data")
    public Data data;

    public static class Data {

        @JsonProperty("item")
        public Item item;
    }

    public static class Item {

        @JsonProperty("images")
        public List<String> images;
    }
}
