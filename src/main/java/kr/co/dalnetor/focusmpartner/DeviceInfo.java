/*
 * Collects device details for ad reporting: a SHA-256 hashed device identifier, the model, the
 * carrier name, the SDK level and the Google advertising ID. The advertising ID is fetched either
 * on a background thread (InitAdid) or on the caller's thread (InitSyncAdid). Both paths hand the
 * result to setPrevCurrentAdid, which keeps current and previous values in the focusm_partner
 * preferences that getAdid reads back. isInitialized is shared by both paths and is cleared when
 * each lookup starts.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

	private static final String PREF_NAME = "focusm_partner";

	private static final String CURRENT_ADID = "curr_adid";
	private static final String PREV_ADID = "prev_adid";

	/**
	 * The thread path sets this true when it finishes, whatever the outcome, while the synchronous
	 * path sets it only on success.
	 */
	public static boolean isInitialized = false;

	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager mngr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Stands for "no identifier yet" and is checked by the Wi-Fi fallback; if nothing better
		// is found, it is hashed like any real ID.
		String deviceId = "empdevice";

		if (tm != null) {
			deviceId = tm.getDeviceId();
			if (deviceId == null)
				deviceId = "empdevice";
		}

		// The Wi-Fi MAC address is used only when telephony gave no ID.
		if (mngr != null)
			if (deviceId.equals("empdevice")) {
				WifiInfo wifiinfo = mngr.getConnectionInfo();
				deviceId = wifiinfo.getMacAddress();
			}

		if (deviceId == null)
			deviceId = "empdevice";

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(deviceId.getBytes("UTF-8"));

			byte[] encryptedMsg = digest.digest();
			StringBuffer sb = new StringBuffer();

			// Each byte becomes two lowercase hex digits: adding 0x100 forces a three-digit string
			// and substring(1) drops the leading 1. For example, byte 0x0a gives 266, then "10a",
			// then "0a", so the result is 64 characters long.
			for (int i = 0; i < encryptedMsg.length; i++) {
				sb.append(Integer.toString(
						(encryptedMsg[i] & 0xff) + 0x100, 16).substring(1));
			}

			deviceId = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return deviceId;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String carrierName = telephonyManager.getNetworkOperatorName();

		return carrierName;
	}

	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void InitAdid(Context context) {
		new Thread(new SetAdidThread(context)).start();
	}

	/**
	 * Looks up the advertising ID on the calling thread and returns whether it succeeded, and
	 * placeholder values are still stored on failure. Play services throws IllegalStateException
	 * when this lookup runs on the main thread, which lands in the __error_google_play branch.
	 */
	public static boolean InitSyncAdid(Context context) {
		isInitialized = false;

		String currentAdid = null;
		// The answer is this lookup's own: the InitAdid thread may set isInitialized meanwhile.
		boolean success = false;

		try {
			currentAdid = AdvertisingIdClient.getAdvertisingIdInfo(context)
					.getId();

			isInitialized = true;
			success = true;
		} catch (IOException e) {
			currentAdid = "__not_support_adid";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			currentAdid = "__error_google_play";
		} catch (GooglePlayServicesNotAvailableException e) {
			currentAdid = "__not_support_adid";
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
			currentAdid = "__error_google_play";
		}

		DeviceInfo.setPrevCurrentAdid(context, currentAdid);

		return success;

	}

	/**
	 * Returns {current, previous}, and either entry is null until some lookup has stored a value.
	 */
	public static String[] getAdid(Context context) {
		String[] result = new String[] {
				getCurrentAdidFromSharedPreferences(context),
				getPrevAdidFromSharedPreferences(context) };

		return result;
	}

	private static class SetAdidThread implements Runnable {

		private Context context;

		public SetAdidThread(Context context) {
			// Cleared here on the caller's thread before start(), so isInitialized is already
			// false when InitAdid returns.
			isInitialized = false;
			this.context = context;
		}

		@Override
		public void run() {
			String currentAdid = null;

			try {
				currentAdid = AdvertisingIdClient
						.getAdvertisingIdInfo(context).getId();
			} catch (IOException e) {
				currentAdid = "__not_support_adid";
			} catch (IllegalStateException e) {
				e.printStackTrace();
				currentAdid = "__error_google_play";
			} catch (GooglePlayServicesNotAvailableException e) {
				currentAdid = "__not_support_adid";
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
				currentAdid = "__error_google_play";
			}

			DeviceInfo.setPrevCurrentAdid(context, currentAdid);

			// Set even when the lookup failed and a placeholder was stored.
			isInitialized = true;
		}
	}

	/**
	 * The first value goes into both slots. A different value moves the old current into previous,
	 * so saving A and then B leaves previous A and current B, and an equal value writes nothing.
	 * Placeholder strings are compared and rotated just like real IDs.
	 */
	private static void setPrevCurrentAdid(Context context, String currentAdid) {
		String savedAdid = getCurrentAdidFromSharedPreferences(context);

		if (savedAdid == null) {
			DeviceInfo.savePrevAdid(context, currentAdid);
			DeviceInfo.saveCurrentAdid(context, currentAdid);
		} else if (!savedAdid.equals(currentAdid)) {
			DeviceInfo.savePrevAdid(context, savedAdid);
			DeviceInfo.saveCurrentAdid(context, currentAdid);
		}
	}

	private static String getCurrentAdidFromSharedPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String adid = pref.getString(CURRENT_ADID, null);
		return adid;
	}

	private static String getPrevAdidFromSharedPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String adid = pref.getString(PREV_ADID, null);
		return adid;
	}

	private static void saveCurrentAdid(Context context, String adid) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CURRENT_ADID, adid);
		editor.commit();
	}

	private static void savePrevAdid(Context context, String adid) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREV_ADID, adid);
		editor.commit();
	}

}
