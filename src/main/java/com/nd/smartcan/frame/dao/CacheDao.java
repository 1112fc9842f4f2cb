/*
 * Layers a read-through cache over RestDao. list and get first look up CacheStore by table and API
 * and serve unexpired entries; otherwise they call the server through a ClientResource, store the
 * reply and parse it with the shared Jackson mapper. Lists are cached under the request URL and
 * also split into per-object entries keyed by the key field, while details are cached under a
 * canonical form of the parameters. The synchronous methods throw DaoException, and the
 * asynchronous get reports through the listener's handler.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 带本地缓存的 REST 数据访问
 *
 * 列表和详情各由一个数据源定义（接口地址、主键、有效期）取得；取到的数据存入本地数据库。未过期的
 * 缓存直接使用；缓存过期或没有时向服务端请求，服务端失败时退回到已有的缓存（要求刷新时除外）。
 * 列表中的每个对象按主键另存一份，可用 {@link #getFromListCache()} 按对象 id 找回。
 *
 * @param <T> 数据对象的类
 */
public abstract class CacheDao<T> extends RestDao<T> {
    private static final String TAG = "CacheDao";
    /**
     * Shared pool for the asynchronous get; each call runs on its own pooled thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Unknown JSON fields are ignored, so extra server fields do not break parsing into the entity
     * class.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ListDataLayer mDefaultListDataLayer;
    private DetailDataLayer mDefaultDetailDataLayer;

    public CacheDao() {
    }

    public CacheDao(String objId) {
        super(objId);
    }

    /**
     * 默认的列表数据源：资源地址
     */
    protected DataSourceDefine getDefaultListDefine() {
        // Goes through newListDefine, which a subclass may override, and then sets the API to the
        // resource address.
        return newListDefine().withApi(getResourceUri());
    }

    /**
     * 默认的详情数据源：对象地址
     */
    protected DataSourceDefine getDefaultDetailDefine() {
        return new DataSourceDefine().withApi(getObjUri());
    }

    protected DataSourceDefine newListDefine() {
        return new DataSourceDefine();
    }

    protected ListDataLayer newListDataLayer(DataSourceDefine define) {
        return new ListDataLayer(define);
    }

    public ListDataLayer getDefaultListDataLayer() {
        // Created lazily on first use and reused after that, so later results of
        // getDefaultListDefine do not affect an existing layer.
        if (mDefaultListDataLayer == null) {
            mDefaultListDataLayer = newListDataLayer(getDefaultListDefine());
        }
        return mDefaultListDataLayer;
    }

    public DetailDataLayer getDefaultDetailDataLayer() {
        if (mDefaultDetailDataLayer == null) {
            mDefaultDetailDataLayer = new DetailDataLayer(getDefaultDetailDefine());
        }
        return mDefaultDetailDataLayer;
    }

    public List<T> list(Map<String, Object> param, boolean refresh) throws DaoException {
        return list(getDefaultListDataLayer(), param, refresh);
    }

    /**
     * 取列表
     *
     * @param layer   列表数据源
     * @param param   参数，分页用 __count 与 __page（或 __start）
     * @param refresh 是否跳过缓存直接向服务端请求
     */
    public List<T> list(ListDataLayer layer, Map<String, Object> param, boolean refresh) throws DaoException {
        DataSourceDefine define = layer.getDefine();
        ClientResource resource = newCacheResource(define.getApi(), param);
        // The list cache key is the full URI after binding, so each page or parameter set gets its
        // own entry.
        String url = resource.getURI();
        CacheStore.Entry cached = CacheStore.get(CacheStore.LIST, define.getApi(), "cache_key", url);
        // A hit is served only when not refreshing and not expired; otherwise the server is asked,
        // and the old entry is kept for fallback.
        if (!refresh && cached != null && !cached.isExpired(define.getExpire())) {
            return toList(cached.json);
        }
        try {
            JsonNode items = itemsOf(resource.get());
            String json = items.toString();
            // Only the items array is stored, not the whole reply, so a cached read and a fresh
            // read parse the same text.
            CacheStore.put(CacheStore.LIST, define.getApi(), "cache_key", url, null, json);
            if (define.getKeyField() != null) {
                for (JsonNode item : items) {
                    // Each item is also stored under its key-field value and grouped by the DAO
                    // class name, which is where getFromListCache reads it back.
                    CacheStore.put(CacheStore.ITEM, getClass().getName(), "obj_id",
                            item.path(define.getKeyField()).asText(), null, item.toString());
                }
            }
            return toList(json);
        } catch (ResourceException e) {
            // Only server errors fall back to the cache; a parse failure in toList is a
            // DaoException and propagates. With refresh set, even an existing entry is not used.
            if (!refresh && cached != null) {
                LogHandler.w(TAG, "服务端失败，使用缓存: " + url + " " + e.getMessage());
                return toList(cached.json);
            }
            throw new DaoException(e);
        }
    }

