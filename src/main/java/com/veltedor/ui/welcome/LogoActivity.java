/*
 * Launch screen. If the "register" shared preference flag is false it starts LogingActivity and
 * finishes. It also shows the logo layout and fades the image in. When the fade ends it opens
 * MainTabActivity and finishes.
 */
package com.veltedor.ui.welcome;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.login.LogingActivity;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.BaseUtils;

/**
 * @Description: Logo动画
 */
public class LogoActivity extends BaseActivity {

	@Override
	public void initView() {
		/** 首次进入,注册界面 **/
		if (!BaseUtils.getSharedPreferencesBolean("register", this)) {
			Intent in = new Intent(this, LogingActivity.class);
			startActivity(in);
			finish();
		}
		setContentView(R.layout.logo);
		// Alpha runs from 0.0 (fully transparent) to 1.0 (opaque) over 3000 ms, and the end
		// callback below moves on to the next screen.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(3000);

		ImageView iv = (ImageView) findViewById(R.id.welcome);
		iv.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LogoActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				LogoActivity.this.finish();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void bindEvent() {

	}

	@Override
	public void initTextStyle() {

	}

	public void showTitleDialog() {

	}

	@Override
	public void onClick(View v) {

	}
}
