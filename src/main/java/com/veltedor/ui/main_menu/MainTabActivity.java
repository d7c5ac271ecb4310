/*
 * Hosts four tab fragments under a radio group and lets FragmentActivityTabAdapter swap them into
 * realtabcontents as buttons are checked. onCreate also starts ReceiveDeviceDataService, keeping
 * its Intent in MainApplication.service, and loads the user for UserInfor.E_Id into
 * MainApplication.user, which fragments read. The extra checked listener recolors the four button
 * labels. Back sends the user to the home screen instead of finishing, and onDestroy saves
 * UserInfor.
 */
package com.veltedor.ui.main_menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.FragmentActivityTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends FragmentActivity {
	RadioGroup rg_main_btns;

	RadioButton menu1;
	RadioButton menu2;
	RadioButton menu3;
	RadioButton menu4;

	CheckFragment checkFragment = new CheckFragment();
	PlayFragment playFragment = new PlayFragment();
	SettingFragment settingFragment = new SettingFragment();
	ChatFragment chatFragment = new ChatFragment();

	/**
	 * The order of the adds in onCreate sets each fragment's position in the list handed to the
	 * adapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		rg_main_btns = (RadioGroup) findViewById(R.id.rg_main_btns);

		menu1=(RadioButton)findViewById(R.id.menu1);
		menu2=(RadioButton)findViewById(R.id.menu2);
		menu3=(RadioButton)findViewById(R.id.menu3);
		menu4=(RadioButton)findViewById(R.id.menu4);
		fragments.add(checkFragment);
		fragments.add(playFragment);
		fragments.add(settingFragment);
		fragments.add(chatFragment);
		FragmentActivityTabAdapter tabAdapter = new FragmentActivityTabAdapter(this,
				fragments, R.id.realtabcontents, rg_main_btns);

		// The Intent is kept in MainApplication.service so other code can refer to the same
		// running service.
		MainApplication.service = new Intent(MainTabActivity.this,
				ReceiveDeviceDataService.class);
		startService(MainApplication.service);
		// Fragments read MainApplication.user on start; a missing user here leaves them without
		// one.
		MainApplication.user = DbUtils.getUser(this,
				UserInfor.E_Id);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentActivityTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
						int checkedId, int index) {
						// The checked button's text turns blue_bg_color and the other three
						// blackbg; an unknown id leaves the colors as they were.
						switch (checkedId) {
							case R.id.menu1:
								menu1.setTextColor(getResources().getColor(R.color.blue_bg_color));
								menu2.setTextColor(getResources().getColor(R.color.blackbg));
								menu3.setTextColor(getResources().getColor(R.color.blackbg));
								menu4.setTextColor(getResources().getColor(R.color.blackbg));
								break;
							case R.id.menu2:
								menu1.setTextColor(getResources().getColor(R.color.blackbg));
								menu2.setTextColor(getResources().getColor(R.color.blue_bg_color));
								menu3.setTextColor(getResources().getColor(R.color.blackbg));
								menu4.setTextColor(getResources().getColor(R.color.blackbg));
								break;
							case R.id.menu3:
								menu1.setTextColor(getResources().getColor(R.color.blackbg));
								menu2.setTextColor(getResources().getColor(R.color.blackbg));
								menu3.setTextColor(getResources().getColor(R.color.blue_bg_color));
								menu4.setTextColor(getResources().getColor(R.color.blackbg));
								break;
							case R.id.menu4:
								menu1.setTextColor(getResources().getColor(R.color.blackbg));
								menu2.setTextColor(getResources().getColor(R.color.blackbg));
								menu3.setTextColor(getResources().getColor(R.color.blackbg));
								menu4.setTextColor(getResources().getColor(R.color.blue_bg_color));
								break;
							default:
								break;
						}
						// Runs the listener's base handling after the recoloring.
						super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
					}
				});
		BaseUtils.setTextViewFontFamily(getApplicationContext(), menu1, menu2, menu3, menu4);
	}

	@Override
	public void onBackPressed() {
		// Starts the home screen instead of finishing, so the activity and its service keep
		// running in the background.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists UserInfor settings when the activity is destroyed.
		UserInfor.Save(getApplicationContext());
	}
}
