/*
 * The form opens filled from the stored row of UserInfor.E_Id. Save reads the form on the main
 * thread, sends the update from a worker thread and passes the outcome to handler. Only the
 * handler touches the database, the UserInfor fields and the screen. Message 0 carries the saved
 * E_User, 1 means the server answered with a status other than "0", and 2 means the request threw.
 */
package com.veltedor.ui.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.model.E_User;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.UserFormActivity;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.HttpServiceUtils;

import java.util.HashMap;

/**
 * The account user's profile, after Register or from the members screen ("action" = "update").
 * Save sends it to the account server, stores it for UserInfor.E_Id and, after registering, sets
 * "register" and opens the main tabs; otherwise it closes.
 */
public class UpdateUserInfo extends UserFormActivity {
	/**
	 * Written by the worker just before it posts message 1, which then shows it.
	 */
	String serverMsg;

	public UpdateUserInfo() {
		super(R.layout.registerinfo);
	}

	@Override
	public void initData() {
		fill(DbUtils.getUser(this, UserInfor.E_Id));
	}

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and can
	 * update views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				E_User user = (E_User) msg.obj;
				DbUtils.updateUser(getApplicationContext(), user);
				MainApplication.user = user;
				UserInfor.sNickname = user.getUsername();
				UserInfor.sSex = user.getSex();
				UserInfor.sBirthday = user.getBirthday();
				UserInfor.sHeight = user.getHeight();
				UserInfor.sWeight = user.getWeight();
				UserInfor.Save(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.savesucc, Toast.LENGTH_SHORT).show();
				// Without action "update" the screen came from registering, so the flag is set and
				// the main tabs open before this screen closes.
				if (!"update".equals(getIntent().getStringExtra("action"))) {
					BaseUtils.setSharedPreferencesBolean(new String[] { "register" }, new Boolean[] { true },
							getApplicationContext());
					startActivity(new Intent(UpdateUserInfo.this, MainTabActivity.class));
				}
				finish();
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), serverMsg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.nettimeout, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void save() {
		final E_User user = read(UserInfor.E_Id);
		new Thread() {
			@Override
			public void run() {
				try {
					// The login password goes out as its MD5 hash from getMd5Hash, together with
					// the login name and the current photo source.
					HashMap<String, String> res = HttpServiceUtils.update(UserInfor.sLoginName,
							HttpServiceUtils.getMd5Hash(UserInfor.sLoginPassword), user.getUsername(),
							UserInfor.photoSrc, user.getSex(), user.getBirthday(), user.getHeight(),
							user.getWeight(), user.getWaistline(), user.getHips());
					serverMsg = res.get("msg");
					handler.obtainMessage("0".equals(res.get("status")) ? 0 : 1, user).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
