/*
 * One shared Jackson mapper turns JSON text into a given class or a generic map; parse failures
 * surface as IOException.
 */
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/** JSON text to objects, through Jackson. Unknown fields are ignored. */
public final class JsonUtils {
    /**
     * Configured once here and only read afterwards, so every call shares it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private JsonUtils() {
    }

    public static <T> T json2pojo(String json, Class<T> cls) throws IOException {
        return MAPPER.readValue(json, cls);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2map(String json) throws IOException {
        // Jackson's untyped mapping returns nested objects as maps and arrays as lists.
        return MAPPER.readValue(json, Map.class);
    }
}
