package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the share service's SDK, which is not served here. It hands out one Platform per
 * name; no share goes to a network (see Platform).
 */
public class ShareSDK {
	static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context;
	}

	public static void stopSDK(Context context) {
		ShareSDK.context = null;
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
