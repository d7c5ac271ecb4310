/*
 * Receives each LE scan result and only logs a fixed message, ignoring device, signal and data.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

final class ScanCallback implements BluetoothAdapter.LeScanCallback {
	@Override
	public final void onLeScan(BluetoothDevice device, int signal, byte[] data) {
		Log.i("xju", "扫描10S");
	}
}
