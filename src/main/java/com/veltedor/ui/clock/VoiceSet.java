/*
 * Lets the user pick one of four sound modes, held in the static field UserInfor.voiceModel. Each
 * pick updates the four switch images so only the matching one shows as open, and plays a preview
 * through BellSet. The choice is persisted with UserInfor.Save when the screen is destroyed.
 */
package com.veltedor.ui.clock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.BellSet;

public class VoiceSet extends BaseActivity {

	ImageView back, img1, img2, img3, img4;
	TextView title;
	BellSet bellSet;

	@Override
	public void initView() {
		setContentView(R.layout.voiceset);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
	}

	@Override
	public void initData() {
		// Shows the stored mode. setSwitch does not use bellSet, so it can run before bellSet is
		// created.
		setSwitch(UserInfor.voiceModel);
		bellSet = new BellSet(this);
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
	}

	/**
	 * Closes all four switches first, then opens the one matching the mode. A value outside 1–4
	 * leaves all four closed.
	 */
	void setSwitch(int model) {
		img1.setBackgroundResource(R.drawable.btn_close);
		img2.setBackgroundResource(R.drawable.btn_close);
		img3.setBackgroundResource(R.drawable.btn_close);
		img4.setBackgroundResource(R.drawable.btn_close);
		if (model == 1) {
			img1.setBackgroundResource(R.drawable.btn_open);
		} else if (model == 2) {
			img2.setBackgroundResource(R.drawable.btn_open);
		} else if (model == 3) {
			img3.setBackgroundResource(R.drawable.btn_open);
		} else if (model == 4) {
			img4.setBackgroundResource(R.drawable.btn_open);
		}

	}

	@Override
	public void initTextStyle() {
		TextView voice1 = (TextView) findViewById(R.id.voice1);
		TextView voice2 = (TextView) findViewById(R.id.voice2);
		TextView voice3 = (TextView) findViewById(R.id.voice3);
		TextView voice4 = (TextView) findViewById(R.id.voice4);
		BaseUtils.setTextViewFontFamily(this, title, voice1, voice2, voice3,
				voice4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img1:
			UserInfor.voiceModel = 1;
			setSwitch(UserInfor.voiceModel);
			// Stops any playing preview before starting the newly chosen mode's sound.
			bellSet.stopMusic();
			bellSet.startMusic(UserInfor.voiceModel, false);
			break;
		case R.id.img2:
			UserInfor.voiceModel = 2;
			setSwitch(UserInfor.voiceModel);
			bellSet.stopMusic();
			bellSet.startMusic(UserInfor.voiceModel, false);
			break;
		case R.id.img3:
			UserInfor.voiceModel = 3;
			setSwitch(UserInfor.voiceModel);
			bellSet.stopMusic();
			bellSet.startMusic(UserInfor.voiceModel, false);
			break;
		case R.id.img4:
			UserInfor.voiceModel = 4;
			setSwitch(UserInfor.voiceModel);
			bellSet.stopMusic();
			bellSet.startMusic(UserInfor.voiceModel, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the chosen mode on leaving, then stops any preview still playing.
		UserInfor.Save(this);
		bellSet.stopMusic();
	}

}
