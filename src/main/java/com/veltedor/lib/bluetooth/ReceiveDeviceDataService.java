/*
 * Runs as a sticky background service that receives the Bluetooth LE layer's broadcasts, parses
 * each data notification into a field map, and either forwards it to the registered
 * BtlinkerDataListener or answers it by requesting the next packet of a multi-packet transfer.
 * Static send methods pass app requests on to BTLinkerUtils. Three of them record the day being
 * fetched in sportIndex or sleepDayIndex, and the receiver reuses that day in its follow-up
 * requests. After a disconnect, a Handler loop alternates 10-second LE scans with 10-second pauses
 * until the device address saved in the LE service is seen and reconnected. No broadcast is acted
 * on, and no reconnect loop starts, while no listener is set.
 */
package com.veltedor.lib.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.utils.KeyBoardUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class ReceiveDeviceDataService extends Service {
	public static ReceiveDeviceDataService instance = null;
	public static boolean isrunconnect = true;
	public static boolean m_bConnected = false;
	public static boolean notify = false;
	public static boolean hasdevice = false;
	/**
	 * Gate for all incoming handling: bleReceiver ignores every broadcast and disConnectCallBack
	 * skips the reconnect loop while this is null.
	 */
	static BtlinkerDataListener dataListener;

	/**
	 * Day last requested by sendSport15TimeCommand or sendOneHourSport (sportIndex) and by
	 * sendSleepByDayCommand (sleepDayIndex). The receiver puts these into its follow-up requests,
	 * so starting another transfer part-way through changes the day used by later follow-ups.
	 */
	static int sportIndex = 0;
	static int sleepDayIndex = 0;
	public static boolean isOAD = false;
	public static int OADState = 0;
	public static boolean ffc2 = false;
	public int ReconnectCount = 0;
	/**
	 * True while a scan started by ReconnectRunnable is running. ReconnectRunnable reads it to
	 * choose between starting and stopping a scan, and cleanDevice stops a scan only when it is
	 * set.
	 */
	static Boolean isScanning = false;
	
	KeyBoardUtils keyBoardUtils;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("xju", "ReceiveDeviceDataService====oncreate");
		// Assigned first because BTLinkerUtils.Init and the KeyBoardUtils constructor below both
		// receive it.
		instance = this;
		BlueToothTools.BluetoothOpen(this);
		BTLinkerUtils.Init(instance);
		// 广播接收
		registerBleReceiver();
		registerMusicReceiver();
		keyBoardUtils=new KeyBoardUtils(instance);
	}

	private void registerBleReceiver() {
		// On API 33 and later registerReceiver takes an export flag. The BLE receiver is not
		// exported, so other apps' broadcasts with these actions don't reach it, while system
		// adapter and device broadcasts still do.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bleReceiver, buildBleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bleReceiver, buildBleIntentFilter());
		}
	}

	/** The music players' broadcasts come from other apps, so from Android 13 on it is exported. */
	private void registerMusicReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(musicReceiver, buildMusicIntentFilter(), Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(musicReceiver, buildMusicIntentFilter());
		}
	}

	public static void setBtlinkerDataListener(BtlinkerDataListener Listener) {
		dataListener = Listener;
	}

	/**
	 * 接收数据
	 * Dispatches BLE and adapter broadcasts. Nothing is handled unless a data listener is set.
	 */
	private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			if (dataListener!=null) {
				final String action = intent.getAction();
				String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
				intent.getStringExtra("com.example.bluetooth.le.EXTRA_UUID");
				if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
					// DataToInfo turns the payload string into a map whose "head" entry selects
					// the branch below. Every reply, whatever its head, cancels the pending resend
					// of the last command and clears its retry count, so any notification counts
					// as the device's answer to the last write.
					Map<String, String> info = DataAnalysis.DataToInfo(data);
					// 已经写进去回调回来,停止handler
					BTLinkerUtils.handler.removeCallbacks(BTLinkerUtils.resendRunnable);
					BTLinkerUtils.writeCount = 0;
					BTLinkerUtils.lastCommand = null;

					if (info.get("head").equals("8111B0")) {
						// A key event that comes too soon after the previous one is dropped.
						// Exceptions from KeyFunction are swallowed so that one bad key event
						// can't break the receiver.
						if (UserInfor.isFastDoubleClick())
							return;

						try {
							keyBoardUtils.KeyFunction();
						} catch (Exception e) {
							// 按键处理失败时忽略
						}
					}else if (info.get("head").equals("8111B9")) {
						// The "sleepOnePack" marker means more sleep data follows, so the next
						// pack is requested instead of forwarding anything. Otherwise the finished
						// record goes to the listener.
						if ("sleepOnePack".equals(info.get("sleepOnePack"))) {
							BTLinkerUtils.BLECommandSleep((byte) 2,
									(byte) 1, 0);
						} else {
							dataListener.getBluetoothData(info);
						}

					} else if (info.get("head").equals("8111DD")) {
						//消息发送失败和成功
						int index = Integer.parseInt(info.get("PackageIndex"));
						int last = Integer.parseInt(info.get("PackageNum"));
						Log.i("xju", last+"--dd-num");
						Log.i("xju", index+"--dd-index");
						// Sends the next font package while any remain, and the last package has
						// index PackageNum - 1. With PackageNum 5, an ack for index 2 sends
						// package 3, and the ack for index 4 ends the transfer because 5 > 5
						// fails.
						if (last > index + 1) {
							if (SendCommandToDevice.flashEnabled)
								SendCommandToDevice.setSendFont(last, index + 1, SendCommandToDevice.fontStyle);
							else
								SendCommandToDevice.setSendFontWithoutFlash(last, index + 1, SendCommandToDevice.fontStyle);
						}
					} else if (info.get("head").equals("F30301")) {
						// F30301 and F30302 request parts 1 and then 2 of the same day's one-hour
						// sport data, and F30303 ends the chain by forwarding.
						sendOneHourSport(sportIndex, 3, 1);
					} else if (info.get("head").equals("F30302")) {
						sendOneHourSport(sportIndex, 3, 2);
					} else if (info.get("head").equals("F30303")) {
						dataListener.getBluetoothData(info);
					} else if (info.get("head").equals("8111F0")) {
						int index = Integer.parseInt(info.get("PackageIndex"));
						int last = Integer.parseInt(info.get("PackageNum"));
						// A PackageNum of 0, or an index equal to it, means the 15-minute sport
						// data is complete and it is forwarded. Otherwise the same count and index
						// go back with the stored day: num 4 and index 2 send (4, 2, sportIndex).
						// The byte casts keep only the low eight bits of each value.
						if (last == 0 || index == last) {
							dataListener.getBluetoothData(info);
						} else {
							BTLinkerUtils.BLECommandSport15Time((byte) last, (byte) index,
									(byte) sportIndex);
						}
					} else if (info.get("head").equals("8111D3")){
						// Another sleep-by-day pack is pending, so the request repeats with count
						// 2, index 1 and the day stored by the last sendSleepByDayCommand.
						if("sleepPerOnePack".equals(info.get("sleepPerOnePack"))){
							sendSleepByDayCommand(2, 1, sleepDayIndex);
						}else{
							dataListener.getBluetoothData(info);
						}
					}else if(info.get("head").equals("8111DD")){
					}else if(info.get("head").equals("8111D9")){
						Log.i("xju", "通知===断开");
						// Disconnect requested by the device itself.
						BTLinkerUtils.disconnect();
					}else if("0x73".equals(info.get("head"))){
					}else {
						dataListener.getBluetoothData(info);
					}
				} else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				} else if ("com.pellevio.btlinker.SCAN_SERVICE_SUCCESS".equals(action)) {
				}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// 9999 matches no adapter state, so an intent without this extra changes
					// nothing.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 9999);
					switch (state) {
					case BluetoothAdapter.STATE_OFF:
						// With the adapter off a scan can't continue, so both the scan and the
						// reconnect loop stop. Nothing here restarts them on STATE_ON.
						isScanning=false;
						BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(leScanCallback);
						ReconnectHandler.removeCallbacks(ReconnectRunnable);
						break;
					case BluetoothAdapter.STATE_ON:
						break;
					}
				}else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				}else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
					// Pairs using the device held by the LE service rather than one carried in the
					// intent, and only when that device is set.
					BluetoothDevice device = BTLinkerUtils.m_btsBluetoothLeService.mBluetoothDevice;
					Log.i("xju", device+"------device====PAIRING_REQUEST");
					if (device != null) {
						setBluetoothPairingPin(device);
					}
				}
			}
		}
	};

	private static IntentFilter buildBleIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.pellevio.btlinker.NO_SCAN_SERVICE");
		intentFilter.addAction("com.pellevio.btlinker.SCAN_SERVICE_SUCCESS");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.EXTRA_BOND_STATE);
		intentFilter.addAction(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
		return intentFilter;
	}

	/**
	 * Answers a pairing request without user input: it sets a fixed PIN with setPin and then
	 * confirms pairing. Both methods are looked up and invoked by reflection. If setting the PIN
	 * fails, confirmation is skipped. If confirmation fails, that is logged separately, after the
	 * PIN success has already been logged.
	 */
	public static void setBluetoothPairingPin(BluetoothDevice device) {
		byte[] pinBytes = ("0000").getBytes();
		try {
			Log.d("xju", "Try to set the PIN");
			Method m = device.getClass().getMethod("setPin", byte[].class);
			m.invoke(device, pinBytes);
			Log.d("xju", "Success to add the PIN.");

			try {
				device.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(device, true);
				Log.d("xju", "Success to setPairingConfirmation.");
			} catch (Exception e) {
				Log.e("xju", e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e("xju", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on link loss. It clears m_bConnected, reports the state to the listener and, while
	 * isrunconnect is true, restarts the reconnect loop.
	 */
	public static void disConnectCallBack(){
		m_bConnected = false;
		if (dataListener != null) {
			dataListener.getBluetoothConnectState(false);
			Log.i("xju", "蓝牙断开");
			// 判断是否进入重连模式
			if (isrunconnect) {
				isScanning=false;
				// The running scan and any queued run are cleared before posting, so repeated
				// disconnects don't stack several loops. The first scan starts 5000 ms later.
				BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(leScanCallback);
				ReconnectHandler.removeCallbacks(ReconnectRunnable);
				Log.i("xju", "两秒后进入重连模式");
				ReconnectHandler.postDelayed(ReconnectRunnable, 5000);
			}
		}
	}
	
	/**
	 * Ends reconnecting altogether: it stops a running scan, drops the queued ReconnectRunnable
	 * and stops the LE service's timer.
	 */
	public static void cleanDevice(){
		Log.i("xju", "cleanDevice");
		if(isScanning){
			isScanning=false;
    		BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(leScanCallback);
    	}
		ReconnectHandler.removeCallbacks(ReconnectRunnable);
		BTLinkerUtils.m_btsBluetoothLeService.stopTimer();
	}

	private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private static IntentFilter buildMusicIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.music.metachanged");
		intentFilter.addAction("com.android.music.queuechanged");
		intentFilter.addAction("com.android.music.playbackcomplete");
		intentFilter.addAction("com.android.music.playstatechanged");
		return intentFilter;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent may
		// then be null, and this method doesn't read it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i("xju", "ReceiveDeviceDataService==onDestroy");
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// so unregisterBroadcast must be followed by registerBroadcast before the service is
		// destroyed.
		unregisterReceiver(bleReceiver);
		unregisterReceiver(musicReceiver);
		unbindService(BTLinkerUtils.serviceConnection);
		super.onDestroy();
	}

	public static void sendTemperatureCommand() {
		BTLinkerUtils.BLECommandTemp(0);
	}

	public static void sendVersionAndBatteryCommand() {
		BTLinkerUtils.BLECommandVersion(0);
	}

	// 读紫外线
	public static void sendUltravioletCommand() {
		BTLinkerUtils.BLECommandUV(0);
	}

	// 读当天运动类别
	public static void sendTodaySoportCetegoryCommand() {
		BTLinkerUtils.BLECommandSport(0);
	}

	// 读指定某一天的运动类别
	public static void sendYestodaySoportCetegoryCommand(int index) {
		BTLinkerUtils.BLECommandSportByDay((byte) index, 0);
	}

	// 读当天详细步数
	public static void sendCurrentDayStepCommand(int index) {
		BTLinkerUtils.BLECommandeDetailStepbyDay((byte) index, 2000);
	}

	// 读当前睡眠
	public static void sendSleepCommand() {
		BTLinkerUtils.BLECommandSleep((byte) 1, (byte) 1, 0);
	}

	// 一次读一天总睡眠
	public static void sendSleepByDayCommand(int count, int index, int day) {
		// Stored so that the receiver's 8111D3 follow-ups ask for the same day.
		sleepDayIndex = day;
		Log.i("xju", sleepDayIndex+"===2222=Yindex");
		BTLinkerUtils.BLECommandSleepByDay((byte) count, (byte) index, (byte) day, 2000);
	}

	// 发送个人信息
	public static void sendPersonInfoCommand(int height, int weight, int sex, int step, int age, int sleepmark, int deviceposition) {
		BTLinkerUtils.BLECommandPersonal( height, weight, sex, step, age, sleepmark, deviceposition, 0);
	}

	// 读15分钟运动数据
	public static void sendSport15TimeCommand(int count, int index, int day) {
		// Stored for the 8111F0 follow-ups in bleReceiver.
		sportIndex = day;
		BTLinkerUtils.BLECommandSport15Time((byte) count, (byte) index, (byte) day);
	}

	// 设定手机免打扰功能
	public static void sendSetSwitchState(int top3, int low3, int low4) {
		BTLinkerUtils.SetSwitchState(top3, low3, low4);
	}

	// 查询手机免打扰功能
	public static void sendGetSwitchState() {
		BTLinkerUtils.GetSwitchState();
	}

	// 请求一小时运动数据
	public static void sendOneHourSport(int Day, int Hour, int TimeH) {
		// Stored for the F30301 and F30302 follow-ups in bleReceiver.
		sportIndex = Day;
		BTLinkerUtils.BLECommandOneHourSport(Day, Hour, TimeH);
	}

	// 量热
	public static long getCalorie(boolean isMale, long time, long sportType, long age, long weight, long height) {
		return BTLinkerUtils.getCalorie(isMale, time, sportType, age, weight, height);
	}

	public static void setConnectShow() {
		BTLinkerUtils.connectShow();
	}

	public static void setCallOrMsg(int callfuction, String name) {
		BTLinkerUtils.BLECommandCallMsg(callfuction, name);
	}

	public static void setMissCall() {
		BTLinkerUtils.BLECommandMissCall();
	}

	public static Map<String, Object> getDeviceFuntion(String device_type) {
		return BTLinkerUtils.getDeviceFuntion(device_type);
	}

	public static void SendHeartRate(int DCdata) {
		BTLinkerUtils.heartRate(DCdata);
	}

	public void unregisterBroadcast() {
		unregisterReceiver(bleReceiver);
		unregisterReceiver(musicReceiver);
	}

	public void registerBroadcast() {
		registerBleReceiver();
		registerMusicReceiver();
	}

	public static void sendElectronicScalesInquireTime(String time) {
		BTLinkerUtils.ElectronicScalesInquireTime(time);
	}

	public static void sendElectronicScalesConfirmTime() {
		BTLinkerUtils.ElectronicScalesConfirmTime();
	}

	public static void sendElectronicScalesGetAllRecord() {
		BTLinkerUtils.ElectronicScalesGetAllRecord();
	}

	public static void sendElectronicScalesStopGetAllRecord() {
		BTLinkerUtils.ElectronicScalesStopGetAllRecord();
	}

	public static void sendElectronicScalesGetFirmwareVersion() {
		BTLinkerUtils.ElectronicScalesGetFirmwareVersion();
	}

	public static void sendElectronicScalesGetModuleCurrentTime() {
		BTLinkerUtils.ElectronicScalesGetModuleCurrentTime();
	}

	public static void sendElectronicScalesDeleteRecordByWeight(int weight, int index, int beforeAverage, int afterAverage) {
		BTLinkerUtils.ElectronicScalesDeleteRecordByWeight(weight, index, beforeAverage, afterAverage);
	}

	public static void sendElectronicScalesDeleteRecordByTime(String beginTime, String endTime) {
		BTLinkerUtils.ElectronicScalesDeleteRecordByTime(beginTime, endTime);
	}
	
	public static void sendElectronicScalesWriteSerialNumber(String number) {
		BTLinkerUtils.ElectronicScalesWriteSerialNumber(number);
	}

	public static void sendElectronicScalesReadSerialNumber () {
		BTLinkerUtils.ElectronicScalesReadSerialNumber();
	}
	
	public static void sendElectronicScalesSetModuleName(String name) {
		BTLinkerUtils.ElectronicScalesSetModuleName(name);
	}
	
	public static void sendElectronicScalesConfigWeighingMode(int deleteNoWeight , int unsteadyStateWeight) {
		BTLinkerUtils.ElectronicScalesConfigWeighingMode(deleteNoWeight , unsteadyStateWeight);
	}
	
	public static void sendElectronicScalesSetupParameter(int unit , int enabledWeighing , int deleteRound , int nonsenseWeight) {
		BTLinkerUtils.ElectronicScalesSetupParameter(unit, enabledWeighing, deleteRound, nonsenseWeight);
	}

	// 断线重连
	public static Handler ReconnectHandler = new Handler();
	
	/**
	 * Ends the reconnect search once a scan result carries the address saved in the LE service.
	 * Scan and loop stop before connecting, so the loop can't start another scan during the
	 * connect.
	 */
	static BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if ((device != null) && (BTLinkerUtils.m_btsBluetoothLeService.mBluetoothDeviceAddress.equals(device.getAddress()))) {
				isScanning=false;
				BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(leScanCallback);
				ReconnectHandler.removeCallbacks(ReconnectRunnable);
				Log.i("xju", "重连找到设备了，开始连接");
				BTLinkerUtils.connect(device.getAddress());
			}
		}
	};

	/**
	 * On each run it either starts or stops a scan and then reposts itself 10000 ms later, so it
	 * keeps going until a callback removes it. For a disconnect at 0 s, it scans from 5 s to 15 s,
	 * pauses until 25 s, scans again, and so on.
	 */
	public static Runnable ReconnectRunnable = new Runnable() {
		@Override
		public void run() {
			if(isScanning){
				Log.i("xju", "====他奶奶的！没找到！休息下！====");
				isScanning=false;
				BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(leScanCallback);
			}else{
				Log.i("xju", "====我找！我找！我找！====");
				isScanning=true;
				BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.startLeScan(leScanCallback);
			}
			ReconnectHandler.postDelayed(ReconnectRunnable, 10000);
		}
	};

}
