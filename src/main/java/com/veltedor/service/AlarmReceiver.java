/*
 * Receives an alarm broadcast and reads its id, username, hour and minute extras from the intent
 * as strings. A private helper builds a notification with the app logo, default sound and
 * auto-cancel, vibrates the device, and posts the notification so that tapping it opens the main
 * tab screen.
 */
package com.veltedor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.main_menu.MainTabActivity;

public class AlarmReceiver extends BroadcastReceiver {
	final String MYCLOCK = "myclock";

	@Override
	public void onReceive(Context context, Intent intent) {
		String alarmId = intent.getStringExtra("id");
		String username = intent.getStringExtra("username");
		String hour = intent.getStringExtra("hour");
		String minute = intent.getStringExtra("minute");
	}

	/**
	 * 添加通知栏
	 */
	private void addNotificaction(int id, Context context, String title,
			String content) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = R.drawable.logo;
		n.tickerText = content;
		n.defaults = Notification.DEFAULT_SOUND;
		n.audioStreamType = -1;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator.vibrate takes milliseconds, so the vibration lasts five seconds.
		vibrator.vibrate(5000);
		Intent i = new Intent(context, MainTabActivity.class);
		PendingIntent pi = PendingIntent
				.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
		n.setLatestEventInfo(context, title, content, pi);
		// Posting again with the same id replaces the earlier notification that has that id.
		nm.notify(id, n);
	}
}
