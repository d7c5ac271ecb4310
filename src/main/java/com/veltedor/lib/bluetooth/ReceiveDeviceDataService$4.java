package com.veltedor.lib.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReceiveDeviceDataService$4 extends BroadcastReceiver {
		ReceiveDeviceDataService$4(ReceiveDeviceDataService service) {
			
		}
		@Override
		public final void onReceive(Context context, Intent intent) {
		}
}
