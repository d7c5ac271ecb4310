package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

final class ReceiveDeviceDataService$2 implements BluetoothAdapter.LeScanCallback {
		@Override
		public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Matches only the remembered address, which must be non-null. Scanning and the loop
			// are stopped before connecting so that a second connect is not started.
			if ((device != null) && (BTLinkerUtils.m_btsBluetoothLeService.mBluetoothDeviceAddress.equals(device.getAddress()))) {
				ReceiveDeviceDataService.isScanning=false;
				BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(ReceiveDeviceDataService.leScanCallback);
				ReceiveDeviceDataService.ReconnectHandler.removeCallbacks(ReceiveDeviceDataService.ReconnectRunnable);
				Log.i("xju", "重连找到设备了，开始连接");
				BTLinkerUtils.connect(device.getAddress());
			}
		}
	}
