package com.nd.smartcan.core.security;

/**
 * 一个待发送请求的视图，安全处理（如 MAC 签名）通过它读取请求并写入请求头
 *
 * 方法编号：0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH。
 */
public interface IRequestDelegate {
    /**
     * 设置请求头
     */
    void setRequestHead(String name, String value);

    /**
     * 请求方法的编号
     */
    int getMethod();

    /**
     * 请求的主机（含非默认端口）
     */
    String getHost();

    /**
     * 请求的路径（含查询串）
     */
    String getURI();
}
