package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for the cloud service's SDK, which is not served here: MainApplication only
 * initialises it, so this keeps the application id and key it is given and does nothing else.
 */
public class AVOSCloud {
	static String applicationId;
	static String clientKey;

	public static void initialize(Context context, String applicationId, String clientKey) {
		AVOSCloud.applicationId = applicationId;
		AVOSCloud.clientKey = clientKey;
	}
}
