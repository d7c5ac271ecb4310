/*
 * Robolectric checks of live weighing, the body report, day-by-day history, monthly charts and the
 * member list. Readings reach the database either through store(), always for user "1", or from
 * the Band stub acting as a scale, which scale() sets up through static UserInfor fields before
 * the main screen opens. Results that arrive later are polled with Screens.await. The weight shown
 * on the main screen is read from a private WeightCircleView field by reflection. All dates are
 * built from the current day, so the expectations hold on any date.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.E_User;
import com.veltedor.model.E_User_Weight;
import com.veltedor.stubs.Band;
import com.veltedor.ui.history.Charts;
import com.veltedor.ui.history.History;
import com.veltedor.ui.history.MedicalReports;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.ui.register.UpdateUserInfo;
import com.veltedor.ui.weight.AddUserWeight;
import com.veltedor.ui.weight.E_UserList;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.WeightCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {
	static final String SCALE = "C0:FF:EE:00:00:02";
	/**
	 * Formats day keys; stored readings use such a day plus a time like " 08:00:00".
	 */
	final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Model 2 and the scale's address must be set before the main screen opens, so its service
	 * connects to the stub returned here.
	 */
	static Band scale() {
		UserInfor.model = 2;
		UserInfor.sMacAddress = SCALE;
		return Band.scale("Electronic Scales", SCALE);
	}

	static String shownWeight(Activity main) throws Exception {
		Field weight = WeightCircleView.class.getDeclaredField("weight");
		weight.setAccessible(true);
		// Returns the string the circle view holds for display, which is not exposed through a
		// TextView.
		return (String) weight.get(main.findViewById(R.id.roundProgressBar));
	}

	static void store(String date, String kg) {
		// Every stored row belongs to user "1" and shares the same body values; only the date and
		// the weight change.
		DbUtils.addUserWeight(RuntimeEnvironment.getApplication(), new E_User_Weight("1", date, kg, "20.0", "50.0",
				"55.0", "2.5", "1500", "22.9", "35", "1.0", "18.0", "30", "9"));
	}

	@Test
	public void theScaleShowsTheLiveWeightInTheUnitThenStoresTheReading() throws Exception {
		Band band = scale();
		// With unit "1", the scale's 625 is shown as 125.0, which is twice the 62.5 kg stored
		// later.
		UserInfor.unim = "1";
		MainTabActivity main = Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		band.weigh(625);
		Screens.await(() -> "125.0".equals(shownWeight(main)));
		// After the live weight, the scale must have received exactly one message whose first byte
		// is 0x83; masking with 0xFF turns the signed byte into the 0–255 range so the comparison
		// can match.
		Screens.await(() -> band.received.size() == 1 && (band.received.get(0)[0] & 0xFF) == 0x83);

		// This reading differs from the accepted one below only in its second and fourth
		// arguments; it must raise the weigh-error toast and store nothing.
		band.reading(625, 5, 550, 750, 1500, 25, 90, 30);
		Screens.await(() -> main.getString(R.string.weighterror).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, DbUtils.getUserWeightByLimit(main, "1", 0, 1).size());

		band.reading(625, 200, 550, 500, 1500, 25, 90, 30);
		// The accepted reading is stored in kilograms, and the fat row shows the stored value
		// followed by a percent sign.
		Screens.await(() -> DbUtils.getUserWeightByLimit(main, "1", 0, 1).size() == 1);
		E_User_Weight stored = DbUtils.getUserWeightByLimit(main, "1", 0, 1).get(0);
		assertEquals("62.5", stored.getWeight());
		assertEquals("20.0", stored.getFat());
		assertEquals("55.0", stored.getWater());
		assertEquals("22.9", stored.getBmi());
		assertEquals("1.0", stored.getWhr());
		assertEquals("18.0", stored.getProtein());
		assertEquals("20.0%", ((TextView) main.findViewById(R.id.fat)).getText().toString());
		// The circle keeps showing the live weight in the chosen unit after the reading is stored.
		assertEquals("125.0", shownWeight(main));
	}

	@Test
	public void theReportShowsTheLastReadingWithItsBandsAndScore() throws Exception {
		UserInfor.model = 2;
		// Unit "3" is why the flag text checked below contains the lbs label.
		UserInfor.unim = "3";
		store(day.format(new Date()) + " 08:00:00", "62.5");
		ActivityController<MainTabActivity> controller = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
				MainTabActivity.class));
		MainTabActivity again = controller.get();
		again.findViewById(R.id.report_layout).performClick();
		Activity report = Screens.next(again);
		assertTrue(report instanceof MedicalReports);
		ListView rows = (ListView) report.findViewById(R.id.listView);
		// The report must list twelve indexes for the latest reading.
		assertEquals(12, rows.getAdapter().getCount());
		float score = DbUtils.getScore(DbUtils.getUserWeightByLimit(report, "1", 0, 1).get(0), DbUtils.getUser(report, "1"));
		// The point shown must be the DbUtils.getScore result for the latest reading and user,
		// truncated by the int cast; for example, 78.6 would show as "78".
		assertEquals(String.valueOf((int) score), ((TextView) report.findViewById(R.id.point1)).getText().toString());
		View row = rows.getAdapter().getView(1, null, rows);
		// Clicking the row's ly area toggles its flag panel: the first click shows it and the
		// second hides it.
		row.findViewById(R.id.ly).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.flag_ly).getVisibility());
		row.findViewById(R.id.ly).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.flag_ly).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.flagtv)).getText().toString().contains(report.getString(R.string.lbs) + "-"));
		new LoadingDialog(report).show();
		E_User_Weight lean = DbUtils.getUserWeightByLimit(report, "1", 0, 1).get(0);
		// With fat changed to 11.5 and the reading passed as the userweight extra, row 2 must read
		// as standard.
		lean.setFat("11.5");
		ListView leanRows = (ListView) Screens.open(new Intent(report, MedicalReports.class).putExtra("userweight", lean))
				.findViewById(R.id.listView);
		assertEquals(report.getString(R.string.standard), ((TextView) leanRows.getAdapter().getView(2, null, leanRows)
				.findViewById(R.id.medical_index)).getText().toString());
		// Opening the report without the userweight extra must end in the nodata toast.
		Screens.open(MedicalReports.class);
		assertEquals(report.getString(R.string.nodata), String.valueOf(ShadowToast.getTextOfLatestToast()));

		// a member with no weighing: the report row has no data to open
		DbUtils.insertUser(report, new E_User(null, "Kid", "man", "120", "25", "2015-06-01", "50", "60"));
		// The new member becomes the current user, and the lifecycle pass below lets the tab
		// screen reload for that member before the report row is clicked.
		MainApplication.user = DbUtils.getLastUser(report);
		controller.pause().stop().start().resume();
		again.findViewById(R.id.report_layout).performClick();
		assertEquals(again.getString(R.string.nodata), String.valueOf(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historyGoesByDayButNotPastTodayAndShares() throws Exception {
		Screens.open(MainTabActivity.class);
		String today = day.format(new Date());
		// Yesterday comes from BaseUtils.getPreDate, so the two stored rows fall on adjacent days.
		String yesterday = BaseUtils.getPreDate(today, day);
		store(today + " 08:00:00", "62.5");
		store(yesterday + " 08:00:00", "63.0");
		History history = Screens.open(History.class);
		TextView weight = (TextView) history.findViewById(R.id.weight);
		assertEquals("62.5Kg", weight.getText().toString());
		// Each left click goes back one day: yesterday shows 63.0Kg, and the day before has no
		// reading and shows "-".
		history.findViewById(R.id.left).performClick();
		assertEquals("63.0Kg", weight.getText().toString());
		history.findViewById(R.id.left).performClick();
		assertEquals("-", weight.getText().toString());
		// Three right clicks from two days back would go past today, but the shown date must stop
		// at today.
		history.findViewById(R.id.right).performClick();
		history.findViewById(R.id.right).performClick();
		history.findViewById(R.id.right).performClick();
		assertEquals(today, ((TextView) history.findViewById(R.id.date)).getText().toString());
		history.findViewById(R.id.sport).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.history_sport).getVisibility());

		history.findViewById(R.id.share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Sharing to sina must end in the share_5 toast, which is polled with await.
		sheet.findViewById(R.id.sina).performClick();
		Screens.await(() -> history.getString(R.string.share_5).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void chartsShowTheMonthAndItsAverage() throws Exception {
		Screens.open(MainTabActivity.class);
		Calendar now = Calendar.getInstance();
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		// Three readings go in this month and one in the previous month.
		store(month.format(now.getTime()) + "-01 07:00:00", "58.0");
		store(month.format(now.getTime()) + "-01 08:00:00", "60.0");
		store(month.format(now.getTime()) + "-02 08:00:00", "62.0");
		now.add(Calendar.MONTH, -1);
		store(month.format(now.getTime()) + "-10 08:00:00", "70.0");
		Charts charts = Screens.open(Charts.class);
		TextView average = (TextView) charts.findViewById(R.id.aveger);
		// 61.0 is the mean of 60.0 and 62.0, not of all three readings (which would give 60.0), so
		// the average must count only the later reading of the first day.
		assertTrue(average.getText().toString().contains("61.0"));
		charts.findViewById(R.id.left).performClick();
		// Going left must show the previous month, whose single reading gives an average of 70.0.
		assertEquals(month.format(now.getTime()), ((TextView) charts.findViewById(R.id.date)).getText().toString());
		assertTrue(average.getText().toString().contains("70.0"));
	}

	@Test
	public void membersAreAddedChosenEditedAndDeletedButNeverTheFirst() throws Exception {
		Screens.open(MainTabActivity.class);
		E_UserList members = Screens.open(E_UserList.class);
		GridView grid = (GridView) members.findViewById(R.id.gd);
		// The grid starts with two cells; while no second member exists, position 1 opens
		// AddUserWeight.
		assertEquals(2, grid.getAdapter().getCount());
		members.findViewById(R.id.user_delete).performClick();
		// The first member can't be removed: the delete button only shows the nodelete toast.
		assertEquals(members.getString(R.string.nodelete), String.valueOf(ShadowToast.getTextOfLatestToast()));
		members.findViewById(R.id.user_edite).performClick();
		assertTrue(Screens.next(members) instanceof UpdateUserInfo);

		grid.performItemClick(null, 1, 0);
		Activity add = Screens.next(members);
		assertTrue(add instanceof AddUserWeight);
		((EditText) add.findViewById(R.id.nickname_et)).setText("Kid");
		((EditText) add.findViewById(R.id.age)).setText("2015-06-01");
		((EditText) add.findViewById(R.id.height)).setText("120");
		// Saving with a name, birth date and height must finish the form and add a member, which
		// becomes the last user in the database.
		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());
		E_User kid = DbUtils.getLastUser(members);
		assertEquals("Kid", kid.getUsername());

		members = Screens.open(E_UserList.class);
		grid = (GridView) members.findViewById(R.id.gd);
		// After reopening, position 1 holds the new member, and clicking it must make that member
		// current both in MainApplication.user and in the E_Id preference.
		grid.performItemClick(null, 1, 0);
		assertEquals(kid.getId(), MainApplication.user.getId());
		assertEquals(kid.getId(), members.getSharedPreferences("BTLinker", 0).getString("E_Id", null));
		members.findViewById(R.id.user_delete).performClick();
		// Deleting the current member removes it from the database, and the current user falls
		// back to "1".
		assertNull(DbUtils.getUser(members, kid.getId()));
		assertEquals("1", MainApplication.user.getId());
	}
}
