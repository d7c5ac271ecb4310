/*
 * Power-cycles a shared BluetoothAdapter: RebootBluetooth turns an enabled radio off, and
 * RebootRunnable turns it back on 10 s later, then schedules a delayed LE scan and a service
 * reconnect. All state is static, so BluetoothOpen must store the adapter before any other call.
 */
package com.veltedor.lib.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class BlueToothTools {

    static BluetoothAdapter adapter;
    public static ArrayList<BluetoothDevice> mLeDevices;
    public static boolean m_bRuning = false;

    /**
     * The adapter is set only for a non-null context, and the other methods read it without a
     * check.
     */
    public static void BluetoothOpen(Context context) {
        if (context != null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
    }


    @SuppressLint("NewApi")
    public static void RebootBluetooth(Context context, boolean needscanible) {

        // If the radio is on, block reconnects, switch it off and re-enable it after 10 s. If it
        // is off, allow reconnects and switch it on at once, with no scan scheduled.
        if (adapter.isEnabled()) {
            ReceiveDeviceDataService.isrunconnect = false;
            adapter.disable();
            rebootHandler.postDelayed(rebootRunnable, 10 * 1000);

        } else {
            ReceiveDeviceDataService.isrunconnect = true;
            adapter.enable();


        }
    }


    private static Handler rebootHandler = new Handler();
    private static Runnable rebootRunnable = new RebootRunnable();

    public static void openbluetooth() {
        adapter.enable();
    }

    static Handler scanStartHandler = new Handler();
    static Runnable startScanRunnable = new StartScanRunnable();
    static Handler scanStopHandler = new Handler();
    static Runnable stopScanRunnable = new StopScanRunnable();
    // 扫描时的回调函数，在扫描到设备的时候被调用
    static BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback();

}
