/*
 * Escapes LIKE wildcards by putting a backslash before each % and _, so a_b becomes a\_b.
 */
package com.nd.module_im.search.utils;

public class SearchUtils {
    /**
     * 对数据库搜索URI中输入的字符串中的需要转义字符进行转换
     * @return 返回已转义字符作为参数进行搜索
     */
    public static String escapeSql(String key){
        return key.replaceAll("\\%","\\\\%").replaceAll("\\_","\\\\_");
    }
}
