/*
 * Holds the user's profile, targets and paired-device settings in static fields that the whole app
 * shares. Read and Save copy these fields from and to the private SharedPreferences file
 * "BTLinker". Read fills every persisted field and supplies a default for any key never saved,
 * while Save writes the same keys back. isFastDoubleClick is a separate guard that rejects taps
 * arriving within 1.5 s of the last accepted one.
 */
package com.veltedor.btlinker;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfor {
	public static String sLoginName;
	public static String sLoginPassword;
	public static String sNickname;
	public static String sSex;
	public static String photoSrc;
	public static String sBirthday;
	public static String sHeight;
	public static String sWeight;
	public static String sEmail;
	public static String sTargetSteps;
	public static String sStepLen;
	public static String sDeviceName;
	public static String sMacAddress;
	/**
	 * Fallback for sMacAddress when Read finds no saved macAddress key.
	 */
	public static String sDefaultMacAddress = "20:CE:39:87:72:31";
	/**
	 * sFWVersion and sBattery are neither written by Save nor loaded by Read, so they start empty
	 * on each process start.
	 */
	public static String sFWVersion = "";
	public static String unim;
	
	public static String sKilometer;
	public static String sTargetCaloris;
	
	public static String sBattery = "";
	public static String E_Id;
	public static String funList;
	/**
	 * Read uses the current in-memory value as its default, so 2 and 1 apply until a value has
	 * been saved.
	 */
	public static int model = 2;
	public static int voiceModel = 1;
	
	public static boolean messagSwitch;
	public static boolean phoneSwitch;
	public static boolean disconnectSwitch;
	public static String ispush;
	
	/**
	 * Time in ms of the last tap that isFastDoubleClick accepted; 0 until the first call.
	 */
	private static long lastClickTime;
	

	
	public static void Save(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
		SharedPreferences sh = context.getSharedPreferences("BTLinker", 0);
		SharedPreferences.Editor ed = sh.edit();
		

		ed.putString("loginName", sLoginName);
		ed.putString("loginPassword", sLoginPassword);
		ed.putString("photoSrc", photoSrc);
		ed.putString("nickname", sNickname);
		ed.putString("sex", sSex);
		ed.putString("birthday", sBirthday);
		ed.putString("height", sHeight);
		ed.putString("weight", sWeight);
		ed.putString("email", sEmail);
		ed.putString("deviceName", sDeviceName);
		ed.putString("kilometer", sKilometer);
		// sTargetCaloris is stored under the key "target", and Read maps that key back to the same
		// field.
		ed.putString("target", sTargetCaloris);
		ed.putString("E_Id", E_Id);
		ed.putString("unim", unim);
		ed.putString("ispush", ispush);
		ed.putString("targetSteps", sTargetSteps);
		ed.putString("stepLen", sStepLen);
		ed.putString("macAddress", sMacAddress);
		ed.putString("funList", funList);
		ed.putBoolean("messagSwitch", messagSwitch);
		ed.putBoolean("phoneSwitch", phoneSwitch);
		ed.putBoolean("disconnectSwitch", disconnectSwitch);
		ed.putInt("model", model);
		ed.putInt("voiceModel", voiceModel);
			
		// commit writes synchronously on the calling thread, so values are on disk when Save
		// returns.
		ed.commit();
	}

	public static void Read(Context context) {
		SharedPreferences sh = context.getSharedPreferences("BTLinker", 0);

		sLoginName = sh.getString("loginName", "Admin");
		sLoginPassword = sh.getString("loginPassword", "");
		photoSrc = sh.getString("photoSrc", "");
		sNickname = sh.getString("nickname", "Admin");
		sSex = sh.getString("sex", "man");
		sBirthday = sh.getString("birthday", "1980/01/01");
		sHeight = sh.getString("height", "170");
		sWeight = sh.getString("weight", "65");
		sEmail = sh.getString("email", "Anony@163.com");
		sDeviceName = sh.getString("deviceName", "");
		sKilometer =sh.getString("kilometer","0");
		sTargetCaloris =sh.getString("target","560");
		sTargetSteps = sh.getString("targetSteps", "7000");
		// Unlike the other strings, stepLen defaults to null, so readers must handle a missing
		// step length.
		sStepLen = sh.getString("stepLen", null);
		sMacAddress = sh.getString("macAddress", sDefaultMacAddress);
		funList = sh.getString("funList", "");
		E_Id = sh.getString("E_Id", "1");
		unim = sh.getString("unim", "2");
		ispush = sh.getString("ispush", "0");
		model = sh.getInt("model", model);
		voiceModel = sh.getInt("voiceModel", voiceModel);
		
		messagSwitch = sh.getBoolean("messagSwitch", false);
		phoneSwitch = sh.getBoolean("phoneSwitch", false);
		disconnectSwitch = sh.getBoolean("disconnectSwitch", false);
		
	}
	
    /**
     * Example: a tap accepted at 10000 ms makes a tap at 11000 return true, and the reference
     * stays 10000. A tap at 11600 gives a difference of 1600, so it returns false and becomes the
     * new reference. The very first call compares against 0 and is always accepted.
     */
    public static boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            if ( 0 < timeD && timeD < 1500) {   
                    return true;
            }     
            lastClickTime = time;     
            return false;   
    } 
}
