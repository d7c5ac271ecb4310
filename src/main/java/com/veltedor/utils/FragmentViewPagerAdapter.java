/*
 * Pages the given fragments by list position in a ViewPager. The constructor installs the adapter
 * on the pager and registers it as the pager's page change listener, so no further wiring is
 * needed. getItem and getCount read the caller's list directly, not a copy. Only page selection is
 * passed on, to the optional extra listener; the scroll callbacks do nothing.
 */
package com.veltedor.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages the fragments in the ViewPager it is given and tells its listener of each page change.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	final List<Fragment> fragments;
	OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		// This replaces the pager's single page change listener, so any listener set on it earlier
		// stops being called.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		this.onExtraPageChangeListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		// The field is null until setOnExtraPageChangeListener is called, so page changes before
		// then are not reported.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** Told of each page change. */
	public static class OnExtraPageChangeListener {
		public void onExtraPageSelected(int position) {
		}
	}
}
