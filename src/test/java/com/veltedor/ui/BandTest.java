package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.SportInfo;
import com.veltedor.stubs.AccountServer;
import com.veltedor.stubs.Band;
import com.veltedor.ui.blueth.DeviceManager;
import com.veltedor.ui.blueth.SearchBluetooth;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BandTest {
	static final String ADDRESS = "C0:FF:EE:00:00:01";

	@Test
	public void searchListsTheBandAndATapBindsConnectsAndReportsIt() throws Exception {
		AccountServer server = AccountServer.start();
		server.clear();
		Screens.open(MainTabActivity.class);
		Band band = new Band("btl-band303012", ADDRESS);
		DeviceManager manager = Screens.open(DeviceManager.class);
		manager.findViewById(R.id.add).performClick();
		Activity search = Screens.next(manager);
		assertTrue(search instanceof SearchBluetooth);
		band.advertise(-50);
		Screens.await(() -> ((ListView) search.findViewById(R.id.bluetooth)).getAdapter().getCount() == 1);
		ListView list = (ListView) search.findViewById(R.id.bluetooth);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		assertEquals(ADDRESS, UserInfor.sMacAddress);
		assertEquals(1, UserInfor.model);
		Screens.await(() -> server.bindingReports.size() == 1);
		assertEquals("binding watch succ", server.bindingReports.get(0).getString("bindingStatu"));
		assertEquals("btl-band303012", server.bindingReports.get(0).getString("deviceName"));
	}

	@Test
	public void pullingTheSportPageStoresAndShowsTodaysSport() throws Exception {
		UserInfor.model = 1;
		UserInfor.sMacAddress = ADDRESS;
		Band band = new Band("btl-band303012", ADDRESS);
		band.days[0].steps = 4000;
		band.days[0].distance = 2000;
		band.days[0].calories = 280;
		band.days[0].walk = 30;
		band.days[0].jog = 10;
		band.days[0].walkSteps = 3000;
		band.days[0].hourlySteps[9] = 1200;
		MainTabActivity main = Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		View pull = main.findViewById(R.id.pulltorefreshview);
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Screens.await(() -> DbUtils.getSportHistory(main, today) != null
				&& DbUtils.getSportHistory(main, today).getStepsEveryHour() != null);
		SportInfo stored = DbUtils.getSportHistory(main, today);
		assertEquals("4000", stored.getSteps());
		assertEquals("3000", stored.getWalkSteps());
		assertEquals("1200", stored.getStepsEveryHour().split(",")[9]);
		assertEquals("4000" + main.getString(R.string.step), ((TextView) main.findViewById(R.id.qtbs)).getText().toString());
	}
}
