/*
 * Reports the platform SDK level, the app version name through BaseUtils and the phone's first
 * non-loopback IPv4 address.
 */
package com.veltedor.lib.util;

import android.content.Context;
import android.os.Build;

import com.veltedor.utils.BaseUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class XrzUtils {
	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAppVersion(Context context) {
		return BaseUtils.getAppVersionName(context);
	}

	/** The phone's first IPv4 address that is not the loopback one, or "" when it has none. */
	public static String getIPAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are skipped, so a phone that has only IPv6 addresses gets the
					// empty string.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces is printed and falls through to the empty
			// result.
			e.printStackTrace();
		}
		return "";
	}
}
