/*
 * Robolectric checks of the main tab screen and of the secondary screens reachable from it. Each
 * test opens a MainTabActivity through the Screens helper and drives it with clicks. It then reads
 * back view colours, fragment visibility, the activity started next, or the text in a screen's
 * window. Two tests set the static UserInfor.model before opening the screen, because the pager
 * and menu checks below expect results that depend on it.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.ui.about.About;
import com.veltedor.ui.about.ContactUs;
import com.veltedor.ui.about.HomePage;
import com.veltedor.ui.about.Join;
import com.veltedor.ui.about.PolicyStatement;
import com.veltedor.ui.about.TargetSetActivity;
import com.veltedor.ui.about.UserGuider;
import com.veltedor.ui.blueth.DeviceManager;
import com.veltedor.ui.blueth.SearchBluetooth;
import com.veltedor.ui.chat.GoaldPay;
import com.veltedor.ui.chat.Heath;
import com.veltedor.ui.chat.MyChat;
import com.veltedor.ui.clock.ClockActivity;
import com.veltedor.ui.clock.VoiceSet;
import com.veltedor.ui.history.Charts;
import com.veltedor.ui.history.History;
import com.veltedor.ui.login.LogingWithPassWord;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.ui.register.Register;
import com.veltedor.ui.register.UpdateUserInfo;
import com.veltedor.ui.weight.AddUserWeight;
import com.veltedor.ui.weight.E_UserList;
import com.veltedor.ui.welcome.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * Shorthand each test uses to open the tab screen.
	 */
	static MainTabActivity main() {
		return Screens.open(MainTabActivity.class);
	}

	@Test
	public void theFourTabsSwitchAndColourTheCheckedOne() {
		MainTabActivity main = main();
		// Expected colours are resolved from the same resources the screen uses, so the comparison
		// is between final colour ints.
		int blue = main.getResources().getColor(R.color.blue_bg_color);
		int black = main.getResources().getColor(R.color.blackbg);
		int[] tabs = { R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4 };
		for (int i = 0; i < 4; i++) {
			((RadioButton) main.findViewById(tabs[i])).performClick();
			// Idling the main looper runs the work posted by the click, such as the fragment
			// transaction; without it the show and hide state checked below could still be the
			// previous one.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			for (int j = 0; j < 4; j++) {
				// Example: after clicking menu2 (i = 1), only tab 1 must be blue while tabs 0, 2
				// and 3 are black. Only fragments.get(1) may be both added and not hidden, so the
				// fragments list must follow the same order as the tabs array.
				assertEquals(i == j ? blue : black, ((RadioButton) main.findViewById(tabs[j])).getCurrentTextColor());
				assertEquals(i == j, !main.fragments.get(j).isHidden() && main.fragments.get(j).isAdded());
			}
		}
	}

	@Test
	public void checkPagesFollowTheModelWithTheirDots() {
		// Expected page counts indexed by model: model 0 gives three pages, 1 gives two and 2
		// gives one, and the dot row must have the same number of children.
		int[] pages = { 3, 2, 1 };
		for (int model = 0; model < 3; model++) {
			// The model is a static field, so it is set before each open for the new screen to
			// build its pages from it.
			UserInfor.model = model;
			MainTabActivity main = main();
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
			ViewGroup dots = (ViewGroup) main.findViewById(R.id.animal_groupview);
			assertEquals(pages[model], pager.getAdapter().getCount());
			assertEquals(pages[model], dots.getChildCount());
			// With a single page there is no second dot to light, so model 2 only checks the
			// counts.
			if (pages[model] > 1) {
				pager.setCurrentItem(1);
				// Selecting page 1 must swap the backgrounds: dot 1 becomes pressed and dot 0 goes
				// back to normal.
				assertEquals(R.drawable.point_press, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
				assertEquals(R.drawable.point_nomal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void theSlidingMenuOpensAndItsRowsOpenTheirScreens() {
		UserInfor.model = 1;
		MainTabActivity main = main();
		View report = main.findViewById(R.id.report_layout);
		// The report row sits two levels inside the menu container, and that grandparent must be
		// hidden until the device button opens the menu.
		assertTrue(((View) report.getParent().getParent()).getVisibility() != View.VISIBLE);
		main.findViewById(R.id.device).performClick();
		assertEquals(View.VISIBLE, ((View) report.getParent().getParent()).getVisibility());
		int[] rows = { R.id.history_layout, R.id.chart_layout, R.id.user_layout, R.id.target_layout };
		Class<?>[] screens = { History.class, Charts.class, E_UserList.class, TargetSetActivity.class };
		// Each row click must start the screen at the same index in the parallel screens array;
		// Screens.next returns the activity started from main.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Activity screen = Screens.next(main);
			assertEquals(screens[i], screen.getClass());
		}
		main.findViewById(R.id.icon).performClick();
		assertEquals(DeviceManager.class, Screens.next(main).getClass());
		// Logging out must finish the tab screen itself.
		main.findViewById(R.id.logout).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void everyScreenOpensWithItsViews() {
		main();
		Class<?>[] screens = { LogingWithPassWord.class, Register.class, UpdateUserInfo.class, FeedbackActivity.class,
				History.class, Charts.class, E_UserList.class, AddUserWeight.class, TargetSetActivity.class,
				DeviceManager.class, SearchBluetooth.class, VoiceSet.class, UserGuider.class, About.class,
				ContactUs.class, HomePage.class, Join.class, PolicyStatement.class, MyChat.class, Heath.class,
				GoaldPay.class, ClockActivity.class };
		for (Class<?> type : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = Screens.open((Class<Activity>) type);
			// When a title view exists the screen itself is passed, so the assertion fails only
			// when neither title nor title_txt is present; the class name labels the failure.
			assertNotNull(type.getSimpleName(), screen.findViewById(R.id.title) != null ? screen
					: screen.findViewById(R.id.title_txt));
			// Screens.texts gathers text from the window's view tree, and an empty result means
			// the screen shows no text at all.
			assertTrue(type.getSimpleName(), Screens.texts(screen.getWindow().getDecorView()).size() > 0);
		}
	}
}
