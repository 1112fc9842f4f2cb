/*
 * Builds and sends one REST call per method invocation. Each call fills the URI template from this
 * resource's arguments and then the global ones, and turns the body into a JSON TypedOutput. send
 * runs the interceptor check and then perform, where SecurityDelegate writes headers and
 * connection failures are retried; execute does the HttpURLConnection exchange. A reply outside
 * 2xx becomes a PerformException holding the status and body, which ClientResourceUtils turns into
 * a ResourceException. When a call fails, the registered error handlers may ask for one resend,
 * which builds a fresh Request so that the headers are computed again.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.AppDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * 一个 REST 资源
 *
 * 地址模板中的 ${name} 先用本资源绑定的参数替换，再用全局参数替换（如 ${UCBaseUrl}）。请求体默认是
 * Json，由 Jackson 转换；回包按调用指定的类或转换器转为对象。非 2** 的回包转为带 ExtraErrorInfo 的
 * ResourceException。发送前经过 SecurityDelegate（写入 MAC 形式的 Authorization 头），出错后若
 * 有处理要求重发（如令牌已刷新）则重发一次。
 */
public class ClientResource {
    private static final String TAG = "ClientResource";

    /**
     * 地址模板中的参数：${name}
     */
    private static final Pattern ARGUMENT = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * 所有资源共用的参数（各服务的基地址等）
     */
    private static final Map<String, Object> GLOBAL_ARGUMENTS = new ConcurrentHashMap<String, Object>();

    /**
     * 当前线程正在执行出错处理
     */
    private static final ThreadLocal<Boolean> IN_ERROR_HANDLER = new ThreadLocal<Boolean>();

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection takes them: 15 s to connect and 30 s
     * to read, and the setters replace them for this resource.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    private static final int DEFAULT_READ_TIMEOUT = 30000;

    /**
     * These codes index METHOD_NAMES and follow the numbering of IRequestDelegate; codes 4 to 6
     * have names, but no public method here sends them.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_PUT = 2;
    private static final int METHOD_DELETE = 3;
    private static final int METHOD_PATCH = 7;
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * The template is kept unfilled and getURI fills it on every send, so arguments bound after
     * construction, global ones included, still apply.
     */
    private final String mUriTemplate;
    /**
     * A key bound here to null still hides the global argument of the same name, and getURI then
     * writes an empty string for it.
     */
    private final Map<String, Object> mArguments = new LinkedHashMap<String, Object>();
    /**
     * These go on every call; a header of the same name that the security layer writes into the
     * Request replaces it, because execute sets those later.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    /**
     * The body kept by addField is used only by post(Class), post(IJsonConverter) and patch();
     * every other send method takes its body as a parameter.
     */
    private String mParamsString;
    private Object mParamsObj;

    private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int mReadTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * At 0, a connection failure is thrown at once; at 2, one call can reach for the server up to
     * three times.
     */
    private int mRetryAttempts = 0;
    private int mRetryDelay = 0;

    /**
     * @param uriTemplate 资源地址，可含 ${name} 参数
     */
    public ClientResource(String uriTemplate) {
        mUriTemplate = uriTemplate;
    }

    /**
     * 绑定全局参数，所有资源的地址模板都可用
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void bindGlobalArgument(String key, Object value) {
        // A null value unbinds the key, since ConcurrentHashMap accepts no null values.
        if (value == null) {
            GLOBAL_ARGUMENTS.remove(key);
        } else {
            GLOBAL_ARGUMENTS.put(key, value);
        }
    }

    /**
     * 获取全局参数
     *
     * @param key 参数名
     * @return 参数值，未绑定时为 null
     */
    public static Object getGlobalArgument(String key) {
        return GLOBAL_ARGUMENTS.get(key);
    }

    /**
     * 绑定本资源的参数，优先于同名的全局参数
     */
    public void bindArgument(String key, Object value) {
        mArguments.put(key, value);
    }

