/*
 * Wraps the system Vibrator to play one fixed on-off pattern, either once or looped until stopped.
 */
package com.veltedor.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
	Vibrator vibrator;
    Context context;
    public VibratorUtils(Context context) {
        this.context=context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
	public void startRepeatVibrator(){
		// Wait 1000 ms, vibrate 2000, pause 3000, vibrate 3000. Repeat index 1 loops from the
		// 2000-ms vibration until stopVibrator.
		long[] pattern = {1000,2000,3000,3000};
		vibrator.vibrate(pattern,1);
	}
	public void startVibrator(){
		long[] pattern = {1000,2000,3000,3000};
		// -1 plays the pattern once.
		vibrator.vibrate(pattern,-1);
	}
	public void stopVibrator(){
		vibrator.cancel();
	}
}
