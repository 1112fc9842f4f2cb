package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求发送前的处理（如写入 Authorization 头）
 */
public interface BeforeSendHandler {
    /**
     * @param request 待发送的请求
     * @throws ResourceException 抛出时请求不再发送
     */
    void handle(IRequestDelegate request) throws ResourceException;
}
