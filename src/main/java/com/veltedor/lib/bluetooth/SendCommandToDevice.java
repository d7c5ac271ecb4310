package com.veltedor.lib.bluetooth;

import android.util.Log;

import java.util.ArrayList;

public class SendCommandToDevice
{
	private static ArrayList<Byte> arrayList = new ArrayList<Byte>();
	
	static boolean flashEnabled;
	
	static int fontStyle;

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
			BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic.setValue(requestA6ValueX);
			result = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(BTLinkerUtils.m_btsBluetoothLeService.mWriteCharacteristic);
		}
		return result;
	}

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

	public static void analysisFont(String paramString, int style)
	{
		flashEnabled = true;
		SendCommandToDevice.fontStyle = style;
		arrayList.clear();
		arrayList = HexString2Bytes(toUnicode(paramString));
		int i = (11 + arrayList.size()) / 12;

		setSendFont(i, 0, style);
	}

	public static void analysisFontWithoutFlash(String paramString, int style)
	{
		Log.i("SendCommand", "analysisFontWithoutFlash");
		flashEnabled = false;
		SendCommandToDevice.fontStyle = style;
		arrayList.clear();
		// unlike analysisFont, each char is sent as a single raw byte instead of its unicode code
		for (int i = 0; i < paramString.length(); i++) {
			arrayList.add((byte) paramString.charAt(i));
		}
		
		int i = (12 + arrayList.size()) / 13; // total package
		setSendFontWithoutFlash(i, 0, style);
	}

	
	
	// send text to wristband
	public static  void setSendFontWithoutFlash(int total, int ord, int style)
	{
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

		if (len >= 13)
		{
			for (int i=0; i<13; i++) {
				requestA6ValueX[5 + i] = ((Byte) arrayList.get(0))
						.byteValue();
				arrayList.remove(0);
			}
			requestA6ValueX[18] = (byte) style;
			
			requestA6ValueX[19] = 12;
			
		} else {
			
			for (int j=0; j<len; j++) {
				requestA6ValueX[5 + j] = ((Byte) arrayList.get(0))
						.byteValue();
				arrayList.remove(0);
			}
			requestA6ValueX[18] = (byte) style;
			
			requestA6ValueX[19] = 12;
			
			arrayList.clear();
		}

		BTLinkerUtils.writeToDevices(requestA6ValueX);
	}
	
	
	
	public static void setSendFont(int paramInt1, int paramInt2, int style)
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
		requestA6ValueX[3] = (byte) paramInt1;
		requestA6ValueX[4] = (byte) paramInt2;

		if (j >= 12)
		{
			int i = 0;
			while (i < 12)
			{
				requestA6ValueX[5 + i] = ((Byte) arrayList.get(0)).byteValue();
				arrayList.remove(0);
				i++;
			}
			requestA6ValueX[17] = 0;
			requestA6ValueX[18] = (byte)style;
			
			requestA6ValueX[19] = 12;
			
		} else
		{
			switch (j)
			{
			case 2:
				requestA6ValueX[5] = ((Byte) arrayList.get(0)).byteValue();
				requestA6ValueX[6] = ((Byte) arrayList.get(1)).byteValue();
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
				requestA6ValueX[5] = ((Byte) arrayList.get(0)).byteValue();
				requestA6ValueX[6] = ((Byte) arrayList.get(1)).byteValue();
				requestA6ValueX[7] = ((Byte) arrayList.get(2)).byteValue();
				requestA6ValueX[8] = ((Byte) arrayList.get(3)).byteValue();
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
				requestA6ValueX[5] = ((Byte) arrayList.get(0)).byteValue();
				requestA6ValueX[6] = ((Byte) arrayList.get(1)).byteValue();
				requestA6ValueX[7] = ((Byte) arrayList.get(2)).byteValue();
				requestA6ValueX[8] = ((Byte) arrayList.get(3)).byteValue();
				requestA6ValueX[9] = ((Byte) arrayList.get(4)).byteValue();
				requestA6ValueX[10] = ((Byte) arrayList.get(5)).byteValue();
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
				requestA6ValueX[5] = ((Byte) arrayList.get(0)).byteValue();
				requestA6ValueX[6] = ((Byte) arrayList.get(1)).byteValue();
				requestA6ValueX[7] = ((Byte) arrayList.get(2)).byteValue();
				requestA6ValueX[8] = ((Byte) arrayList.get(3)).byteValue();
				requestA6ValueX[9] = ((Byte) arrayList.get(4)).byteValue();
				requestA6ValueX[10] = ((Byte) arrayList.get(5)).byteValue();
				requestA6ValueX[11] = ((Byte) arrayList.get(6)).byteValue();
				requestA6ValueX[12] = ((Byte) arrayList.get(7)).byteValue();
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
				requestA6ValueX[5] = ((Byte) arrayList.get(0)).byteValue();
				requestA6ValueX[6] = ((Byte) arrayList.get(1)).byteValue();
				requestA6ValueX[7] = ((Byte) arrayList.get(2)).byteValue();
				requestA6ValueX[8] = ((Byte) arrayList.get(3)).byteValue();
				requestA6ValueX[9] = ((Byte) arrayList.get(4)).byteValue();
				requestA6ValueX[10] = ((Byte) arrayList.get(5)).byteValue();
				requestA6ValueX[11] = ((Byte) arrayList.get(6)).byteValue();
				requestA6ValueX[12] = ((Byte) arrayList.get(7)).byteValue();
				requestA6ValueX[13] = ((Byte) arrayList.get(8)).byteValue();
				requestA6ValueX[14] = ((Byte) arrayList.get(9)).byteValue();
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

	public static byte uniteBytes(byte paramByte1, byte paramByte2) {
		byte b1 = Byte.decode("0x" + new String(new byte[] { paramByte1 }))
				.byteValue();
		byte b2 = (byte) (b1 << 4);
		byte b3 = Byte.decode("0x" + new String(new byte[] { paramByte2 }))
				.byteValue();
		return (byte) (b2 ^ b3);
	}

	public static ArrayList<Byte> HexString2Bytes(String paramString)
	{
		int i = paramString.length() / 2;
		ArrayList<Byte> arrayList = new ArrayList<Byte>();
		byte[] arrayOfByte = paramString.getBytes();
		for (int j = 0; j < i; ++j)
		{
			byte b = uniteBytes(arrayOfByte[(j << 1)], arrayOfByte[((j << 1) + 1)]);
			arrayList.add(Byte.valueOf(b));
		}

		return arrayList;
	}

	// Save the string data as unicode format codes
	public static String toUnicode(String s) {
		String as[] = new String[s.length()];
		String s1 = "";
		for (int i = 0; i < s.length(); i++) {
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
		if (i == -1) {
			sb.append(utfString.substring(j));
		}
		return sb.toString();
	}
}
