package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求出错后的处理（如刷新过期的令牌）
 */
public interface ErrorHandler {
    /**
     * @param request 出错的请求
     * @param e       错误
     * @return 1 表示已处理、请求应重发一次；0 表示未处理
     */
    int handle(IRequestDelegate request, ResourceException e);
}
