/*
 * Acts on a message map whose head value matches one fixed code. It wakes the screen and, when the
 * static camera flag is set, broadcasts a TakePicture intent after two short timer delays.
 * getKeyBoard filters the map, and KeyFunction renews a ten-second wake lock and then calls
 * TakePicture. Also holds helpers for a random integer range, bringing an app component to the
 * front, and a formatted timestamp.
 */
package com.veltedor.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KeyBoardUtils {
	Context context;
	String language;
	private PowerManager.WakeLock wakeLock;
	public KeyBoardUtils(Context context){
		this.context=context;
	}
	/**
	 * Static, so every instance shares it. TakePicture reads it when its first timer fires, about
	 * 50 ms after the call, not at call time.
	 */
	public static boolean isOpenCamre=false;
	private static final String TAG = "com.example.services.StepServices";
	public void getKeyBoard(Map<String, String> map) {
		// Acts only when head equals the exact code string and isFastDoubleClick reports no rapid
		// repeat. Any exception from KeyFunction is swallowed.
		if (map != null && map.get("head") != null) {
			if (map.get("head").equals("8111B0")) {
				if (!UserInfor.isFastDoubleClick()) {
					try {
						KeyFunction();
					} catch (Exception e) {
						return;
					}
				}
			}
		}
	}
	int UtilRandom(int botton, int top) {
		/* 产生botton ~ top的 随机数 */
		return (Math.abs(new Random().nextInt()) % (top + 1 - botton) + botton);
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		int wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		wakeLock = pm.newWakeLock(wakeFlags, TAG);
		// The 10-second timeout releases the lock by itself if no later call releases it first.
		wakeLock.acquire(10 * 1000);
	}
	
	public void KeyFunction() {
		// Releasing the previous lock before acquiring a new one restarts the ten-second window on
		// each key event.
		if (wakeLock != null) {
			wakeLock.release();
		}
		acquireWakeLock();
		try {
			TakePicture();
		} catch (Exception e) {
		}
	}

	synchronized void AppCustomSelect(String pkg, String cls) {
		if (pkg.equals("") || cls.equals(""))
			return;
		// Reads the package of the top activity in the first running task. If the target package
		// is already in front, nothing is started.
		String packageName = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
		Log.d("yyx", "packageName:" + packageName + "\n" + "pkg:" + pkg);
		if (packageName.equals(pkg)) {
			return;
		}
		ComponentName componet = new ComponentName(pkg, cls);
		Intent intent = new Intent();
		intent.setComponent(componet);
		context.startActivity(intent);
	}

	public static List<String> m_sMusicList = new ArrayList<String>();
	public String track="";
	boolean mbStartOrStop = true;
	private void endCall() {
	}

	synchronized void TakePicture() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				System.out.println("进入拍照TakePicture。。。。。。"+isOpenCamre);
				if (isOpenCamre) {
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setAction("TakePicture");
							context.sendBroadcast(intent);
							timer.cancel();
						}
					};
					timer.schedule(task, 50);
				}
				// Each Timer cancels itself after its task runs so its thread ends. The inner
				// timer shadows this outer one, and the broadcast goes out about 100 ms after
				// TakePicture is called.
				timer.cancel();
			}
		};
		timer.schedule(timerTask, 50);
	}
	public String CurremtTimeDate() {
		// Minute precision with no seconds, using the default locale and time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sDateFormat.format(new Date());
		return date;
	}
}
