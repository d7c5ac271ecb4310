/*
 * Plays an alert chosen by index: one shared MediaPlayer holds a raw clip for indices 1 to 4,
 * while index 0 goes to the vibration helper; stopMusic and destoryMusic stop and free that
 * player.
 */
package com.veltedor.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.pellevio.qianxuan.R;

public class BellSet {

	MediaPlayer mediaPlayer = null;
	Context context;
	VibratorUtils vibratorUtils;
	public BellSet(Context context){
		this.context = context;
		vibratorUtils = new VibratorUtils(context);
	}
	public void startMusic(int position,boolean repeate ){
		// Returns early while a clip is playing, so a second call cannot restart or replace the
		// current sound.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			return ;
		}

		// position 0 vibrates instead of playing a ringtone
		if(position==0){
			vibratorUtils.startVibrator();
		}else{
			vibratorUtils.stopVibrator();
			if (mediaPlayer != null) {
				// Frees the earlier player, which is no longer playing, before a new one replaces
				// it.
				mediaPlayer.release();
			}
			if(position==1){
				mediaPlayer = MediaPlayer.create(context, R.raw.m1);
			}else if(position==2){
				mediaPlayer = MediaPlayer.create(context, R.raw.m2);
			}else if(position==3){
				mediaPlayer = MediaPlayer.create(context, R.raw.m3);
			}else if(position==4){
				mediaPlayer = MediaPlayer.create(context, R.raw.m4);
			}
			mediaPlayer.setLooping(repeate);
			mediaPlayer.setAuxEffectSendLevel(1.0f);
			mediaPlayer.start();
		}

	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field lets startMusic's null checks skip the released player.
			mediaPlayer = null;
		}
	}

	public void destoryMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
