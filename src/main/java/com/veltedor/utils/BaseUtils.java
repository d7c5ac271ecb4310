/*
 * Mostly independent static helpers. The preference methods all go through prefs, so every key
 * lands in the same private file. Dates are handled through the caller's SimpleDateFormat, and
 * files are placed under one folder on external storage that getSDRoot creates when needed.
 */
package com.veltedor.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.MainApplication;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: sizes, fonts, preferences (the "BTLinker" file that UserInfor
 * uses), dates, files and the band's sleep bytes.
 */
public class BaseUtils {
	static final String PREFS = "BTLinker";

	public static int dip2Px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isCN(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static void setTextViewFontFamily(Context context, TextView... views) {
		for (TextView view : views) {
			// Null views are skipped, and nothing changes until MainApplication.typeFace is set.
			if (view != null && MainApplication.typeFace != null) {
				view.setTypeface(MainApplication.typeFace);
			}
		}
	}

	/** One decimal, whatever the locale, so that Float.parseFloat reads it back. */
	public static String floatTo(String value) {
		return String.format(Locale.US, "%.1f", Float.parseFloat(value));
	}

	public static String minutesToHour(String minutes, Context context) {
		String[] hm = minutesToHourAndMinute(minutes);
		return hm[0] + context.getString(R.string.hour) + hm[1] + context.getString(R.string.minute);
	}

	public static String[] minutesToHourAndMinute(String minutes) {
		// Rounds to whole minutes first: "95.6" becomes 96, split into "1" hour and "36" minutes.
		int all = Math.round(Float.parseFloat(minutes));
		return new String[] { String.valueOf(all / 60), String.valueOf(all % 60) };
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getSDRoot() {
		File root = new File(Environment.getExternalStorageDirectory(), "altlinker");
		// mkdirs runs on every call and does nothing when the folder already exists.
		root.mkdirs();
		return root.getAbsolutePath();
	}

	public static String getSDPath(String name, String ext) {
		File file = new File(getSDRoot(), name + ext);
		// Creates the parent folders too: "e/3" with ".jpg" gives <root>/e/3.jpg and creates
		// <root>/e.
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	static SharedPreferences prefs(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(PREFS, 0);
	}

	public static void setSharedPreferencesBolean(String[] keys, Boolean[] values, Context context) {
		SharedPreferences.Editor ed = prefs(context).edit();
		// Keys and values pair by index, so values needs at least as many entries as keys; commit
		// writes before returning.
		for (int i = 0; i < keys.length; i++) {
			ed.putBoolean(keys[i], values[i]);
		}
		ed.commit();
	}

	public static boolean getSharedPreferencesBolean(String key, Context context) {
		// Keys that were never set read as false.
		return prefs(context).getBoolean(key, false);
	}

	public static void setSharedPreferencesFloat(String key, float value, Context context) {
		prefs(context).edit().putFloat(key, value).commit();
	}

	public static void setSharedPreference(String key, String value, Context context) {
		setSharedPreferences(new String[] { key }, new String[] { value }, context);
	}

	public static void setSharedPreferences(String[] keys, String[] values, Context context) {
		SharedPreferences.Editor ed = prefs(context).edit();
		for (int i = 0; i < keys.length; i++) {
			ed.putString(keys[i], values[i]);
		}
		ed.commit();
	}

	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static String getPreDate(String day, SimpleDateFormat sdf) {
		return addDays(day, sdf, -1);
	}

	public static String getNextDate(String day, Context context, SimpleDateFormat sdf) {
		return addDays(day, sdf, 1);
	}

	static String addDays(String day, SimpleDateFormat sdf, int days) {
		Calendar calendar = Calendar.getInstance();
		try {
			// If the text does not parse, the calendar keeps the current time, so the result is
			// today shifted by days.
			calendar.setTime(sdf.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar rolls over months and years, so one day after the last day of a month is day 1
		// of the next.
		calendar.add(Calendar.DATE, days);
		return sdf.format(calendar.getTime());
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// Subtracts one while this year's birthday is still ahead: a year difference of 24, with
		// today at day 100 and birth at day 200, gives 23.
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return String.valueOf(age);
	}

	public static boolean blutheIsOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Also false when the phone has no Bluetooth adapter.
		return adapter != null && adapter.isEnabled();
	}

	public static void openBlutheActivity(Activity activity) {
		// The user's answer comes back to the activity's onActivityResult with request code 1.
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
	}

	public static String getException(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * hex holds the band's 24 sleep bytes; each byte has four 2-bit states, high bits first, one
	 * per quarter hour from 00:00. Returns 96 chars of value 0 deep, 1 light, 2 awake, 3 active;
	 * slots outside startSlot..endSlot (the window may cross midnight) are 3.
	 */
	public static String DarsingSleepData(String hex, int startSlot, int endSlot) {
		char[] slots = new char[96];
		for (int i = 0; i < 96; i++) {
			// hex is read as plain pairs of hex digits with no separators, 48 characters for 24
			// bytes. Slot i uses byte i / 4, so slot 5 reads characters 2..3.
			int b = Integer.parseInt(hex.substring(i / 4 * 2, i / 4 * 2 + 2), 16);
			// Slot i % 4 == 0 takes the top two bits: byte B4 (10110100) yields states 2, 3, 1, 0
			// for its four slots.
			int state = (b >> (6 - (i % 4) * 2)) & 3;
			// A window from 88 to 28 crosses midnight, so slots 90 and 10 are inside and slot 50
			// is outside.
			boolean inside = startSlot <= endSlot ? (i >= startSlot && i <= endSlot)
					: (i >= startSlot || i <= endSlot);
			// The chars hold the numbers 0..3 themselves, not the digits '0'..'3'.
			slots[i] = (char) (inside ? state : 3);
		}
		return new String(slots);
	}
}
