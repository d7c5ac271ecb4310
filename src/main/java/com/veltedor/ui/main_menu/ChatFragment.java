/*
 * Shows a menu tab of five rows, each opening its own screen: about, my chat, health, goal pay and
 * feedback. onCreateView inflates the layout only once and keeps it in rootView. On every call it
 * then looks up the rows and labels again, applies the font and sets this fragment as their click
 * listener.
 */
package com.veltedor.ui.main_menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.about.About;
import com.veltedor.ui.chat.GoaldPay;
import com.veltedor.ui.chat.Heath;
import com.veltedor.ui.chat.MyChat;
import com.veltedor.ui.welcome.FeedbackActivity;
import com.veltedor.utils.BaseUtils;

public class ChatFragment extends Fragment implements View.OnClickListener {

	LinearLayout aboutly, heathly, mychatly, goadly, feedbackly;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing rootView keeps the same view tree when the fragment's view is recreated; the
		// lookups below need it to exist first.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.chat, null);
		}

		initView();
		initTextStyle();
		initData();
		bindEvent();
		return rootView;
	}

	private void initTextStyle() {
		TextView about, mychat, heath, feedback, goadpay;
		about = (TextView) rootView.findViewById(R.id.about);
		mychat = (TextView) rootView.findViewById(R.id.mychat);
		heath = (TextView) rootView.findViewById(R.id.heath);
		feedback = (TextView) rootView.findViewById(R.id.feedback);
		goadpay = (TextView) rootView.findViewById(R.id.goadpay);
		BaseUtils.setTextViewFontFamily(getActivity(), about, mychat, heath,
				feedback, goadpay);
	}

	private void initView() {
		aboutly = (LinearLayout) rootView.findViewById(R.id.aboutly);
		heathly = (LinearLayout) rootView.findViewById(R.id.heathly);
		mychatly = (LinearLayout) rootView.findViewById(R.id.mychatly);
		goadly = (LinearLayout) rootView.findViewById(R.id.goadly);
		feedbackly = (LinearLayout) rootView.findViewById(R.id.feedbackly);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	void initData() {
	}

	void bindEvent() {
		aboutly.setOnClickListener(this);
		mychatly.setOnClickListener(this);
		heathly.setOnClickListener(this);
		goadly.setOnClickListener(this);
		feedbackly.setOnClickListener(this);
	}

	/**
	 * Each row id maps to one activity; the fragment is not finished, so pressing back returns to
	 * this tab.
	 */
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.aboutly:
			Intent intent = new Intent(getActivity(), About.class);
			startActivity(intent);
			break;
		case R.id.mychatly:
			Intent intent1 = new Intent(getActivity(), MyChat.class);
			startActivity(intent1);
			break;
		case R.id.heathly:
			Intent intent2 = new Intent(getActivity(), Heath.class);
			startActivity(intent2);
			break;
		case R.id.goadly:
			Intent intent3 = new Intent(getActivity(), GoaldPay.class);
			startActivity(intent3);
			break;
		case R.id.feedbackly:
			Intent intent4 = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent4);
			break;
		}
	}
}
