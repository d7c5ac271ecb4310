/*
 * Signs a user in with name and password. A click checks the fields and the network, then a
 * Handler shows a loading dialog and runs the request on a new thread. The worker calls the login
 * service with an MD5 hash of the password, stores the returned profile in UserInfor and the local
 * database, and reports back by sending numbered messages to the handler, which updates the UI on
 * its own thread. loginMsg is the only value passed from the worker to the handler besides the
 * message code. Touching anywhere on the window hides the keyboard.
 */
package com.veltedor.ui.login;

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
import com.veltedor.model.E_User;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.ui.register.Register;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.HttpServiceUtils;
import com.veltedor.views.LoadingDialog;

import java.util.HashMap;

public class LogingWithPassWord extends BaseActivity implements View.OnTouchListener {

	EditText username, password;
	TextView forgot;
	Button login, register;
	LoadingDialog loading;
	/**
	 * Server error text that the worker thread writes just before sending code 3, and that the
	 * handler reads when it shows that toast.
	 */
	String loginMsg;

	@Override
	public void initView() {
		setContentView(R.layout.loginpwd);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		forgot = (TextView) findViewById(R.id.forgot);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
	}

	@Override
	public void initData() {
		loading = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.loading);
	}

	@Override
	public void bindEvent() {
		forgot.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		// Listening on the decor view catches touches outside the fields; onTouch returns false,
		// so the touch still reaches other views.
		getWindow().getDecorView().setOnTouchListener(this);
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(getApplicationContext(), username,
				password, forgot, login);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login:
			// Both fields must be non-empty; only then are the network checks made, and only when
			// connected does message 1 start the request.
			if (username.getText().toString().isEmpty()
					|| password.getText().toString().isEmpty()) {// 判空
				Toast.makeText(getApplicationContext(), R.string.login_empty,
						500).show();
			} else {
				if (!BaseUtils.isNetworkConnected(this)) {
					Toast.makeText(getApplicationContext(),
							R.string.checknetwork, 500).show();
				} else if (!BaseUtils.isNetworkConnected(this
						.getApplicationContext())) {
					Toast.makeText(this.getApplicationContext(),
							R.string.pleaseconnectnet, 100).show();
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			break;
		case R.id.register:
			Intent intent = new Intent(this, Register.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 处理异步消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 starts the login, 2 success, 3 rejected with loginMsg, 4 no response. The
			// dialog, toasts and navigation are handled here, on the thread that created the
			// handler. Once the screen is destroyed (loading is null) they are dropped.
			if (loading == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 显示进度条
				loading.show();
				// The network call runs off the UI thread and reports back only through handler
				// messages.
				new Thread(loginRun).start();
				break;
			case 2:// 登录成功
				loading.dismiss();
				Toast.makeText(getApplicationContext(), R.string.loginsuc, 500)
						.show();
				BaseUtils.setSharedPreferencesBolean(new String[] { "register" },
						new Boolean[] { true }, getApplication());
				Intent intent1 = new Intent(LogingWithPassWord.this,
						MainTabActivity.class);
				startActivity(intent1);
				// Finishing removes this screen, so pressing back from the main tabs does not
				// return to login.
				finish();
				break;
			case 3:// 登录失败
				loading.dismiss();
				Toast.makeText(getApplicationContext(), loginMsg, 500).show();
				break;

			case 4:
				loading.dismiss();
				Toast.makeText(getApplicationContext(), R.string.nettimeout, 100)
						.show();
				break;
			}
		}
	};

	Runnable loginRun = new Runnable() {

		@Override
		public void run() {// 登录方法
			HashMap<String, String> loginState = HttpServiceUtils.login(
					HttpServiceUtils.getMd5Hash(password.getText().toString()),
					username.getText().toString());
			// An empty map means the service gave no response, which is reported as code 4.
			if (loginState.size() == 0) {
				handler.sendEmptyMessage(4);
			} else {
				// A status of "0" means success; "1" means a rejection, and its text comes in the
				// msg field.
				if (loginState.get("status").equals("0")) {// 登录成功
					UserInfor.sLoginName = username.getText().toString();
					UserInfor.sLoginPassword = password.getText().toString();
					UserInfor.photoSrc = loginState.get("photoSrc").toString();

					// The profile is saved under the current UserInfor.E_Id, using the fields from
					// the login response.
					DbUtils.updateUser(
							getApplicationContext(),// 更新用户信息到本地数据库
							new E_User(UserInfor.E_Id, loginState
									.get("nickName"), loginState.get("sex"),
									loginState.get("height"), loginState
											.get("weight"), loginState
											.get("birthDay"), loginState
											.get("waistline"), loginState
											.get("hips")));

					BaseUtils.setSharedPreferencesBolean(
							new String[] { "register" },
							new Boolean[] { true }, getApplicationContext());
					handler.sendEmptyMessage(2);
				} else if (loginState.get("status").equals("1")) {
					loginMsg = loginState.get("msg");
					handler.sendEmptyMessage(3);
				}
			}
		}
	};

	// 销毁activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the UserInfor fields, including the ones a successful login set.
		UserInfor.Save(this);
		loginRun = null;
		loading = null;
	}

	// 隐藏键盘
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		BaseUtils.hideInputMethod(this);
		return false;
	}

}
