package com.veltedor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.stubs.Band;
import com.veltedor.utils.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app on its host, Robolectric, from the manifest's
 * launcher, prints the visible texts of the screen it reaches and saves it as target/screen.png.
 * -Dregistered=true starts it as a registered user whose band (the stand-in) is bound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("registered")) {
			BaseUtils.setSharedPreferencesBolean(new String[] { "register" }, new Boolean[] { true }, app);
			// the band stand-in, bound as SearchBluetooth leaves it, with a day's sport on it
			BaseUtils.setSharedPreferences(new String[] { "macAddress", "deviceName" },
					new String[] { "C0:FF:EE:00:00:01", "btl-band303012" }, app);
			app.getSharedPreferences("BTLinker", 0).edit().putInt("model", 1).commit();
			UserInfor.Read(app);
			Band band = new Band("btl-band303012", "C0:FF:EE:00:00:01");
			band.days[0].steps = 5234;
			band.days[0].distance = 3600;
			band.days[0].calories = 310;
			band.days[0].walk = 42;
		}
		Activity screen = Screens.launch();
		if (Boolean.getBoolean("registered")) {
			Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
			ReceiveDeviceDataService.sendTodaySoportCetegoryCommand();
			Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : Screens.texts(root)) {
			System.out.println("  " + text);
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/screen.png");
	}
}
