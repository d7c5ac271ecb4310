/*
 * Builds command frames for a paired BLE device and writes them through a bound
 * BluetoothLeService, with a few date, hex and calorie helpers. Init must run first: it stores the
 * context and binds the service. serviceConnection then keeps the service reference and connects
 * it to the stored address. Most frames are 20 bytes and start with 0x80, 0x11, a command id and,
 * in most cases, a packet index and total of 1. The ElectronicScales frames are shorter and begin
 * with a single opcode. Most senders go through writeToDevices, which writes only while a service
 * is held and the device is connected, then hands the frame to a handler that resends it. All
 * state is static and shared, so every caller sees one connection and one last-sent command.
 */
package com.veltedor.lib.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.ota.OTAService;
import com.veltedor.lib.util.XrzUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A static-only holder: every method reads and writes the class fields, and none keeps state of
 * its own.
 */
public class BTLinkerUtils {
	public static final int DELAY_NO = 0;
	public static final int DELAY_SHORT = 1000;
	public static final int DELAY_LONG = 2000;
	/**
	 * Set only by Init; the bind, unbind and rebind paths dereference it, so Init must run before
	 * them.
	 */
	private static Context context = null;
	/**
	 * Only set to true in this class; isUpdateFinished reports it.
	 */
	public static boolean m_bCommandFinished = true;
	public static String BTLINKER_UTILS_RECEIVER = "BtLinker_utils_receiver";

	private static Intent serviceIntent;
	private static Intent otaIntent;
	/**
	 * Set in onServiceConnected and cleared in Destroy or onServiceDisconnected; the write paths
	 * skip or throw while it is null.
	 */
	public static BluetoothLeService m_btsBluetoothLeService;
	public static int m_iUpdateRSSIInt = 0;
	/**
	 * Set before bindService returns, so it reads true even when the bind failed; Destroy relies
	 * on it to decide whether to unbind.
	 */
	public static boolean m_bBoundService = false;
	/**
	 * Read by Init to force a rebind when the service is already bound; BLECommandTestMode clears
	 * it.
	 */
	public static boolean m_bNewDevice = false;

