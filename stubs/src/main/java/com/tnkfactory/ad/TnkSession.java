package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Tnk offer-wall SDK: each call that shows something opens a plain dialog naming
 * what it stands for.
 */
public class TnkSession {
	private static String userName;
	private static String placement;
	private static TnkAdListener listener;

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	public static void popupAdList(Activity activity, String title) {
		show(activity, "Tnk offer wall (popup)", title, null);
	}

	public static void showAdList(Activity activity, String title) {
		show(activity, "Tnk offer wall", title, null);
	}

	public static void showMoreApps(Activity activity) {
		show(activity, "Tnk more apps", null, null);
	}

	public static void prepareInterstitialAd(Activity activity, String name) {
		prepareInterstitialAd(activity, name, null);
	}

	public static void prepareInterstitialAd(Activity activity, String name, TnkAdListener l) {
		placement = name;
		listener = l;
	}

	public static void showInterstitialAd(Activity activity) {
		show(activity, "Tnk interstitial", placement, listener);
	}

	private static void show(Activity activity, String what, String detail, final TnkAdListener l) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(what)
				.setMessage((detail != null ? detail + "\n" : "") + "user: " + userName)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (l != null) l.onClose(0);
			}
		});
		dialog.show();
	}
}
