package com.veltedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.stubs.AccountServer;
import com.veltedor.lib.bluetooth.BluetoothLeService;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Runs screens as the app starts them: an activity, then each activity that one starts. */
public class Screens {
	static {
		try {
			// the account server stand-in, before HttpServiceUtils reads its basicURL setting
			AccountServer.start();
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The activity of the intent, created, started and resumed, with the services it started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// the host plays the raw ring tones as 300 ms sounds
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			runStartedServices();
			ShadowLooper.idleMainLooper();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Intent intent) {
		return Screens.<T>start(intent).get();
	}

	/**
	 * Creates each service the app started, as Android would; the Bluetooth link service that
	 * BTLinkerUtils binds is created and handed to the binding.
	 */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app)
				.getNextStartedService()) {
			if (ReceiveDeviceDataService.class.getName().equals(intent.getComponent().getClassName())) {
				shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
				BluetoothLeService le = Robolectric.buildService(BluetoothLeService.class).create().get();
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
						new ComponentName(app, BluetoothLeService.class), le.onBind(null));
				// the link's process-wide state as a fresh process starts with it
				BTLinkerUtils.m_bBoundService = false;
				ReceiveDeviceDataService.m_bConnected = false;
				ReceiveDeviceDataService.isrunconnect = true;
				Robolectric.buildService(ReceiveDeviceDataService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that the given one (or the application) started last, opened; null if none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null || intent.getComponent() == null ? null : open(intent);
	}

	/** From the launcher: the launcher activity, then the activities it leads to. */
	public static Activity launch() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = open(main);
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		for (Activity n = next(activity); n != null; n = next(activity)) {
			activity = n;
		}
		return activity;
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
