/*
 * The base class every component extends. AppFactory calls setUp, then onInit on all components,
 * then afterInit, and onDestroy later. Events arrive through the final handleEvent, which hands
 * them to receiveEvent; its default finds a public method by name via reflection. The typed
 * property getters parse the string map on every call and fall back to a default for missing or
 * empty values.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.restful.LogHandler;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A component of the app: AppFactory creates it from the configuration, hands it its id,
 * properties and environment, calls onInit and afterInit, routes its pages to goPage/getPage and
 * its registered events to receiveEvent.
 */
public abstract class ComponentBase {
    private static final String TAG = "ComponentBase";

    /**
     * Null until setUp runs.
     */
    private String mId;
    private Context mContext;
    /**
     * Holds the string values from the configuration, kept as passed to setUp. Before setUp it is
     * null, and the getters treat that as no properties.
     */
    private Map<String, String> mProperties;
    /**
     * UNKNOWN until setUp supplies the configured environment.
     */
    private ProtocolConstant.ENV_TYPE mEnvironment = ProtocolConstant.ENV_TYPE.UNKNOWN;

    /** Called by AppFactory once, right after the component is created. */
    public final void setUp(String id, Context context, Map<String, String> properties,
                            ProtocolConstant.ENV_TYPE environment) {
        // setUp is final, so subclasses cannot skip storing these values.
        mId = id;
        mContext = context;
        mProperties = properties;
        mEnvironment = environment;
    }

    public abstract void onInit();

    /**
     * Empty by default; it runs only if this component's onInit did not throw.
     */
    public void afterInit() {
    }

    public abstract void onDestroy();

    public abstract void goPage(Context context, PageUri pageUri);

    public abstract PageWrapper getPage(Context context, PageUri pageUri);

    public abstract void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

    /** AppFactory hands a registered event over here. */
    public final MapScriptable handleEvent(Context context, String methodName, MapScriptable param) {
        // This entry point is final, so subclasses change delivery by overriding receiveEvent.
        return receiveEvent(context, methodName, param);
    }

    /**
     * An event registered for this component: by default the public method of that name taking
     * (Context, MapScriptable) is called, and its result handed back.
     */
    protected MapScriptable receiveEvent(Context context, String methodName, MapScriptable param) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly (Context, MapScriptable); SystemEventCom's sentLoginEvent is one such
            // method.
            Method method = getClass().getMethod(methodName, Context.class, MapScriptable.class);
            // A void method makes invoke return null, which AppFactory drops. Any other
            // non-MapScriptable return throws a ClassCastException, which is caught below.
            return (MapScriptable) method.invoke(this, context, param);
        } catch (NoSuchMethodException e) {
            LogHandler.w(TAG, mId + " has no event method " + methodName);
        } catch (Exception e) {
            // Covers access errors and exceptions thrown inside the method, which arrive wrapped
            // in InvocationTargetException.
            LogHandler.e(TAG, mId + " event method " + methodName + " failed: " + e);
        }
        // Null means no answer, and triggerEventSync leaves it out of its result.
        return null;
    }

    /** Told after a user signed in. */
    public void loginInEvent(MapScriptable param) {
    }

    /** Told after the user signed out. */
    public void logOutEvent(MapScriptable param) {
    }

    public String getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    /** The component's properties as a JSON object. */
    public JSONObject getJson() {
        // A fresh object is built on each call, so edits to it never reach the properties.
        return mProperties == null ? new JSONObject() : new JSONObject(mProperties);
    }

    public String getProperty(String key) {
        return mProperties == null ? null : mProperties.get(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        // An empty string counts as missing, so a configured "" yields the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public boolean getPropertyBool(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Only "true", in any letter case, gives true. Values such as "yes" or "1" give false, not
        // the default.
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getPropertyInt(String key, int defaultValue) {
        String value = getProperty(key);
        try {
            // The value is trimmed first, so " 8 " gives 8, while "8px" or "" returns the default.
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** An image named by the property, read from the configuration's assets folder. */
    public BitmapDrawable getPropertyImage(String key) {
        // When the key is absent, a null name is passed on to ProtocolUtils.
        return ProtocolUtils.getAssertDrawable(mContext, getProperty(key));
    }

    public PageUri getPropertyPageUri(String key, PageUri defaultValue) {
        String value = getProperty(key);
        // The value is wrapped without checking its form.
        return TextUtils.isEmpty(value) ? defaultValue : new PageUri(value);
    }
}
