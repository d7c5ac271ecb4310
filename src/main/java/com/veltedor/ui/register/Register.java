/*
 * Registers a new account from the name and the two password fields. A tap on next checks four
 * things in turn: no field is empty, the two passwords match, the name is an email or mobile
 * number, and the network is up. It then shows the loading dialog and posts message 1. The handler
 * starts registRun on a background thread, which calls the register service and reports back with
 * message 2 (success) or 3 (failure). On success the credentials go into UserInfor, UpdateUserInfo
 * opens and this screen finishes.
 */
package com.veltedor.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.HttpServiceUtils;
import com.veltedor.views.LoadingDialog;

import java.util.HashMap;

/**
 * @Description: 注册界面
 */
@SuppressLint("ShowToast")
public class Register extends BaseActivity implements View.OnTouchListener {
	TextView register_tv;
	EditText username, password, confirmpassword;
	Button next;
	/** 等待提示框 **/
	LoadingDialog loading;
	/**
	 * registerMsg is written by the worker thread just before it sends message 3, and case 3 of
	 * the handler shows it in a toast.
	 */
	String loginMsg, registerMsg;

	@Override
	public void initView() {
		setContentView(R.layout.register);
		register_tv = (TextView) findViewById(R.id.register_tv);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		confirmpassword = (EditText) findViewById(R.id.confirmpassword);
		next = (Button) findViewById(R.id.next);
	}

	@Override
	public void initData() {
		loading = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.loading);
	}

	@Override
	public void bindEvent() {
		next.setOnClickListener(this);
		// Every touch on the window background reaches onTouch, which hides the soft keyboard.
		this.getWindow().getDecorView().setOnTouchListener(this);
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(getApplicationContext(), register_tv,
				username, password, confirmpassword, next);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			// The checks run in order and only the first failing one shows its toast. The name is
			// rejected only when it is neither a valid email nor a valid mobile number.
			if (username.getText().toString().isEmpty()
					|| password.getText().toString().isEmpty()
					|| confirmpassword.getText().toString().isEmpty()) {
				// 密码或用户名为空
				Toast.makeText(getApplicationContext(), R.string.login_empty,
						500).show();
			} else if (!password.getText().toString()
					.equals(confirmpassword.getText().toString())) {
				// 两次密码不一致
				Toast.makeText(getApplicationContext(), R.string.pwderror, 500)
						.show();
			} else if (!HttpServiceUtils.checkEmail(username.getText()
					.toString())
					&& !HttpServiceUtils.isMobile(username.getText().toString())) {
				// 邮箱和手机号格式不正确
				Toast.makeText(getApplicationContext(), R.string.emailpatern,500).show();
			} else if (!BaseUtils.isNetworkConnected(this)) {
				// 检查网络状态
				Toast.makeText(getApplicationContext(), R.string.checknetwork,500).show();
			} else {
				loading.show();
				// Message 1 reaches the handler half a second later on the main thread, which
				// checks the network again before starting the request thread.
				handler.sendEmptyMessageDelayed(1, 500);
			}
			break;
		}
	}


	/** 注册流程handler **/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 注册线程
				if (!BaseUtils.isNetworkConnected(getApplicationContext())) {
					loading.dismiss();
					Toast.makeText(getApplicationContext(),
							R.string.pleaseconnectnet, 100).show();
				} else {
					new Thread(registRun).start();
				}
				break;
			case 2:// 注册成功
				loading.dismiss();
				Toast.makeText(getApplicationContext(), R.string.registersuc,
						500).show();
				// These static fields carry the new account's name and plain password on to the
				// next screen.
				UserInfor.sLoginName = username.getText().toString();
				UserInfor.sLoginPassword = password.getText().toString();
				Intent intent = new Intent(Register.this,
						UpdateUserInfo.class);
				startActivity(intent);
				// Finishing removes the registration screen, so back from UpdateUserInfo does not
				// return here.
				finish();
				break;
			case 3:// 注册失败
				loading.dismiss();
				Toast.makeText(getApplicationContext(),registerMsg, 500).show();
				break;
			}
		}
	};

	/** 注册线程 **/
	Runnable registRun = new Runnable() {
		public void run() {
			// Only the MD5 hash of the password is sent; the eight remaining arguments are passed
			// as empty strings.
			HashMap<String, String> res = HttpServiceUtils.register(username
					.getText().toString(), HttpServiceUtils.getMd5Hash(password
					.getText().toString()), "", "", "", "", "", "", "", "");
			// An empty map means no response and shows the timeout text. Status "0" is success and
			// "1" carries the server's message in "msg"; any other status sends no message.
			if (res.size() == 0) {// 无响应
				registerMsg = getString(R.string.nettimeout);
				sendToHandler(3);
			} else if (res.get("status").equals("0")) {
				sendToHandler(2);
			} else if (res.get("status").equals("1")) {
				registerMsg = res.get("msg");
				sendToHandler(3);
			}
		}

		/** The screen may be gone (handler null) by the time the request ends. */
		void sendToHandler(int what) {
			// Reading the field once into a local means the null check and the send use the same
			// reference, even if onDestroy clears the field in between.
			Handler h = handler;
			if (h != null) {
				h.sendEmptyMessage(what);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registRun = null;
		// Dropping pending messages, including a still-delayed message 1, and then nulling handler
		// makes sendToHandler discard any result that arrives after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		loading = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BaseUtils.hideInputMethod(this);
		// Returning false leaves the touch unconsumed, so normal handling continues.
		return false;
	}
}
