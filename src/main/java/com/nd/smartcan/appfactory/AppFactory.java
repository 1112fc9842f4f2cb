/*
 * Holds the app-wide component registry as a singleton that init fills and the other methods read.
 * init must run before routing or events work: until then the maps are empty and the context and
 * UI handler are null. init and registerEvent write the component, environment and event maps
 * under the instance lock. getComponent and the page routers read them without it, so callers
 * depend on init having finished first. Event delivery walks each event's copy-on-write target
 * list, so registering during a dispatch leaves the loop in progress unchanged.
 */
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.restful.LogHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the app's components and joins them. The components, their properties and the
 * environment are read from the configuration file {@link #CONFIG_FILE} in the assets folder of the
 * current language; each component is created, set up, told onInit and then afterInit. Pages are
 * addressed as "cmp://&lt;component id&gt;/&lt;page&gt;?k=v" and routed to the component's
 * goPage/getPage/goPageForResult; events go to every component registered for them.
 */
public final class AppFactory {
    private static final String TAG = "AppFactory";
    /** The components' configuration, under the language folder ("app_factory/zh-CN/..."). */
    public static final String CONFIG_FILE = "components/components.json";

    /**
     * Created eagerly with an empty constructor, so all state comes from init.
     */
    private static final AppFactory INSTANCE = new AppFactory();

    /**
     * Set by init to the application context, so it never holds an Activity.
     */
    private Context mContext;
    /**
     * Bound to the main looper; triggerEvent posts non-sync deliveries through it.
     */
    private Handler mUiHandler;
    /**
     * The default locale's language code at init time, such as "en". Only getLang reports it; init
     * does not use it to find the configuration.
     */
    private String mLang;
    /**
     * Volatile so isInited sees the latest value without the lock. It is false while init runs and
     * true once all components have passed through onInit and afterInit, even if some of them
     * failed.
     */
    private volatile boolean mInited;
    /**
     * Keeps insertion order, so onInit, afterInit and onDestroy run in configuration order with
     * SystemEventCom first. A later component with the same id replaces the earlier instance but
     * keeps its position.
     */
    private final Map<String, ComponentBase> mComponents = new LinkedHashMap<String, ComponentBase>();
    /**
     * Holds the configuration's "environment" values as strings.
     */
    private final Map<String, String> mEnvironment = new HashMap<String, String>();
    /**
     * Maps an event name to its targets; registerEvent creates each list as a
     * CopyOnWriteArrayList.
     */
    private final Map<String, List<EventTarget>> mEvents = new HashMap<String, List<EventTarget>>();

    /** One registration of an event: the component and the method name it is handed to. */
    private static final class EventTarget {
        final String componentId;
        final String method;
        /**
         * When true, the target runs on whatever thread fires the event and is never posted to the
         * UI thread.
         */
        final boolean sync;

        EventTarget(String componentId, String method, boolean sync) {
            this.componentId = componentId;
            this.method = method;
            this.sync = sync;
        }
    }

    private AppFactory() {
    }

    public static AppFactory instance() {
        return INSTANCE;
    }

    /**
     * Reads the configuration and starts every component it lists. A component whose class is
     * missing, or that fails to start, is left out with a log line.
     */
    public synchronized void init(Context context) {
        // The maps are cleared first so a second init starts from nothing, and isInited reports
        // false until this run ends.
        mInited = false;
        mContext = context.getApplicationContext();
        mUiHandler = new Handler(Looper.getMainLooper());
        mLang = Locale.getDefault().getLanguage();
        mComponents.clear();
        mEnvironment.clear();
        mEvents.clear();

        // ProtocolUtils supplies the folder prefix; the file read is that prefix followed by
        // "/components/components.json".
        String prePath = ProtocolUtils.getConfigPrePath(mContext, ProtocolUtils.getLocalConfig());
        String json = JsonFileUtils.getJosnFromFile(mContext, prePath + "/" + CONFIG_FILE);
        ProtocolConstant.ENV_TYPE env = ProtocolConstant.ENV_TYPE.UNKNOWN;
        List<ComponentBase> started = new ArrayList<ComponentBase>();
        try {
            // A missing or unreadable file gives null, which is parsed as an empty object, so only
            // SystemEventCom is registered.
            JSONObject config = new JSONObject(json == null ? "{}" : json);
            JSONObject environment = config.optJSONObject("environment");
            if (environment != null) {
                for (Iterator<String> keys = environment.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns non-string values into text, so "env": 2 is stored as "2".
                    mEnvironment.put(key, environment.getString(key));
                }
                // optInt gives 0 when "env" is missing or not numeric, and ProtocolUtils maps that
                // number to an ENV_TYPE.
                env = ProtocolUtils.getEnvByKey(environment.optInt("env"));
            }
            // The built-in system-event component is always added before the listed ones; a listed
            // component with the same id replaces it.
            addComponent(new SystemEventCom(), ProtocolConstant.ID_APP_FACTORY_SYSTEM_EVENT_COM,
                    new HashMap<String, String>(), env);
            JSONArray components = config.optJSONArray("components");
            // A missing "components" array leaves only the built-in component.
            for (int i = 0; components != null && i < components.length(); i++) {
                // A malformed entry (missing namespace, name or class) throws outside the per-item
                // try. That ends the loop at the outer catch, yet the components added so far
                // still go through onInit and afterInit.
                JSONObject item = components.getJSONObject(i);
                String id = ProtocolUtils.getComId(item.getString("namespace"), item.getString("name"));
                String className = item.getString("class");
                try {
                    // newInstance needs a public no-argument constructor. A failure there, or a
                    // class that is not a ComponentBase, is caught by the generic catch.
                    ComponentBase component = (ComponentBase) Class.forName(className).newInstance();
                    addComponent(component, id, properties(item.optJSONObject("properties")), env);
                } catch (ClassNotFoundException e) {
                    LogHandler.w(TAG, "component " + id + " skipped: " + className + " is not in this build");
                } catch (Exception e) {
                    LogHandler.e(TAG, "component " + id + " skipped: " + e);
                }
            }
        } catch (JSONException e) {
            LogHandler.e(TAG, "configuration " + prePath + "/" + CONFIG_FILE + " unreadable: " + e.getMessage());
        }
        // onInit runs for every registered component in map order. A component that throws is
        // logged and left out of afterInit, but it stays registered for pages and events.
        for (ComponentBase component : mComponents.values()) {
            try {
                component.onInit();
                started.add(component);
            } catch (Exception e) {
                LogHandler.e(TAG, "component " + component.getId() + " onInit failed: " + e);
            }
        }
        // afterInit runs only after every onInit has finished, so during afterInit a component can
        // rely on the others having initialised.
        for (ComponentBase component : started) {
            try {
                component.afterInit();
            } catch (Exception e) {
                LogHandler.e(TAG, "component " + component.getId() + " afterInit failed: " + e);
            }
        }
        // This is set even when the configuration failed to load.
        mInited = true;
    }

    /**
     * setUp runs before the put, so if setUp throws, the component never enters the map.
     */
    private void addComponent(ComponentBase component, String id, Map<String, String> properties,
                              ProtocolConstant.ENV_TYPE env) {
        component.setUp(id, mContext, properties, env);
        mComponents.put(id, component);
    }

    private static Map<String, String> properties(JSONObject json) throws JSONException {
        Map<String, String> properties = new HashMap<String, String>();
        // A null properties object leaves the iterator null, which the loop condition checks, so
        // the result is an empty map.
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            properties.put(key, json.getString(key));
        }
        return properties;
    }

    public boolean isInited() {
        return mInited;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    /** The language the configuration was read for. */
    public String getLang() {
        return mLang;
    }

    /** No strategy is injected in this app: the configuration folder follows the locale. */
    public IGetAsertsStrategy getIGetAsertsStrategy() {
        return null;
    }

    /** A value of the configuration's "environment" ("launcher", "stage", "env_client", ...). */
    public String getEnvironment(String key) {
        // Returns null when the key is absent or the configuration had no "environment" object.
        return mEnvironment.get(key);
    }

    public ComponentBase getComponent(String id) {
        // A null id returns null rather than querying the map.
        return id == null ? null : mComponents.get(id);
    }

    public Collection<ComponentBase> getComponents() {
        // Returns a copy in configuration order; changing it leaves the registry untouched.
        return new ArrayList<ComponentBase>(mComponents.values());
    }

    private ComponentBase componentOf(PageUri uri) {
        // Only URLs whose protocol equals ProtocolConstant.KEY_COMPONENT_MANAGER are routed; any
        // other URL, or a null uri, is logged and ignored.
        if (uri == null || !ProtocolConstant.KEY_COMPONENT_MANAGER.equals(uri.getProtocol())) {
            LogHandler.w(TAG, "not a component page: " + uri);
            return null;
        }
        ComponentBase component = getComponent(uri.getPlugin());
        if (component == null) {
            LogHandler.w(TAG, "no component " + uri.getPlugin() + " for " + uri);
        }
        return component;
    }

    /** Opens the page the URL names. */
    public void goPage(Context context, String url) {
        // A null or empty URL is ignored without logging, while an unknown component is logged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PageUri uri = new PageUri(url);
        ComponentBase component = componentOf(uri);
        if (component != null) {
            component.goPage(context, uri);
        }
    }

    /** The activity and extras that show the page, for embedding it (tabs); null if none. */
    public PageWrapper getPage(Context context, PageUri uri) {
        ComponentBase component = componentOf(uri);
        return component == null ? null : component.getPage(context, uri);
    }

    public void goPageForResult(PageUri uri, ICallBackListener listener) {
        ComponentBase component = componentOf(uri);
        if (component != null) {
            component.goPageForResult(uri, listener);
        }
    }

    public void registerEvent(Context context, String event, String componentId, String method) {
        // Registrations made through this overload are non-sync.
        registerEvent(context, event, componentId, method, false);
    }

    /**
     * Registers a component's method for an event. A sync registration is always called on the
     * thread that fires the event; the others are called on the UI thread when fired by
     * triggerEvent, and on the firing thread by triggerEventSync.
     */
    public synchronized void registerEvent(Context context, String event, String componentId,
                                           String method, boolean sync) {
        List<EventTarget> targets = mEvents.get(event);
        if (targets == null) {
            // Copy-on-write lets the trigger methods iterate a list that registerEvent may extend
            // at the same moment; each loop sees the list as it was when the loop began.
            targets = new CopyOnWriteArrayList<EventTarget>();
            mEvents.put(event, targets);
        }
        // A second registration of the same component and method is ignored, so the first
        // registration's sync flag stays even if this call passes a different one.
        for (EventTarget target : targets) {
            if (target.componentId.equals(componentId) && target.method.equals(method)) {
                return;
            }
        }
        targets.add(new EventTarget(componentId, method, sync));
    }

    private synchronized List<EventTarget> targets(String event) {
        List<EventTarget> targets = mEvents.get(event);
        // An unknown event yields a fresh empty list, so firing it does nothing. Otherwise the
        // live copy-on-write list is returned, which can be iterated without the lock.
        return targets == null ? new ArrayList<EventTarget>() : targets;
    }

    private MapScriptable dispatch(Context context, EventTarget target, MapScriptable param) {
        // The component is looked up at dispatch time, so a target whose id was never started, or
        // was skipped at init, is only logged.
        ComponentBase component = getComponent(target.componentId);
        if (component == null) {
            LogHandler.w(TAG, "event target " + target.componentId + " is not started");
            return null;
        }
        return component.handleEvent(context, target.method, param);
    }

    /** Fires an event and hands back what each registered component answered. */
    public MapScriptable[] triggerEventSync(Context context, String event, MapScriptable param) {
        List<MapScriptable> results = new ArrayList<MapScriptable>();
        for (EventTarget target : targets(event)) {
            // Targets run one after another on this thread. A null answer, such as one from a
            // missing event method, is dropped, so the array can be shorter than the number of
            // targets.
            MapScriptable result = dispatch(context, target, param);
            if (result != null) {
                results.add(result);
            }
        }
        // An event with no targets yields an empty array, never null.
        return results.toArray(new MapScriptable[results.size()]);
    }

    /** Fires an event without waiting for the answers. */
    public void triggerEvent(final Context context, String event, final MapScriptable param) {
        // The thread is checked once, before the loop.
        boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
        for (final EventTarget target : targets(event)) {
            // On the UI thread every target runs inline. Off it, sync targets run inline at once
            // and the others are posted in registration order, so a sync target can run before a
            // posted target registered earlier.
            if (target.sync || onUiThread) {
                dispatch(context, target, param);
            } else {
                // mUiHandler is null until init has run, so this path needs init first.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(context, target, param);
                    }
                });
            }
        }
    }

    /** Fires an event on a background thread. */
    public void triggerEventAsync(final Context context, final String event, final MapScriptable param) {
        // Each call starts a new thread and discards the answers; because triggerEventSync ignores
        // the sync flag, every target runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                triggerEventSync(context, event, param);
            }
        }, "AppFactory-event").start();
    }

    /** Tells every component to let go of what it holds. */
    public void onDestroy() {
        // Iterates a snapshot. A component that throws is logged and the rest still get onDestroy.
        // The registry is not cleared, so the components stay reachable afterwards.
        for (ComponentBase component : getComponents()) {
            try {
                component.onDestroy();
            } catch (Exception e) {
                LogHandler.e(TAG, "component " + component.getId() + " onDestroy failed: " + e);
            }
        }
    }
}
