/*
 * Shows today's activity: step count, distance, calories and total active minutes. A circle shows
 * steps and calorie progress against the target in UserInfor.sTargetCaloris. onStart pushes the
 * current target into the circle. Data arrives through getSportData. A header pull-to-refresh
 * requests today's sport data from the Bluetooth service through flush, and a footer pull only
 * ends its animation.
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
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.SportInfo;
import com.veltedor.utils.BaseUtils;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.PullToRefreshView;
import com.veltedor.views.PullToRefreshView.OnFooterRefreshListener;
import com.veltedor.views.PullToRefreshView.OnHeaderRefreshListener;
import com.veltedor.views.SportCircleView;

public class SportFragment extends Fragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {

	SportCircleView sportCircleView;
	TextView qtbs, qtlc, qtxh, hdsj;
	PullToRefreshView pulltorefreshview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.sport, null);
		initView(root);
		initData();
		bindEvent();
		initTextStyle(root);
		return root;

	}

	void initView(View v) {
		sportCircleView = (SportCircleView) v
				.findViewById(R.id.roundProgressBar);
		qtbs = (TextView) v.findViewById(R.id.qtbs);
		qtlc = (TextView) v.findViewById(R.id.qtlc);
		qtxh = (TextView) v.findViewById(R.id.qtxh);
		hdsj = (TextView) v.findViewById(R.id.hdsj);
		pulltorefreshview = (PullToRefreshView) v
				.findViewById(R.id.pulltorefreshview);
	}

	void initData() {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reapplied on every start so a target changed on another screen shows up; invalidate
		// forces the circle to redraw with it.
		sportCircleView.setCal(UserInfor.sTargetCaloris);
		sportCircleView.invalidate();
	}

	void bindEvent() {

		pulltorefreshview.setOnHeaderRefreshListener(this);
		pulltorefreshview.setOnFooterRefreshListener(this);
	}

	void initTextStyle(View v) {

		TextView qtbstv = (TextView) v.findViewById(R.id.qtbstv);
		TextView qtlctv = (TextView) v.findViewById(R.id.qtlctv);
		TextView qtxhtv = (TextView) v.findViewById(R.id.qtxhtv);
		TextView hdsjtv = (TextView) v.findViewById(R.id.hdsjtv);
		BaseUtils.setTextViewFontFamily(getActivity(), qtbstv, qtlctv, qtxhtv,
				hdsjtv, qtbs, qtlc, qtxh, hdsj);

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
	 * and it is not dismissed here.
	 */
	public void flush(LoadingDialog loading, boolean isLoading) {
		if (ReceiveDeviceDataService.m_bConnected) {
			if (isLoading) {
				loading.show();
			}
			ReceiveDeviceDataService.sendTodaySoportCetegoryCommand();
		}
	}

	public void getSportData(SportInfo sportInfo) {
		// The views exist only after onCreateView has run initView; data delivered before that is
		// dropped.
		if (sportCircleView != null) {
			qtbs.setText(String.valueOf(sportInfo.getSteps()) + getString(R.string.step));
			qtlc.setText(String.valueOf(sportInfo.getDistance()) + getString(R.string.m));
			qtxh.setText(String.valueOf(sportInfo.getCalories()) + getString(R.string.kcal));
			// A missing duration, given as an empty string, counts as 0 minutes; a non-empty
			// non-numeric string throws NumberFormatException.
			int walk = 0, jog = 0, run = 0;
			if (!sportInfo.getWalkMinutes().isEmpty()) {

				walk = Integer.parseInt(sportInfo.getWalkMinutes());
			}
			if (!sportInfo.getJogMinutes().isEmpty()) {

				jog = Integer.parseInt(sportInfo.getJogMinutes());
			}
			if (!sportInfo.getRunMinutes().isEmpty()) {

				run = Integer.parseInt(sportInfo.getRunMinutes());
			}
			// For example, walk "20", jog "10" and run "5" give "35", which minutesToHour formats
			// with the activity's resources.
			hdsj.setText(BaseUtils.minutesToHour(walk + jog + run + "",
					getActivity()));
			sportCircleView.setStep(sportInfo.getSteps());
			// For example, calories "150" against a target of "300" give 0.5, and "450" gives 1.5,
			// which is clamped to 1. A target of "0" with positive calories gives Infinity in
			// float division, which is also clamped to 1.
			float percent = Float.parseFloat(sportInfo.getCalories())
					/ Float.parseFloat(UserInfor.sTargetCaloris);
			if (percent > 1) {
				percent = 1;
			}
			sportCircleView.setCurrentRadian(percent);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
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
				// Both branches end the header animation. Only when connected does it request
				// today's data with the shared loading dialog, which assumes the host is
				// MainTabActivity.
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
