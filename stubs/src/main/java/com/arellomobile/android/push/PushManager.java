package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

import com.arellomobile.android.push.preference.VibrateType;

/**
 * Stand-in for the Pushwoosh push SDK, whose push service can't be reached here: registering and
 * unregistering answer at once with the app's REGISTER_BROAD_CAST_ACTION broadcast, carrying
 * REGISTER_EVENT or UNREGISTER_EVENT.
 */
public class PushManager {
	public static final String REGISTER_BROAD_CAST_ACTION = "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";

	private Context context;
	private String applicationCode;
	private String projectNumber;

	public PushManager(Context context, String applicationCode, String projectNumber) {
		this.context = context;
		this.applicationCode = applicationCode;
		this.projectNumber = projectNumber;
	}

	/** This stand-in shows no notifications, so how they are shown changes nothing. */
	public static void setMultiNotificationMode(Context context) {
	}

	public static void setVibrateNotificationType(Context context, VibrateType type) {
	}

	public void onStartup(Context context) {
		this.context = context;
		broadcast("REGISTER_EVENT", applicationCode + ":" + projectNumber);
	}

	public void unregister() {
		broadcast("UNREGISTER_EVENT", applicationCode);
	}

	private void broadcast(String event, String value) {
		Intent intent = new Intent(context.getPackageName() + "." + REGISTER_BROAD_CAST_ACTION);
		intent.putExtra(event, value);
		context.sendBroadcast(intent);
	}
}
