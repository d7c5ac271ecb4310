package com.veltedor.lib.ota;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the band's firmware update: the update runs on the band, a device that is not
 * rebuilt here. This service takes the intent BTLinkerUtils.startOTA sends (Nordic DFU extras:
 * device address, file path) and logs it; nothing is sent to a device.
 */
public class OTAService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Log.i("qen", "OTA " + intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS")
					+ " " + intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
