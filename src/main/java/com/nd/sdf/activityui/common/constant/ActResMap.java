/*
 * Maps request tags to readable Chinese descriptions for logging. A static initializer fills one
 * HashMap once, when the class loads, and getPerformanceLogTag only reads from it.
 */
package com.nd.sdf.activityui.common.constant;

import com.nd.sdf.activityui.business.task.ActActivityProcessTask;
import com.nd.sdf.activityui.business.task.ActAreaProcessTask;
import com.nd.sdf.activityui.business.task.ActCommentProcessTask;

import java.util.HashMap;

/**
 * <p>请求tag与中文描述的转换</p>
 */
public class ActResMap {

	private static HashMap<String, String> ActPerformanceLogTagMap = new HashMap<String, String>();
    static {
    	// Each key is a task class's TAG joined with a number string, e.g.
    	// ActActivityProcessTask.TAG followed by "14", and callers must build their lookup key the
    	// same way.
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"11", "获取活动列表");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"12", "报名");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"13", "取消报名");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"14", "获取活动成员列表");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"15", "签到");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"16", "签退");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"17", "获取活动详情");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"18", "获取活动风采（图片列表）");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"19", "删除图片");
    	ActPerformanceLogTagMap.put(ActActivityProcessTask.TAG+"20", "编辑报名表");


    	ActPerformanceLogTagMap.put(ActAreaProcessTask.TAG+"1", "获取地区列表");
    	// The suffixes "18" and "19" also appear under ActActivityProcessTask, so these entries
    	// stay separate only while the two TAG values differ.
    	ActPerformanceLogTagMap.put(ActCommentProcessTask.TAG+"18", "获取评论列表");
    	ActPerformanceLogTagMap.put(ActCommentProcessTask.TAG+"19", "发表评论");

    }  
    

    /**
     * Returns null for any key not put in the static block.
     */
    public static String getPerformanceLogTag(String key){
    	return ActPerformanceLogTagMap.get(key);
    }
}