    /**
     * 设置请求体：Json 字符串
     */
    public void addField(String jsonString) {
        mParamsString = jsonString;
    }

    /**
     * 设置请求体：转为 Json 的对象
     */
    public void addField(Object obj) {
        mParamsObj = obj;
    }

    /**
     * 添加请求头
     */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /**
     * 连接失败或超时后的重试次数
     */
    public void setRetryAttempts(int retryAttempts) {
        mRetryAttempts = retryAttempts;
    }

    /**
     * 两次重试之间的等待（毫秒）
     */
    public void setRetryDelay(int retryDelay) {
        mRetryDelay = retryDelay;
    }

    /**
     * 替换了参数后的地址；未绑定的参数替换为空串
     */
    public String getURI() {
        if (mUriTemplate == null) {
            return null;
        }
        Matcher m = ARGUMENT.matcher(mUriTemplate);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            // containsKey, not a null check, picks the source, so a local null wins over a global
            // value.
            Object value = mArguments.containsKey(key) ? mArguments.get(key) : GLOBAL_ARGUMENTS.get(key);
            if (value == null) {
                LogHandler.w(TAG, "参数未绑定: " + key + " in " + mUriTemplate);
            }
            // quoteReplacement keeps a $ or a backslash inside a value from being read as a group
            // reference by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        // Copies the text after the last parameter, or the whole template when it has no
        // parameters.
        m.appendTail(sb);
        return sb.toString();
    }

    public String get() throws ResourceException {
        return send(METHOD_GET, null);
    }

    public <T> T get(Class<T> clazz) throws ResourceException {
        // Each typed variant sends exactly as the plain one and hands the raw reply string to
        // ClientResourceUtils for conversion.
        return ClientResourceUtils.stringToObj(get(), clazz);
    }

    public <T> T get(IJsonConverter<T> converter) throws ResourceException {
        return ClientResourceUtils.stringToObj(get(), converter);
    }

    public String post(String body) throws ResourceException {
        return send(METHOD_POST, body(body, null));
    }

    public <T> T post(Class<T> clazz) throws ResourceException {
        // Takes its body from the state that addField set, not from a parameter.
        return ClientResourceUtils.stringToObj(send(METHOD_POST, body(mParamsString, mParamsObj)), clazz);
    }

    public <T> T post(IJsonConverter<T> converter) throws ResourceException {
        return ClientResourceUtils.stringToObj(send(METHOD_POST, body(mParamsString, mParamsObj)), converter);
    }

    public <T> T post(String body, IJsonConverter<T> converter) throws ResourceException {
        return ClientResourceUtils.stringToObj(send(METHOD_POST, body(body, null)), converter);
    }

    /**
     * @param body 请求体：Json 字符串或转为 Json 的对象
     */
    public <T> T post(Object body, Class<T> clazz) throws ResourceException {
        // The object goes into the obj slot of body(), and the JSON string slot stays null.
        return ClientResourceUtils.stringToObj(send(METHOD_POST, body(null, body)), clazz);
    }

    public String put(String body) throws ResourceException {
        return send(METHOD_PUT, body(body, null));
    }

    public <T> T put(Object body, Class<T> clazz) throws ResourceException {
        return ClientResourceUtils.stringToObj(send(METHOD_PUT, body(null, body)), clazz);
    }

    public String patch() throws ResourceException {
        return send(METHOD_PATCH, body(mParamsString, mParamsObj));
    }

    public String patch(String body) throws ResourceException {
        return send(METHOD_PATCH, body(body, null));
    }

    public <T> T patch(Object body, Class<T> clazz) throws ResourceException {
        return ClientResourceUtils.stringToObj(send(METHOD_PATCH, body(null, body)), clazz);
    }

    public String delete() throws ResourceException {
        return send(METHOD_DELETE, null);
    }

    public <T> T delete(Class<T> clazz) throws ResourceException {
        return ClientResourceUtils.stringToObj(delete(), clazz);
    }

