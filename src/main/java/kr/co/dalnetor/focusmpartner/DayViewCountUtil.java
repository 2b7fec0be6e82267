/*
 * Counts how many times each ad has been viewed today, keeping one "date;count" string per ad ID
 * in the focusm_partner preferences. getDayViewCount reads that string and addDayViewCount bumps
 * it, and both compare the stored date with getNowDate so that a new day starts from zero.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayViewCountUtil {

	private static final String PREF_NAME = "focusm_partner";

	private static final String PREF_AD_COUNT_HEADER = "ad_count_";

	public static int getDayViewCount(Context context, String adid) {
		String key = PREF_AD_COUNT_HEADER + adid;
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		String data = pref.getString(key, null);

		int count = 0;

		if (data != null) {
			String[] element = data.split(";");
			// A value stored on an earlier day reads as 0 rather than its old count.
			if (element[0].equals(getNowDate())) {
				count = Integer.parseInt(element[1]);
			}
		}

		return count;
	}

	public static void addDayViewCount(Context context, String adid) {
		String key = PREF_AD_COUNT_HEADER + adid;
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String data = pref.getString(key, null);
		String[] element = null;

		if (data != null) {
			element = data.split(";");
		}

		int count = 1;

		// Absent or stale data restarts at 1, while a same-day count of 3 becomes 4 and is written
		// back as today;4.
		if (data != null && element[0].equals(getNowDate())) {
			count = Integer.parseInt(element[1]) + 1;
		}

		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, getNowDate() + ";" + count);
		editor.commit();
	}

	/**
	 * Formats today in the device's default time zone as yyyy-MM-dd, the same form the stored
	 * values are compared against.
	 */
	public static String getNowDate() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.KOREA);
		Calendar cal = Calendar.getInstance();
		return simpledateformat.format(cal.getTime());
	}

}
