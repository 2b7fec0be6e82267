/*
 * Reads carrier and device identity values through the telephony service and system settings,
 * derives a combined device id string from them, and checks whether a package is installed. Every
 * instance method works through the Context passed to the constructor, so that Context must be
 * non-null when any method runs.
 */
package com.quavovo.tnzstroy.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceHelper {

	private Context mContext = null;
	
	public DeviceHelper(Context context) {
		mContext = context;
	}
	
	public String getNetworkOperator() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getNetworkOperator();
	}
	
	public String getLine1Number() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getLine1Number();
	}
	
	public String getNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getNetworkOperatorName();
	}
	
	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getDeviceId();
	}
	
	/**
	 * Builds a device identifier from the device id, SIM serial, android id and the package name.
	 */
	public String getUUID() {
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// Prefixing "" turns a null return into the text "null" instead of failing, so the
		// hashCode calls below always have a string to work on.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + android.provider.Settings.Secure.getString(
				mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits come from the android id's hash, and the low 64 bits are built from the
		// device id hash shifted left 32 bits and OR-ed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (long)tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		// The package name's hash is appended as decimal digits, possibly with a leading minus
		// sign, so the result is longer than a plain UUID string and differs between apps on the
		// same device.
		return deviceId + mContext.getPackageName().hashCode();
	}
	
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public boolean isAppPackage(String packageName) {
		boolean isAppInstall = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			// Only whether this call throws matters, and the returned info is discarded; a null
			// packageName fails on trim() with an exception that the catch below does not handle.
			pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
			isAppInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			// 패키지가 존재하지 않음
			e.printStackTrace();
		}
		return isAppInstall;
	}
	
	
}
