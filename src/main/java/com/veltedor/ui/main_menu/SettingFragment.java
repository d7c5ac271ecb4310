/*
 * Builds the settings screen and keeps its state in the static fields UserInfor.unim (weight unit
 * code) and UserInfor.ispush (push toggle). The inflated view is cached in rootView, and each
 * onCreateView looks up the child views again, fills the push icon and version text, sets fonts
 * and registers click listeners. initView must run first because every later step uses the fields
 * it sets. Unit clicks update UserInfor.unim and redraw the highlight through setUnim, which also
 * calls UserInfor.Save. Other rows open activities or show a toast.
 */
package com.veltedor.ui.main_menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.ui.about.PolicyStatement;
import com.veltedor.ui.about.UserGuider;
import com.veltedor.ui.clock.VoiceSet;
import com.veltedor.utils.BaseUtils;

public class SettingFragment extends Fragment implements OnClickListener{
	LinearLayout unimly,helply,clockly,softly,knowly;
	TextView jing,kg,lbs,softversion;
	ImageView push;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated only the first time, so a recreated fragment view reuses the same
		// tree and keeps its state. It is inflated with a null parent, so layout params come from
		// the layout itself.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.setting, null);
			
		}
		// The order matters: initData, initTextStyle and bindEvent all dereference fields that
		// initView assigns, and would throw NullPointerException if run before it.
		initView();
		initData();
		initTextStyle();
		bindEvent();
		return rootView;
	}
	private void bindEvent() {
		// unimly gets no listener; the unit is picked through the jing, kg and lbs texts laid over
		// it.
		jing.setOnClickListener(this);
		kg.setOnClickListener(this);
		lbs.setOnClickListener(this);
		helply.setOnClickListener(this);
		clockly.setOnClickListener(this);
		softly.setOnClickListener(this);
		knowly.setOnClickListener(this);
		push.setOnClickListener(this);
		
	}
	private void initTextStyle() {
		TextView help=(TextView) rootView.findViewById(R.id.help);
		TextView xuzhishenming=(TextView) rootView.findViewById(R.id.xuzhishenming);
		TextView view=(TextView) rootView.findViewById(R.id.updatesoft);
		TextView updatesoft=(TextView) rootView.findViewById(R.id.updatesoft);
		TextView receivepush=(TextView) rootView.findViewById(R.id.receivepush);
		TextView weightnotice=(TextView) rootView.findViewById(R.id.weightnotice);
		TextView unim=(TextView) rootView.findViewById(R.id.unim);
		BaseUtils.setTextViewFontFamily(getActivity(), help,xuzhishenming,updatesoft,receivepush,weightnotice,unim,jing,kg,lbs);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The unit highlight is applied on every resume, not in onCreateView, so a unit changed
		// while the fragment was hidden shows when it returns.
		setUnim();
	}
	void setPush(){
		// "0" shows the closed switch; any other value, including an unexpected one, shows the
		// open switch.
		if(UserInfor.ispush.equals("0")){
			push.setBackgroundResource(R.drawable.btn_close);
		}else{
			push.setBackgroundResource(R.drawable.btn_open);
		}
	}
	void setUnim(){
		// Codes "1", "2" and "3" select jing, kg and lbs: the chosen text turns white, the other
		// two turn blue_light, and unimly gets that unit's background. Any other code leaves the
		// views unchanged.
		if(UserInfor.unim.equals("1")){
			jing.setTextColor(getResources().getColor(R.color.white));
			kg.setTextColor(getResources().getColor(R.color.blue_light));
			lbs.setTextColor(getResources().getColor(R.color.blue_light));
			unimly.setBackgroundResource(R.drawable.unim_j);
		}else if(UserInfor.unim.equals("2")){
			jing.setTextColor(getResources().getColor(R.color.blue_light));
			kg.setTextColor(getResources().getColor(R.color.white));
			lbs.setTextColor(getResources().getColor(R.color.blue_light));
			unimly.setBackgroundResource(R.drawable.unim_kg);
		}else if(UserInfor.unim.equals("3")){
			jing.setTextColor(getResources().getColor(R.color.blue_light));
			kg.setTextColor(getResources().getColor(R.color.blue_light));
			lbs.setTextColor(getResources().getColor(R.color.white));
			unimly.setBackgroundResource(R.drawable.unim_l);
		}
		// Save runs on every branch, including an unknown code, so each resume and unit click
		// writes UserInfor out.
		UserInfor.Save(getActivity());

	}
	private void initData() {
		setPush();
		softversion.setText(BaseUtils.getAppVersionName(getActivity()));
		
	}

	private void initView() {
		unimly=(LinearLayout) rootView.findViewById(R.id.unimly);
		jing=(TextView) rootView.findViewById(R.id.jing);
		kg=(TextView) rootView.findViewById(R.id.kg);
		lbs=(TextView) rootView.findViewById(R.id.lbs);
		softversion=(TextView) rootView.findViewById(R.id.softversion);
		helply=(LinearLayout) rootView.findViewById(R.id.helply);
		clockly=(LinearLayout) rootView.findViewById(R.id.clockly);
		softly=(LinearLayout) rootView.findViewById(R.id.softly);
		knowly=(LinearLayout) rootView.findViewById(R.id.knowly);
		push=(ImageView) rootView.findViewById(R.id.push);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jing:
			UserInfor.unim="1";
			setUnim();
			break;
		case R.id.kg:
			UserInfor.unim="2";
			setUnim();
			break;
		case R.id.lbs:
			UserInfor.unim="3";
			setUnim();
			break;
		case R.id.clockly:
			Intent intent=new Intent(getActivity(),VoiceSet.class);
			startActivity(intent);
			break;
		case R.id.push:
			// Toggles between "0" and "1"; any value other than "0" becomes "0". Within this
			// fragment the new value is written only by UserInfor.Save, which is called from
			// setUnim.
			if(UserInfor.ispush.equals("0")){
				UserInfor.ispush="1";
				setPush();
			}else{
				UserInfor.ispush="0";
				setPush();
			}
			break;
		case R.id.softly:
			// Shows the latest-version message directly, with no version lookup.
			Toast.makeText(getActivity(), R.string.lastversion, Toast.LENGTH_SHORT).show();
			break;
		case R.id.knowly:
			Intent intent2=new Intent(getActivity(),PolicyStatement.class);
			startActivity(intent2);
			break;
		case R.id.helply:
			Intent intent3=new Intent(getActivity(),UserGuider.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
