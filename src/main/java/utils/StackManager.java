/*
 * Keeps a static list of weak references to activities so a group can be finished together without
 * the list keeping them alive. putFragmentActivity adds an activity once and pullFragmentActivity
 * removes it. Both close methods finish the tracked activities and then empty the list. Entries
 * whose activity has been collected are skipped and stay until the list is cleared.
 */
package utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StackManager {
    
    private static List<WeakReference<Activity>> fragmentActivityList = new ArrayList<>();
    
    /** 
     * 记录activity，已存在则不重复添加
     * @param activity 
     */
    public static void putFragmentActivity(Activity activity){
        // Presence is tested with equals on live referents, so adding the same activity twice
        // keeps one entry; null is ignored.
        if(activity != null){
            try {
                //判断该activity在集合中是否存在,如果存在直接返回
                for(WeakReference<Activity> wrf : fragmentActivityList){
                    if(wrf != null){
                        Activity temp = wrf.get();
                        if(temp != null){
                            if(temp.equals(activity)){
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentActivityList.add(new WeakReference<>(activity));
        }
    }
    
    public static void closeActivities(){
        try {
            Iterator<WeakReference<Activity>> it = fragmentActivityList.iterator();
            while(it.hasNext()){
                WeakReference<Activity> wrf = it.next();
                if(wrf != null){
                    Activity temp = wrf.get();
                    if(temp != null){
                        temp.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is emptied even if finishing threw, so later calls start with nothing tracked.
        fragmentActivityList.clear();
    }
    
    /**关闭除except外的所有activity
     * @param except
     */
    public static void closeActivitiesBut(Activity except){
        try {
            Iterator<WeakReference<Activity>> it = fragmentActivityList.iterator();
            while(it.hasNext()){
                WeakReference<Activity> wrf = it.next();
                if(wrf != null){
                    Activity temp = wrf.get();
                    if(temp != null){
                        // With a null except every live activity is finished. Because the list is
                        // cleared afterwards, except is no longer tracked and must be put again to
                        // be closed later.
                        if(except != null){
                            if(!temp.equals(except)){
                                temp.finish();
                            }
                        }else{
                            temp.finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentActivityList.clear();
    }
    
    /** 
     * 从集合中移除activity
     * @param activity 
     */
    public static void pullFragmentActivity(Activity activity){
        if(activity != null){
            try {
                //判断该activity在集合中是否存在,如果存在则移除
                for(WeakReference<Activity> wrf : fragmentActivityList){
                    if(wrf != null){
                        Activity temp = wrf.get();
                        if(temp != null){
                            if(temp.equals(activity)){
                                // Returning right after remove ends the for-each loop before its
                                // iterator can see the changed list; the removed reference is also
                                // cleared.
                                fragmentActivityList.remove(wrf);
                                wrf.clear();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
