package com.lorneria.android.xqb.tools.utils;

import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Jackson 1.x helpers. The "safe" methods never throw: a failure gives "" or null.
 */
public class JsonUtils {

    private static final ObjectMapper sMapper = new ObjectMapper();

    static {
        // Unknown fields are skipped, so extra server keys and the extra getters of a saved
        // entity read back without failing.
        sMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        sMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    private JsonUtils() {
    }

    public static ObjectMapper getJsonObjectMapper() {
        return sMapper;
    }

    public static String getSafeJsonStr(Object obj) {
        try {
            return sMapper.writeValueAsString(obj);
        } catch (Exception e) {
            return "";
        }
    }

    // An empty or broken string gives null.
    public static <T> T getSafeObject(String json, Class<T> clazz) {
        try {
            return sMapper.readValue(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getSafeObjectList(String json, Class<T> clazz) {
        try {
            return sMapper.readValue(json, sMapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            return null;
        }
    }
}
