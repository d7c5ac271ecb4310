/*
 * Forwards phone call state changes to a Bluetooth device. onCallStateChanged acts only when
 * UserInfor.phoneSwitch is true and the ReceiveDeviceDataService instance exists. On ringing it
 * resolves the caller's contact name, picks a message code from the funList JSON flags and posts
 * it to the handler; on off-hook or idle it posts code 3. The handler re-checks the connection
 * before calling into the device service. phoneNumber is the state shared between the callback and
 * the handler.
 */
package com.veltedor.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.lib.bluetooth.SendCommandToDevice;

public class MyPhoneListener extends PhoneStateListener {
	private String phoneNumber;
	Context context;

	public MyPhoneListener(Context context) {
		this.context = context;
	}

	// 电话状态发生了变化
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// The switch and the service instance gate every state, so nothing is posted when either
		// is off or absent.
		if(!UserInfor.phoneSwitch)
		{
			return;
		}
		if(ReceiveDeviceDataService.instance==null)
		{
			return;
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING: // 来电话了
			// Ringing sends code 1 only when funScreen and funFlash are both "1". An empty
			// funList, or any other flag value, sends code 2.
			phoneNumber = incomingNumber;
			Log.e("wj", "来电话了=" + incomingNumber);
			if (ReceiveDeviceDataService.m_bConnected) {
				if(phoneNumber == null) {
					phoneNumber = "";
				}
				// The lookup result replaces the raw number, so the handler later sends the
				// contact name when one matches and the number otherwise.
				phoneNumber = getPhoneName(context);
				if(!UserInfor.funList.isEmpty())
				{
					JSONObject obj = (JSONObject) JSONObject.parse(UserInfor.funList);
					// Values are compared through toString, so a JSON number 1 and a JSON string
					// "1" both match.
					if(obj != null  && obj.get("funScreen").toString().equals("1")) {
						if(obj.get("funFlash").toString().equals("1"))
							handler.sendEmptyMessage(1);
						else {
							handler.sendEmptyMessage(2);
						}
					}
					else {
						handler.sendEmptyMessage(2);
					}
				}else {
					handler.sendEmptyMessage(2);
				}
				
			}
			
			break;
		// Off-hook and idle both post code 3, which calls setMissCall.
		case TelephonyManager.CALL_STATE_OFFHOOK: // 接通电话
			Log.e("wj", "接通电话=" + incomingNumber);
			if (ReceiveDeviceDataService.m_bConnected) {
				handler.sendEmptyMessage(3);
			}

			break;
		case TelephonyManager.CALL_STATE_IDLE: // 挂断电话
			Log.e("wj", "挂断电话=" + incomingNumber);
			if (ReceiveDeviceDataService.m_bConnected) {
				handler.sendEmptyMessage(3);
			}

			break;
		}
	}

	/**
	 * Messages carry only a code; the number is read from phoneNumber when the message is handled,
	 * so a later ringing can overwrite it before an earlier message runs.
	 */
	Handler handler = new Handler() {
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Re-checks the connection because it may have dropped between posting and
				// handling.
				if (ReceiveDeviceDataService.m_bConnected) {
					SendCommandToDevice.analysisFont(phoneNumber, 0);
				}
				break;
			case 2:
				if (ReceiveDeviceDataService.m_bConnected) {
					ReceiveDeviceDataService.setCallOrMsg(1, phoneNumber);
				}
				break;
			case 3:
				if (ReceiveDeviceDataService.m_bConnected) {
					ReceiveDeviceDataService.setMissCall();
				}
				break;
			}
		};
	};

	// 根据电话而获取联系人的姓名
	String getPhoneName(Context context) {
		// Queries PhoneLookup with phoneNumber. It returns the first match's display name, the
		// number itself when no contact matches, and the empty string when phoneNumber is null.
		String phonename = "";
		if (phoneNumber != null) {
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber),
					new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
							ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE,
							ContactsContract.PhoneLookup.LABEL },
					null, null, null);
			if (cursor.getCount() == 0)
				phonename = phoneNumber;
			else if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 2 is DISPLAY_NAME in the projection order above.
				phonename = cursor.getString(2);
			}
			cursor.close();
		}
		return phonename;
	}

}
