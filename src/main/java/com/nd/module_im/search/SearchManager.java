/*
 * Keeps one process-wide registry of SearchProvider classes, created lazily on first use. Classes
 * are stored as Class objects in a Vector, each at most once, and isProviderAvailable lets callers
 * such as SearchProviderGenerator add optional providers only when registered.
 */
package com.nd.module_im.search;

import java.util.List;
import java.util.Vector;

public class SearchManager {
    private static volatile SearchManager instance;
    private List<Class<? extends SearchProvider>> mSearchProviders = new Vector<>();

    public static SearchManager getInstance(){
        // The unlocked check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads from both creating one.
        if(instance == null){
            synchronized (SearchManager.class){
                if(instance == null){
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    /**注册一个SearchProvider，拥有对应权限的SearchModule可以对其进行调用
     * @param searchProvider 返回Class类，类型需要为SearchProvider的子类
     */
    public void registerProvider(Class<? extends SearchProvider> searchProvider) {
        if (!mSearchProviders.contains(searchProvider)) {
            mSearchProviders.add(searchProvider);
        }
    }

    public void unregisterProvider(Class<? extends SearchProvider> searchProvider) {
        if (mSearchProviders.contains(searchProvider)) {
            mSearchProviders.remove(searchProvider);
        }
    }

    public boolean isProviderAvailable(Class<? extends SearchProvider> pClass) {
        return mSearchProviders.contains(pClass);
    }
}
