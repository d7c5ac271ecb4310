package com.veltedor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the fitness band and the body-fat scale (devices, not rebuilt here), on Robolectric's
 * Bluetooth shadows. It advertises under its name, offers the band's GATT service (write FFF3,
 * notify FFF4) or the scale's (write FFC1, notify FFC3) and
 * answers each command the app writes with the packets DataAnalysis parses, computed from the
 * state a run gives it: day 0 is today, day 1 yesterday.
 */
public class Band {
	public static class Day {
		public int steps, distance, calories, sleep, walk, jog, run, rest;
		public int walkSteps, jogSteps, runSteps;
		public final int[] hourlySteps = new int[24];
		/** The night's 96 quarter-hour states, four to a byte, high bits first. */
		public final byte[] sleepBytes = new byte[24];
		public int sleepStartHour, sleepStartMinute, sleepEndHour, sleepEndMinute;
	}

	static final String BASE = "-0000-1000-8000-00805f9b34fb";
	public final String name, address;
	public final Day[] days = { new Day(), new Day() };
	public int year = 2026, month = 12, day = 16, hour = 8, minute = 30;
	/** Every packet the app wrote, in order; while answering is false the band stays silent. */
	public final List<byte[]> received = new ArrayList<byte[]>();
	public boolean answering = true;
	/** While false the device does not take a connection, as when it is switched off. */
	public boolean reachable = true;
	BluetoothGatt gatt;
	BluetoothGattCallback app;
	final BluetoothGattCharacteristic write, notify;
	final BluetoothGattService service;
	final boolean isScale;

	public Band(String name, String address) {
		this(name, address, "fff0", "fff3", "fff4");
	}

	/** The body-fat scale: write FFC1, notify FFC3, short packets. */
	public static Band scale(String name, String address) {
		return new Band(name, address, "ffc0", "ffc1", "ffc3");
	}

