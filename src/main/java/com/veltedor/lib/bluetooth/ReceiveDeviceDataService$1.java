package com.veltedor.lib.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;

import java.util.Map;

/**
 * Dispatches BLE and adapter broadcasts. Nothing is handled unless a data listener is set.
 */
final class ReceiveDeviceDataService$1 extends BroadcastReceiver {
	private ReceiveDeviceDataService service;
	ReceiveDeviceDataService$1(ReceiveDeviceDataService s) {
		this.service = s;
	}
	@Override
	@SuppressLint("NewApi")public final void onReceive(Context context, Intent intent) {
			if (ReceiveDeviceDataService.dataListener!=null) {
				final String action = intent.getAction();
				String data = intent.getStringExtra("com.pellevio.btlinker.EXTRA_DATA");
				intent.getStringExtra("com.example.bluetooth.le.EXTRA_UUID");
				if ("com.pellevio.btlinker.ACTION_DATA_AVAILABLE".equals(action)) {
					Map<String, String> info = DataAnalysis.DataToInfo(data);
					// 已经写进去回调回来,停止handler
					BTLinkerUtils.handler.removeCallbacks(BTLinkerUtils.resendRunnable);
					BTLinkerUtils.writeCount = 0;
					BTLinkerUtils.lastCommand = null;

					// The parsed map must contain "head". A missing head throws
					// NullPointerException here.
					if (info.get("head").equals("8111B0")) {
						// Key packets that arrive in quick succession are dropped.
						if (UserInfor.isFastDoubleClick())
							return;
						
						try {
							service.keyBoardUtils.KeyFunction();
						} catch (Exception e) {
							// 按键处理失败时忽略
						}
					}else if (info.get("head").equals("8111B9")) {
						// A reply flagged sleepOnePack triggers another sleep request instead of
						// being passed to the listener.
						if ("sleepOnePack".equals(info.get("sleepOnePack"))) {
							BTLinkerUtils.BLECommandSleep((byte) 2, 
									(byte) 1, 0);
						} else {
							ReceiveDeviceDataService.dataListener.getBluetoothData(info);
						}

					} else if (info.get("head").equals("8111DD")) {
						//消息发送失败和成功
							int index = Integer.parseInt(info.get("PackageIndex"));
							int last = Integer.parseInt(info.get("PackageNum"));
							Log.i("xju", last+"--dd-num");
							Log.i("xju", index+"--dd-index");
							// Sends the next font packet while packets remain. With PackageNum 5,
							// index 3 sends packet 4 and index 4 stops.
							if (last > index + 1) {
								if (SendCommandToDevice.flashEnabled)
									SendCommandToDevice.setSendFont(last, index + 1, SendCommandToDevice.fontStyle);
								else
									SendCommandToDevice.setSendFontWithoutFlash(last, index + 1, SendCommandToDevice.fontStyle);
							}
					} else if (info.get("head").equals("F30301")) {
						// F30301 and F30302 each request the next step for the remembered day.
						// Only F30303 reaches the listener.
						ReceiveDeviceDataService.sendOneHourSport(ReceiveDeviceDataService.sportIndex, 3, 1);
					} else if (info.get("head").equals("F30302")) {
						ReceiveDeviceDataService.sendOneHourSport(ReceiveDeviceDataService.sportIndex, 3, 2);
					} else if (info.get("head").equals("F30303")) {
						ReceiveDeviceDataService.dataListener.getBluetoothData(info);
					} else if (info.get("head").equals("8111F0")) {
						int index = Integer.parseInt(info.get("PackageIndex"));
						int last = Integer.parseInt(info.get("PackageNum"));
						// The data is reported once the last packet arrives, or when none were
						// announced. Otherwise the next chunk is requested for the remembered day.
						if (last == 0 || index == last) {
							ReceiveDeviceDataService.dataListener.getBluetoothData(info);
						} else {
							BTLinkerUtils.BLECommandSport15Time((byte) last, (byte) index,
									(byte) ReceiveDeviceDataService.sportIndex);
						}
					} else if (info.get("head").equals("8111D3")){
						if("sleepPerOnePack".equals(info.get("sleepPerOnePack"))){
							ReceiveDeviceDataService.sendSleepByDayCommand(2, 1, ReceiveDeviceDataService.sleepDayIndex);
						}else{
							ReceiveDeviceDataService.dataListener.getBluetoothData(info);
						}
					}else if(info.get("head").equals("8111DD")){						
					}else if(info.get("head").equals("8111D9")){
						Log.i("xju", "通知===断开");
						BTLinkerUtils.disconnect();
					}else if("0x73".equals(info.get("head"))){		
					}else {
						ReceiveDeviceDataService.dataListener.getBluetoothData(info);
					}
				} else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				} else if ("com.pellevio.btlinker.SCAN_SERVICE_SUCCESS".equals(action)) {					
				}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// The 9999 fallback is used only when the extra is missing and matches no
					// state case.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 9999);
					  switch (state) {  
                      		case BluetoothAdapter.STATE_OFF:
                      			// Turning Bluetooth off ends the scan and the reconnect loop.
                      			// Turning it on does not restart them.
                      			ReceiveDeviceDataService.isScanning=false;
                        		BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(ReceiveDeviceDataService.leScanCallback);
                        		ReceiveDeviceDataService.ReconnectHandler.removeCallbacks(ReceiveDeviceDataService.ReconnectRunnable);
                      			break;  
	                      	case BluetoothAdapter.STATE_ON:  
	                      		break;
	                    } 
				}else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {		
				}else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
					// The PIN is set on the device held by the BLE service, not on the one carried
					// in the intent.
					BluetoothDevice device = BTLinkerUtils.m_btsBluetoothLeService.mBluetoothDevice;
					Log.i("xju", device+"------device====PAIRING_REQUEST");
					if (device != null) {
						ReceiveDeviceDataService.setBluetoothPairingPin(device);
					}
				}
			}
    }
}
