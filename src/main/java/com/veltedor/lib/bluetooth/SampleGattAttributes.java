/*
 * Holds UUID constants for the device's GATT characteristics and descriptor, plus a lookup from
 * UUID strings to readable names that falls back to a caller-supplied default.
 */
package com.veltedor.lib.bluetooth;

import java.util.HashMap;
import java.util.UUID;

public class SampleGattAttributes
{
  /**
   * Filled once by the static block. Keys match exactly, case included, so the entries added from
   * NOTIFICATION_FROM_DEVICE and WRITE_TO_DEVICE are found only with the uppercase spelling of
   * those constants.
   */
  private static HashMap<String, String> serviceNames = new HashMap<>();

  public static String NOTIFICATION_FROM_DEVICE = "0000FFF4-0000-1000-8000-00805f9b34fb";
  public static String WRITE_TO_DEVICE = "0000FFF3-0000-1000-8000-00805f9b34fb";
  public static String SCALE_NOTIFICATION_FROM_DEVICE = "0000ffc3-0000-1000-8000-00805f9b34fb";
  public static String SCALE_WRITE_TO_DEVICE = "0000ffc1-0000-1000-8000-00805f9b34fb";
  public static String SCALE_WRITE_TO_DEVICE_NO_NOTIFY = "0000ffc2-0000-1000-8000-00805f9b34fb";
  public static String CLIENT_CHARACTERISTIC_CONFIG= "00002902-0000-1000-8000-00805f9b34fb";
  public static  final UUID OAD_CHARACTERISTIC_UUID1 = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
  public static final UUID OAD_CHARACTERISTIC_BLOCK_UUID = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
  public static final UUID NORDIC_UUID_CHARACTERISTIC_WRITE = UUID.fromString("00008FFA-1212-EFDE-1523-785FEABCD123");
  public static final UUID NORDIC_UUID_CHARACTERISTIC_NOTIFY = UUID.fromString("00008FFB-1212-EFDE-1523-785FEABCD123");
  
  public static final String NOTIF_CHAR_9301 = "00005303-0000-0041-4c50-574953450000";
  public static final String WRITE_CHAR_9301 = "00005302-0000-0041-4c50-574953450000";

  static
  {
    serviceNames.put("0000fff0-0000-1000-8000-00805f9b34fb", "Comunication Service");
    serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");

    serviceNames.put(NOTIFICATION_FROM_DEVICE, "Notification from device");
    serviceNames.put(WRITE_TO_DEVICE, "Write to device");
 
    serviceNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
  }

  /**
   * Returns defaultName for any UUID string that isn't a key, including null, since HashMap.get
   * accepts null and finds no entry for it here.
   */
  public static String lookup(String uuid, String defaultName)
  {
    String name = serviceNames.get(uuid);
    return name == null ? defaultName : name;
  }
}
