package com.veltedor.lib.bluetooth;

import java.util.Map;

/**
 * What the band link tells the screen that listens to it (ReceiveDeviceDataService's listener).
 */
public interface BtlinkerDataListener {
	void getBluetoothRSSI(int rssi);

	void getMusicbr(String music);

	void getBluetoothConnectState(boolean connect);

	void getBluetoothWriteState(boolean write);

	void getBluetoothData(Map<String, String> data);
}