	/**
	 * A first call binds the service. Later calls rebind only when m_bNewDevice is set, and
	 * otherwise change nothing except m_bCommandFinished.
	 */
	public static void Init(Context appContext) {
		// Below SDK 18 the method returns at once, so context stays null and the service is never
		// bound.
		if (XrzUtils.getAndroidSDKVersion() < 18)
			return;

		context = appContext;

		if (!m_bBoundService) {
			Log.e("Tavin", "Not Bounded");
			serviceIntent = new Intent(context, BluetoothLeService.class);
			m_bBoundService = true;
			// Binding is asynchronous; the service reference only appears later in
			// onServiceConnected, and auto-create starts the service if needed.
			if (context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				Log.e("Tavin", "bindservice success");
			} else {
				Log.e("Tavin", "bindservice fail");
			}
		} else {
			if (m_bNewDevice) {
				Log.e("Tavin", " Bounded");
				// The old service is disconnected and unbound only when a reference is held; the
				// rebind runs either way.
				if (m_btsBluetoothLeService != null) {
					m_btsBluetoothLeService.disconnect();
					context.unbindService(serviceConnection);
				}

				m_bBoundService = true;
				serviceIntent = new Intent(context, BluetoothLeService.class);

				context.bindService(serviceIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
			}
		}
		m_bCommandFinished = true;
	}

	/**
	 * Unbind errors, such as unbinding a connection that was never registered, are swallowed so
	 * that the flags and the reference are always reset.
	 */
	public static void Destroy() {
		try {
			if (m_bBoundService)
				context.unbindService(serviceConnection);
		} catch (Exception e) {

		}
		m_bBoundService = false;
		m_btsBluetoothLeService = null;
	}

	/**
	 * Shared by every bind and unbind call here; Android matches unbindService against this same
	 * instance.
	 */
	final static ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
			// The binder is cast to BluetoothLeService.LocalBinder, so the connection works only
			// with that in-process service.
			m_btsBluetoothLeService = ((BluetoothLeService.LocalBinder) ibinder).getService();
			if (!m_btsBluetoothLeService.initialize()) {
				Log.e("Tavin", "Unable to initialize Bluetooth");
			}

			Log.i("qen", UserInfor.sMacAddress + "-service----UserInfor.sMacAddress");
			// When the stored address equals the default, no connect is attempted and only
			// ReceiveDeviceDataService.hasdevice is set; otherwise the stored device is connected
			// automatically.
			if (UserInfor.sMacAddress.equals(UserInfor.sDefaultMacAddress)) {
				Log.i("qen", "没有设备");
				ReceiveDeviceDataService.hasdevice = true;
			} else {
				m_btsBluetoothLeService.connect(UserInfor.sMacAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentname) {
			Log.i("qen", "onServiceDisconnected");
			// Clearing the reference makes writeToDevices and the null-checked senders skip their
			// writes until the next bind.
			m_btsBluetoothLeService = null;
		}
	};
	/**
	 * Shared counter for the resend chain; writeToDevices does not reset it.
	 */
	static int writeCount = 0;
	/**
	 * The frame that resendRunnable repeats; each successful writeToDevices call replaces it.
	 */
	static byte[] lastCommand;
	/**
	 * Updated as a side effect of getDeviceFuntion from the funAncs flag.
	 */
	public static boolean ancsExit = false;

	public static void BLECommandBeep(int seq) {
		Log.e("Tavin", "BLECommandBeep");

		byte Command = (byte) 0xA0;
		BLECommand(Command, seq);
	}

	public static void BLECommandPersonal(int height, int stepweight,
			int weight, int sex, int age, int setbits, int alarm, int lastbits) {
		Log.e("Tavin", "BLECommandPersonal");

		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xA2;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte paraheight = (byte) height;
		byte paraStepWeight = (byte) stepweight;
		byte paraWeight = (byte) weight;
		byte paraSex = (byte) sex;
		byte paraAge = (byte) age;
		byte paraSetBits = (byte) setbits;
		// The alarm value is split across two bytes, the quotient and the remainder by 256. For
		// example, 1822 gives byte 11 = 7 and byte 12 = 30.
		byte paraAlarmMinute = (byte) (alarm / 256);
		byte paraAlarmHour = (byte) (alarm % 256);

		// Bytes 5–12 carry the parameters, each truncated to its low 8 bits, and the frame is
		// padded with zeros to 20 bytes.
		byte[] commands = new byte[] { Command, CommandMode, CommandID,
				packetIndex, packetTotal, paraheight, paraStepWeight,
				paraWeight, paraSex, paraAge, paraSetBits, paraAlarmMinute,
				paraAlarmHour, 0, 0, 0, 0, 0, 0, 0 };
		writeToDevices(commands);
	}

	public static void BLECommandSport(int seq) {
		Log.e("Tavin", "BLECommandSport");

		byte Command = (byte) 0xA5;
		BLECommand(Command, seq);
	}

	public static void BLECommandCurrentTime(int seq) {
		// The fixed-width text from DateTime2String is sliced by position: 0–3 year, 5–6 month,
		// 8–9 day, 11–12 hour, 14–15 minute, 17 onward second.
		String now = DateTime2String(new Date());
		Log.e("Tavin", "BLECommandTime=" + now);
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xA7;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		int yearValue = Integer.parseInt(now.substring(0, 4));
		// The year goes out high byte first. For example, a value of 2000 splits into 7 and 208.
		byte year2 = (byte) (yearValue / 256);
		byte year = (byte) (yearValue % 256);
		byte month = (byte) Integer.parseInt(now.substring(5, 7));
		byte day = (byte) Integer.parseInt(now.substring(8, 10));
		byte hour = (byte) Integer.parseInt(now.substring(11, 13));
		byte minute = (byte) Integer.parseInt(now.substring(14, 16));
		byte second = (byte) Integer.parseInt(now.substring(17));
		byte[] commands = new byte[] { Command, CommandMode, CommandID,
				packetIndex, packetTotal, year2, year, month, day, hour,
				minute, second, 0, 0, 0, 0, 0, 0, 0, 0 };
		writeToDevices(commands);
	}

	/**
	 * Unlike most frames, this one has no packet index or total: hour and minute sit directly at
	 * bytes 3 and 4.
	 */
	public static void BLECommandSleep(byte bHour, byte bMinute, int seq) {
		Log.e("Tavin", "BLECommandSleep");
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xA9;
		byte hour = bHour;
		byte minute = bMinute;
		byte[] commands = new byte[] { Command, CommandMode, CommandID,
				hour, minute, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0 };
		writeToDevices(commands);
	}

	public static void BLECommandAlarm(boolean isMon, byte hour, byte minute,
			byte year, boolean isTue, byte houras, byte minutes, byte years,
			boolean isWed, byte hourWed, byte minuteWed, byte yearWed,
			int commandMode) {
		Log.e("Tavin", "BLECommandAlarm");
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xAB;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;

		byte[] commands = new byte[20];

		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;

		commands[4] = packetTotal;
		// The three booleans become a bit mask, with bit 0 for isMon, bit 1 for isTue and bit 2
		// for isWed. Bytes 6–14 then hold three triples of values in the same order.
		commands[5] = (byte) ((isMon ? 1 : 0) + (isTue ? 2 : 0) + (isWed ? 4
				: 0));
		commands[6] = hour;
		commands[7] = minute;
		commands[8] = year;

		commands[9] = houras;
		commands[10] = minutes;
		commands[11] = years;

		commands[12] = hourWed;
		commands[13] = minuteWed;
		commands[14] = yearWed;

		for (int i = 15; i < 20; i++)
			commands[i] = 0;
		writeToDevices(commands);
	}

	/**
	 * This frame skips writeToDevices, so it is not recorded for resending and is not gated on the
	 * connected flag. A null incomingPhone throws.
	 */
	public static void BLECommandCallMsg(int commandMode, String incomingPhone) {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xAC;
		byte CommandParameter = (byte) commandMode;

		byte[] commands = new byte[20];
		for (int i = 4; i < 18; i++)
			commands[i] = 0;
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = CommandParameter;

		if (!incomingPhone.equals("")) {
			// At most 14 characters fill bytes 4–17, each keeping only its low 8 bits. For
			// example, "13800" fills bytes 4–8.
			for (int j = 0; j < incomingPhone.length() && j < 14; j++) {
				commands[4 + j] = (byte) incomingPhone.charAt(j);
				Log.i("qen", "====" + commands[4 + j]);
			}
		}
		int index = Math.min(incomingPhone.length(), 14);
		commands[18] = 0;
		// The last byte holds the number of characters copied, which is capped at 14; "13800"
		// gives 5.
		commands[19] = (byte) index;
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.WriteToDevice(commands);
		}
	}

