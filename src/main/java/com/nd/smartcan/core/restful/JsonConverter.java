/*
 * Converts between JSON and objects with one shared Jackson mapper. Strings pass through unchanged
 * in both directions, and blank replies read as null. Jackson's IOExceptions are rethrown as
 * ResourceException.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 基于 Jackson 的 Json 与对象之间的转换
 *
 * 回包里对象没有的字段被忽略，所以服务端加字段不会让转换失败。
 */
public class JsonConverter {
    /**
     * One mapper serves every converter; Jackson's ObjectMapper may be shared across threads once
     * it is configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 对象转 Json 串
     *
     * @param obj 符合 Json 的对象，字符串原样返回
     * @return Json 串
     * @throws ResourceException 转换失败
     */
    public String toString(Object obj) throws ResourceException {
        // A String is returned as is, so JSON that is already encoded is never quoted a second
        // time.
        if (obj instanceof String) {
            return (String) obj;
        }
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            throw ResourceException.createJsonConvertException(String.valueOf(obj), e);
        }
    }

    /**
     * Json 串转对象
     *
     * @param json     Json 串
     * @param aimClass 对象的类，String 时原样返回
     * @return 对象，空串时为 null
     * @throws ResourceException 转换失败
     */
    @SuppressWarnings("unchecked")
    public <T> T toObject(String json, Class<T> aimClass) throws ResourceException {
        // Checked before the blank test, so a String target gets even null or blank input back
        // unchanged.
        if (aimClass == String.class) {
            return (T) json;
        }
        // Blank input such as "  " gives null for every other class instead of an error.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(json, aimClass);
        } catch (IOException e) {
            throw ResourceException.createJsonConvertException(json, e);
        }
    }
}
