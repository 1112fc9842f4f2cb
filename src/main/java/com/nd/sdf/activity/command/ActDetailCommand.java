/*
 * A request command that fetches one activity's detail by its id through the activity SDK's
 * service, asking for it as ActivityModule.
 */
package com.nd.sdf.activity.command;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 后台获取活动详细的命令
 */
public class ActDetailCommand<T> extends RequestCommand<T> {

    private final String mActivityId;

    public ActDetailCommand(String activityId) {
        mActivityId = activityId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T execute() throws Exception {
        // The cast to T is unchecked, so a T that is not ActivityModule or a supertype fails with
        // ClassCastException at the caller.
        return (T) ActivitySdkFactory.getInstance().getActActivityService()
                .getActDetail(mActivityId, ActivityModule.class);
    }
}
