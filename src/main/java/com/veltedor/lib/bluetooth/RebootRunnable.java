/*
 * Re-enables Bluetooth, then queues a scan in 10 s and a reconnect in 15 s.
 */
package com.veltedor.lib.bluetooth;

final class RebootRunnable implements Runnable {
    @Override
    public final void run() {
        BlueToothTools.openbluetooth();
        // 延迟一段时间后开始扫描
        BlueToothTools.scanStartHandler.postDelayed(BlueToothTools.startScanRunnable, 10 * 1000);



        ReceiveDeviceDataService.isrunconnect = true;
        // Removing first keeps only one reconnect queued. Counted from the disable, it fires at 25
        // s, during the scan (20 to 30 s).
        ReceiveDeviceDataService.ReconnectHandler.removeCallbacks(ReceiveDeviceDataService.ReconnectRunnable);
        ReceiveDeviceDataService.ReconnectHandler.postDelayed(ReceiveDeviceDataService.ReconnectRunnable, 15 * 1000);
    }
}