	Band(String name, String address, String serviceId, String writeId, String notifyId) {
		this.name = name;
		this.address = address;
		isScale = "ffc1".equals(writeId);
		service = new BluetoothGattService(UUID.fromString("0000" + serviceId + BASE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		write = new BluetoothGattCharacteristic(UUID.fromString("0000" + writeId + BASE),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(UUID.fromString("0000" + notifyId + BASE),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902" + BASE),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** The scale's live weight, in tenths of a kilogram. */
	public void weigh(int tenthsKg) {
		send(new byte[] { 1, (byte) tenthsKg, (byte) (tenthsKg >> 8) });
	}

	/**
	 * The scale's final reading: weight, fat, water and muscle in tenths (kg or %), metabolism in
	 * kcal, bone and visceral fat in tenths, body age in years; two-byte values low byte first.
	 */
	public void reading(int weight, int fat, int water, int muscle, int metabolism, int bone, int visceral, int age) {
		send(new byte[] { 2, (byte) weight, (byte) (weight >> 8), 0, (byte) fat, (byte) (fat >> 8), (byte) water,
				(byte) (water >> 8), (byte) muscle, (byte) (muscle >> 8), (byte) metabolism, (byte) (metabolism >> 8),
				(byte) bone, (byte) visceral, (byte) age });
	}

	/** Shows itself to every LE scan the app runs. */
	public void advertise(int rssi) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(adapter.getRemoteDevice(address), rssi, new byte[0]);
		}
	}

	/** The app connects: the band offers its service and answers, once the link is up. */
	void accept(BluetoothGatt connection) {
		gatt = connection;
		final ShadowBluetoothGatt shadow = shadowOf(connection);
		shadow.addDiscoverableService(service);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				app.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(write.getUuid())) {
					received.add(c.getValue().clone());
				}
				if (c.getUuid().equals(write.getUuid()) && answering) {
					for (byte[] reply : answer(c.getValue())) {
						send(reply);
					}
				}
			}
		});
		if (reachable) {
			post(() -> shadow.notifyConnection(address));
		}
	}

	/** The link is lost, as when the band goes out of range. */
	public void leave() {
		shadowOf(gatt).notifyDisconnection(address);
	}

	/** A notification from the band, delivered on the main looper. */
	public void send(final byte[] packet) {
		post(() -> app.onCharacteristicChanged(gatt, notify, packet));
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static byte[] packet(int... head) {
		byte[] p = new byte[20];
		for (int i = 0; i < head.length; i++) {
			p[i] = (byte) head[i];
		}
		return p;
	}

	static void put16(byte[] p, int at, int value) {
		p[at] = (byte) (value >> 8);
		p[at + 1] = (byte) value;
	}

	byte[] totals(int kind, Day d) {
		byte[] p = packet(0x81, 0x11, kind);
		int[] values = { d.steps, d.distance, d.calories, d.sleep, d.walk, d.jog, d.run, d.rest };
		for (int i = 0; i < values.length; i++) {
			put16(p, 3 + 2 * i, values[i]);
		}
		return p;
	}

	byte[][] sleepPackets(int kind, Day d) {
		byte[] first = packet(0x81, 0x11, kind, 0, 1);
		System.arraycopy(d.sleepBytes, 0, first, 5, 15);
		byte[] second = packet(0x81, 0x11, kind, 0, 2);
		System.arraycopy(d.sleepBytes, 15, second, 5, 9);
		second[14] = (byte) d.sleepStartHour;
		second[15] = (byte) d.sleepStartMinute;
		second[16] = (byte) d.sleepEndHour;
		second[17] = (byte) d.sleepEndMinute;
		return new byte[][] { first, second };
	}

	/** The packets the band sends back for one command. */
	byte[][] answer(byte[] c) {
		int head = c[0] & 0xFF;
		if (isScale) {
			// parameters (83 ..) are acknowledged with 83 00
			return head == 0x83 ? new byte[][] { { (byte) 0x83, 0 } } : new byte[0][];
		}
		if (head == 0xE3) {
			int part = (c[1] == 1) ? 0 : c[2];
			byte[] p = packet(0xF3, 0x03, part + 1);
			for (int h = 0; h < 8; h++) {
				put16(p, 4 + 2 * h, days[c[3] == 0 ? 0 : 1].hourlySteps[part * 8 + h]);
			}
			return new byte[][] { p };
		}
		if (head != 0x80 || c.length < 20) {
			return new byte[0][];
		}
		switch (c[2] & 0xFF) {
		case 0xA5:
			return new byte[][] { totals(0xB5, days[0]) };
		case 0xC4:
			return new byte[][] { totals(0xD4, days[c[5] == 0 ? 0 : 1]) };
		case 0xC8: {
			// day n's walk, jog and run steps, then those of the day before it
			byte[] p = packet(0x81, 0x11, 0xD8, c[5]);
			Day d = days[c[5] == 0 ? 0 : 1], before = c[5] == 0 ? days[1] : new Day();
			int[] v = { d.walkSteps, d.jogSteps, d.runSteps, before.walkSteps, before.jogSteps, before.runSteps };
			for (int i = 0; i < v.length; i++) {
				put16(p, 5 + 2 * i, v[i]);
			}
			return new byte[][] { p };
		}
		case 0xA9:
			return new byte[][] { sleepPackets(0xB9, days[0])[c[3] == 1 ? 0 : 1] };
		case 0xC3:
			return new byte[][] { sleepPackets(0xD3, days[c[5] == 0 ? 0 : 1])[c[3] == 1 ? 0 : 1] };
		case 0xA2:
			return new byte[][] { packet(0x81, 0x11, 0xB2) };
		case 0xA7: {
			byte[] p = packet(0x81, 0x11, 0xB7, 1, 1);
			put16(p, 5, year);
			p[7] = (byte) month;
			p[8] = (byte) day;
			p[9] = (byte) hour;
			p[10] = (byte) minute;
			return new byte[][] { p };
		}
		case 0xCD:
			return new byte[][] { packet(0x81, 0x11, 0xDD, c[3], c[4]) };
		default:
			return new byte[0][];
		}
	}
}