    /**
     * 取详情：未过期的缓存优先，服务端失败时退回到缓存
     */
    @Override
    public T get(Map<String, Object> param) throws DaoException {
        return get(getDefaultDetailDataLayer(), param, false);
    }

    /**
     * 取详情
     *
     * @param refresh 是否跳过缓存直接向服务端请求
     */
    public T get(DetailDataLayer layer, Map<String, Object> param, boolean refresh) throws DaoException {
        DataSourceDefine define = layer.getDefine();
        // Details are keyed by cacheKey(param), not by URL, so the same parameters given in
        // another order hit the same entry.
        CacheStore.Entry cached = CacheStore.get(CacheStore.DETAIL, define.getApi(), "cache_key", cacheKey(param));
        if (!refresh && cached != null && !cached.isExpired(define.getExpire())) {
            return toObject(cached.json);
        }
        try {
            // fetchDetail also writes the fresh reply into the cache before it returns.
            return fetchDetail(define, param);
        } catch (DaoException e) {
            if (!refresh && cached != null) {
                LogHandler.w(TAG, "服务端失败，使用缓存: " + define.getApi() + " " + e.getMessage());
                return toObject(cached.json);
            }
            throw e;
        }
    }

    /**
     * 异步取详情：不强制刷新时先交出缓存（若有），缓存过期、没有或强制刷新时再向服务端请求；最后
     * 调用 done()。回调在监听者给的 Handler 的线程，没有时在主线程。
     */
    public void get(final IDataRetrieveListener<T> listener, final Map<String, Object> param, final boolean force) {
        Handler callbackHandler = listener.getCallBackLooperHandler();
        final Handler handler = callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper());
        // The define is read on the calling thread, so the lazy layer is created before the worker
        // runs.
        final DataSourceDefine define = getDefaultDetailDataLayer().getDefine();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays true when forced, when no entry exists, or when the entry is expired; only
                // a fresh entry ends the work after the cache callback.
                boolean needServer = true;
                if (!force) {
                    CacheStore.Entry cached = CacheStore.get(CacheStore.DETAIL, define.getApi(), "cache_key", cacheKey(param));
                    if (cached != null) {
                        final boolean expired = cached.isExpired(define.getExpire());
                        // A damaged cache entry yields a null model instead of an exception, so
                        // the cache callback still fires.
                        final T model = toObjectOrNull(cached.json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When called with expired=true, a server or exception callback
                                // always follows.
                                listener.onCacheDataRetrieve(model, expired);
                            }
                        });
                        needServer = expired;
                    }
                }
                if (needServer) {
                    try {
                        final T model = fetchDetail(define, param);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onServerDataRetrieve(model);
                            }
                        });
                    } catch (final DaoException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e);
                            }
                        });
                    }
                }
                // Posted last on the same handler, so done() follows every earlier callback of
                // this call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            }
        });
    }

    /**
     * 默认详情数据源中，主键为 objId 的缓存
     */
    public T getDetailCache(String objId) {
        // Looks up by the obj_id column, which fetchDetail fills from the key field of the reply.
        CacheStore.Entry cached = CacheStore.get(CacheStore.DETAIL, getDefaultDetailDataLayer().getDefine().getApi(),
                "obj_id", objId);
        return cached == null ? null : toObjectOrNull(cached.json);
    }

    /**
     * 默认详情数据源中，以这组参数取得的缓存
     */
    public T getDetailCache(Map<String, Object> cacheId) {
        CacheStore.Entry cached = CacheStore.get(CacheStore.DETAIL, getDefaultDetailDataLayer().getDefine().getApi(),
                "cache_key", cacheKey(cacheId));
        return cached == null ? null : toObjectOrNull(cached.json);
    }

    /**
     * 列表缓存中主键为本对象 id 的对象
     */
    public T getFromListCache() {
        // Without an object id there is nothing to look up.
        if (getObjId() == null) {
            return null;
        }
        CacheStore.Entry cached = CacheStore.get(CacheStore.ITEM, getClass().getName(), "obj_id", getObjId());
        return cached == null ? null : toObjectOrNull(cached.json);
    }

    /**
     * Clears both the URL-keyed list entries and the per-object items taken from lists.
     */
    public void clearListCache() {
        CacheStore.clear(CacheStore.LIST, getDefaultListDataLayer().getDefine().getApi());
        CacheStore.clear(CacheStore.ITEM, getClass().getName());
    }

    public void clearDetailCache() {
        CacheStore.clear(CacheStore.DETAIL, getDefaultDetailDataLayer().getDefine().getApi());
    }

    private T fetchDetail(DataSourceDefine define, Map<String, Object> param) throws DaoException {
        try {
            String json = newCacheResource(define.getApi(), param).get();
            T model = toObject(json);
            // With no key field the entry has no obj_id, and asText(null) also gives null when the
            // reply lacks that field; in both cases getDetailCache(objId) cannot find the entry.
            String objId = define.getKeyField() == null ? null
                    : MAPPER.readTree(json).path(define.getKeyField()).asText(null);
            CacheStore.put(CacheStore.DETAIL, define.getApi(), "cache_key", cacheKey(param), objId, json);
            return model;
        } catch (ResourceException e) {
            // Server errors are wrapped unchanged, while malformed JSON becomes a JSON-convert
            // ResourceException inside a DaoException.
            throw new DaoException(e);
        } catch (IOException e) {
            throw new DaoException(ResourceException.createJsonConvertException(e.getMessage(), e));
        }
    }

    /**
     * 以参数构造资源；有 __count 与 __page 而没有 __start 时，__start = __page * __count
     */
    static ClientResource newCacheResource(String api, Map<String, Object> param) {
        ClientResource resource = new ClientResource(api);
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // All parameters are bound, including __page and __count themselves.
                resource.bindArgument(entry.getKey(), entry.getValue());
            }
            // For example, __page=2 and __count=20 add __start=40, so pages count from 0. An
            // explicit __start, even a null one, suppresses this, and non-numeric values throw
            // NumberFormatException.
            if (!param.containsKey("__start") && param.get("__page") != null && param.get("__count") != null) {
                long page = Long.parseLong(param.get("__page").toString());
                long count = Long.parseLong(param.get("__count").toString());
                resource.bindArgument("__start", page * count);
            }
        }
        return resource;
    }

    /**
     * 列表回包中的对象：回包本身是数组，或是带 items 数组的对象
     */
    static JsonNode itemsOf(String json) throws ResourceException {
        try {
            JsonNode root = MAPPER.readTree(json);
            // An array reply is the list itself, and an object reply gives its items field;
            // anything else, including a missing or non-array items field, ends as an empty array.
            JsonNode items = root != null && root.isArray() ? root : root == null ? null : root.get("items");
            return items != null && items.isArray() ? items : MAPPER.createArrayNode();
        } catch (IOException e) {
            throw ResourceException.createJsonConvertException(json, e);
        }
    }

    /**
     * 参数表的规范形式（按名排序的 name=value&amp;...），作为详情缓存的键
     */
    static String cacheKey(Map<String, Object> param) {
        if (param == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Sorting by name makes {b=2, a=1} and {a=1, b=2} both give "a=1&b=2"; values use their
        // string form, so a null value prints as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(param).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    List<T> toList(String jsonArray) throws DaoException {
        List<T> list = new ArrayList<T>();
        try {
            // Iterating the parsed array walks its elements, and each element is converted to the
            // class from getEntityClass().
            for (JsonNode item : MAPPER.readTree(jsonArray)) {
                list.add(MAPPER.treeToValue(item, getEntityClass()));
            }
        } catch (IOException e) {
            throw new DaoException(ResourceException.createJsonConvertException(jsonArray, e));
        }
        return list;
    }

    private T toObject(String json) throws DaoException {
        try {
            // Null or empty text means there is no object, and it gives null rather than a parse
            // error.
            return json == null || json.length() == 0 ? null : MAPPER.readValue(json, getEntityClass());
        } catch (IOException e) {
            throw new DaoException(ResourceException.createJsonConvertException(json, e));
        }
    }

    T toObjectOrNull(String json) {
        try {
            return toObject(json);
        } catch (DaoException e) {
            // Logs and swallows the conversion error, so a bad cache entry looks like a missing
            // one to the caller.
            LogHandler.w(TAG, e.getMessage());
            return null;
        }
    }
}