    /**
     * Every body is built as JSON. The builder's reflection exceptions become a JSON conversion
     * ResourceException whose text holds String.valueOf(obj), which is "null" when the body came
     * in as a string.
     */
    private static TypedOutput body(String json, Object obj) throws ResourceException {
        try {
            return ClientResourceUtils.genTypedOutput(ParamsType.JSON, json, obj, null, null);
        } catch (NoSuchMethodException e) {
            throw ResourceException.createJsonConvertException(String.valueOf(obj), e);
        } catch (IllegalAccessException e) {
            throw ResourceException.createJsonConvertException(String.valueOf(obj), e);
        } catch (InvocationTargetException e) {
            throw ResourceException.createJsonConvertException(String.valueOf(obj), e);
        }
    }

    /**
     * 发送请求：拦截检查、安全处理、连接失败时按设置重试，出错后若有处理要求则重发一次
     */
    private String send(int method, TypedOutput body) throws ResourceException {
        // The interceptor check runs before the URI is filled or anything is sent, and a resend
        // does not repeat it.
        if (AppDelegate.isSendIntercepted()) {
            throw new ResourceException(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
        }
        // The URI is filled once, so the resend goes to the same address even if arguments change
        // in the meantime.
        String url = getURI();
        Request request = new Request(method, url);
        try {
            return perform(request, body);
        } catch (ResourceException e) {
            // A request sent by an error handler (e.g. the token refresh) is not handed to the
            // handlers again, so a failing refresh cannot start another refresh.
            if (IN_ERROR_HANDLER.get() == null) {
                boolean resend;
                // The flag is set before the handlers run and removed in finally, so it never
                // outlives the handler call, even when a handler throws.
                IN_ERROR_HANDLER.set(Boolean.TRUE);
                try {
                    resend = SecurityDelegate.getInstance().onError(request, e);
                } finally {
                    IN_ERROR_HANDLER.remove();
                }
                // Only one resend is made; if it fails, its exception is thrown directly, without
                // another round of handlers.
                if (resend) {
                    LogHandler.i(TAG, "重发请求: " + METHOD_NAMES[method] + " " + url);
                    // A new Request starts with no headers, so perform asks SecurityDelegate again
                    // and the resend is signed with whatever token the handler left.
                    return perform(new Request(method, url), body);
                }
            }
            // Also reached when this thread is already inside a handler, so that handler receives
            // the original error.
            throw e;
        }
    }

    private String perform(Request request, TypedOutput body) throws ResourceException {
        // Headers are written once per perform, so the connection retries below reuse the same
        // Authorization value; a ResourceException thrown by a before-send handler stops the call
        // before any attempt.
        SecurityDelegate.getInstance().beforeSend(request);
        int attempt = 0;
        while (true) {
            try {
                return execute(request, body);
            } catch (PerformException e) {
                // A PerformException without a response means no HTTP reply arrived, and only
                // these are retried; an HTTP error status is thrown at its first attempt.
                boolean connectionError = e.getResponse() == null;
                // Trace with mRetryAttempts 2: failures at attempt 0 and at attempt 1 retry, and
                // the failure at attempt 2 throws, so three tries are made in all.
                if (!connectionError || attempt >= mRetryAttempts) {
                    throw ClientResourceUtils.toResourceException(e);
                }
                attempt++;
                LogHandler.w(TAG, "第 " + attempt + " 次重试: " + request.mUrl + " " + e.getMessage());
                if (mRetryDelay > 0) {
                    try {
                        Thread.sleep(mRetryDelay);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag for the caller and gives up with the last
                        // connection error instead of retrying.
                        Thread.currentThread().interrupt();
                        throw ClientResourceUtils.toResourceException(e);
                    }
                }
            }
        }
    }

    private String execute(Request request, TypedOutput body) throws PerformException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            // Each attempt opens a new connection, and disconnect in finally releases it whether
            // the exchange succeeds or throws.
            conn = (HttpURLConnection) new URL(request.mUrl).openConnection();
            conn.setConnectTimeout(mConnectionTimeout);
            conn.setReadTimeout(mReadTimeout);
            conn.setUseCaches(false);
            // The method is set before any header, so an X-HTTP-Method-Override given through
            // addHeader replaces the one that setMethod may add.
            setMethod(conn, METHOD_NAMES[request.mMethod]);
            // Accept and Accept-Language are set first, so a header of the same name from this
            // resource or from the security layer replaces them.
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Accept-Language", ClientResourceUtils.getMafAcceptLanguage());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Request headers go last, so the Authorization written by beforeSend wins over one
            // given to addHeader.
            for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Set after the custom headers, so the body's MIME type always replaces a
                // Content-Type given to addHeader.
                conn.setRequestProperty("Content-Type", body.mimeType());
                // not in streaming mode: there the JVM's HttpURLConnection turns a 401 into an
                // HttpRetryException and the error body (the token codes) is lost
                OutputStream out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // A status of 400 or more carries its body on the error stream, which may be null;
            // read then returns an empty array.
            byte[] content = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            LogHandler.d(TAG, METHOD_NAMES[request.mMethod] + " " + request.mUrl + " -> " + code
                    + " (" + (System.currentTimeMillis() - start) + "ms)");
            // Anything outside 200 to 299, including a 3xx the connection did not follow, is
            // wrapped with its status line and body, which are kept for the conversion in perform.
            if (code < 200 || code > 299) {
                BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
                // An empty body leaves the response without an entity.
                if (content.length > 0) {
                    response.setEntity(new ByteArrayEntity(content));
                }
                throw new PerformException(response);
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return new String(content, "UTF-8");
        } catch (SocketTimeoutException e) {
            // Socket-level failures map to the network layer's timeout and no-connection
            // exceptions, and any other I/O error maps to a plain PerformException.
            throw new TimeoutException(e);
        } catch (ConnectException e) {
            throw new NoConnectionException(e);
        } catch (UnknownHostException e) {
            throw new NoConnectionException(e);
        } catch (NoRouteToHostException e) {
            throw new NoConnectionException(e);
        } catch (MalformedURLException e) {
            // An unbound base argument yields a URL such as /users/5 with no protocol, which fails
            // here when the URL is built.
            throw new PerformException(e);
        } catch (IOException e) {
            throw new PerformException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * PATCH is not accepted by every HttpURLConnection; where it is refused the request goes as POST
     * with the X-HTTP-Method-Override header.
     */
    private static void setMethod(HttpURLConnection conn, String method) throws ProtocolException {
        try {
            conn.setRequestMethod(method);
        } catch (ProtocolException e) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-HTTP-Method-Override", method);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, meaning there is no error body, yields an empty array instead of failing.
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed here, so it cannot be read again after this call.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * 一次发送的请求：安全处理通过它读取方法、主机、路径并写入请求头
     */
    private static final class Request implements IRequestDelegate {
        private final int mMethod;
        private final String mUrl;
        /**
         * Holds the headers that the security layer writes for this one send; execute applies them
         * after the resource's own.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

        Request(int method, String url) {
            mMethod = method;
            mUrl = url;
        }

        @Override
        public void setRequestHead(String name, String value) {
            if (value == null) {
                mHeaders.remove(name);
            } else {
                // Values are trimmed, and a null value removes the header, so a handler can drop
                // an Authorization written before it.
                mHeaders.put(name, value.trim());
            }
        }

        @Override
        public int getMethod() {
            return mMethod;
        }

        @Override
        public String getHost() {
            try {
                URL url = new URL(mUrl);
                return url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort();
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed yields an empty host for signing, and execute later
                // fails on the same URL.
                return "";
            }
        }

        @Override
        public String getURI() {
            try {
                URL url = new URL(mUrl);
                String path = url.getPath().length() == 0 ? "/" : url.getPath();
                return url.getQuery() == null ? path : path + "?" + url.getQuery();
            } catch (MalformedURLException e) {
                return "/";
            }
        }
    }
}
