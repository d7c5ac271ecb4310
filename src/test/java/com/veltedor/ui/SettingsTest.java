/*
 * Robolectric checks of the settings, shop and more tabs, the tone chooser, the help list, the
 * clock editor and the clock sync with a simulated band. Tab tests go through tab(), which opens
 * the main screen, clicks one tab, then runs started services and idles the main looper so the
 * tab's content is ready. Results are read from views and their background resources, from static
 * UserInfor fields, and from the "BTLinker" shared preferences. The tone test reaches private
 * fields of VoiceSet and BellSet by reflection, so it depends on their names.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.stubs.Band;
import com.veltedor.ui.about.About;
import com.veltedor.ui.about.ContactUs;
import com.veltedor.ui.about.HomePage;
import com.veltedor.ui.about.Join;
import com.veltedor.ui.about.PolicyStatement;
import com.veltedor.ui.about.UserGuider;
import com.veltedor.ui.chat.GoaldPay;
import com.veltedor.ui.chat.Heath;
import com.veltedor.ui.chat.MyChat;
import com.veltedor.ui.clock.ClockActivity;
import com.veltedor.ui.clock.ClockDetailActivity;
import com.veltedor.ui.clock.VoiceSet;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.ui.welcome.FeedbackActivity;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.service.AlarmReceiver;
import com.veltedor.utils.BellSet;
import com.veltedor.wheel.TimerWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Services started by the click run only when Screens.runStartedServices is called, and idling
	 * the looper then delivers posted work, so both steps come before any assertion.
	 */
	static MainTabActivity tab(int id) {
		MainTabActivity main = Screens.open(MainTabActivity.class);
		main.findViewById(id).performClick();
		Screens.runStartedServices();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return main;
	}

	/**
	 * Reads a TextView's current text colour; the unit test uses it to tell the selected unit,
	 * drawn in white, from the others.
	 */
	static int colour(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void settingsKeepTheUnitAndPushShowTheVersionAndOpenTheirRows() {
		MainTabActivity main = tab(R.id.menu3);
		int white = main.getResources().getColor(R.color.white);
		int[] units = { R.id.jing, R.id.kg, R.id.lbs };
		for (int i = 0; i < 3; i++) {
			main.findViewById(units[i]).performClick();
			// The unit is stored as its 1-based position: jing gives "1", kg gives "2" and lbs
			// gives "3".
			assertEquals(String.valueOf(i + 1), main.getSharedPreferences("BTLinker", 0).getString("unim", null));
			for (int j = 0; j < 3; j++) {
				// Only the clicked unit may be white; for example, after kg (i = 1), jing and lbs
				// must have another colour.
				assertEquals(i == j, colour(main, units[j]) == white);
			}
		}
		// Keeping the old flag lets the test check that the click flipped it, whatever its
		// starting value.
		String push = UserInfor.ispush;
		main.findViewById(R.id.push).performClick();
		assertEquals(R.drawable.btn_open, shadowOf(main.findViewById(R.id.push).getBackground()).getCreatedFromResId());
		assertFalse(push.equals(UserInfor.ispush));
		// Saving, clearing the static field, then reading shows that the step length comes back
		// from storage and not from the field.
		UserInfor.sStepLen = "75";
		UserInfor.Save(main);
		UserInfor.sStepLen = null;
		UserInfor.Read(main);
		assertEquals("75", UserInfor.sStepLen);
		assertEquals("1.0.0", ((TextView) main.findViewById(R.id.softversion)).getText().toString());
		main.findViewById(R.id.softly).performClick();
		// Tapping the version row must show the lastversion toast.
		assertEquals(main.getString(R.string.lastversion), String.valueOf(ShadowToast.getTextOfLatestToast()));
		int[] rows = { R.id.clockly, R.id.knowly, R.id.helply };
		Class<?>[] screens = { VoiceSet.class, PolicyStatement.class, UserGuider.class };
		for (int i = 0; i < rows.length; i++) {
			// Each settings row must start the screen at the same index in the screens array.
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i], Screens.next(main).getClass());
		}
	}

	@Test
	public void aToneIsMarkedPlayedOnceAndKept() throws Exception {
		// The controller is kept so the activity can be taken through pause, stop and destroy
		// later.
		ActivityController<VoiceSet> screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), VoiceSet.class));
		VoiceSet voices = screen.get();
		voices.findViewById(R.id.img3).performClick();
		// Choosing the third tone sets voiceModel to 3, switches its image to open, and puts the
		// first tone's image to closed.
		assertEquals(3, UserInfor.voiceModel);
		assertEquals(R.drawable.btn_open, shadowOf(voices.findViewById(R.id.img3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_close, shadowOf(voices.findViewById(R.id.img1).getBackground()).getCreatedFromResId());
		// bellSet and mediaPlayer are private, so reflection reaches the player VoiceSet used to
		// preview the tone.
		Field bell = VoiceSet.class.getDeclaredField("bellSet");
		bell.setAccessible(true);
		Field player = BellSet.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		MediaPlayer tone = (MediaPlayer) player.get(bell.get(voices));
		// Started and not looping means the preview plays once instead of repeating.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tone).getState());
		assertFalse(tone.isLooping());
		voices.findViewById(R.id.back).performClick();
		// The preference is read only after the activity is destroyed, so the check shows that the
		// choice is kept after leaving the screen.
		screen.pause().stop().destroy();
		assertEquals(3, voices.getSharedPreferences("BTLinker", 0).getInt("voiceModel", 0));
	}

	@Test
	public void helpShowsEachTitleWithItsText() {
		UserGuider help = Screens.open(UserGuider.class);
		ListView list = (ListView) help.findViewById(R.id.listview);
		String[] titles = help.getResources().getStringArray(R.array.guider_title);
		String[] texts = help.getResources().getStringArray(R.array.guider_txt);
		// The list needs one row for each entry of guider_title.
		assertEquals(titles.length, list.getAdapter().getCount());
		// Building row 1 with no recycled view checks that the title and text taken from the same
		// index end up in one row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(titles[1], ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		assertEquals(texts[1], ((TextView) row.findViewById(R.id.item_txt)).getText().toString());
	}

	@Test
	public void theShopAndMoreTabsOpenTheirScreensWhichCloseWithBack() {
		MainTabActivity shop = tab(R.id.menu2);
		shop.findViewById(R.id.rexiao).performClick();
		// Clicking the hot-sale button presses it and puts the other button back to normal.
		assertEquals(R.drawable.paybtn_press, shadowOf(shop.findViewById(R.id.rexiao).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.paybtn_nomal, shadowOf(shop.findViewById(R.id.jingxuan).getBackground()).getCreatedFromResId());
		shop.findViewById(R.id.pay).performClick();
		assertEquals(HomePage.class, Screens.next(shop).getClass());

		// tab() opens a new main screen, so the more tab is checked on its own instance.
		MainTabActivity more = tab(R.id.menu4);
		int[] rows = { R.id.aboutly, R.id.mychatly, R.id.heathly, R.id.goadly, R.id.feedbackly };
		Class<?>[] screens = { About.class, MyChat.class, Heath.class, GoaldPay.class, FeedbackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i], Screens.next(more).getClass());
		}
		About about = Screens.open(About.class);
		int[] aboutRows = { R.id.findusly, R.id.homely, R.id.jiamengly };
		Class<?>[] aboutScreens = { ContactUs.class, HomePage.class, Join.class };
		for (int i = 0; i < aboutRows.length; i++) {
			about.findViewById(aboutRows[i]).performClick();
			Activity screen = Screens.next(about);
			assertEquals(aboutScreens[i], screen.getClass());
			// Each About sub-screen must show a non-empty title and must finish when back is
			// pressed.
			assertTrue(((TextView) screen.findViewById(R.id.title)).getText().length() > 0);
			screen.findViewById(R.id.back).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aClockShowsItsTimeDaysAndTagAndTheRepeatPopupSetsTheDays() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockDetailActivity.class);
		// The clock arrives as extras: the time "07:45" must put the hour wheel at 7 and the
		// minute wheel at 45, and the week and tag are shown as given.
		intent.putExtra("time", "07:45");
		intent.putExtra("week", "Mon,Wed");
		intent.putExtra("tag", "Run");
		ClockDetailActivity clock = Screens.open(intent);
		assertEquals(7, ((TimerWheelView) clock.findViewById(R.id.hourWheel)).getCurrentItem());
		assertEquals(45, ((TimerWheelView) clock.findViewById(R.id.minuteWheel)).getCurrentItem());
		assertEquals("Mon,Wed", ((TextView) clock.findViewById(R.id.repeat_detail)).getText().toString());
		assertEquals("Run", ((TextView) clock.findViewById(R.id.tagtv)).getText().toString());
		clock.findViewById(R.id.repeat).performClick();
		// The content view captured here is used again after the popup is reopened below, so the
		// test relies on the popup keeping the same content view.
		View days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Monday is checked because "Mon" is in the week extra; Friday is not.
		assertTrue(((CheckBox) days.findViewById(R.id.Monday_cb)).isChecked());
		assertFalse(((CheckBox) days.findViewById(R.id.Friday_cb)).isChecked());
		((CheckBox) days.findViewById(R.id.Friday_cb)).setChecked(true);
		// Dismissing the popup writes the checked days back: Mon,Wed plus Fri gives "Mon,Wed,Fri".
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals("Mon,Wed,Fri", ((TextView) clock.findViewById(R.id.repeat_detail)).getText().toString());
		clock.findViewById(R.id.repeat).performClick();
		// Adding the four remaining days leaves all seven checked, and the screen must then show
		// the everyday string instead of a list of days.
		int[] all = { R.id.Tuesday_cb, R.id.Thursday_cb, R.id.Saturday_cb, R.id.Sunday_cb };
		for (int id : all) {
			((CheckBox) days.findViewById(id)).setChecked(true);
		}
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(clock.getString(R.string.everyday), ((TextView) clock.findViewById(R.id.repeat_detail)).getText().toString());
		((TimerWheelView) clock.findViewById(R.id.hourWheel)).setCurrentItem(8);
		clock.findViewById(R.id.save).performClick();
		// Hour 8 with the unchanged minute 45 must come back in the result intent as "08:45", with
		// a leading zero.
		assertEquals("08:45", shadowOf(clock).getResultIntent().getStringExtra("time"));
		assertEquals(clock.getString(R.string.everyday), shadowOf(clock).getResultIntent().getStringExtra("week"));
	}

	@Test
	public void theClocksCloseOnTheWatchsAcknowledgementAndTheAlarmIsRegistered() throws Exception {
		// Model 1 and the band's address are set first so the main screen's service can connect to
		// the Band stub; the test waits for the service's connected flag before opening the
		// clocks.
		UserInfor.model = 1;
		UserInfor.sMacAddress = "C0:FF:EE:00:00:03";
		Band band = new Band("btl-band303012", UserInfor.sMacAddress);
		Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		ClockActivity clocks = Screens.open(ClockActivity.class);
		// The stub sends this fixed frame as the watch's reply; ClockActivity must then finish and
		// show the sync toast.
		band.send(new byte[] { (byte) 0x81, 0x11, (byte) 0xBB, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		Screens.await(() -> clocks.isFinishing());
		assertEquals(clocks.getString(R.string.syntowatch), String.valueOf(ShadowToast.getTextOfLatestToast()));
		// An implicit "myclock" broadcast limited to the app's own package must resolve to
		// AlarmReceiver as its first receiver.
		Intent alarm = new Intent("myclock").setPackage(clocks.getPackageName());
		assertEquals(AlarmReceiver.class.getName(),
				clocks.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name);
	}
}
