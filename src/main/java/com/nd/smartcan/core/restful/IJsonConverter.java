/*
 * Lets a caller supply its own parsing of a reply string into T; the serializing direction is
 * optional.
 */
package com.nd.smartcan.core.restful;

/**
 * 自定义的回包转换器：把服务端返回的字符串转为对象
 *
 * @param <T> 转换结果的类型
 */
public interface IJsonConverter<T> {
    /**
     * 转换回包
     *
     * @param jsonString 回包字符串
     * @return 转换结果，转换失败时返回 null
     */
    T toObject(String jsonString);

    /**
     * 对象转为 Json 串
     *
     * @return Json 串；只用于转换回包的转换器返回 null
     */
    default String toJson(Object obj) {
        // The default returns null, so a converter that only parses replies needs to implement
        // only toObject.
        return null;
    }
}
