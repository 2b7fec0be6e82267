/*
 * Downloads an image through HttpHelper's DownloadManager overload and opens a wallpaper picker
 * when a download completes. Call registerReceiver before setWallpaper so the completion broadcast
 * is caught, and call unRgisterReceiver afterwards. The receiver reacts to every completed
 * download, not just the ID that setWallpaper returned.
 */
package com.quavovo.tnzstroy.web.module;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WallPaperHelper {

	private Context mContext = null;

	public WallPaperHelper(Context context) {
		mContext = context;
	}

	public boolean registerReceiver() {

		boolean result = false;

		IntentFilter receiverFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		Intent chkIntent = mContext.registerReceiver(completeReceiver,
				receiverFilter);

		// registerReceiver returns a matching sticky broadcast or null, so false here does not
		// mean the registration failed.
		if (chkIntent != null) {
			result = true;
		}

		return result;
	}

	public void unRgisterReceiver() {
		// This must follow a successful registerReceiver, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		mContext.unregisterReceiver(completeReceiver);
	}
	
	public long setWallpaper(String url) {
		return HttpHelper.getFile(mContext, url);
	}

	public BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Intent i = new Intent(Intent.ACTION_SET_WALLPAPER);
			intent.setClassName("com.android.launcher",
					"com.android.launcher2.WallpaperChooser");
			// When no Activity handles ACTION_SET_WALLPAPER, the exception is ignored and nothing
			// is shown.
			try {
				mContext.startActivity(i);
			} catch (ActivityNotFoundException e) {

			}
		}
	};
}
