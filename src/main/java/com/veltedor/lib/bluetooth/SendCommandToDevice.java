/*
 * Packs text and fixed commands into 20-byte packets for a Bluetooth device. analysisFont turns
 * each character into two bytes of its 16-bit code through toUnicode and HexString2Bytes, and
 * setSendFont sends 12 of those bytes per packet. analysisFontWithoutFlash keeps one byte per
 * character, and setSendFontWithoutFlash sends 13 per packet. Both paths share the static
 * arrayList as a queue that each send call drains from the front, so a text must be queued before
 * its packets are sent, and they go out in order.
 */
package com.veltedor.lib.bluetooth;

import android.util.Log;

import java.util.ArrayList;

public class SendCommandToDevice
{
	/**
	 * Shared queue of unsent text bytes; each analysis call discards whatever an earlier text left
	 * in it.
	 */
	private static ArrayList<Byte> arrayList = new ArrayList<Byte>();
	
	/**
	 * True after analysisFont, false after analysisFontWithoutFlash.
	 */
	static boolean flashEnabled;
	
	static int fontStyle;

	/**
	 * Writes a fixed command with header -128, 17, -55 and bytes 3 to 6 set to 1. Returns false
	 * without writing when there is no service; otherwise it returns the write's result.
	 */
	public static boolean sendLargeI()
	{
		boolean result = false;
		byte requestA6ValueX[] = new byte[20];
		requestA6ValueX[0] = -128;
		requestA6ValueX[1] = 17;
		requestA6ValueX[2] = -55;
		requestA6ValueX[3] = 1;
		requestA6ValueX[4] = 1;
		requestA6ValueX[5] = 1;
		requestA6ValueX[6] = 1;
		if(BTLinkerUtils.m_btsBluetoothLeService != null){
			// The value is set on the shared write characteristic first because the write call is
			// handed that same object.
			BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic.setValue(requestA6ValueX);
			result = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic);
		}
		return result;
	}

	/**
	 * Same command as sendLargeI, except that byte 5 stays at 0.
	 */
	public static boolean sendLowI()
	{
		boolean success = false;
		byte requestA6ValueX[] = new byte[20];
		requestA6ValueX[0] = -128;
		requestA6ValueX[1] = 17;
		requestA6ValueX[2] = -55;
		requestA6ValueX[3] = 1;
		requestA6ValueX[4] = 1;
		requestA6ValueX[6] = 1;
		if(BTLinkerUtils.m_btsBluetoothLeService != null){
			 BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic.setValue(requestA6ValueX);
			 success = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic);
		}
		return success;
	}

	public static void analysisFont(String text, int style)
	{
		flashEnabled = true;
		SendCommandToDevice.fontStyle = style;
		arrayList.clear();
		arrayList = HexString2Bytes(toUnicode(text));
		// The packet count is size / 12 rounded up. "Hi" becomes 00480069, which is 4 bytes, so
		// (11 + 4) / 12 = 1. Only packet 0 is sent here; the rest stay queued for further
		// setSendFont calls.
		int i = (11 + arrayList.size()) / 12;

		setSendFont(i, 0, style);
	}

	public static void analysisFontWithoutFlash(String text, int style)
	{
		Log.i("SendCommand", "analysisFontWithoutFlash");
		flashEnabled = false;
		SendCommandToDevice.fontStyle = style;
		arrayList.clear();
		// unlike analysisFont, each char is sent as a single raw byte instead of its unicode code
		for (int i = 0; i < text.length(); i++) {
			// The cast keeps only the low 8 bits, so a char above 255 loses its high byte.
			arrayList.add((byte) text.charAt(i));
		}
		
		// For example, 20 characters give (12 + 20) / 13 = 2 packets, holding 13 and 7 bytes.
		int i = (12 + arrayList.size()) / 13; // total package
		setSendFontWithoutFlash(i, 0, style);
	}

	
	
	// send text to wristband
	public static  void setSendFontWithoutFlash(int total, int ord, int style)
	{
		// Bytes 3 and 4 hold the packet count and this packet's index, 5 to 17 hold up to 13 text
		// bytes, 18 holds the style and 19 holds 12. An empty queue sends nothing.
		int len = arrayList.size();
		if (len == 0)
		{
			return;
		}
		byte requestA6ValueX[] = new byte[20];
		requestA6ValueX[0] = -128;
		requestA6ValueX[1] = 17;
		requestA6ValueX[2] = -51;
		requestA6ValueX[3] = (byte) total;
		requestA6ValueX[4] = (byte) ord;

		// A full packet takes 13 bytes off the front and leaves the rest for the call with the
		// next ord.
		if (len >= 13)
		{
			for (int i=0; i<13; i++) {
				requestA6ValueX[5 + i] = arrayList.get(0);
				arrayList.remove(0);
			}
			requestA6ValueX[18] = (byte) style;
			
			requestA6ValueX[19] = 12;
			
		} else {
			
			for (int j=0; j<len; j++) {
				requestA6ValueX[5 + j] = arrayList.get(0);
				arrayList.remove(0);
			}
			requestA6ValueX[18] = (byte) style;
			
			requestA6ValueX[19] = 12;
			
			arrayList.clear();
		}

		BTLinkerUtils.writeToDevices(requestA6ValueX);
	}
	
	
	
	public static void setSendFont(int total, int ord, int style)
	{
		// arrayList (declared as a global variable) is a list to store String Unicode data
		int j = arrayList.size();
		Log.i("SendCommand", j + "--unicode--len");
		if (j == 0)
		{
			return;
		}
		byte requestA6ValueX[] = new byte[20];
		requestA6ValueX[0] = -128;
		requestA6ValueX[1] = 17;
		requestA6ValueX[2] = -51;
		requestA6ValueX[3] = (byte) total;
		requestA6ValueX[4] = (byte) ord;

		// Bytes 5 to 16 take 12 queued bytes and byte 19 is 12. With 30 queued bytes, calls with
		// ord 0, 1 and 2 send 12, 12 and 6.
		if (j >= 12)
		{
			int i = 0;
			while (i < 12)
			{
				requestA6ValueX[5 + i] = arrayList.get(0);
				arrayList.remove(0);
				i++;
			}
			requestA6ValueX[17] = 0;
			requestA6ValueX[18] = (byte)style;
			
			requestA6ValueX[19] = 12;
			
		} else
		{
			// analysisFont always queues an even count, so a short remainder is 2, 4, 6, 8 or 10
			// bytes, one case each. Byte 19 then holds that count.
			switch (j)
			{
			case 2:
				requestA6ValueX[5] = arrayList.get(0);
				requestA6ValueX[6] = arrayList.get(1);
				int i = 0;
				while (i < 11)
				{
					requestA6ValueX[7 + i] = 0;
					i++;
				}
				requestA6ValueX[18] = (byte) style;
				requestA6ValueX[19] = (byte) j;
				break;
			case 4:
				requestA6ValueX[5] = arrayList.get(0);
				requestA6ValueX[6] = arrayList.get(1);
				requestA6ValueX[7] = arrayList.get(2);
				requestA6ValueX[8] = arrayList.get(3);
				int k = 0;
				while (k < 9)
				{
					requestA6ValueX[9 + k] = 0;
					k++;
				}
				requestA6ValueX[18] = (byte) style;
				requestA6ValueX[19] = (byte) j;
				break;
			case 6:
				requestA6ValueX[5] = arrayList.get(0);
				requestA6ValueX[6] = arrayList.get(1);
				requestA6ValueX[7] = arrayList.get(2);
				requestA6ValueX[8] = arrayList.get(3);
				requestA6ValueX[9] = arrayList.get(4);
				requestA6ValueX[10] = arrayList.get(5);
				int m = 0;
				while (m < 7)
				{
					requestA6ValueX[11 + m] = 0;
					m++;
				}
				requestA6ValueX[18] = (byte) style;
				requestA6ValueX[19] = (byte) j;
				break;
			case 8:
				requestA6ValueX[5] = arrayList.get(0);
				requestA6ValueX[6] = arrayList.get(1);
				requestA6ValueX[7] = arrayList.get(2);
				requestA6ValueX[8] = arrayList.get(3);
				requestA6ValueX[9] = arrayList.get(4);
				requestA6ValueX[10] = arrayList.get(5);
				requestA6ValueX[11] = arrayList.get(6);
				requestA6ValueX[12] = arrayList.get(7);
				int n = 0;
				while (n < 5)
				{
					requestA6ValueX[13 + n] = 0;
					n++;
				}
				requestA6ValueX[18] = (byte) style;
				requestA6ValueX[19] = (byte) j;
				break;
			case 10:
				requestA6ValueX[5] = arrayList.get(0);
				requestA6ValueX[6] = arrayList.get(1);
				requestA6ValueX[7] = arrayList.get(2);
				requestA6ValueX[8] = arrayList.get(3);
				requestA6ValueX[9] = arrayList.get(4);
				requestA6ValueX[10] = arrayList.get(5);
				requestA6ValueX[11] = arrayList.get(6);
				requestA6ValueX[12] = arrayList.get(7);
				requestA6ValueX[13] = arrayList.get(8);
				requestA6ValueX[14] = arrayList.get(9);
				int i1 = 0;
				while (i1 < 3)
				{
					requestA6ValueX[15 + i1] = 0;
					i1++;
				}
				requestA6ValueX[18] = (byte) style;
				requestA6ValueX[19] = 10;
				break;
			}
			arrayList.clear();
		}
		
		BTLinkerUtils.writeToDevices(requestA6ValueX);
	}

	/**
	 * Parses two ASCII hex-digit bytes and joins them as high and low nibble. '4' and '8' give
	 * 0x40 ^ 0x08 = 0x48; XOR acts like OR here because the low nibble is at most 15. A non-hex
	 * digit makes Byte.decode throw NumberFormatException.
	 */
	public static byte uniteBytes(byte high, byte low) {
		byte b1 = Byte.decode("0x" + new String(new byte[] { high }))
				.byteValue();
		byte b2 = (byte) (b1 << 4);
		byte b3 = Byte.decode("0x" + new String(new byte[] { low }))
				.byteValue();
		return (byte) (b2 ^ b3);
	}

	public static ArrayList<Byte> HexString2Bytes(String hex)
	{
		// Each pair of characters becomes one byte; an odd last character is ignored because the
		// count is length / 2.
		int i = hex.length() / 2;
		ArrayList<Byte> arrayList = new ArrayList<Byte>();
		byte[] hexBytes = hex.getBytes();
		for (int j = 0; j < i; ++j)
		{
			byte b = uniteBytes(hexBytes[(j << 1)], hexBytes[((j << 1) + 1)]);
			arrayList.add(Byte.valueOf(b));
		}

		return arrayList;
	}

	// Save the string data as unicode format codes
	public static String toUnicode(String s) {
		String as[] = new String[s.length()];
		String s1 = "";
		for (int i = 0; i < s.length(); i++) {
			// 'A' becomes 41 here and 0041 after padding. A character outside the 16-bit range
			// arrives as two surrogate chars and yields eight digits.
			as[i] = Integer.toHexString(s.charAt(i) & 0xffff);
			
			// pad each code to four hex digits so every char yields two bytes
			while (as[i].length() < 4) {
				as[i] = "0" + as[i];
			}
			Log.i("SendCommand", as[i] + "------as[i]");
			s1 = s1 + as[i];  
		}
		return s1;
	}

	/**
	 * Replaces each escape (a backslash, the letter u and four hex digits) with the char it
	 * encodes and copies all other text unchanged. For example, a, the escape for 0041, then b
	 * gives aAb. Non-hex digits make parseInt throw NumberFormatException.
	 */
	public static String convert(String utfString) {
		StringBuilder sb = new StringBuilder();
		int i = -1;
		int j = 0;
		while ((i = utfString.indexOf("\\u", j)) != -1) {
			sb.append(utfString.substring(j, i));
			if (i + 5 < utfString.length()) {
				j = i + 6;
				sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
			} else {
				break;
			}
		}
		// i is -1 only when no further escape was found. If the loop broke on an escape with fewer
		// than four characters after it, that tail is not appended.
		if (i == -1) {
			sb.append(utfString.substring(j));
		}
		return sb.toString();
	}
}
