/*
 * Acts as the single process-wide hook between the REST client and the account module. A
 * registered MAC calculator turns a request view into a MAC Authorization header, and the
 * before-send handlers run after it on the same request. After a failure, every error handler
 * runs, and any of them can ask for a resend. Registration may happen from any thread while
 * requests are in flight, because the handler lists are copy-on-write and the calculator is
 * volatile.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 请求的安全处理入口
 *
 * 账号模块登录后在这里注册 MAC 计算者以及发送前、出错后的处理；ClientResource 每次发送前调用
 * {@link #beforeSend(IRequestDelegate)}，出错后调用 {@link #onError(IRequestDelegate, ResourceException)}。
 */
public final class SecurityDelegate {
    private static final String TAG = "SecurityDelegate";
    /**
     * Created eagerly, so every caller shares the same registrations from the first use.
     */
    private static final SecurityDelegate INSTANCE = new SecurityDelegate();

    private volatile ICalculateMACContent mCalculateMACContent;
    /**
     * Copy-on-write lists let handlers be added or removed while another thread iterates them;
     * each loop sees a fixed snapshot.
     */
    private final List<BeforeSendHandler> mBeforeSendHandlers = new CopyOnWriteArrayList<BeforeSendHandler>();
    private final List<ErrorHandler> mErrorHandlers = new CopyOnWriteArrayList<ErrorHandler>();

    private SecurityDelegate() {
    }

    public static SecurityDelegate getInstance() {
        return INSTANCE;
    }

    public void setCalculateMACContent(ICalculateMACContent calculateMACContent) {
        mCalculateMACContent = calculateMACContent;
    }

    public ICalculateMACContent getCalculateMACContent() {
        return mCalculateMACContent;
    }

    /**
     * 注册发送前的处理，同一个处理只注册一次
     */
    public void addBeforeSendHandler(BeforeSendHandler handler) {
        // contains uses equals, so a second registration of the same handler is ignored and each
        // handler runs once per request.
        if (handler != null && !mBeforeSendHandlers.contains(handler)) {
            mBeforeSendHandlers.add(handler);
        }
    }

    public void deleteBeforeSendHandler(BeforeSendHandler handler) {
        mBeforeSendHandlers.remove(handler);
    }

    /**
     * 注册出错后的处理，同一个处理只注册一次
     */
    public void addErrorHandler(ErrorHandler handler) {
        if (handler != null && !mErrorHandlers.contains(handler)) {
            mErrorHandlers.add(handler);
        }
    }

    public void deleteErrorHandler(ErrorHandler handler) {
        mErrorHandlers.remove(handler);
    }

    /**
     * 写入 MAC 形式的 Authorization 头（已注册 MAC 计算者且已登录时），再依次调用发送前的处理
     *
     * @throws ResourceException 某个处理拒绝发送
     */
    public void beforeSend(IRequestDelegate request) throws ResourceException {
        // The header is written before the handlers, so a handler can replace it or remove it with
        // a null value.
        String authorization = macAuthorization(request);
        if (authorization != null) {
            request.setRequestHead("Authorization", authorization);
        }
        // A handler that throws stops the loop, the handlers after it do not run, and the request
        // is not sent.
        for (BeforeSendHandler handler : mBeforeSendHandlers) {
            handler.handle(request);
        }
    }

    /**
     * 为一个不经 ClientResource 的请求（如 IM 的登录认证）计算 MAC 形式的认证内容
     *
     * @param method  方法编号（见 IRequestDelegate）
     * @param host    主机
     * @param uri     路径
     * @param refresh 调用方是否要新的内容；每次都重新计算，所以总是新的
     * @return MAC id="..",nonce="..",mac=".." ，未注册 MAC 计算者或未登录时为 null
     */
    public String calculateMACContent(final int method, final String host, final String uri, boolean refresh) {
        // The anonymous view ignores header writes, so only the returned string carries the
        // result.
        return macAuthorization(new IRequestDelegate() {
            @Override
            public void setRequestHead(String name, String value) {
            }

            @Override
            public int getMethod() {
                return method;
            }

            @Override
            public String getHost() {
                return host;
            }

            @Override
            public String getURI() {
                return uri;
            }
        });
    }

    private String macAuthorization(IRequestDelegate request) {
        ICalculateMACContent calculator = mCalculateMACContent;
        // Read once into a local so that a concurrent setCalculateMACContent cannot change it
        // mid-call; onlyMac is always false here.
        String content = calculator == null ? null : calculator.getMACContent(request, false);
        // A null or empty answer, for example when not logged in, means no Authorization header.
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            JSONObject mac = new JSONObject(content);
            // Example: {"access_token":"t","nonce":"n","mac":"m"} gives MAC
            // id="t",nonce="n",mac="m".
            return "MAC id=\"" + mac.getString("access_token") + "\",nonce=\"" + mac.getString("nonce")
                    + "\",mac=\"" + mac.getString("mac") + "\"";
        } catch (JSONException e) {
            // A missing key also lands here, because getString throws, so the request goes out
            // without Authorization.
            LogHandler.w(TAG, "MAC 内容不是 Json: " + e.getMessage());
            return null;
        }
    }

    /**
     * 依次调用出错后的处理
     *
     * @return 有处理要求重发时返回 true
     */
    public boolean onError(IRequestDelegate request, ResourceException e) {
        boolean retry = false;
        // Every handler runs, even after one has asked for a resend, so each one sees every error.
        for (ErrorHandler handler : mErrorHandlers) {
            // Only a return of exactly 1 counts as a resend request; any other value means not
            // handled.
            if (handler.handle(request, e) == 1) {
                retry = true;
            }
        }
        return retry;
    }
}
