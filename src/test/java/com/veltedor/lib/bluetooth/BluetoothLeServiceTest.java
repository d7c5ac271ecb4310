/*
 * Drives one BluetoothLeService through a whole link in Robolectric. ReceiveDeviceDataService
 * binds it, and it opens a GATT connection to a shadow device that offers a write and a notify
 * characteristic. The test then checks the descriptor write that turns notifications on, one
 * outgoing command, one parsed reply and the disconnect. The anonymous listener is the only path
 * back to the test: it copies the connect flag and the last data map into fields that the
 * assertions read. Static fields of UserInfor, BTLinkerUtils and ReceiveDeviceDataService carry
 * state from one step to the next, so the steps must run in this order.
 */
package com.veltedor.lib.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.veltedor.btlinker.UserInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
	static final String ADDRESS = "AA:BB:CC:DD:EE:01";
	/**
	 * Boxed, so it stays null until the listener first reports a connect state.
	 */
	Boolean connected;
	/**
	 * The last map handed to the listener; each report replaces it rather than merging into it.
	 */
	Map<String, String> data;

	final BtlinkerDataListener listener = new BtlinkerDataListener() {
		public void getBluetoothRSSI(int rssi) {
		}

		public void getMusicbr(String music) {
		}

		public void getBluetoothConnectState(boolean connect) {
			connected = connect;
		}

		public void getBluetoothWriteState(boolean write) {
		}

		public void getBluetoothData(Map<String, String> map) {
			data = map;
		}
	};

	@Test
	public void linkCarriesCommandsNotificationsAndLoss() {
		Application app = RuntimeEnvironment.getApplication();
		// Marks the default adapter as enabled before any service uses it.
		shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothLeService le = Robolectric.buildService(BluetoothLeService.class).create().get();
		// Any bindService for this intent now gets the binder of the service built above, so
		// ReceiveDeviceDataService here and BTLinkerUtils.Init at the end both reach this same
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
				new ComponentName(app, BluetoothLeService.class), le.onBind(null));
		UserInfor.sMacAddress = ADDRESS;
		BTLinkerUtils.m_bBoundService = false;
		Robolectric.buildService(ReceiveDeviceDataService.class).create();
		// Runs the queued binding callback; only after it does the LE service hold the address
		// taken from UserInfor.
		ShadowLooper.idleMainLooper();
		assertEquals(ADDRESS, le.mBluetoothDeviceAddress);

		// The connect call made during binding left a shadow GATT on the device, and the rest of
		// the test drives the link through it.
		BluetoothGatt gatt = shadowOf(le.mBluetoothDevice).getBluetoothGatts().get(0);
		ShadowBluetoothGatt device = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(
				UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
				UUID.fromString(SampleGattAttributes.WRITE_TO_DEVICE), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
				UUID.fromString(SampleGattAttributes.NOTIFICATION_FROM_DEVICE),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		// Service discovery after connecting reports this service, so the app can find both
		// characteristics by their UUIDs.
		device.addDiscoverableService(service);
		ReceiveDeviceDataService.setBtlinkerDataListener(listener);

		// Connecting leads to discovery and to the descriptor write that turns notifications on,
		// which is why the latest written bytes are the enable value.
		device.notifyConnection(ADDRESS);
		assertTrue(ReceiveDeviceDataService.m_bConnected);
		assertEquals(Boolean.TRUE, connected);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, device.getLatestWrittenBytes());

		BTLinkerUtils.BLECommandSport(0);
		// A 20-byte packet: three header bytes, then 1, 1 and zero padding.
		assertArrayEquals(new byte[] { (byte) 0x80, 0x11, (byte) 0xA5, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				device.getLatestWrittenBytes());

		byte[] reply = new byte[20];
		reply[0] = (byte) 0x81;
		reply[1] = 0x11;
		reply[2] = (byte) 0xB5;
		reply[3] = 0x0F;
		reply[4] = (byte) 0xA0;
		// Bytes 3 and 4 (0x0F, 0xA0) form the step count 0x0FA0 = 4000; the map keeps it as a hex
		// string, hence the parse with radix 16 below.
		device.getGattCallback().onCharacteristicChanged(gatt, notify, reply);
		// The parsed map reaches the listener through the main looper, so the looper must run
		// before the assertions.
		ShadowLooper.idleMainLooper();
		assertEquals("8111B5", data.get("head"));
		assertEquals(4000, Integer.parseInt(data.get("steps"), 16));

		device.notifyDisconnection(ADDRESS);
		assertFalse(ReceiveDeviceDataService.m_bConnected);
		assertEquals(Boolean.FALSE, connected);

		// A command sent after Destroy and a second Destroy must not throw. Init then rebinds and,
		// through the shadow binding, gets the same service instance back.
		BTLinkerUtils.Destroy();
		BTLinkerUtils.BLECommandTestMode(0);
		BTLinkerUtils.Destroy();
		BTLinkerUtils.Init(app);
		ShadowLooper.idleMainLooper();
		assertEquals(le, BTLinkerUtils.m_btsBluetoothLeService);
	}
}
