/*
 * Ends the scan; stopLeScan must get the same callback instance that startLeScan got.
 */
package com.veltedor.lib.bluetooth;

final class StopScanRunnable implements Runnable {
	@Override
	public final void run() {
          BlueToothTools.adapter.stopLeScan(BlueToothTools.scanCallback);

    }
}
