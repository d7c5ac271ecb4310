/*
 * Exercises the band features of the app end to end against Band, a stub peripheral that
 * advertises, connects, records each packet it receives and answers commands from its own per-day
 * data. Most tests call bound() so the app treats the band as already paired, then connected() to
 * open the main tabs and wait for the link. The search tests instead reset the address so that the
 * user has to pick the band. Static fields in UserInfor and ReceiveDeviceDataService carry the
 * pairing and link state these steps read, and each test sets them before creating the Band and
 * the screens.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.SportInfo;
import com.veltedor.stubs.AccountServer;
import com.veltedor.stubs.Band;
import com.veltedor.ui.about.TargetSetActivity;
import com.veltedor.ui.blueth.DeviceManager;
import com.veltedor.ui.blueth.SearchBluetooth;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.KeyBoardUtils;
import com.veltedor.views.CircularSeekBar;
import com.veltedor.views.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BandTest {
	static final String ADDRESS = "C0:FF:EE:00:00:01";

	/** The band advertises; once the search lists it, the user taps it. */
	static void tapWhenListed(Band band, Activity search) throws Exception {
		band.advertise(-50);
		// Waits until the advertised band shows up as the list's only row.
		Screens.await(() -> ((ListView) search.findViewById(R.id.bluetooth)).getAdapter().getCount() == 1);
		ListView list = (ListView) search.findViewById(R.id.bluetooth);
		// Simulates the user's tap on that first row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void searchListsTheBandAndATapBindsConnectsAndReportsIt() throws Exception {
		AccountServer server = AccountServer.start();
		server.clear();
		// The default address means no band is paired yet, so the user has to search.
		UserInfor.sMacAddress = UserInfor.sDefaultMacAddress;
		Screens.open(MainTabActivity.class);
		Band band = new Band("btl-band303012", ADDRESS);
		DeviceManager manager = Screens.open(DeviceManager.class);
		// The paired-band row stays hidden while no band is bound.
		assertEquals(View.GONE, manager.findViewById(R.id.watchly).getVisibility());
		manager.findViewById(R.id.add).performClick();
		Activity search = Screens.next(manager);
		assertTrue(search instanceof SearchBluetooth);
		tapWhenListed(band, search);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		// Binding makes the tapped band the paired one, with model 1.
		assertEquals(ADDRESS, UserInfor.sMacAddress);
		assertEquals(1, UserInfor.model);
		// The binding result is reported to the server together with the band's name.
		Screens.await(() -> server.bindingReports.size() == 1);
		assertEquals("binding watch succ", server.bindingReports.get(0).getString("bindingStatu"));
		assertEquals("btl-band303012", server.bindingReports.get(0).getString("deviceName"));
		// the band's answer to the time it is sent ends the search: back to the main tabs
		Screens.await(() -> search.isFinishing());
		assertTrue(Screens.next(search) instanceof MainTabActivity);
		manager = Screens.open(DeviceManager.class);
		// Reopened, the manager shows the paired band and its connected state.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.watchly).getVisibility());
		assertEquals(manager.getString(R.string.connected),
				((TextView) manager.findViewById(R.id.watch_state)).getText().toString());
	}

	/** Pulls down the refreshable page that holds the given view. */
	static void pullDown(View inPage) {
		// Climbs the parents up to the refresh view itself, so any view inside the page can be
		// passed in.
		View pull = inPage;
		while (!(pull instanceof PullToRefreshView)) {
			pull = (View) pull.getParent();
		}
		long t = SystemClock.uptimeMillis();
		// A down, a move 500 pixels lower (y from 100 to 600) and an up, all within 20 ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** A band that the app has bound (model 1) and connects to at start, with the main tabs open. */
	static Band bound() {
		// Set before the Band is created, with call alerts off and an empty function list, so each
		// test starts from the same paired state.
		UserInfor.model = 1;
		UserInfor.sMacAddress = ADDRESS;
		UserInfor.phoneSwitch = false;
		UserInfor.funList = "";
		return new Band("btl-band303012", ADDRESS);
	}

	static MainTabActivity connected() throws Exception {
		MainTabActivity main = Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		return main;
	}

	/**
	 * Counts received packets that start with 0x80 and carry the given head in their third byte;
	 * other packets, such as the E3 hourly request, are ignored.
	 */
	static int count(Band band, int head) {
		int n = 0;
		for (byte[] p : band.received) {
			n += (p[0] & 0xFF) == 0x80 && (p[2] & 0xFF) == head ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theLinkResendsUnansweredCommandsAndReconnectsAfterALoss() throws Exception {
		Band band = bound();
		connected();
		// With answers off, the command stays unanswered, so the app sends it again.
		band.answering = false;
		BTLinkerUtils.BLECommandSport(0);
		assertEquals(1, count(band, 0xA5));
		// In fake time, one resend comes after 5 s and another within 3 s more.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(2, count(band, 0xA5));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(3, count(band, 0xA5));
		// Answers resume before the link is dropped.
		band.answering = true;

		band.leave();
		// The drop is seen at once, without running the looper.
		assertFalse(ReceiveDeviceDataService.m_bConnected);
		// the app scans again after 5 s, in 10 s turns, until it sees the band
		Screens.await(() -> {
			// Advertising again on every poll keeps the band visible whichever scan turn is
			// running.
			band.advertise(-60);
			return ReceiveDeviceDataService.m_bConnected;
		});
	}

	@Test
	public void pullingTheSleepPageStoresAndShowsTheNight() throws Exception {
		Band band = bound();
		// The night is 0x55 throughout, except for three zero bytes at the start.
		java.util.Arrays.fill(band.days[0].sleepBytes, (byte) 0x55);
		band.days[0].sleepBytes[0] = band.days[0].sleepBytes[1] = band.days[0].sleepBytes[2] = 0;
		band.days[0].sleepStartHour = 22;
		band.days[0].sleepEndHour = 6;
		MainTabActivity main = connected();
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Page 1 of the tabs holds the sleep views; pulling it asks the band for the night.
		pullDown(main.findViewById(R.id.deepsleep));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Screens.await(() -> DbUtils.getSleepInfo(main, today) != null);
		// The stored counts appear on screen as 15-minute units: 12 shows as 3h0min and 21 as
		// 5h15min.
		assertEquals("12", DbUtils.getSleepInfo(main, today).getDeepSleep());
		assertEquals("21", DbUtils.getSleepInfo(main, today).getLightSleep());
		assertEquals("3h0min", ((TextView) main.findViewById(R.id.deepsleep)).getText().toString());
		assertEquals("5h15min", ((TextView) main.findViewById(R.id.lightsleep)).getText().toString());
	}

	@Test
	public void withTheScreenOffYesterdayIsStoredForTheDayBefore() throws Exception {
		Band band = bound();
		// days[1] is the band's record for yesterday.
		band.days[1].steps = 6500;
		band.days[1].walkSteps = 5000;
		band.days[1].hourlySteps[20] = 700;
		band.days[1].sleepEndHour = 7;
		MainTabActivity main = connected();
		long sent = System.currentTimeMillis();
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Handling the screen-off broadcast must not hold up the main looper for 7 s or more.
		assertTrue(System.currentTimeMillis() - sent < 7000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// getPreDate gives the day before today in the same format, which is the key the synced
		// data must be stored under.
		String yesterday = BaseUtils.getPreDate(sdf.format(new Date()), sdf);
		Screens.await(() -> DbUtils.getSportHistory(main, yesterday) != null
				&& DbUtils.getSportHistory(main, yesterday).getStepsEveryHour() != null
				&& DbUtils.getSleepInfo(main, yesterday) != null);
		assertEquals("6500", DbUtils.getSportHistory(main, yesterday).getSteps());
		assertEquals("5000", DbUtils.getSportHistory(main, yesterday).getWalkSteps());
		assertEquals("700", DbUtils.getSportHistory(main, yesterday).getStepsEveryHour().split(",")[20]);
		assertEquals("1", DbUtils.getSportHistory(main, yesterday).getDataflag());
		assertEquals("29", DbUtils.getSleepInfo(main, yesterday).getDeepSleep());
	}

	@Test
	public void theStepTargetIsSentAndStoredOnTheBandsAnswer() throws Exception {
		Band band = bound();
		connected();
		TargetSetActivity target = Screens.open(TargetSetActivity.class);
		((CircularSeekBar) target.findViewById(R.id.seekBar)).setProgress(80);
		// Progress 80 shows 1h7min of walking; once saved, it gives a 9000-step target with 720
		// calories.
		assertEquals("1h7min", ((TextView) target.findViewById(R.id.walk_tv)).getText().toString());
		target.findViewById(R.id.save).performClick();
		Screens.await(() -> target.isFinishing());
		// Exactly one personal-data (0xA2) command goes out, and the targets are stored once the
		// band answers it.
		assertEquals(1, count(band, 0xA2));
		assertEquals("9000", UserInfor.sTargetSteps);
		assertEquals("720", UserInfor.sTargetCaloris);
	}

	@Test
	public void aRingingCallSendsTheCallerThenTheMissedCallNotice() throws Exception {
		Band band = bound();
		UserInfor.phoneSwitch = true;
		MainTabActivity main = connected();
		// A fake contacts cursor, so the incoming number resolves to the name Ann.
		RoboCursor contact = new RoboCursor();
		contact.setColumnNames(Arrays.asList("_id", "number", "display_name", "type", "label"));
		contact.setResults(new Object[][] { { 1, "13800001111", "Ann", 2, "" } });
		shadowOf(main.getContentResolver()).setCursor(contact);
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111");
		// The caller packet (0xAC) carries the name from byte 4, with its length in byte 19, as in
		// BLECommandCallMsg.
		Screens.await(() -> count(band, 0xAC) == 1);
		byte[] call = band.received.get(band.received.size() - 1);
		assertEquals("Ann", new String(call, 4, call[19]));

		// With the screen and flash functions listed, a ringing call also sends 0xCD packets.
		UserInfor.funList = "{\"funScreen\":1,\"funFlash\":1}";
		contact.setResults(new Object[][] { { 1, "13800001111", "Ann", 2, "" } });
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111");
		Screens.await(() -> count(band, 0xCD) >= 1);
		// Going off-hook after ringing sends the 0xAD notice exactly once.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
		Screens.await(() -> count(band, 0xAD) == 1);
	}

	@Test
	public void theBandsKeyTakesTheWakeLockAndAPicture() throws Exception {
		Band band = bound();
		MainTabActivity main = connected();
		// Set so that the key packet below is handled as a camera trigger.
		KeyBoardUtils.isOpenCamre = true;
		// The band sends a key packet with head 81 11 B0 and no payload.
		band.send(new byte[] { (byte) 0x81, 0x11, (byte) 0xB0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		Screens.await(() -> ShadowPowerManager.getLatestWakeLock() != null);
		// The key press takes a wake lock and holds it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Screens.await(() -> {
			for (Intent i : shadowOf(main.getApplication()).getBroadcastIntents()) {
				if ("TakePicture".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		});
		// After 11 s of fake time, the lock has been released.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aBandThatDoesNotConnectIsReportedAsAFailedBinding() throws Exception {
		AccountServer server = AccountServer.start();
		server.clear();
		UserInfor.sMacAddress = UserInfor.sDefaultMacAddress;
		Screens.open(MainTabActivity.class);
		Band band = new Band("btl-band303012", ADDRESS);
		// The band advertises but never accepts the connection.
		band.reachable = false;
		SearchBluetooth search = Screens.open(SearchBluetooth.class);
		tapWhenListed(band, search);
		Screens.await(() -> server.bindingReports.size() == 1);
		assertEquals("binding watch fail", server.bindingReports.get(0).getString("bindingStatu"));
		// The user also sees the binding-failed toast.
		assertEquals(search.getString(R.string.bindfail), String.valueOf(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pullingTheSportPageStoresAndShowsTodaysSport() throws Exception {
		Band band = bound();
		band.days[0].steps = 4000;
		band.days[0].distance = 2000;
		band.days[0].calories = 280;
		band.days[0].walk = 30;
		band.days[0].jog = 10;
		band.days[0].walkSteps = 3000;
		band.days[0].hourlySteps[9] = 1200;
		MainTabActivity main = Screens.open(MainTabActivity.class);
		// Waits for the link before pulling, so the request goes to a connected band.
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		pullDown(main.findViewById(R.id.qtbs));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Screens.await(() -> DbUtils.getSportHistory(main, today) != null
				&& DbUtils.getSportHistory(main, today).getStepsEveryHour() != null);
		SportInfo stored = DbUtils.getSportHistory(main, today);
		assertEquals("4000", stored.getSteps());
		assertEquals("3000", stored.getWalkSteps());
		assertEquals("1200", stored.getStepsEveryHour().split(",")[9]);
		// The page shows the stored step count followed by the step label.
		assertEquals("4000" + main.getString(R.string.step), ((TextView) main.findViewById(R.id.qtbs)).getText().toString());
	}
}
