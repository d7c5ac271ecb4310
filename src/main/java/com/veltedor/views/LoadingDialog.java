/*
 * Shows a non-cancelable progress dialog that closes itself after 30 seconds. Showing the dialog
 * posts a delayed message; if that message arrives, the handler dismisses the dialog and shows a
 * toast with either the custom timeout text or the default timeout string. Dismissing the dialog
 * first removes the pending message, so no toast appears. Both listeners are attached in onCreate.
 */
package com.veltedor.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.utils.BaseUtils;

public class LoadingDialog extends Dialog {
	TextView tv;
	String timeoutMsg = null;
	Handler handler = new Handler(){

		@Override
		public synchronized void handleMessage(Message msg) {
			try{
				dismiss();
				if(timeoutMsg==null){
					Toast.makeText(getContext(), R.string.timeout, 100).show();	
				}else{
					Toast.makeText(getContext(), timeoutMsg, 100).show();
				}
				// The custom text is cleared after use, so each timeout text applies to a single
				// timeout only.
				timeoutMsg = null;				
			}catch(Exception e){
				
			}
		}
		
	};
	OnShowListener listener = new OnShowListener() {

		@Override
		public synchronized void onShow(DialogInterface dialog) {
			// Message 1 fires 30000 ms after each show; the dismiss listener removes it by the
			// same what-code.
			handler.sendEmptyMessageDelayed(1, 30000);
		}
	};
	OnDismissListener disListener = new OnDismissListener() {
		
		@Override
		public synchronized void onDismiss(DialogInterface dialog) {
			handler.removeMessages(1);
		}
	};
	int id;
	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, int theme,int id) {
		super(context, theme);
		this.id = id;
	}

	public void setMessage(String message) {
		// tv is set only in onCreate, and while the dialog is hidden the call is ignored rather
		// than stored.
		if (tv != null && isShowing())
			tv.setText(message);
	}
	
	public void setTimeoutMsg(String message){
		timeoutMsg = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setContentView(R.layout.progress);
		tv = (TextView) findViewById(R.id.progress_tv);
		BaseUtils.setTextViewFontFamily(getContext(), tv);
		// id is a string resource; the one-argument constructor leaves it 0, and the layout's text
		// stays.
		if (id != 0)
			tv.setText(id);
		setOnShowListener(listener);
		setOnDismissListener(disListener);
	}
}
