/*
 * Keeps one download-progress notification with a custom RemoteViews layout. createNotification
 * posts it under a random id, setProgress updates the text and bar and reposts it under that id,
 * and cancelNotification removes it.
 */
package com.nd.component.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.component.R;

public class DownloadNotificationMgr {

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	private String mTitle;
	/**
	 * Chosen again on every createNotification call, in the range 0 to 99999.
	 */
	private int ID;

	public DownloadNotificationMgr(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	public void createNotification(String title) {
		mTitle = title;

		// Any earlier notification is removed first, so only one is ever shown.
		cancelNotification();

		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.maincomponent_download_notification);

		mNotification.contentView.setTextViewText(R.id.txt_title, title);

		ID = createRandom();
		mNotificationManager.notify(ID, mNotification);
	}

	public void setProgress(int progress) {
		// After a cancel, the next progress update rebuilds the notification from the last title;
		// with no title, the update is dropped.
		if (null == mNotification || null == mNotification.contentView) {
			if (TextUtils.isEmpty(mTitle)) {
				return;
			}

			createNotification(mTitle);
		}

		mNotification.contentView.setTextViewText(R.id.txt_progress, String.valueOf(progress) + "%");
		// The bar's maximum is 100, so progress is a percentage.
		mNotification.contentView.setProgressBar(R.id.download_progressbar, 100, progress, false);

		mNotificationManager.notify(ID, mNotification);
	}

	public void cancelNotification() {
		if (null != mNotification) {
			mNotificationManager.cancel(ID);
			mNotification = null;
		}
	}

	private int createRandom() {
		// For example, a Math.random value of 0.123456 gives id 12345.
		return (int) (Math.random() * 100000);
	}
}
