/*
 * Lets the user pick a daily step target on a circular seek bar and shows how long walking,
 * jogging or running that target equals. Saving sends the bar's calorie figure to the connected
 * device. When the device answers with head "8111B2", getBluetoothData stores the new targets and
 * mark point, and the handler confirms and closes the screen a second later.
 */
package com.veltedor.ui.about;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.views.CircularSeekBar;
import com.veltedor.views.LoadingDialog;

import java.util.Map;

public class TargetSetActivity extends BaseActivity {

	ImageView back, save;
	TextView title, walk_tv, jog_tv, run_tv;
	CircularSeekBar seekBar;
	LoadingDialog loadingDialog;
	/**
	 * Message 1 saves user info, shows the saved toast and finishes the activity. getBluetoothData
	 * posts it with a one-second delay.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				UserInfor.Save(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.savesucc,
						100).show();
				finish();
			}
		};
	};

	@Override
	public void initView() {
		setContentView(R.layout.targetset);
		seekBar = (CircularSeekBar) findViewById(R.id.seekBar);
		title = (TextView) findViewById(R.id.title);
		walk_tv = (TextView) findViewById(R.id.walk_tv);
		jog_tv = (TextView) findViewById(R.id.jog_tv);
		run_tv = (TextView) findViewById(R.id.run_tv);
		back = (ImageView) findViewById(R.id.back);
		save = (ImageView) findViewById(R.id.save);
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.loading);
		// Registers this activity so that device replies reach getBluetoothData.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
	}

	@Override
	public void bindEvent() {
		seekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircularSeekBar view, int newProgress) {
				// Minutes are the progress divided by 1.2, 1.5 and 2.5. At progress 90, walking
				// gives "75.0", while jogging and running are truncated to "60" and "36".
				String str = newProgress / 1.2f + "";
				walk_tv.setText(BaseUtils.minutesToHour(str,
						getApplicationContext()));
				str = (int) (newProgress / 1.5f) + "";
				jog_tv.setText(BaseUtils.minutesToHour(str,
						getApplicationContext()));
				str = (int) (newProgress / (5.0f / 2)) + "";
				run_tv.setText(BaseUtils.minutesToHour(str,
						getApplicationContext()));
			}
		});
		// Maps the stored target to progress as (steps - 1000) / 100, so 10000 steps gives 90. A
		// non-numeric value throws NumberFormatException.
		seekBar.setProgress((Integer.parseInt(UserInfor.sTargetSteps) - 1000) / 100);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		seekBar.invalidate();
	}

	@Override
	public void initTextStyle() {
		TextView walk = (TextView) findViewById(R.id.walk);
		TextView jog = (TextView) findViewById(R.id.jog);
		TextView run = (TextView) findViewById(R.id.run);
		TextView Equivalent = (TextView) findViewById(R.id.Equivalent);
		BaseUtils.setTextViewFontFamily(getApplicationContext(), title,
				walk_tv, jog_tv, run_tv, walk, jog, run, Equivalent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Without a connection the save click does nothing and no dialog appears.
			if (ReceiveDeviceDataService.m_bConnected) {
				loadingDialog.show();
				ReceiveDeviceDataService.sendPersonInfoCommand(0, 0, 0, 0, 0, 0,
						Integer.parseInt(seekBar.getCalories()));
			}
			break;
		}
	}

	@Override
	public void getBluetoothData(Map<String, String> data) {
		super.getBluetoothData(data);
		// Only the reply headed "8111B2" is handled here, and it dismisses the dialog shown on
		// save.
		if (data.get("head").equals("8111B2")) {
			loadingDialog.dismiss();
			UserInfor.sTargetCaloris = seekBar.getCalories();
			UserInfor.sTargetSteps = seekBar.getStep();
			UserInfor.Save(getApplicationContext());
			BaseUtils.setSharedPreferencesFloat("dx", seekBar.getMarkPointX(),
					getApplicationContext());
			BaseUtils.setSharedPreferencesFloat("dy", seekBar.getMarkPointY(),
					getApplicationContext());
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}
}
