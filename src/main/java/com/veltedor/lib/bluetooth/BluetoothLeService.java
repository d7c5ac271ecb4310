/*
 * Keeps at most one GATT link, held in mBluetoothGatt. initialize must succeed before connect,
 * which closes any earlier link and starts a timeout. Once connected, the callback starts service
 * discovery, which either readies the link or broadcasts that the services are missing. A ready
 * link has its write characteristic stored, notifications on, the timer stopped and
 * ReceiveDeviceDataService told. From then on each notification leaves as a broadcast, and a
 * disconnect or an expired timer both end in ReceiveDeviceDataService.disConnectCallBack.
 */
package com.veltedor.lib.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.veltedor.lib.devices.DevicesList;

import java.util.UUID;

/**
 * The GATT link to the band or the scale. BTLinkerUtils binds it; it connects to an address,
 * finds the write and notify characteristics (band FFF3/FFF4, scale FFC1/FFC3), turns
 * notifications on and broadcasts each notification as upper-case hex for
 * ReceiveDeviceDataService.
 */
public class BluetoothLeService extends Service {
	public static final String ACTION_DATA_AVAILABLE = "com.pellevio.btlinker.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.pellevio.btlinker.EXTRA_DATA";

	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothDevice mBluetoothDevice;
	public String mBluetoothDeviceAddress;
	/**
	 * Set only when discovery found both characteristics and cleared by close or a disconnect, so
	 * WriteToDevice returns false outside that window.
	 */
	public BluetoothGattCharacteristic mWriteCharacteristic;
	BluetoothGatt mBluetoothGatt;
	/**
	 * Bound to the main looper, so connectTimeout runs on the main thread whichever thread called
	 * connect.
	 */
	final Handler timer = new Handler(Looper.getMainLooper());

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the GATT link when the client unbinds, so no connection or pending timeout
		// outlives the binding.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Returns false when the system has no Bluetooth manager or adapter; connect then always
	 * returns false.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/** A link that is not ready within DevicesList.getConnectTime() seconds is given up as lost. */
	private final Runnable connectTimeout = new Runnable() {
		@Override
		public void run() {
			Log.i("qen", "connect timeout");
			close();
			ReceiveDeviceDataService.disConnectCallBack();
		}
	};

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Drops any earlier link and pending timeout first, so the new attempt starts with no old
		// GATT object or timer.
		close();
		mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothDeviceAddress = address;
		mBluetoothGatt = mBluetoothDevice.connectGatt(this, false, gattCallback);
		stopTimer();
		// The connect time is in seconds: a value of 10 waits 10000 ms before connectTimeout
		// closes the link.
		timer.postDelayed(connectTimeout, DevicesList.getConnectTime() * 1000L);
		// True only means the attempt started; readiness is announced later by the
		// SCAN_SERVICE_SUCCESS broadcast.
		return mBluetoothGatt != null;
	}

	/**
	 * Keeps the GATT object, so the disconnected state change can still reach gattCallback; close
	 * is what releases it.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		stopTimer();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mWriteCharacteristic = null;
	}

	public void stopTimer() {
		timer.removeCallbacks(connectTimeout);
	}

	/**
	 * The result tells whether the write was started, not whether the device received the bytes.
	 */
	public boolean WriteToDevice(byte[] data) {
		if (mWriteCharacteristic == null || data == null) {
			return false;
		}
		mWriteCharacteristic.setValue(data);
		return writeCharacteristic(mWriteCharacteristic);
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte value) {
		characteristic.setValue(new byte[] { value });
		return writeCharacteristic(characteristic);
	}

	/**
	 * Both steps are needed: the local flag routes notifications to gattCallback and the
	 * descriptor write asks the device to send them. The local flag is already set when a missing
	 * descriptor makes this return false.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return false;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
				UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(descriptor);
	}

	static BluetoothGattCharacteristic find(BluetoothGatt gatt, String uuid) {
		UUID id = UUID.fromString(uuid);
		for (BluetoothGattService service : gatt.getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(id);
			if (characteristic != null) {
				return characteristic;
			}
		}
		return null;
	}

	void broadcast(String action, String data) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtra(EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}

	/** The bytes as upper-case two-digit hex tokens separated by spaces, as DataAnalysis reads them. */
	static String toHex(byte[] value) {
		StringBuilder sb = new StringBuilder();
		for (byte b : value) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// Masking gives 0..255, so byte -1 prints as FF; for example {0x0A, -1} becomes "0A
			// FF", and an empty array gives an empty string.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			// Ignores state changes of any GATT object other than the current one, such as a link
			// already replaced by connect.
			if (gatt != mBluetoothGatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Cleared first so writes fail as soon as the link is down; states other than
				// connected and disconnected are ignored.
				mWriteCharacteristic = null;
				broadcast("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", null);
				ReceiveDeviceDataService.disConnectCallBack();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The band pair is tried first. The scale pair is looked up only when the band's write
			// characteristic is missing, and the link needs both members of the pair.
			BluetoothGattCharacteristic write = find(gatt, SampleGattAttributes.WRITE_TO_DEVICE);
			BluetoothGattCharacteristic notify = find(gatt, SampleGattAttributes.NOTIFICATION_FROM_DEVICE);
			if (write == null) {
				write = find(gatt, SampleGattAttributes.SCALE_WRITE_TO_DEVICE);
				notify = find(gatt, SampleGattAttributes.SCALE_NOTIFICATION_FROM_DEVICE);
			}
			if (write == null || notify == null) {
				// The connect timer keeps running here, so connectTimeout later closes the link
				// and reports the disconnect.
				broadcast("com.pellevio.btlinker.NO_SCAN_SERVICE", null);
				return;
			}
			mWriteCharacteristic = write;
			setCharacteristicNotification(notify, true);
			// Stopped only now, so the timeout covers both connecting and service discovery.
			stopTimer();
			ReceiveDeviceDataService.m_bConnected = true;
			broadcast("com.pellevio.btlinker.SCAN_SERVICE_SUCCESS", null);
			if (ReceiveDeviceDataService.dataListener != null) {
				ReceiveDeviceDataService.dataListener.getBluetoothConnectState(true);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value) {
			broadcast(ACTION_DATA_AVAILABLE, toHex(value));
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Platforms that call this two-argument form get the same hex broadcast, because it
			// forwards the characteristic's stored value.
			onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
		}
	};
}
