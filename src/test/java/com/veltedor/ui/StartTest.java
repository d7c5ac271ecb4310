/*
 * Checks both launch paths: on a first run the launcher shows the intro pager inside
 * LogingActivity, and once the "register" flag is stored it opens the tab screen instead.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.ui.login.LogingActivity;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstRunShowsTheIntroWithADotPerPage() {
		Activity intro = Screens.launch();
		assertTrue(intro instanceof LogingActivity);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.animal_viewpager);
		ViewGroup dots = (ViewGroup) intro.findViewById(R.id.animal_groupview);
		// Four intro pages with one dot each; selecting page 2 must light dot 2 in red and reset
		// dot 0.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		pager.setCurrentItem(2);
		assertEquals(R.drawable.red_point_press, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.red_point_nomal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void onceRegisteredTheLogoLeadsToTheMainTabs() {
		// The flag is written before launch so the start screen finds it when choosing where to
		// go.
		BaseUtils.setSharedPreferencesBolean(new String[] { "register" }, new Boolean[] { true },
				RuntimeEnvironment.getApplication());
		Activity main = Screens.launch();
		assertTrue(main instanceof MainTabActivity);
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.check)));
	}
}
