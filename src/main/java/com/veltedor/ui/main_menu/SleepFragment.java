/*
 * Shows a sleep summary: a circle with total sleep time and a fill fraction, and texts for deep
 * and light sleep. Data arrives from outside through getSleepData. A header pull-to-refresh asks
 * the Bluetooth service for sleep data through flush, using the loading dialog owned by
 * MainTabActivity's checkFragment. A footer pull only ends the refresh animation.
 */
package com.veltedor.ui.main_menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.SleepInfo;
import com.veltedor.utils.BaseUtils;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.PullToRefreshView;
import com.veltedor.views.PullToRefreshView.OnFooterRefreshListener;
import com.veltedor.views.PullToRefreshView.OnHeaderRefreshListener;
import com.veltedor.views.SleepCircleView;

public class SleepFragment extends Fragment implements  OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	SleepCircleView sleepCircleView;
	TextView deepsleep, lightsleep;
	PullToRefreshView pulltorefreshview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.sleep, null);
		initView(root);
		initData();
		bindEvent();
		initTextStyle(root);
		return root;
	}

	void initView(View v) {
		sleepCircleView = (SleepCircleView) v
				.findViewById(R.id.roundProgressBar);
		deepsleep = (TextView) v.findViewById(R.id.deepsleep);
		lightsleep = (TextView) v.findViewById(R.id.lightsleep);
		pulltorefreshview = (PullToRefreshView) v
				.findViewById(R.id.pulltorefreshview);
	}

	void initData() {
	}

	void bindEvent() {
		pulltorefreshview.setOnHeaderRefreshListener(this);
		pulltorefreshview.setOnFooterRefreshListener(this);
	}

	void initTextStyle(View v) {

		TextView deepsleeptv = (TextView) v.findViewById(R.id.deepsleeptv);
		TextView lightsleeptv = (TextView) v.findViewById(R.id.lightsleeptv);
		BaseUtils.setTextViewFontFamily(getActivity(), deepsleep, lightsleep,
				deepsleeptv, lightsleeptv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Does nothing when no device is connected. The dialog is shown only when isLoading is true,
	 * and it is never dismissed here.
	 */
	public void flush(LoadingDialog loading, boolean isLoading) {
		if (ReceiveDeviceDataService.m_bConnected) {
			if (isLoading) {
				loading.show();
			}
			ReceiveDeviceDataService.sendSleepCommand();
		}
	}

	public void getSleepData(SleepInfo sleepInfo) {
		// each sleep unit from the device counts as 15 minutes
		int allsleep = (Integer.parseInt(sleepInfo.getDeepSleep()) + Integer
				.parseInt(sleepInfo.getLightSleep())) * 15;
		// The sum and each part are parsed again from the same strings. For example, deep "8" and
		// light "20" give allsleep (8 + 20) * 15 = 420, deepsleeps 120 and lightsleeps 300. A
		// non-numeric string throws NumberFormatException.
		int deepsleeps = Integer.parseInt(sleepInfo.getDeepSleep()) * 15;
		int lightsleeps = Integer.parseInt(sleepInfo.getLightSleep()) * 15;
		String s[] = BaseUtils.minutesToHourAndMinute(allsleep + "");
		// 480 minutes (8 hours) fills the circle: 420 gives 0.875, and 600 gives 1.25, which the
		// next lines clamp to 1.
		float f = allsleep / 480f;
		sleepCircleView.setSleepHour(s[0]);
		sleepCircleView.setSleepMinute(s[1]);
		sleepCircleView.setCurrentRadian(f > 1 ? 1f : f);
		deepsleep
				.setText(BaseUtils.minutesToHour(deepsleeps + "", getActivity()));
		lightsleep.setText(BaseUtils.minutesToHour(lightsleeps + "",
				getActivity()));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 100 ms delay lets the pull gesture settle before the footer is marked complete; no
		// data is loaded.
		pulltorefreshview.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulltorefreshview.onFooterRefreshComplete();
			}
		}, 100);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pulltorefreshview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both branches end the header animation first. When connected, the branch also
				// sends the sleep request. The cast assumes the host activity is MainTabActivity.
				if (!ReceiveDeviceDataService.m_bConnected) {
					pulltorefreshview.onHeaderRefreshComplete();
				} else {
					pulltorefreshview.onHeaderRefreshComplete();
					flush(((MainTabActivity) getActivity()).checkFragment.loading,
							true);
				}
			}
		}, 100);
	}
}
