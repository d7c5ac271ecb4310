/*
 * Scans for Bluetooth LE devices, lists the ones that match, and binds to the one the user taps.
 * initData drops any current link, turns off the service's auto-reconnect, registers this activity
 * as the data listener, and starts a 15-second scan if Bluetooth is on. Scan results are filtered
 * and sorted on the UI thread into mLeDevices, which backs the list adapter. A tap stops the scan,
 * stores the device, chooses UserInfor.model and connects. The connection callback reports status
 * to a server and later leaves through onBackPressed, which re-enables reconnect and opens the
 * main tabs.
 */
package com.veltedor.ui.blueth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.ExtendedBluetoothDevice;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.HttpServiceUtils;
import com.veltedor.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SearchBluetooth extends BaseActivity {
	ImageView anim;
	Animation operatingAnim;
	ListVeiwAdapter adapter;
	ListView listView;
	Button title_back;
	TextView title_txt;
	LoadingDialog dialog;
	LinearLayout searchbtn;

	/**
	 * Matched exactly and case-sensitively, both in the scan filter and when choosing the model.
	 */
	final String ele = "Electronic Scales";

	/**
	 * Changed and read only on the UI thread: addDevice runs via runOnUiThread, and the item click
	 * reads it before starting its thread.
	 */
	public ArrayList<ExtendedBluetoothDevice> mLeDevices = new ArrayList<ExtendedBluetoothDevice>();

	/**
	 * 扫描指定时间
	 */
	Runnable mCount = new Runnable() {
		// Posted 15000 ms after each scan starts; it stops the scan, and message 7 stops the
		// spinner.
		public void run() {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			Timehandler.sendEmptyMessage(7);
		}
	};

	private BluetoothAdapter mBluetoothAdapter;

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
							 byte[] scanRecord) {
			// Scan callbacks can arrive off the UI thread, so the list and adapter are changed on
			// the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device, rssi);
				}
			});
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.bluetooth);
		title_back = (Button) findViewById(R.id.title_back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		listView = (ListView) findViewById(R.id.bluetooth);
		anim = (ImageView) findViewById(R.id.anim);
		searchbtn = (LinearLayout) findViewById(R.id.searchbtn);
	}

	@Override
	public void initData() {
		// Drops the current link so a new device can be bound. isClickBind is still false here, so
		// the resulting disconnect callback does nothing.
		if (ReceiveDeviceDataService.m_bConnected) {
			BTLinkerUtils.disconnect();
		}
		// Stays false while this screen is open; onBackPressed sets it back to true.
		ReceiveDeviceDataService.isrunconnect = false;
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
		ReceiveDeviceDataService.cleanDevice();
		title_txt.setText(getResources().getString(R.string.search));
		adapter = new ListVeiwAdapter();
		listView.setAdapter(adapter);
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// The adapter reads the field on every getCount, so it picks up the new list.
		mLeDevices = new ArrayList<ExtendedBluetoothDevice>();
		mLeDevices.clear();
		adapter.notifyDataSetChanged();
		dialog = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.binding);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// With Bluetooth off no scan starts here; the search button then opens the enable screen
		// instead.
		if(BaseUtils.blutheIsOpen()){
			anim.startAnimation(operatingAnim);
			scanBluetooth();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.searchbtn:
			if(!BaseUtils.blutheIsOpen())
				BaseUtils.openBlutheActivity(this);
			else{
				anim.startAnimation(operatingAnim);
				scanBluetooth();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void bindEvent() {
		title_back.setOnClickListener(this);
		searchbtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Read on the UI thread, where addDevice changes and re-sorts the list.
				final BluetoothDevice device = mLeDevices.get(position).getDevice();
				new Thread() {

					public void run() {
						Timehandler.sendEmptyMessage(7);
						// From here until the connection result, a disconnect counts as a failed
						// bind (see getBluetoothConnectState).
						isClickBind = true;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						BTLinkerUtils.m_bNewDevice = true;
						UserInfor.sMacAddress = device.getAddress();
						UserInfor.sDeviceName = device.getName();
						BaseUtils.setSharedPreferences(new String[]{"macAddress",
										"deviceName"}, new String[]{
										UserInfor.sMacAddress,
										UserInfor.sDeviceName},
								getApplicationContext());
						// Choosing the model: a name of "Electronic Scales" gives 2. With a
						// function map, funScale 1 gives 2, funCup 1 leaves the model unchanged,
						// and anything else gives 1. No map also gives 1. equals(1) matches only
						// an Integer 1.
						Map<String, Object> map = BTLinkerUtils
								.getDeviceFuntion(UserInfor.sDeviceName);
						if (device.getName().equals(ele)) {
							UserInfor.model = 2;
						} else {
							if (map != null) {
								// Turns the map's toString text into JSON text by replacing '='
								// with ':', so {funScale=1} becomes {funScale:1}.
								UserInfor.funList = JSONObject.parse(map.toString().replaceAll("=", ":")).toString();
								if (map.get("funScale").equals(1)) {
									UserInfor.model = 2;
								} else if (map.get("funCup").equals(1)) {
								} else {
									UserInfor.model = 1;
								}
							} else {
								UserInfor.model = 1;
							}
						}
						// Sets the dialog's timeout text to the bind failure message and shows the
						// dialog before connecting, so it is already up when the callback arrives.
						Timehandler.sendEmptyMessage(0);
						BTLinkerUtils.connect(device.getAddress());
					};
				}.start();
			}
		});
	}

	@SuppressLint("NewApi")
	void scanBluetooth() {

		// Cancels the pending stop so a repeated search gets a full 15 s. Stopping before starting
		// avoids a second running scan with the same callback.
		Timehandler.removeCallbacks(mCount);
		mLeDevices.clear();
		Timehandler.sendEmptyMessage(6);
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		Timehandler.postDelayed(mCount, 15000);
	}

	/**
	 * Keeps only named devices whose name contains "ntl" or "btl" in any case, or equals ele. For
	 * example "BTL-01" is kept and "Phone" is dropped. Duplicates and sort order depend on
	 * ExtendedBluetoothDevice's equals and compareTo. Any exception drops that one result.
	 */
	public void addDevice(BluetoothDevice device, int rssi) {
		try {

			// 判断是否为空
			if (device == null) {
				return;
			}
			// 判断集合是否已包含这个设备
			if (mLeDevices.contains(device)) {
				return;
			}
			// 判断是否为空
			if (device.getName() == null) {
				return;
			}
			// 获取的蓝牙是否为空
			if (device.getName().length() <= 0) {
				return;
			}
			// 获取的蓝牙名称
			if (device.getName().toLowerCase().contains("ntl")
					|| device.getName().toLowerCase().contains("btl")
					|| device.getName().equals(ele)) {

			} else {
				return;
			}
			ExtendedBluetoothDevice tmp = new ExtendedBluetoothDevice(device,
					rssi);
			if (mLeDevices.contains(tmp)) {
				return;
			}
			mLeDevices.add(tmp);
			Collections.sort(mLeDevices);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private class ListVeiwAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListVeiwAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mLeDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder stored in the tag. The icon follows the same
		 * function map as the model choice: funScale gives the electronic image, funCup keeps the
		 * current background, anything else gives the bound-watch image, and no map gives the
		 * watch image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = inflater.inflate(R.layout.bluetoothitem, null);
				hoder.bluetitle = (TextView) convertView
						.findViewById(R.id.bluetitle);
				hoder.blueid = (TextView) convertView.findViewById(R.id.blueid);
				hoder.blooth_img = (ImageView) convertView
						.findViewById(R.id.blooth_img);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			try {

				BluetoothDevice device = mLeDevices.get(position).getDevice();
				hoder.bluetitle.setText(device.getName());
				hoder.blueid.setText(device.getAddress());
				Map<String, Object> map = BTLinkerUtils
						.getDeviceFuntion(device.getName());
				if (map != null) {
					if (map.get("funScale").equals(1)) {
						hoder.blooth_img
								.setBackgroundResource(R.drawable.device_electronic);
					} else if (map.get("funCup").equals(1)) {
					} else {
						hoder.blooth_img
								.setBackgroundResource(R.drawable.device_bind_watch);
					}
				} else {
					hoder.blooth_img.setBackgroundResource(R.drawable.watch);
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	private class ViewHoder {
		TextView blueid;
		TextView bluetitle;
		ImageView blooth_img;
	}

	/**
	 * Created while the activity is built on the main thread, so messages sent from the bind
	 * thread run on the UI thread. Codes: 0 show the dialog, 1 time-sync text, 2 bind failed
	 * (dismiss, toast, rescan), 3 sync-failure timeout text, 6 refresh the list, 7 stop the
	 * spinner.
	 */
	Handler Timehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.setTimeoutMsg(getString(R.string.bindfail));
				dialog.show();
				break;
			case 1:
				dialog.setMessage(getString(R.string.syntime));
				break;
			case 2:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.bindfail, 100)
						.show();
				isClickBind = false;
				scanBluetooth();
				break;
			case 3:
				dialog.setTimeoutMsg(getString(R.string.syntimefail));
				break;
			case 6:
				adapter.notifyDataSetChanged();
				break;
			case 7:
				anim.clearAnimation();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs after a successful connect. For model 1 it sends the current-time command and stays on
	 * screen unless isOAD is set; a data packet then ends the flow through getBluetoothData. Every
	 * other model leaves at once.
	 */
	Runnable Timerunnable = new Runnable() {
		public void run() {
			if (UserInfor.model == 1) {
				Timehandler.sendEmptyMessage(3);
				BTLinkerUtils.BLECommandCurrentTime(0);
				if (ReceiveDeviceDataService.isOAD) {
					onBackPressed();
				}
			} else if (UserInfor.model == 2) {
				onBackPressed();
			} else {
				onBackPressed();
			}
		};
	};

	boolean isClickBind = false;

	/**
	 * On connect: model 1 reports success, shows the sync text and waits 5000 ms; every other
	 * model waits 10 ms. A disconnect is acted on only while a bind is in progress, and then
	 * triggers message 2 and a rescan.
	 */
	@Override
	public void getBluetoothConnectState(boolean connect) {
		if (connect) {
			isClickBind = false;
			if (UserInfor.model == 1) {
				bindFail("binding watch succ");
				Timehandler.sendEmptyMessage(1);
				Timehandler.postDelayed(Timerunnable, 5000);
			} else {
				bindFail("binding electronic succ");
				Timehandler.postDelayed(Timerunnable, 10);
			}
		} else {
			if (isClickBind) {
				Timehandler.sendEmptyMessage(2);
				if (UserInfor.model == 1) {
					bindFail("binding watch fail");
				} else {
					bindFail("binding electronic fail");
				}
			}

		}
	}

	/**
	 * Sends the status string on a new thread, for success as well as failure. It includes the app
	 * name plus "-android", the app version, the phone model, the OS release, the device name and
	 * the MAC address.
	 */
	public void bindFail(final String statu) {

		new Thread() {
			public void run() {
				new HttpServiceUtils().bindingStatus(getString(R.string.app_name) + "-android",
						BaseUtils
								.getAppVersionName(getApplicationContext()),
						Build.MODEL, Build.VERSION.RELEASE,
						UserInfor.sDeviceName, UserInfor.sMacAddress, statu);
			};

		}.start();
	}

	/**
	 * Any packet that reaches this listener, such as the reply to the model-1 time sync, returns
	 * to the main screen.
	 */
	@Override
	public void getBluetoothData(Map<String, String> data) {
		if (data.get("head").equals("8111B7")) {
			onBackPressed();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {

		// Cleanup before leaving: Timerunnable is removed so it cannot call back in here a second
		// time, and auto-reconnect is enabled again.
		dialog.dismiss();
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		Timehandler.removeCallbacks(Timerunnable);
		ReceiveDeviceDataService.isrunconnect = true;
		if (ReceiveDeviceDataService.m_bConnected) {
			if (UserInfor.model == 1) {
				ReceiveDeviceDataService.setConnectShow();
			}
		}
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the device fields that were set during binding.
		UserInfor.Save(getApplicationContext());
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(getApplicationContext(), title_txt);
	}
}