	/**
	 * This frame carries only the header bytes and is written directly, with no resend and no
	 * connected check.
	 */
	public static void BLECommandMissCall() {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xAD;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;

		byte[] commands = new byte[20];

		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		for (int i = 0; i < 15; i++)
			commands[5 + i] = 0;
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.WriteToDevice(commands);
		}
	}

	public static void BLECommandVersion(int seq) {
		Log.e("Tavin", "BLECommandVersion");
		byte Command = (byte) 0xAE;
		BLECommand(Command, seq);
	}

	public static void BLECommandUV(int seq) {
		Log.e("Tavin", "BLECommandUV");
		byte Command = (byte) 0xAF;
		BLECommand(Command, seq);
	}

	/**
	 * The four values go into bytes 3–6 with no packet index or total bytes, each truncated to one
	 * byte.
	 */
	public static void BLECommandTempByDay(int hour, int minute, int second,
			int status, int seq) {
		Log.e("Tavin", "BLECommandTempByDay");
		byte Command = (byte) 0xC0;

		byte paraYear = (byte) hour;
		byte paraMonth = (byte) minute;
		byte paraDay = (byte) second;
		byte paraHour = (byte) status;

		byte[] commands = new byte[] { (byte) 0x80, (byte) 0x11, Command,
				paraYear, paraMonth, paraDay, paraHour, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };
		writeToDevices(commands);
	}

	public static void BLECommandTemp(int seq) {
		Log.e("Tavin", "BLECommandTemp");
		byte Command = (byte) 0xC1;
		BLECommand(Command, seq);
	}

	/**
	 * The year, month and day go into bytes 3–5 with no packet index or total bytes.
	 */
	public static void BLECommandSleepByDay(byte year, byte month, byte day,
			int seq) {
		Log.e("Tavin", "BLECommandSleepByDay");
		byte Command = (byte) 0xC3;
		byte paraYear = year;
		byte paraMonth = month;
		byte paraDay = day;

		byte[] commands = new byte[] { (byte) 0x80, (byte) 0x11, Command,
				paraYear, paraMonth, paraDay, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0 };
		writeToDevices(commands);
	}

	/**
	 * The three bytes are placed in bytes 3–5 in the order they are passed: year, then month, then
	 * day.
	 */
	public static void BLECommandSport15Time(byte year, byte month, byte day) {
		Log.e("Tavin", "BLECommandSportByDay");
		byte Command = (byte) 0xE0;
		byte paraDay = year;
		byte paraMinute = month;
		byte paraHour = day;
		byte[] commands = new byte[] { (byte) 0x80, (byte) 0x11, Command,
				paraDay, paraMinute, paraHour, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0 };
		writeToDevices(commands);
	}

	public static void BLECommandSportByDay(byte day, int seq) {
		Log.e("Tavin", "BLECommandSportByDay");
		BLECommandByDay((byte) 0xC4, day, seq);
	}


	/**
	 * The method rebinds the service, then builds and sends the 0xC5 frame at once. Binding
	 * finishes later, so the write goes through whatever reference m_btsBluetoothLeService holds
	 * at that moment.
	 */
	public static void BLECommandTestMode(int seq) {
		Log.e("Tavin", "BLECommandTestMode");
		m_bNewDevice = false;
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.disconnect();
			context.unbindService(serviceConnection);
		}

		m_bBoundService = true;
		serviceIntent = new Intent(context, BluetoothLeService.class);

		context.bindService(serviceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		byte Command = (byte) 0xC5;
		Log.e("Tavin", "BLECommandTestMode");
		BLECommand(Command, seq);
	}

	/**
	 * The name is copied as raw low-byte characters into bytes 5–19, so at most 15 characters are
	 * sent and the rest stay zero.
	 */
	public static void BLECommandDeviceName(String name, int seq) {
		Log.e("Tavin", "BLECommandDeviceName");
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xC6;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		for (int i = 0; i < name.length(); i++) {
			if (i == 15) {
				break;
			} else {
				commands[5 + i] = (byte) name.charAt(i);
			}
		}
		writeToDevices(commands);
	}

	public static void BLECommandSmokeMouthByDay(byte hour, int seq) {
		Log.e("Tavin", "BLECommandSmokeMouthByDay");
		BLECommandByDay((byte) 0xC5, hour, seq);
	}

	public static void BLECommandAtmosphericPressure(int seq) {
		Log.e("Tavin", "BLECommandAtmosphericPressure");
		byte Command = (byte) 0xCB;
		BLECommand(Command, seq);
	}

	public static void BLECommandSmokeMouthWeek(int seq) {
		Log.e("Tavin", "BLECommandSmokeMouthWeek");
		byte Command = (byte) 0xCC;
		BLECommand(Command, seq);
	}

	/**
	 * Sends a frame with the common header and no parameters. Most single-id query commands route
	 * through here.
	 */
	public static void BLECommand(byte Command, int seq) {
		Log.e("Tavin", "BLECommand");
		byte CommandMode = (byte) 0x11;
		byte CommandID = Command;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[] { (byte) 0x80, CommandMode, CommandID,
				packetIndex, packetTotal, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0 };
		writeToDevices(commands);
		Log.i("qen", "-----测试重写");
	}

	/**
	 * Same as BLECommand, with one parameter byte at position 5.
	 */
	public static void BLECommandByDay(byte Command, byte paraYear, int seq) {
		Log.e("Tavin", "BLECommandByDay");
		byte CommandMode = (byte) 0x11;
		byte CommandID = Command;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[] { (byte) 0x80, CommandMode, CommandID,
				packetIndex, packetTotal, paraYear, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0 };
		writeToDevices(commands);
	}

	public static void BLECommandeDetailStepbyDay(byte hour, int seq) {
		Log.e("Tavin", "BLECommandeDetailStepbyDay");
		BLECommandByDay((byte) 0xC8, hour, seq);
	}

	/**
	 * Writes a frame whose first byte is 0xC1 and whose other bytes are zero, straight to the
	 * service with no null check. It needs a bound service; a null reference throws.
	 */
	public static void OADcomeA() {
		byte[] commands = new byte[20];
		commands[0] = (byte) 0xC1;
		m_btsBluetoothLeService.WriteToDevice(commands);
	}

	/**
	 * This frame has no 0x80 header: the opcode is byte 0, followed by resttime, hourTemp and
	 * change.
	 */
	public static void BLECommandOneHourSport(int change, int resttime,
			int hourTemp) {
		byte[] commands = new byte[20];
		commands[0] = (byte) 0xE3;
		commands[1] = (byte) resttime;
		commands[2] = (byte) hourTemp;
		commands[3] = (byte) change;
		writeToDevices(commands);
	}

	public static boolean isUpdateFinished() {
		return m_bCommandFinished;
	}

	/**
	 * The pattern always yields 19 characters, and BLECommandCurrentTime relies on those fixed
	 * positions.
	 */
	public static String DateTime2String(Date date) {
		String temp = "";
		temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		return temp;
	}

	public static String PreDateTime2String(Date date) {
		byte[] bBuffer = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
				.getBytes();
		// Index 11 is the tens digit of the hour in "yyyy-MM-dd HH:mm". Incrementing that
		// character turns an hour of 08 into 18.
		bBuffer[11]++;

		return new String(bBuffer);
	}

	public static void disconnect() {
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.disconnect();
		}
	}

	/**
	 * When no service is held, a rebind is started and false is returned; the caller has to try
	 * again after onServiceConnected.
	 */
	public static boolean connect(String sDeviceAddress) {
		if (m_btsBluetoothLeService != null) {
			return m_btsBluetoothLeService.connect(sDeviceAddress);
		} else {
			Log.i("qen", "m_btsBluetoothLeService===null");
			RebindService();
			return false;
		}
	}

	/**
	 * When a service is held, it is disconnected, closed, unbound and bound again; otherwise it is
	 * only bound. Either way, context must already be set by Init.
	 */
	public static void RebindService() {
		Log.i("qen", "RebindService====disconnect");
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.disconnect();
			m_btsBluetoothLeService.close();
			context.unbindService(serviceConnection);
			serviceIntent = new Intent(context, BluetoothLeService.class);
			context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			context.bindService(new Intent(context, BluetoothLeService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * The no-argument constructor ties the handler to the Looper of the thread that first loads
	 * this class, and every resend runs on that thread.
	 */
	static Handler handler = new Handler();

	// Resends the last written command every 3 s until the counter reaches 5.
	static Runnable resendRunnable = new Runnable() {
		@Override
		public void run() {
			writeCount++;
			Log.i("qen", "writeToDevices==hand=writeCount=" + writeCount);
			// On the fifth run the counter resets and the chain ends. Because the first run comes
			// 5 s after a write, this allows up to four resends.
			if (writeCount >= 5) {
				writeCount = 0;
				handler.removeCallbacks(resendRunnable);
			} else {
				// If the device is disconnected or the service is gone, no new run is posted, so
				// the chain stops and writeCount keeps its current value.
				if (m_btsBluetoothLeService != null
						&& ReceiveDeviceDataService.m_bConnected) {
					m_btsBluetoothLeService.WriteToDevice(lastCommand);
					handler.postDelayed(resendRunnable, 3000);
				}
			}
		}
	};

	/**
	 * Writes only while a service is held and the device is connected; otherwise the frame is
	 * dropped silently and lastCommand is left unchanged.
	 */
	public static void writeToDevices(byte[] commands) {
		if (m_btsBluetoothLeService != null
				&& ReceiveDeviceDataService.m_bConnected) {

			lastCommand = commands;
			boolean written = m_btsBluetoothLeService.WriteToDevice(commands);
			Log.i("qen", written + "----");
			// Each call posts one more run without removing pending ones, so overlapping chains
			// share writeCount and all resend the latest lastCommand.
			handler.postDelayed(resendRunnable, 5000);
		}
	}

	/**
	 * Returns null for input shorter than 12 characters. Otherwise it returns a map of 0/1 flags
	 * and a version string, and also updates ancsExit.
	 */
	public static Map<String, Object> getDeviceFuntion(String str) {
		Map<String, Object> deviceFun = null;
		if (str.length() < 12) {
			return null;
		}

		// Characters 8–11 are read as flag carriers, and only their low bits are tested. For
		// example, '5' (0x35) in the first slot gives funSport 1, funSleep 0, funTemp 1 and funUV
		// 0.
		char[] chr = str.substring(8, 12).toCharArray();
		Byte b1 = (byte) chr[0];
		Byte b2 = (byte) chr[1];
		Byte b3 = (byte) chr[2];
		Byte b4 = (byte) chr[3];

		int funSport = (b1 & 0x01);
		int funSleep = (b1 & 0x02) >> 1;
		int funTemp = (b1 & 0x04) >> 2;
		int funUV = (b1 & 0x08) >> 3;

		int funHeart = (b2 & 0x01);
		int funMotor = (b2 & 0x02) >> 1;
		int funAncs = (b2 & 0x04) >> 2;
		int funOTA = (b2 & 0x08) >> 3;

		int funScreen = (b3 & 0x01);
		int funFlash = (b3 & 0x02) >> 1;
		int funCup = (b3 & 0x04) >> 2;
		int funBle = (b3 & 0x08) >> 3;

		// The fourth character contributes only two flags, from bits 0 and 1.
		int funGps = (b4 & 0x01);
		int funScale = (b4 & 0x02) >> 1;


		// With more than 12 characters, characters 12 and 13 are joined with a dot; "12" there
		// gives "1.2". This needs at least 14 characters, and exactly 13 throws.
		String bleVersion = (str.length() > 12) ? str.substring(12, 13) + "."
				+ str.substring(13, 14) : "0";

		if (funAncs == 1) {
			ancsExit = true;
		} else {
			ancsExit = false;
		}

		deviceFun = new HashMap<String, Object>();
		deviceFun.put("funSport", funSport);
		deviceFun.put("funSleep", funSleep);
		deviceFun.put("funTemp", funTemp);
		deviceFun.put("funUV", funUV);

		deviceFun.put("funHeart", funHeart);
		deviceFun.put("funMotor", funMotor);
		deviceFun.put("funAncs", funAncs);
		deviceFun.put("funOTA", funOTA);

		deviceFun.put("funScreen", funScreen);
		deviceFun.put("funFlash", funFlash);
		deviceFun.put("funCup", funCup);
		deviceFun.put("funBle", funBle);

		deviceFun.put("funGps", funGps);
		deviceFun.put("funScale", funScale);

		deviceFun.put("bleVersion", bleVersion);

		return deviceFun;
	}

	/**
	 * The three parameters go into bytes 5–7, each truncated to one byte.
	 */
	public static void SetSwitchState(int funcode, int funOnstate,
			int funoffstate) {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xE1;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;

		byte paraCall = (byte) funcode;
		byte paraSMS = (byte) funOnstate;
		byte paraWeChat = (byte) funoffstate;

		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		commands[5] = paraCall;
		commands[6] = paraSMS;
		commands[7] = paraWeChat;

		writeToDevices(commands);
	}

	public static void GetSwitchState() {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xE2;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		writeToDevices(commands);
	}

	/**
	 * The single state value sits at byte 5.
	 */
	public static void SetconSwitchState(int isline) {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xE5;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte state = (byte) isline;
		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		commands[5] = state;
		writeToDevices(commands);
	}

	public static void GetconSwitchState() {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xE6;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		writeToDevices(commands);
	}

	/**
	 * Writes directly through the service, so this frame bypasses the connected check and the
	 * resend chain.
	 */
	public static void connectShow() {
		byte Command = (byte) 0x80;
		byte CommandMode = (byte) 0x11;
		byte CommandID = (byte) 0xE7;
		byte packetIndex = (byte) 0x01;
		byte packetTotal = (byte) 0x01;
		byte[] commands = new byte[20];
		commands[0] = Command;
		commands[1] = CommandMode;
		commands[2] = CommandID;
		commands[3] = packetIndex;
		commands[4] = packetTotal;
		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.WriteToDevice(commands);
		}
	}

	/**
	 * Byte 5 carries the switch value; the frame is written directly, with no resend.
	 */
	public static void heartRate(int switchs) {
		byte[] commands = new byte[20];
		commands[0] = (byte) 0x80;
		commands[1] = (byte) 0x11;
		commands[2] = (byte) 0xE9;
		commands[3] = (byte) 0x01;
		commands[4] = (byte) 0x01;
		commands[5] = (byte) switchs;

		if (m_btsBluetoothLeService != null) {
			m_btsBluetoothLeService.WriteToDevice(commands);
		}
	}

	/**
	 * The start time becomes Unix seconds, then four bytes, which are sent lowest byte first after
	 * opcode 0x71.
	 */
	public static void ElectronicScalesInquireTime(String starttime) {

		byte[] array = HexString2Bytes(Long.toHexString(toUnixTime(starttime)));
		byte[] commands = new byte[] { 0x71, array[3], array[2], array[1],
				array[0] };
		writeToDevices(commands);

	}

	/**
	 * Each argument is one ASCII hex digit; the first becomes the high nibble. For example, '1'
	 * and 'f' give 0x10 ^ 0x0F = 0x1F.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		// Byte.decode accepts lowercase hex after "0x", which matches Long.toHexString output; a
		// non-hex character throws NumberFormatException.
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (b0 ^ b1);
		return ret;
	}

	/**
	 * Turns the first eight hex digits into four bytes, most significant first; "12345678" gives
	 * {0x12, 0x34, 0x56, 0x78}. Input shorter than eight characters throws an index error, and
	 * Long.toHexString drops leading zeros.
	 */
	public static byte[] HexString2Bytes(String src) {
		Log.i("qen", src);
		byte[] ret = new byte[4];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < 4; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}

	/**
	 * Parses the text in the default time zone and returns whole seconds. A parse failure is
	 * logged and returns 0.
	 */
	public static long toUnixTime(String str) {
		long res = 0;
		String string = str;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			res = simpleDateFormat.parse(string).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike the inquire and delete frames, the current time goes out here highest byte first,
	 * straight from HexString2Bytes order.
	 */
	public static void ElectronicScalesConfirmTime() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currenttime = sdf.format(new Date());
		byte[] array = HexString2Bytes(Long.toHexString(toUnixTime(currenttime)));
		byte[] commands = new byte[] { 0x72,array[0],array[1],array[2],array[3]};
		writeToDevices(commands);
	}

	public static void ElectronicScalesGetAllRecord() {
		byte[] commands = new byte[] { 0x73 };
		writeToDevices(commands);
	}

	public static void ElectronicScalesStopGetAllRecord() {
		byte[] commands = new byte[] { 0x74 };
		writeToDevices(commands);
	}

	public static void ElectronicScalesGetFirmwareVersion() {
		byte[] commands = new byte[] { 0x75 };
		writeToDevices(commands);
	}

	public static void ElectronicScalesGetModuleCurrentTime() {
		byte[] commands = new byte[] { 0x76 };
		writeToDevices(commands);
	}

	/**
	 * Each value is truncated to one byte.
	 */
	public static void ElectronicScalesDeleteRecordByWeight(int from, int to,
			int unitid, int weighingmodeid) {
		byte[] commands = new byte[] { 0x77, (byte) from, (byte) to,
				(byte) unitid, (byte) weighingmodeid };
		writeToDevices(commands);
	}

	public static void ElectronicScalesDeleteRecordByTime(String fromtime,
			String totime) {

		byte[] array1 = HexString2Bytes(Long.toHexString(toUnixTime(fromtime)));
		toUnixTime(fromtime);
		byte[] array2 = HexString2Bytes(Long.toHexString(toUnixTime(totime)));

		// Both times are sent lowest byte first: four bytes for the start time, then four for the
		// end time.
		byte[] commands = new byte[] { 0x78, array1[3], array1[2], array1[1],
				array1[0], array2[3], array2[2], array2[1], array2[0] };
		writeToDevices(commands);
	}

	/**
	 * Each character is parsed as a decimal digit and stored as its numeric value; "123" gives
	 * {0x79, 3, 1, 2, 3}. A non-digit throws NumberFormatException.
	 */
	public static void ElectronicScalesWriteSerialNumber(String serialnumber) {
		int length = serialnumber.length();
		byte[] commands = new byte[length + 2];
		commands[0] = 0x79;
		commands[1] = (byte) length;
		for (int i = 0; i < length; i++) {
			commands[i + 2] = (byte) Integer.valueOf(
					serialnumber.substring(i, i + 1)).intValue();
		}
		writeToDevices(commands);
	}

	public static void ElectronicScalesReadSerialNumber() {
		byte[] commands = new byte[] { (byte) 0x80 };
		writeToDevices(commands);
	}

	/**
	 * The frame length follows the name, one byte per character (low 8 bits) after opcode 0x81.
	 */
	public static void ElectronicScalesSetModuleName(String name) {
		int length = name.length();
		byte[] commands = new byte[length + 1];

		commands[0] = (byte) 0x81;
		for (int i = 0; i < length; i++) {
			commands[i + 1] = (byte) name.charAt(i);
		}
		writeToDevices(commands);
	}

	public static void ElectronicScalesConfigWeighingMode(int mode, int enable) {
		byte[] commands = new byte[] { (byte) 0x82, (byte) mode, (byte) enable };
		writeToDevices(commands);
	}

	/**
	 * The four values are each truncated to one byte after opcode 0x83.
	 */
	public static void ElectronicScalesSetupParameter(int precision,
			int weightgap, int zeropoint, int fullpoint)
	{
		byte[] commands = new byte[] { (byte) 0x83, (byte) precision,
				(byte) weightgap, (byte) zeropoint, (byte) fullpoint };
		writeToDevices(commands);
	}

	/**
	 * The step term uses long division, which truncates; the distance term uses doubles. The
	 * female branch divides by 160 instead of 170 and then scales by 0.9.
	 */
	public static long getCalorie(boolean isMale, long height,
			long age, long weight, long distance, long step) {
		final double strideCoefficient = 1.3;
		long mCalorie = 0;

		if (isMale) {
			// With step 1000, age 30, height 170 and distance 0, the step term is
			// 40*1000*30*170/170/60 = 20000.
			mCalorie = (long) (40L * step * age * height / 170L / 60L
					+ distance * strideCoefficient * 40.0 * age * height / 170.0 / 60.0);
		} else {
			mCalorie = (long) ((40L * step * age * height / 160L / 60L
					+ distance * strideCoefficient * 40.0 * age * height / 160.0 / 60.0) * 0.9);
		}

		return mCalorie;
	}

	/**
	 * A null or empty address only logs; otherwise an OTA service is started with the derived
	 * address and a fixed zip path on external storage.
	 */
	public static void startOTA(Context mContext, String bleAddr) {
		String address = null;
		if (bleAddr != null && !"".equals(bleAddr)) {
			// The OTA target address is the device address with its last byte incremented by one.
			String lastChar = bleAddr.substring(bleAddr.length() - 2,
					bleAddr.length());
			// The last two hex characters are read as a byte, incremented and wrapped with & 0xFF,
			// then rendered in uppercase. "FE" becomes "FF" and "FF" becomes "00", and non-hex
			// characters throw.
			String newStr = String.format("%02X", (Integer.parseInt(lastChar, 16) + 1) & 0xFF);
			address = bleAddr.substring(0, bleAddr.length() - 2) + newStr;
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/btlinker_w/xju.zip";
			Log.i("qen", "升级地址=" + address);
			Log.i("qen", "升级路径=" + filePath);
			// The intent is kept in otaIntent so that stopOTA can stop the same service.
			otaIntent = new Intent(mContext, OTAService.class);
			otaIntent.putExtra(
					"no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", address);
			otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE",
					"application/zip");
			otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE",
					0);
			otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH",
					filePath);
			otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);

			mContext.startService(otaIntent);
		} else {
			Log.i("qen", "蓝牙地址错误");
		}

	}

	/**
	 * Relies on otaIntent from the last startOTA call.
	 */
	public static void stopOTA(Context mContext) {
		mContext.stopService(otaIntent);
	}
}
