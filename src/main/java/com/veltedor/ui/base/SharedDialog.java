/*
 * A share dialog that offers several social targets for a screenshot of the host activity. On
 * creation it inflates its layout, finds the buttons, and hands the activity and itself to
 * SharedUtils. That object captures the activity's decor view and performs each share. Each button
 * click goes to the matching SharedUtils method, and cancel dismisses the dialog. Because the
 * dialog is passed to SharedUtils as a Handler.Callback, messages with codes 0, 1 and 4 become
 * long toasts on the host activity.
 */
package com.veltedor.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.SharedUtils;

public class SharedDialog extends Dialog implements View.OnClickListener,
		Handler.Callback {
	RadioButton sina, qq, wechat, facebook, twiter;
	Button cancle;
	SharedUtils sharedUtils;
	Context context;
	Activity ac;

	/**
	 * Views stay null until onCreate runs, which happens on first show. context is used for fonts,
	 * and ac is used for the screenshot and the toasts.
	 */
	public SharedDialog(Context context, int theme, Activity ac) {
		super(context,theme);
		this.context = context;
		this.ac = ac;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the dialog don't close it, so a choice or the cancel button is needed.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.shared);
		sina = (RadioButton) findViewById(R.id.sina);
		qq = (RadioButton) findViewById(R.id.qq);
		wechat = (RadioButton) findViewById(R.id.wechat);
		facebook = (RadioButton) findViewById(R.id.facebook);
		twiter = (RadioButton) findViewById(R.id.twiter);
		cancle = (Button) findViewById(R.id.cancle);
		initData();
		bindEvent();
	}

	private void bindEvent() {
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		wechat.setOnClickListener(this);
		facebook.setOnClickListener(this);
		twiter.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	/**
	 * Must run after the views are found, because the font call touches them, and before
	 * bindEvent, so sharedUtils exists before any click.
	 */
	private void initData() {
		sharedUtils = new SharedUtils(ac, this);
		// The capture is taken when the dialog is created, so it shows the activity as it looks at
		// that moment.
		sharedUtils.getPng(ac.getWindow().getDecorView());
		BaseUtils.setTextViewFontFamily(context, sina, qq, wechat, twiter,
				facebook, cancle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina:
			sharedUtils.sharedSinaWeibo();
			break;
		case R.id.qq:
			sharedUtils.shareQQ();
			break;
		case R.id.wechat:
			sharedUtils.shareWechat();
			break;
		case R.id.facebook:
			sharedUtils.shareFacebook();
			break;
		case R.id.twiter:
			sharedUtils.shareTwitter();
			break;
		case R.id.cancle:
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Codes other than 0, 1 and 4 are ignored. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(ac, R.string.share_0, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(ac, R.string.share_5, Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(ac, R.string.share_4, Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}

}
