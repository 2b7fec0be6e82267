/*
 * Measures time since an earlier access by storing the current local time as a "yyyy-MM-dd
 * HH:mm:ss" string in private SharedPreferences and later parsing it back. setLastAccessTime
 * records the mark, either under one fixed key or under last_access_ plus a caller key, and the
 * getDuration methods read the matching mark and subtract it from the current time. Precision is
 * whole seconds because the format drops milliseconds.
 */
package kr.valtarex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayTimeUtil {
	
	private static final String PREF_NAME = "focusm_partner";
	private static final String PREF_KEY_LAST_ACCESS = "last_access";

	public static long getDurationPrevAccessMinute(Context context) {
		String prevTime = getLastAccessTime(context);

		// 99999 is returned when no mark has been stored yet or when parsing fails, so a first
		// call reads as a long gap.
		long result = 99999;
		if (prevTime != null) {
			try {
				String nowTime = getNowTime();
				result = diffOfMinute(prevTime, nowTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Reads only the keyed mark written by setLastAccessTime(context, key) with the same key; the
	 * unkeyed mark is not consulted.
	 */
	public static long getDurationPrevAccessSeconds(Context context, String key) {
		String prevTime = getLastAccessTime(context, key);

		long result = 99999;
		if (prevTime != null) {
			try {
				String nowTime = getNowTime();
				result = diffOfSeconds(prevTime, nowTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public static String getNowTime() {
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		String nowTime = sdfNow.format(Calendar.getInstance().getTime());
		return nowTime;
	}
	
	
	public static long diffOfMinute(String begin, String end) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		long diff = endDate.getTime() - beginDate.getTime();
		// Integer division truncates toward zero: 10:00:00 to 10:02:59 is 179000 ms, giving 2
		// minutes; a begin later than end gives a negative count.
		long diffMinutes = diff / (60 * 1000);

		return diffMinutes;
	}
	
	public static long diffOfSeconds(String begin, String end) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		long diff = endDate.getTime() - beginDate.getTime();
		long diffSeconds = diff / (1000);

		return diffSeconds;
	}



	static private String getLastAccessTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_KEY_LAST_ACCESS, null);
	}

	static private String getLastAccessTime(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_KEY_LAST_ACCESS + "_" + key, null);
	}
	
	static public void setLastAccessTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_LAST_ACCESS, getNowTime());
		// commit writes synchronously, and its success flag is ignored.
		editor.commit();
	}
	
	static public void setLastAccessTime(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_LAST_ACCESS + "_" + key, getNowTime());
		editor.commit();
	}
}
