/*
 * Shows and cancels one status-bar notification whose ID is fixed per helper instance. show()
 * posts an auto-cancelling notification that reopens the context's own class, and sets flag so
 * that hide() cancels only what this helper posted. flag is not cleared when the user taps the
 * notification away; a later hide() then cancels an ID that is already gone.
 */
package com.quavovo.tnzstroy.web.module;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pushwoosh.support.v4.app.NotificationCompat;

public class NotificationHelper {
	
	private Context mContext = null;
	
	private int mNotificationID = 0;
	
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mBuilder = null;
	
	/**
	 * Whether this helper's notification was shown since its last hide().
	 */
	public boolean flag = false;
	
	/**
	 * id is the notification ID, so two helpers given the same id replace and cancel each other's
	 * notification.
	 */
	public NotificationHelper(Context context, int id) {
		this.mContext = context;
		
		this.mNotificationID = id;
	}
	
	public void show(int smallIcon, String ticker, String title, String text){
		
		// The intent targets the context's runtime class, so the context is expected to be an
		// Activity that a tap relaunches.
		Intent notificationIntent = new Intent(mContext, mContext.getClass());
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder;
		
		builder	= new NotificationCompat.Builder(mContext)
		.setSmallIcon(smallIcon)
		.setTicker(ticker)
		.setContentTitle(title)
		.setContentText(text)
		.setAutoCancel(true)
		.setContentIntent(pIntent);
		
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same ID replaces the earlier notification instead of adding a
		// second one.
		notificationManager.notify(mNotificationID, builder.build());
		flag = true;
	}
	
	public void hide() {
		
		// Does nothing unless this helper's show() ran since its last hide().
		if(flag)
		{
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mNotificationID);
			flag = false;
		}
	}
}
