/*
 * Checks the exact bytes BTLinkerUtils writes for each band and scale command by running each one
 * against a stub Band that records every packet it receives. It also checks how a device name maps
 * to function flags and the calorie formula. The command test needs a live link, so it opens the
 * main tabs and waits for the connection, with the stub set not to answer.
 */
package com.veltedor.lib.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.stubs.Band;
import com.veltedor.ui.main_menu.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
	/**
	 * Narrows each int to a byte, so values above 127 such as 0xA5 can be written as plain ints.
	 */
	static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	/**
	 * Band commands are fixed 20-byte packets: the given head, then zero padding.
	 */
	static byte[] band(int... head) {
		return Arrays.copyOf(bytes(head), 20);
	}

	@Test
	public void bandAndScaleCommandsReachTheWriteCharacteristic() throws Exception {
		UserInfor.model = 1;
		UserInfor.sMacAddress = "C0:FF:EE:00:00:05";
		Band device = new Band("btl-band303012", UserInfor.sMacAddress);
		device.answering = false;
		Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		long seconds = BTLinkerUtils.toUnixTime("2026-03-04 05:06:07");
		// Each row pairs a command with the packet the band must have received last. Scale rows
		// use bytes() because those packets are not padded. In the personal row, 560 goes out
		// big-endian as 2, 48 (2*256 + 48); in the time row, the seconds go out low byte first.
		Object[][] commands = {
				{ (Runnable) () -> BTLinkerUtils.BLECommandSleep((byte) 1, (byte) 1, 0), band(0x80, 0x11, 0xA9, 1, 1) },
				{ (Runnable) () -> BTLinkerUtils.BLECommandSleepByDay((byte) 2, (byte) 1, (byte) 1, 0),
						band(0x80, 0x11, 0xC3, 2, 1, 1) },
				{ (Runnable) () -> BTLinkerUtils.BLECommandSportByDay((byte) 1, 0), band(0x80, 0x11, 0xC4, 1, 1, 1) },
				{ (Runnable) () -> BTLinkerUtils.BLECommandOneHourSport(1, 3, 2), band(0xE3, 3, 2, 1) },
				{ (Runnable) () -> BTLinkerUtils.BLECommandPersonal(170, 70, 65, 1, 30, 0, 560, 0),
						band(0x80, 0x11, 0xA2, 1, 1, 170, 70, 65, 1, 30, 0, 2, 48) },
				{ (Runnable) () -> BTLinkerUtils.SetSwitchState(1, 2, 3), band(0x80, 0x11, 0xE1, 1, 1, 1, 2, 3) },
				{ (Runnable) () -> BTLinkerUtils.BLECommandMissCall(), band(0x80, 0x11, 0xAD, 1, 1) },
				{ (Runnable) () -> BTLinkerUtils.heartRate(1), band(0x80, 0x11, 0xE9, 1, 1, 1) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesGetAllRecord(), bytes(0x73) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesDeleteRecordByWeight(1, 2, 3, 4), bytes(0x77, 1, 2, 3, 4) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesWriteSerialNumber("123"), bytes(0x79, 3, 1, 2, 3) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesSetModuleName("AB"), bytes(0x81, 'A', 'B') },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesConfigWeighingMode(1, 0), bytes(0x82, 1, 0) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesSetupParameter(1, 1, 30, 170), bytes(0x83, 1, 1, 30, 170) },
				{ (Runnable) () -> BTLinkerUtils.ElectronicScalesInquireTime("2026-03-04 05:06:07"), bytes(0x71,
						(int) seconds, (int) (seconds >> 8), (int) (seconds >> 16), (int) (seconds >> 24)) } };
		// The failure message prints the expected array, so a failure shows which row broke.
		for (Object[] command : commands) {
			((Runnable) command[0]).run();
			assertArrayEquals(Arrays.toString((byte[]) command[1]), (byte[]) command[1],
					device.received.get(device.received.size() - 1));
		}
		// Call packets carry the name from byte 4, with its length in byte 19.
		BTLinkerUtils.BLECommandCallMsg(1, "Ann");
		byte[] call = device.received.get(device.received.size() - 1);
		assertEquals("Ann", new String(call, 4, call[19]));
		// A longer number is cut to its first 14 characters.
		BTLinkerUtils.BLECommandCallMsg(1, "+86138000011112222");
		call = device.received.get(device.received.size() - 1);
		assertEquals("+8613800001111", new String(call, 4, call[19]));
		// convert turns a backslash-u escape into its character and leaves the other characters as
		// they are.
		assertEquals("x\u00e9y!", SendCommandToDevice.convert("x\\u00e9y!"));
	}

	@Test
	public void aDeviceNameCarriesItsFunctionBits() {
		// The flags come back as Integers and the version as a string; the name "short" gives null
		// instead of a map.
		Map<String, Object> band = BTLinkerUtils.getDeviceFuntion("btl-band303012");
		assertEquals(1, band.get("funSport"));
		assertEquals(1, band.get("funSleep"));
		assertEquals(0, band.get("funTemp"));
		assertEquals(1, band.get("funScreen"));
		assertEquals(1, band.get("funFlash"));
		assertEquals(0, band.get("funScale"));
		assertEquals("1.2", band.get("bleVersion"));
		assertEquals(1, BTLinkerUtils.getDeviceFuntion("btl-scal0002").get("funScale"));
		assertNull(BTLinkerUtils.getDeviceFuntion("short"));
	}

	@Test
	public void caloriesDependOnSex() {
		// Only the first argument differs between these two calls, and it changes the result from
		// 1200 to 1147.
		assertEquals(1200, BTLinkerUtils.getCalorie(true, 170, 30, 65, 0, 60));
		assertEquals(1147, BTLinkerUtils.getCalorie(false, 170, 30, 65, 0, 60));
	}
}
