/*
 * Shows the currently bound device and links to the search screen. onStart hides the device row
 * when the stored MAC address equals the default one. Otherwise it fills in the device name and
 * the connected/disconnected text from shared static state. It also chooses watch or electronic
 * images from UserInfor.model, where 1 means watch and 2 means electronic. onResume refreshes the
 * Bluetooth icon from the same connection flag. Add opens SearchBluetooth and closes this screen,
 * and back closes it.
 */
package com.veltedor.ui.blueth;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.views.MTextView;

/**
 * 用来管理设备,手表
 * 
 * 
 */
public class DeviceManager extends BaseActivity {

	ImageView add, device_bind, watch, back, ble;
	MTextView watch_name, watch_state;
	LinearLayout watchly;

	@Override
	public void initView() {
		setContentView(R.layout.devicemanager);

		add = (ImageView) findViewById(R.id.add);
		device_bind = (ImageView) findViewById(R.id.device_bind);
		watch = (ImageView) findViewById(R.id.watch);
		back = (ImageView) findViewById(R.id.back);
		ble = (ImageView) findViewById(R.id.ble);
		watch_name = (MTextView) findViewById(R.id.watch_name);
		watch_state = (MTextView) findViewById(R.id.watch_state);
		watchly = (LinearLayout) findViewById(R.id.watchly);

	}

	@Override
	public void initData() {

	}

	@Override
	public void bindEvent() {
		add.setOnClickListener(this);
		// Only add and back react to clicks; the other views are display only.
		back.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A MAC address equal to the default value means no device is bound, so the device row is
		// hidden.
		if (UserInfor.sDefaultMacAddress.equals(UserInfor.sMacAddress)) {
			watchly.setVisibility(View.GONE);
		} else {
			watchly.setVisibility(View.VISIBLE);
		}
		watch_name.setText(UserInfor.sDeviceName);
		// This screen does not override the connection callback, so the state text refreshes only
		// when onStart runs again.
		if (ReceiveDeviceDataService.m_bConnected) {
			watch_state.setText(R.string.connected);
		} else {
			watch_state.setText(R.string.disconnect);
		}
		// Any model other than 1 or 2 keeps the images from the layout.
		if (UserInfor.model == 1) {
			device_bind.setBackgroundResource(R.drawable.device_bind_watch);
			watch.setBackgroundResource(R.drawable.device_watch);
		} else if (UserInfor.model == 2) {
			device_bind.setBackgroundResource(R.drawable.device_electronic);
			watch.setBackgroundResource(R.drawable.device_bind_electronic);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ReceiveDeviceDataService.m_bConnected) {
			ble.setBackgroundResource(R.drawable.ble_open);
		} else {
			ble.setBackgroundResource(R.drawable.ble_close);
		}
	}

	@Override
	public void initTextStyle() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent2 = new Intent(this, SearchBluetooth.class);
			startActivity(intent2);
			// Finishing here keeps this screen off the back stack; SearchBluetooth returns to
			// MainTabActivity when it is done.
			finish();
			break;
		default:
			break;

		}
	}

}
