package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Stand-in for the share service's helper: delivers a message to a callback on the main looper. */
public class UIHandler {
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		return handler.sendMessage(Message.obtain(handler, what));
	}
}
