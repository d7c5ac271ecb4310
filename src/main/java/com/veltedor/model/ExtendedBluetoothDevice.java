package com.veltedor.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by the scan with its signal strength. Two entries are the same device when their
 * addresses are equal; the strongest signal sorts first.
 */
public class ExtendedBluetoothDevice implements Comparable<ExtendedBluetoothDevice> {
	BluetoothDevice device;
	int rssi;

	public ExtendedBluetoothDevice(BluetoothDevice device, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExtendedBluetoothDevice
				&& device.getAddress().equals(((ExtendedBluetoothDevice) o).device.getAddress());
	}

	@Override
	public int hashCode() {
		return device.getAddress().hashCode();
	}

	@Override
	public int compareTo(ExtendedBluetoothDevice other) {
		return other.rssi - rssi;
	}
}
