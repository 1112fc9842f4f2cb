/*
 * Tracks open FragmentActivity instances in one static list of weak references so they can be
 * finished together. putFragmentActivity registers an activity once, pullFragmentActivity
 * unregisters it, and closeActivities finishes each one still alive and empties the list. Weak
 * references do not keep activities from being collected; cleared entries are skipped but stay in
 * the list until closeActivities. All callers share this unsynchronized ArrayList.
 */
package com.nd.module_im.common.utils;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StackManager
{

    private static List<WeakReference<FragmentActivity>> fragmentActivityList = new ArrayList<WeakReference<FragmentActivity>>();

    /**
     * Ignores null and any activity already present by equals among live entries, so each activity
     * appears at most once.
     */
    public static void putFragmentActivity(FragmentActivity activity)
    {
        WeakReference<FragmentActivity> wrf;
        FragmentActivity activityTemp;
        if (null != activity)
        {
            for (int i = 0; i < fragmentActivityList.size(); i++)
            {
                wrf = fragmentActivityList.get(i);
                if (null != wrf)
                {
                    activityTemp = wrf.get();
                    if (null != activityTemp)
                    {
                        if (activityTemp.equals(activity))
                        {
                            return;
                        }
                    }
                }
            }
            WeakReference<FragmentActivity> activityTempWrf = new WeakReference<FragmentActivity>(activity);
            fragmentActivityList.add(activityTempWrf);
        }
        return;
    }

    /**
     * Finishes live activities in registration order, then clears every entry, including ones
     * whose referent was already collected.
     */
    public static void closeActivities()
    {
        WeakReference<FragmentActivity> wrf;
        FragmentActivity fragmentActivity;
        for (int i = 0; i < fragmentActivityList.size(); i++)
        {
            wrf = fragmentActivityList.get(i);
            if (null != wrf)
            {
                fragmentActivity = wrf.get();
                if (null != fragmentActivity)
                {
                    fragmentActivity.finish();
                }
            }
        }
        fragmentActivityList.clear();
    }

    public static void pullFragmentActivity(FragmentActivity activity)
    {
        if (null != activity)
        {
            WeakReference<FragmentActivity> wrf;
            FragmentActivity activityTemp;
            for (int i = 0; i < fragmentActivityList.size(); i++)
            {
                wrf = fragmentActivityList.get(i);
                if (null != wrf)
                {
                    activityTemp = wrf.get();
                    if (null != activityTemp)
                    {
                        if (activityTemp.equals(activity))
                        {
                            // Removes the matching wrapper and clears it. The method stops at the
                            // first match, because put never adds duplicates.
                            fragmentActivityList.remove(wrf);
                            wrf.clear();
                            return;
                        }
                    }
                }
            }
        }
    }
}
