/*
 * Shows one status-bar notification whose custom layout holds the message and an indeterminate
 * progress bar, and removes it again. Both methods use the fixed NOTIFY_ID, so a new message
 * replaces the one already shown and clearNotify removes whichever is current.
 */
package com.nd.android.weiboui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.nd.android.weiboui.R;

import java.util.Date;

public class NotificationMng {

    private static final int NOTIFY_ID = 123333333;
    private static Date lastNotifyTime;
	
	private static NotificationManager mNotificationManager = null;
	
	 public static void clearNotify(Context context)
	    {
	        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 	        
            mNotificationManager.cancel(NOTIFY_ID);
	    }
	 public static void showNotifyOnBar(Context context, String message,Intent intent)
	    {
	        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 	        
	        
	        //设置图标、文字，以及状态栏出现的时间（System.currentTimeMillis()系统当前时间）
	        Notification mNotification = new Notification(context.getApplicationInfo().icon, message, System.currentTimeMillis());	        
	        // Auto-cancel removes the notification once the user taps it.
	        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	        
	        //自定义拉申下来后的View显示
	        RemoteViews mNotifyView = new RemoteViews(context.getPackageName(), R.layout.weibo_notification_view);

            //自定义Notification的内容
            mNotifyView.setTextViewText(R.id.message, message);
            // 形象进度条 参数：1、资源Id ，2、进度总数 ，3、当前进度，4、当进度大小不确定时设置
            mNotifyView.setProgressBar(R.id.progress_bar, 0, 0, true);

            mNotification.contentView = mNotifyView;

            // A null intent is replaced by an empty one so that a PendingIntent can still be built
            // for the tap.
            if(null == intent)
            {
                intent = new Intent();
            }

            //用户点击状态栏消息后跳转
            PendingIntent i = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = i;	            
            
            mNotificationManager.notify(NOTIFY_ID, mNotification);
	    }
	 
	
}
