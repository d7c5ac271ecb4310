/*
 * Sends user feedback. The form holds the message, a phone number and an email address. Commit
 * needs a network connection and all three fields filled; it then shows the dialog and posts
 * message 0. The handler starts feedbackRun on a new thread, which submits the form with the login
 * name, app name, device model, OS release, language, app version and firmware version. Status "0"
 * comes back as message 1, which clears the form; anything else, or any exception, comes back as
 * message 2. The dialog is closed for every message except 0.
 */
package com.veltedor.ui.welcome;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.HttpServiceUtils;
import com.veltedor.views.LoadingDialog;

import java.util.Locale;

/**
 * @Description: 反馈信息
 */
public class FeedbackActivity extends Activity implements View.OnTouchListener {
	EditText editext, phoneed, emailed;
	Button commit;
	ImageView back;
	/** 提示框 **/
	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		editext = (EditText) findViewById(R.id.editext);
		phoneed = (EditText) findViewById(R.id.phoneed);
		emailed = (EditText) findViewById(R.id.emailed);
		commit = (Button) findViewById(R.id.commit);
		back = (ImageView) findViewById(R.id.back);
		TextView tellphone = (TextView) findViewById(R.id.tellphone);
		TextView feedback = (TextView) findViewById(R.id.feedback);
		BaseUtils.setTextViewFontFamily(getApplicationContext(), editext,
				phoneed, emailed, emailed, tellphone, feedback, commit);
		bindEvent();
		// The dialog is created after the listeners are bound; it is only used on a commit tap,
		// after onCreate has returned.
		dialog = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.loading);
	}

	void bindEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查网络状态
				if (!BaseUtils.isNetworkConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),
							R.string.checknetwork, 500).show();
				} else if (!editext.getText().toString().equals("")
						&& !phoneed.getText().toString().equals("")
						&& !emailed.getText().toString().equals("")) {
					dialog.show();
					handler.sendEmptyMessage(0);
				} else // 请完善信息
					Toast.makeText(getApplicationContext(), R.string.feed, 500)
							.show();
			}
		});
		getWindow().getDecorView().setOnTouchListener(this);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 only starts the request, so the dialog stays up until a result message, 1
			// or 2, arrives.
			if (msg.what != 0)
				dialog.dismiss();
			switch (msg.what) {
			case 0:
				new Thread(feedbackRun).start();
				break;
			case 1:// 反馈信息成功
				editext.setText("");
				phoneed.setText("");
				emailed.setText("");
				Toast.makeText(getApplicationContext(), R.string.feedsuc, 500)
						.show();
				break;
			case 2:// 反馈信息失败
				Toast.makeText(getApplicationContext(), R.string.feedfail, 500)
						.show();
				break;
			}
		}
	};

	/** 提交反馈线程 **/
	Runnable feedbackRun = new Runnable() {
		@Override
		public void run() {
			try {
				// A thrown exception, including one from a response with no "status" key, is
				// caught below and reported as message 2.
				if (HttpServiceUtils.feedBack(
						UserInfor.sLoginName, getString(R.string.app_name)
								+ "-android", editext.getText().toString(),
						emailed.getText().toString(), phoneed.getText()
								.toString(), Build.MODEL, Build.VERSION.RELEASE,
						Locale.getDefault().getLanguage(),
						getString(R.string.app_name),
						BaseUtils.getAppVersionName(getApplicationContext()),
						UserInfor.sFWVersion).get("status").equals("0")) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch continue after the keyboard is hidden.
		BaseUtils.hideInputMethod(this);
		return false;
	}

}
