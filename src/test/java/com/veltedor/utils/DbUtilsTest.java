/*
 * Exercises DbUtils on the Robolectric application's database: users and their weight records,
 * sport and sleep history by day and month, rolling week, month and year windows, daysBetween and
 * getScore. Several checks count stored rows, so the dates each test writes are picked to fall
 * inside or outside one query's range.
 */
package com.veltedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.veltedor.model.E_User;
import com.veltedor.model.E_User_Weight;
import com.veltedor.model.SleepInfo;
import com.veltedor.model.SportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a weight record for the given user, date and weight. Its other eleven fields hold
	 * fixed values, which getScore below grades as all in band for the man.
	 */
	static E_User_Weight weight(String user, String date, String kg) {
		return new E_User_Weight(user, date, kg, "18", "52", "58", "2.5", "1500", "21", "30", "0.85",
				"17", "28", "10");
	}

	@Test
	public void startInsertsTheGuestOnceAndMembersKeepTheirWeights() {
		// MainApplication.onCreate has run: the guest user 1 is there exactly once.
		assertEquals(1, DbUtils.getAllUser(context).size());
		assertEquals("1", DbUtils.getUser(context, "1").getId());

		// A null id lets the database assign one, and getLastUser then reads the new row back.
		DbUtils.insertUser(context, new E_User(null, "Ann", "women", "160", "50", "1995-02-03", "70", "90"));
		E_User ann = DbUtils.getLastUser(context);
		assertEquals("Ann", ann.getUsername());
		assertEquals("1995-02-03", ann.getBirthday());
		DbUtils.updateUser(context, new E_User(ann.getId(), "Anna", "women", "161", "51", "1995-02-03", "71", "91"));
		assertEquals("161", DbUtils.getUser(context, ann.getId()).getHeight());

		DbUtils.addUserWeight(context, weight(ann.getId(), "2026-03-04 08:00:00", "50.0"));
		// A second record with the same user and date replaces the first, so 49.5 is read back
		// both by full date and by day.
		DbUtils.addUserWeight(context, weight(ann.getId(), "2026-03-04 08:00:00", "49.5"));
		assertEquals("49.5", DbUtils.getUserWeight(context, ann.getId(), "2026-03-04 08:00:00").getWeight());
		assertEquals("49.5", DbUtils.getUserWeightByDateLimit(context, ann.getId(), "2026-03-04").getWeight());

		// Deleting a user also removes that user's weight records.
		DbUtils.deleteUser(context, ann.getId());
		assertNull(DbUtils.getUser(context, ann.getId()));
		assertNull(DbUtils.getUserWeight(context, ann.getId(), "2026-03-04 08:00:00"));
	}

	@Test
	public void monthQueriesTakeOnlyThatMonth() {
		DbUtils.addUserWeight(context, weight("1", "2026-02-28 09:00:00", "60"));
		DbUtils.addUserWeight(context, weight("1", "2026-03-01 09:00:00", "61"));
		DbUtils.addUserWeight(context, weight("1", "2026-03-31 22:00:00", "62"));
		DbUtils.addUserWeight(context, weight("1", "2026-04-01 09:00:00", "63"));
		// The Feb 28 and Apr 1 records fall outside March. The first result is the 31st's, so
		// later dates come first.
		ArrayList<E_User_Weight> march = DbUtils.getUserWeightInfoByMonth(context, "2026-03", "1");
		assertEquals(2, march.size());
		assertEquals("62", march.get(0).getWeight());

		SportInfo sport = new SportInfo();
		sport.setDate("2026-03-05");
		sport.setSteps("4000");
		DbUtils.addSportHistory(context, sport);
		sport.setDate("2026-04-05");
		// The same object, given a new date, is stored as a second day; only the March one is
		// counted.
		DbUtils.addSportHistory(context, sport);
		assertEquals(1, DbUtils.getSportHistoryByMonth(context, "2026-03").size());

		DbUtils.addSleep(context, new SleepInfo("2026-03-06", "20", "12", "data", "0", "1"));
		DbUtils.addSleep(context, new SleepInfo("2026-02-06", "20", "12", "data", "0", "1"));
		assertEquals("2026-03-06", DbUtils.getSleepInfoByMonth(context, "2026-03").get(0).getDate());
	}

	@Test
	public void sportUpdateKeepsFieldsItIsNotGivenAndSleepOverwritesItsDay() {
		SportInfo first = new SportInfo();
		first.setDate("2026-05-01");
		first.setSteps("1200");
		first.setCalories("60");
		first.setDataflag("0");
		DbUtils.addSportHistory(context, first);
		SportInfo later = new SportInfo();
		later.setDate("2026-05-01");
		later.setWalkSteps("800");
		later.setDataflag("1");
		// A second add for a stored date merges: steps stay 1200 from the first, walkSteps comes
		// from the second, and dataflag is overwritten.
		DbUtils.addSportHistory(context, later);
		SportInfo stored = DbUtils.getSportHistory(context, "2026-05-01");
		assertEquals("1200", stored.getSteps());
		assertEquals("800", stored.getWalkSteps());
		assertEquals("1", stored.getDataflag());

		DbUtils.addSleep(context, new SleepInfo("2026-05-01", "10", "5", "a", "0", "0"));
		// For a stored date, the second sleep record's values win.
		DbUtils.addSleep(context, new SleepInfo("2026-05-01", "11", "6", "b", "1", "2"));
		SleepInfo sleep = DbUtils.getSleepInfo(context, "2026-05-01");
		assertEquals("11", sleep.getDeepSleep());
		assertEquals("1", sleep.getDataflag());
		assertNotNull(DbUtils.getSleepInfo(context, "2026-05-01"));
		assertNull(DbUtils.getSleepInfo(context, "2026-05-02"));
	}

	@Test
	public void weekMonthAndYearCountBackFromNowAndWeightsAreDeleted() {
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		int thisYear = 0;
		String old = null;
		// Stores records at now less one minute, then 10 and 40 days back; the minute keeps even
		// the newest in the past. thisYear counts those in the current calendar year, since in
		// early January the older ones fall in the year before.
		for (int daysBack : new int[] { 0, 10, 40 }) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, -1);
			c.add(Calendar.DATE, -daysBack);
			old = full.format(c.getTime());
			DbUtils.addUserWeight(context, weight("7", old, "60"));
			thisYear += old.startsWith(year) ? 1 : 0;
		}
		// Only the newest falls within the week. The month window takes it and the 10-day one, but
		// not the 40-day one.
		assertEquals(1, DbUtils.getUserWeightByWeek(context, "7").size());
		assertEquals(2, DbUtils.getUserWeightByMonth(context, "7").size());
		assertEquals(thisYear, DbUtils.getUserWeightByYear(context, "7").size());
		// old still holds the 40-day-old date from the loop's last pass.
		DbUtils.deleteUserWeight(context, "7", old);
		assertEquals(null, DbUtils.getUserWeight(context, "7", old));
		// the date is the table's key: another member's weighing at that date stays
		DbUtils.addUserWeight(context, weight("8", old, "70"));
		DbUtils.deleteUserWeight(context, "7", old);
		assertEquals("70", DbUtils.getUserWeight(context, "8", old).getWeight());
		// Clears user 7's remaining records, which leaves the month window empty.
		DbUtils.clearUserWeight(context, "7");
		assertEquals(0, DbUtils.getUserWeightByMonth(context, "7").size());

		SportInfo sport = new SportInfo();
		sport.setDate("2026-01-02");
		DbUtils.addSportHistory(context, sport);
		sport.setDate("2026-01-03");
		DbUtils.addSportHistory(context, sport);
		assertEquals(2, DbUtils.getAllSportHistory(context).size());
		sport.setDate("2024-02-29");
		DbUtils.addSportHistory(context, sport);
		// The leap day 2024-02-29 is stored and found under 2024-02.
		assertEquals(1, DbUtils.getSportHistoryByMonth(context, "2024-02").size());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// daysBetween gives the first date less the second, in days: Feb 1 less Jan 1 is 31, Jan 1
		// less Jan 2 is -1, and an unparsable date gives 0.
		assertEquals(31, DbUtils.daysBetween("2026-02-01", "2026-01-01", day));
		assertEquals(-1, DbUtils.daysBetween("2026-01-01", "2026-01-02", day));
		assertEquals(0, DbUtils.daysBetween("bad", "2026-01-02", day));
	}

	@Test
	public void scoreFollowsTheBands() {
		E_User man = new E_User("1", "Bob", "man", "170", "63", "1990-01-01", "80", "90");
		// every measure inside its band: 15+15+7+15+1+10+5+10+12+10
		assertEquals(100f, DbUtils.getScore(weight("1", "d", "63"), man), 0.001f);
		// Each outside measure scores 60% of its inside score, as 15 to 9 and 7 to 4.2, except the
		// 12, which stays.
		E_User_Weight outside = new E_User_Weight("1", "d", "80", "30", "40", "50", "2", "1500", "27",
				"30", "0.95", "12", "28", "20");
		// every measure outside its band: 9+9+4.2+9+0.6+6+3+6+12+6
		assertEquals(64.8f, DbUtils.getScore(outside, man), 0.001f);
		E_User woman = new E_User("2", "Ann", "women", "170", "60", "1990-01-01", "70", "90");
		// 50% water is inside the woman's band only: 15 instead of 9
		assertEquals(70.8f, DbUtils.getScore(outside, woman), 0.001f);
	}
}
