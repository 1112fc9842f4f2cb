/*
 * Process-wide singleton that holds the current ActCSession and, for each activity id, an ordered
 * list of file paths to upload. The map is created on the first add, and lists are created per
 * activity as needed. doRecycle drops both the map and the session, and later reads return null
 * until data is added again.
 */
package com.nd.sdf.activity.common.variable;

import android.text.TextUtils;
import android.util.Log;

import com.nd.sdf.activity.module.user.ActCSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类用于存放一些全局变量
 */
public final class ActGlobalVariable {
    private ActCSession mCSessionAct;

    private HashMap<String, List<String>> mUploadList;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and exactly
     * once.
     */
    public static ActGlobalVariable getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ActGlobalVariable INSTANCE = new ActGlobalVariable();
    }

    public ActCSession getCSession() {
        return mCSessionAct;
    }

    public void setCSession(ActCSession actSessionAct) {
        mCSessionAct = actSessionAct;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here.
     * Returns null for an unknown or null id.
     */
    public List<String> getUploadList(String activity_id) {
        List<String> list = null;
        if (mUploadList != null && activity_id != null) {
            list = mUploadList.get(activity_id);
        }
        return list;
    }

    public void addUploadData(String activity_id, String filePath) {
        addUploadData(-1, activity_id, filePath);
    }

    /**
     * A negative location appends the path. Otherwise the path is inserted at that index, for
     * example location 0 into [a, b] gives [c, a, b]. An index larger than the list size throws
     * IndexOutOfBoundsException. Empty or null paths are ignored.
     */
    public void addUploadData(int location, String activity_id, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (mUploadList == null) {
                mUploadList = new HashMap<>();
            }
            List<String> fileList = mUploadList.get(activity_id);
            if (fileList == null) {
                fileList = new ArrayList<String>();
            }
            if (location < 0) {
                fileList.add(filePath);
            } else {
                fileList.add(location, filePath);
            }
            // The put is needed for a newly created list and does no harm for an existing one.
            mUploadList.put(activity_id, fileList);
        }
    }

    public void removeUploadData(String activity_id, String filePath) {
        if (mUploadList != null) {
            List<String> fileList = mUploadList.get(activity_id);
            if (fileList != null) {
                Log.e("removeUploadData","before removeUploadData : fileList.size =  "+fileList.size());
                // Removes only the first equal entry. A list that becomes empty stays in the map
                // under its id.
                fileList.remove(filePath);
                Log.e("removeUploadData","after removeUploadData : fileList.size =  "+fileList.size());
                mUploadList.put(activity_id, fileList);
            }
        }
    }

    public void removeUploadDataByActivityId(String activity_id) {
        if (mUploadList != null && mUploadList.containsKey(activity_id)) {
            mUploadList.remove(activity_id);
        }
    }

    /**
     * 回收变量内存
     */
    public void doRecycle() {
        if (mUploadList != null) {
            mUploadList.clear();
        }
        mUploadList =null;
        mCSessionAct = null;

    }
}
