/*
 * Shows a four-page swipeable intro with a row of dot indicators, plus two buttons that lead to
 * password login or to registration. The base class drives setup through initView, initData,
 * bindEvent and initTextStyle, and initView must run first because initViewPage and bindEvent use
 * the views it finds. All four pages are inflated up front and kept in views. The adapter adds and
 * removes those same View objects, so views and the mImageViews dot array have the same length and
 * share indices. Two back presses within 1.5 seconds disconnect the band, stop the background
 * service and end the process.
 */
package com.veltedor.ui.login;

import android.app.ActivityManager;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.register.Register;
import com.veltedor.utils.BaseUtils;

import java.util.ArrayList;

public class LogingActivity extends BaseActivity {
	private ViewGroup animal_groupview;
	private ImageView mImageView;
	private ImageView[] mImageViews;
	ViewPager a_viewpager;
	ArrayList<View> views;
	PagerAdapter mPagerAdapter;
	/**
	 * Time of the last back press that armed the exit; 0 means no press has been recorded yet.
	 */
	long exitTimeMillis = 0;
	Button login, register;

	@Override
	public void initView() {
		setContentView(R.layout.login);
		animal_groupview = (ViewGroup) findViewById(R.id.animal_groupview);
		a_viewpager = (ViewPager) findViewById(R.id.animal_viewpager);

		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
	}

	@Override
	public void initData() {
		initViewPage();
	}

	private void initViewPage() {
		views = new ArrayList<View>();
		View view = null;
		LayoutInflater mLi = LayoutInflater.from(this);
		// Each index maps to one intro layout, and the dot array below is sized from views, so
		// this loop also decides how many dots appear.
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				view = mLi.inflate(R.layout.login1, null);
			} else if (i == 1) {
				view = mLi.inflate(R.layout.login2, null);
			} else if (i == 2) {
				view = mLi.inflate(R.layout.login3, null);
			} else if (i == 3) {
				view = mLi.inflate(R.layout.login4, null);
			}
			views.add(view);
		}

		mImageViews = new ImageView[views.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(this);

			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setMargins(5, 5, 5, 5);
			mImageView.setLayoutParams(layout);

			// Dot 0 starts highlighted because the pager opens on page 0, and onPageSelected fires
			// only when the page changes.
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.red_point_press);
			} else {
				mImageView.setBackgroundResource(R.drawable.red_point_nomal);
			}
			mImageViews[i] = mImageView;
			animal_groupview.addView(mImageViews[i]);
		}

		// 设置Adapter
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page View itself, so the key object and the view are
				// the same instance and an identity check is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			// Removes the page from the pager but keeps it in views, so instantiateItem can add
			// the same instance back later.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				View view = views.get(position);
				return views.get(position);

			}
		};

		a_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Highlights only the dot whose index equals the new page; for example, swiping to
				// page 2 marks dot 2 pressed and dots 0, 1 and 3 normal.
				for (int i = 0; i < mImageViews.length; i++) {
					if (i == position) {

						mImageViews[i]
								.setBackgroundResource(R.drawable.red_point_press);
					} else {

						mImageViews[i]
								.setBackgroundResource(R.drawable.red_point_nomal);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});
		// The adapter is attached after the dots and the listener are set up, so page events find
		// mImageViews already filled.
		a_viewpager.setAdapter(mPagerAdapter);
	}

	@Override
	public void bindEvent() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	/**
	 * 按两次继续退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTimeMillis = System.currentTimeMillis();
			// A first press, or one more than 1500 ms after the last, only records the time, shows
			// the exit hint and returns. For example, presses at 10000 and 11200 ms differ by
			// 1200, so the second falls through and exits, while presses at 10000 and 12000 just
			// re-arm the timer.
			if (currentTimeMillis - exitTimeMillis == 0
					|| currentTimeMillis - exitTimeMillis > 1500) {
				exitTimeMillis = System.currentTimeMillis();
				Toast.makeText(LogingActivity.this, R.string.exit, 500).show();
				return false;
			}

			if (ReceiveDeviceDataService.m_bConnected) {// 断开手环连接
				BTLinkerUtils.disconnect();
				ReceiveDeviceDataService.isrunconnect = false;
			}

			if (MainApplication.service != null) {
				this.stopService(MainApplication.service);
			}
			// Cleanup runs in order: band link, then the service held in MainApplication, then
			// background processes, and last this process itself.
			ActivityManager activityMgr = (ActivityManager) this
					.getSystemService(ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both buttons finish this screen after starting the next one, so pressing back there does
		// not return to the intro.
		case R.id.login:
			Intent intent = new Intent(this, LogingWithPassWord.class);
			startActivity(intent);
			finish();
			break;

		case R.id.register:
			Intent intent1 = new Intent(this, Register.class);
			startActivity(intent1);
			finish();
			break;
		}
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(getApplicationContext(), login,
				register);
	}
}
