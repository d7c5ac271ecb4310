/*
 * Checks BaseUtils under Robolectric: DarsingSleepData, which unpacks a hex string into one
 * two-bit sleep state per quarter hour, and the number, minute and date formatters, with floatTo
 * run under a German default locale.
 */
package com.veltedor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {
	@Test
	public void sleepBytesGiveOneStatePerQuarterHour() {
		// byte 0x1B = 00 01 10 11: deep, light, awake, active; the rest light (0x55)
		StringBuilder hex = new StringBuilder("1B");
		// The 23 more bytes make 24 in all, that is 96 quarter-hour states; 0x55 is 01 01 01 01.
		for (int i = 1; i < 24; i++) {
			hex.append("55");
		}
		String all = BaseUtils.DarsingSleepData(hex.toString(), 0, 95);
		assertEquals(96, all.length());
		// The states come back as the char values 0 to 3, not as the digits '0' to '3'.
		assertEquals(0, all.charAt(0));
		assertEquals(1, all.charAt(1));
		assertEquals(2, all.charAt(2));
		assertEquals(3, all.charAt(3));
		assertEquals(1, all.charAt(95));

		// 22:00 (slot 88) to 06:00 (slot 24) crosses midnight: the day between is active
		String night = BaseUtils.DarsingSleepData(hex.toString(), 88, 24);
		assertEquals(0, night.charAt(0));
		assertEquals(1, night.charAt(24));
		// Slots after the end slot and before the start slot read 3 whatever the bytes hold, while
		// slots 24 and 88 keep their stored state.
		assertEquals(3, night.charAt(25));
		assertEquals(3, night.charAt(87));
		assertEquals(1, night.charAt(88));
	}

	@Test
	public void numbersAndDatesIgnoreTheLocale() {
		Locale before = Locale.getDefault();
		// German formats use a decimal comma, so the dot expected below shows floatTo does not
		// follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("62.5", BaseUtils.floatTo("62.46"));
			assertEquals(62.5f, Float.parseFloat(BaseUtils.floatTo("62.46")), 0f);
		} finally {
			Locale.setDefault(before);
		}
		assertArrayEquals(new String[] { "1", "15" }, BaseUtils.minutesToHourAndMinute("75.0"));
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("0h50min", BaseUtils.minutesToHour("50.0", context));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals("2026-02-28", BaseUtils.getPreDate("2026-03-01", sdf));
		assertEquals("2027-01-01", BaseUtils.getNextDate("2026-12-31", context, sdf));
	}
}
