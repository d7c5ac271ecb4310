/*
 * Starts an LE scan with the shared callback and queues its stop 10 s later.
 */
package com.veltedor.lib.bluetooth;

final class StartScanRunnable implements Runnable {
	@Override
	public final void run() {
		BlueToothTools.adapter.startLeScan(BlueToothTools.scanCallback);
		// 延迟一段时间后停止扫描
    	BlueToothTools.scanStopHandler.postDelayed(BlueToothTools.stopScanRunnable, 10 * 1000);
    }

}
