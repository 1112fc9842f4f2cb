/*
 * Maps typed get, post, patch and delete calls onto one REST resource through ClientResource,
 * turning each ResourceException into a DaoException. Calls without a url that act on a single
 * object target getObjUri, while post targets the bare resource address. newResource builds every
 * request, and getEntityClass supplies the default response class from the subclass's type
 * argument.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个 REST 资源的数据访问
 *
 * 子类给出资源地址 {@link #getResourceUri()}；设置了对象 id 时，单个对象的操作（不带地址的 get、
 * patch、delete）作用于 "资源地址/对象id"。参数表中在地址里有 ${name} 的项替换进地址，其余的项
 * 作为查询参数加到地址后。REST 的异常转为带同样状态和错误信息的 DaoException。
 *
 * @param <T> 资源对象的类
 */
public abstract class RestDao<T> {
    /**
     * The id may be null or empty; either way, single-object calls stay on the plain resource
     * address.
     */
    private String mObjId;

    public RestDao() {
    }

    public RestDao(String objId) {
        mObjId = objId;
    }

    /**
     * 资源的地址，可含 ${name} 参数
     */
    protected abstract String getResourceUri();

    public void setObjId(String objId) {
        mObjId = objId;
    }

    public String getObjId() {
        return mObjId;
    }

    /**
     * 单个对象的地址：设置了对象 id 时是 "资源地址/对象id"，否则是资源地址
     */
    protected String getObjUri() {
        String uri = getResourceUri();
        // For example, resource "/users" with id "42" gives "/users/42". A null resource address
        // is returned unchanged.
        return uri == null || mObjId == null || mObjId.length() == 0 ? uri : uri + "/" + mObjId;
    }

    public T get(Map<String, Object> param) throws DaoException {
        return get(getObjUri(), param, getEntityClass());
    }

    public <R> R get(String url, Map<String, Object> param, Class<R> clazz) throws DaoException {
        try {
            return newResource(url, param).get(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * This always posts to the resource address, even when an object id is set.
     */
    public <R> R post(Object data, Map<String, Object> param, Class<R> clazz) throws DaoException {
        return post(getResourceUri(), data, param, clazz);
    }

    public <R> R post(String url, Object data, Map<String, Object> param, Class<R> clazz) throws DaoException {
        try {
            return newResource(url, param).post(data, clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    public T patch(Object data, Map<String, Object> param) throws DaoException {
        return patch(data, param, getEntityClass());
    }

    public <R> R patch(Object data, Map<String, Object> param, Class<R> clazz) throws DaoException {
        return patch(getObjUri(), data, param, clazz);
    }

    public <R> R patch(String url, Object data, Map<String, Object> param, Class<R> clazz) throws DaoException {
        try {
            return newResource(url, param).patch(data, clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    public T delete(Map<String, Object> param) throws DaoException {
        return delete(getObjUri(), param, getEntityClass());
    }

    public <R> R delete(String url, Map<String, Object> param, Class<R> clazz) throws DaoException {
        try {
            return newResource(url, param).delete(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 以参数表构造资源：地址里有的参数绑定进地址，其余的作为查询参数
     */
    static ClientResource newResource(String url, Map<String, ?> param) {
        // With no parameters the url is used as given, and nothing is bound on the resource.
        if (param == null || param.isEmpty()) {
            return new ClientResource(url);
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, ?> entry : param.entrySet()) {
            // Parameters named by a placeholder in the url, and parameters with null values, are
            // never appended to the query, though all of them are still bound below.
            if (url.contains("${" + entry.getKey() + "}") || entry.getValue() == null) {
                continue;
            }
            // The first appended parameter gets '?', unless the url already contains one, and each
            // later parameter gets '&'. For example, "/users/${uid}" with uid 7 and page 2 gives
            // "/users/${uid}?page=2", with uid bound.
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        ClientResource resource = new ClientResource(sb.toString());
        // Every entry is bound, including those already placed in the query string.
        for (Map.Entry<String, ?> entry : param.entrySet()) {
            resource.bindArgument(entry.getKey(), entry.getValue());
        }
        return resource;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 子类声明的资源对象类（RestDao&lt;X&gt; 中的 X）
     */
    @SuppressWarnings("unchecked")
    Class<T> getEntityClass() {
        Class<?> c = getClass();
        // Walks up from the runtime class and returns the first class argument of a parameterized
        // superclass. For RestDao<User> this gives User; for RestDao<List<User>> it gives the raw
        // List. If nothing is found, it gives Object.
        while (c != null && c.getSuperclass() != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<T>) ((ParameterizedType) arg).getRawType();
                }
            }
            c = c.getSuperclass();
        }
        return (Class<T>) Object.class;
    }
}
