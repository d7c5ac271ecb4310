package com.veltedor.lib.bluetooth;

import android.util.Log;

final class ReceiveDeviceDataService$3 implements Runnable {
		@Override
		public final void run() {
			// A running scan is stopped, otherwise a new one starts. Reposting every 10000 ms
			// gives 10 s of scanning and 10 s of pause until removeCallbacks.
			if(ReceiveDeviceDataService.isScanning){
				Log.i("xju", "====他奶奶的！没找到！休息下！====");
				ReceiveDeviceDataService.isScanning=false;
	    		BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.stopLeScan(ReceiveDeviceDataService.leScanCallback);
	    	}else{
	    		Log.i("xju", "====我找！我找！我找！====");
	    		ReceiveDeviceDataService.isScanning=true;
	    		BTLinkerUtils.m_btsBluetoothLeService.mBluetoothAdapter.startLeScan(ReceiveDeviceDataService.leScanCallback);
	    	}
	    	ReceiveDeviceDataService.ReconnectHandler.postDelayed(ReceiveDeviceDataService.ReconnectRunnable, 10000);
		}
}
