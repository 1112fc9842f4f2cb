package com.nd.smartcan.core.security;

/**
 * 计算请求的 MAC 签名内容（由账号模块实现并注册到 SecurityDelegate）
 */
public interface ICalculateMACContent {
    /**
     * 计算签名内容
     *
     * @param request 请求
     * @param onlyMac 是否只要签名部分
     * @return Json 形式的 {access_token, mac, nonce}，未登录时为 null
     */
    String getMACContent(IRequestDelegate request, boolean onlyMac);
}
