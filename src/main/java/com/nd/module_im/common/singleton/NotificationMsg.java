/*
 * Shows new-message notifications after a one second delay on a single background thread, so a
 * burst of messages inside that second yields only the last one. Each shown notification first
 * clears this app's notifications and then posts under one fixed id, so it replaces the one
 * before. The conversation of the last shown notification is recorded for
 * getCurrentConversationId.
 */
package com.nd.module_im.common.singleton;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.nd.module_im.im.bean.RecentConversation;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 消息提醒
 */
public class NotificationMsg {
    private static NotificationMsg instance = new NotificationMsg();
    private NotificationManager mNotificationManager;
    private Notification        mNotificationLight = new Notification();
    /**
     * Vibrator pattern in milliseconds, alternating off and on: wait 50, vibrate 300, then two
     * zero-length steps.
     */
    private long[] mVibrate = new long[] { 50, 300, 0, 0 };
    private Vibrator mVibrator;
    /**
     * The pending delayed task; every showNotify call cancels it and schedules a new one.
     */
    private ScheduledFuture<?> mScheduledFuture;
    private ScheduledExecutorService mExecutorService;
    private String mConversationId;

    /*待显示的通知*/
    public static class PendingNotification {
        public SDPMessage message;
        public RecentConversation conversation;
    }

    public static NotificationMsg getInstance(){
        return instance;
    }

    private NotificationMsg(){
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**取消通知*/
    public void cancelNotify(){
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
        if(null!=mNotificationManager){
            try{
                mNotificationManager.cancelAll();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示通知
     * @param context
     * @param notification
     */

    public void showNotify(final Context context, final PendingNotification notification){
        if(notification==null||context==null){
            return;
        }
        // Cancelling the pending task before scheduling means only the newest call within the
        // delay gets shown.
        if(mScheduledFuture!=null) {
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }

        mScheduledFuture = mExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                if(notification==null||notification.conversation==null||notification.message==null){
                    return;
                }
                //显示Notification通知
                cancelNotify();
                Notification notify = notification.conversation.getNotification(context,notification.message);
                if(null == notify){
                    return;
                }
                try{
                    mConversationId = notification.conversation.conversationId;
                    //震动
                    boolean mVibrate = CommonConfig.getInstance().getVibrate() == CommonConfig.NOTICE_VIBRATE;
                    if(mVibrate){
                        if(mVibrator==null){
                            mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        // Repeat index -1 plays the pattern once.
                        mVibrator.vibrate(NotificationMsg.this.mVibrate,-1);
                    }else{
                        // Clears the bit with value 2, Notification.DEFAULT_VIBRATE, so the
                        // notification does not vibrate when vibration is turned off in
                        // CommonConfig.
                        notify.defaults &= 0xfffd;
                    }
                    //发出通知

                    if(mNotificationManager==null){
                        mNotificationManager=(NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    // Math.abs of the package name hash gives the same id for every message, so
                    // each notification replaces the last.
                    mNotificationManager.notify(Math.abs(context.getPackageName().hashCode()), notify);

                    //清空计时
                    if(mScheduledFuture!=null) {
                        mScheduledFuture.cancel(true);
                        mScheduledFuture = null;
                    }
                }finally {
                    // The large icon bitmap is recycled after posting, or after a failure in the
                    // try block.
                    if(notify.largeIcon!=null){
                        if(!notify.largeIcon.isRecycled()) {
                            notify.largeIcon.recycle();
                        }
                    }
                }



            }
        }, 1L, TimeUnit.SECONDS);
    }

    /**
     * 获取当前通知的会话ID
     * @return
     */
    public String getCurrentConversationId(){
        // Null until the first notification is shown; after that, the conversation of the most
        // recent one, even once it is cancelled.
        return this.mConversationId;
    }
}
