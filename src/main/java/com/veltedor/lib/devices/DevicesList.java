/*
 * Reads the device model and brand from android.os.Build, and gives a connect time of 30 for two
 * named brands and 15 for all others.
 */
package com.veltedor.lib.devices;

public class DevicesList {

	public String getModel()
	{
		return android.os.Build.MODEL;
	}
	
	public String getBrand() 
	{
		return android.os.Build.BRAND;
	}
	
	public static int getConnectTime()
	{
		if ("vivo".equalsIgnoreCase(android.os.Build.BRAND)
				|| "letv".equalsIgnoreCase(android.os.Build.BRAND)) {
			return 30;
		} else {
			return 15;
		}
	}
}
