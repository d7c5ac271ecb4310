/*
 * Hosts the main screen: a ViewPager whose pages (sport, sleep, scale) depend on UserInfor.model,
 * a row of dot indicators, a sliding side menu that opens other activities, and a Bluetooth status
 * label. While resumed it is the data listener of ReceiveDeviceDataService. It receives parsed
 * device messages keyed by "head", moves them to the UI thread and, depending on whether the
 * screen is off, treats them as today's or the previous day's data. Sport data comes as a chain of
 * messages that fill the shared sportInfo field in turn, each step asking the device for the next,
 * until the hourly message stores the record through DbUtils. A screen-off receiver starts the
 * previous-day chain when the stored record is missing or flagged "0".
 */
package com.veltedor.ui.main_menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.SleepInfo;
import com.veltedor.model.SportInfo;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.about.TargetSetActivity;
import com.veltedor.ui.blueth.DeviceManager;
import com.veltedor.ui.history.Charts;
import com.veltedor.ui.history.History;
import com.veltedor.ui.history.MedicalReports;
import com.veltedor.ui.login.LogingActivity;
import com.veltedor.ui.weight.E_UserList;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.FragmentViewPagerAdapter;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.MButton;
import com.veltedor.views.XCRoundRectImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the header icons and menu rows and as the Bluetooth data
 * listener; the data listener is set in onResume and cleared in onDestroy.
 */
public class CheckFragment extends Fragment implements View.OnClickListener,BtlinkerDataListener{
	
	ViewPager viewPager;
	ViewGroup animal_groupview;
	ImageView icon,device;
	TextView blestate;
	
	MButton mydevice,logout;
	
	View rootView;
	
	/**
	 * Pages in display order, built by initFragment; its indexes match mImageViews and the
	 * currentIndex the adapter reports.
	 */
	ArrayList<Fragment> fragments = null;
	SportFragment sportFragment = null;
	SleepFragment sleepFragment=null;
	ElectronicFragment electronicFragment = null;
	/**
	 * One dot per page; the selected page's dot uses point_press and the rest use point_nomal.
	 */
	ImageView[] mImageViews ;
	
	/**侧滑菜单**/
	SlidingMenu mSlidingMenu;
	
	LinearLayout report_layout,history_layout,chart_layout,user_layout,device_layout,target_layout;
	XCRoundRectImageView userimg;
	TextView username;
	
	/**
	 * Index of the visible page, updated by onExtraPageSelected and used by setBleData to forward
	 * data only to the page being shown.
	 */
	int currentIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated and set up once, and reused when the view is created again.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.activity_main, null);
			// initView must run first, because initFragment adds the dots to animal_groupview and
			// bindEvent needs viewPager and the page list.
			initView();
			initData();
			bindEvent();
		}
		return rootView;
	}
	
	private void initView(){
		viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
		device=(ImageView)rootView.findViewById(R.id.device);
		icon=(ImageView)rootView.findViewById(R.id.icon);
		mydevice=(MButton)rootView.findViewById(R.id.mydevice);
		blestate=(TextView)rootView.findViewById(R.id.blestate);
		
		animal_groupview = (ViewGroup) rootView.findViewById(R.id.animal_groupview);
	}
	
	private void initData(){
		initFragment();
		initMenu();
		// Created here, before onResume installs the data listener, because setBleData dismisses
		// it on the F30303 and 8111B9 messages.
		loading=new LoadingDialog(getActivity(), R.style.MyLoadingDialogStyle,R.string.loading);
		
	
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered once, because this only runs on the first onCreateView; onDestroy unregisters
		// it.
		getActivity().registerReceiver(mBatInfoReceiver, mFilter);
	}
	
	/**
	 * Set by the receiver on screen off and cleared on screen on; getBluetoothData reads it to
	 * send messages to setYesterday instead of setBleData.
	 */
	boolean screenOff;
	/** When the screen goes off, requests yesterday's sleep and sport data if not yet stored. */
	final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOff=false;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenOff=true;
				// Yesterday's date as yyyy-MM-dd, from BaseUtils.getPreDate, keys both database
				// lookups.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String preday=BaseUtils.getPreDate(sdf.format(new Date()),  sdf);
				SleepInfo sf=DbUtils.getSleepInfo(getActivity(), preday);
				final SportInfo sp=DbUtils.getSportHistory(getActivity(),preday);
				long delay=0;
				// Asks for sleep data only for model 1 while connected, and only if yesterday has
				// no stored sleep record or one whose dataflag is "0"; otherwise delay stays 0 and
				// the sport check runs right away.
				if(UserInfor.model==1&&ReceiveDeviceDataService.m_bConnected&&(sf==null||sf.getDataflag().equals("0"))){
					ReceiveDeviceDataService.sendSleepByDayCommand( 1, 1, 1);
					// Keeps the sleep request and the sport request 7 seconds apart, without
					// blocking the thread that delivers the broadcast.
					delay=7000;
				}
				// The Runnable checks the connection again when it runs, since it may have dropped
				// during the delay; sp was read before posting, so a record stored in the meantime
				// is not seen.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(UserInfor.model==1&&ReceiveDeviceDataService.m_bConnected&&(sp==null||sp.getDataflag().equals("0"))){
							ReceiveDeviceDataService.sendYestodaySoportCetegoryCommand(1);
						}
					}
				}, delay);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			}
		}
	};
	/**
	 * Builds the page list from UserInfor.model: 0 gives sport, sleep and scale pages, 1 gives
	 * sport and sleep, 2 gives only the scale page; any other value leaves the list empty and
	 * makes no dots.
	 */
	void initFragment(){
		fragments = new ArrayList<Fragment>();
		if(UserInfor.model==0){
			sportFragment = new SportFragment();
			sleepFragment=new SleepFragment();
			electronicFragment = new ElectronicFragment();
		}else if(UserInfor.model==1){
			sportFragment = new SportFragment();
			sleepFragment=new SleepFragment();
		}else if(UserInfor.model==2){
			electronicFragment = new ElectronicFragment();
		}
		if(sportFragment!=null)
			fragments.add(sportFragment);
		if(sleepFragment!=null)
			fragments.add(sleepFragment);
		if(electronicFragment!=null)
			fragments.add(electronicFragment);
		
		// One 20x20 dot per page with a margin of 5 on each side; the first dot starts selected
		// because the pager opens on page 0.
		mImageViews = new ImageView[fragments.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView mImageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(5, 5, 5, 5);
			mImageView.setLayoutParams(lp);
			if(i==0)
				mImageView.setBackgroundResource(R.drawable.point_press);
			else
				mImageView.setBackgroundResource(R.drawable.point_nomal);
			mImageViews[i] = mImageView;
			animal_groupview.addView(mImageViews[i]);
		}
	}
	void initMenu(){
		mSlidingMenu = new SlidingMenu(getActivity());
        mSlidingMenu.setMode(0);
        mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        // The lookups below search the activity, not rootView, so they depend on the menu layout
        // set here being attached to the activity.
        mSlidingMenu.setMenu(R.layout.menu_left);
        
        report_layout=(LinearLayout)getActivity().findViewById(R.id.report_layout);
        history_layout=(LinearLayout)getActivity().findViewById(R.id.history_layout);
        chart_layout=(LinearLayout)getActivity().findViewById(R.id.chart_layout);
        user_layout=(LinearLayout)getActivity().findViewById(R.id.user_layout);
        device_layout=(LinearLayout)getActivity().findViewById(R.id.device_layout);
        target_layout=(LinearLayout)getActivity().findViewById(R.id.target_layout);
        logout=(MButton)getActivity().findViewById(R.id.logout);
        username=(TextView)getActivity().findViewById(R.id.username);
        userimg=(XCRoundRectImageView)getActivity().findViewById(R.id.userimg);
        
        report_layout.setOnClickListener(this);
        history_layout.setOnClickListener(this);
        chart_layout.setOnClickListener(this);
        user_layout.setOnClickListener(this);
        device_layout.setOnClickListener(this);
        target_layout.setOnClickListener(this);
        logout.setOnClickListener(this);
        
        BaseUtils.setTextViewFontFamily(getActivity(), username , blestate);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Makes this fragment the object the service calls with data and connection changes;
		// onDestroy resets it to null.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
		if(ReceiveDeviceDataService.m_bConnected)
			blestate.setText(R.string.ble_connect);
		else
			blestate.setText(R.string.ble_disconnect);
		// Model 1 shows the watch icon; models 0 and 2, and any other value, show the scale icon.
		if(UserInfor.model==1){
			icon.setBackgroundResource(R.drawable.watch_icon);
		}else{
			icon.setBackgroundResource(R.drawable.electorni_icon);
		}
		username.setText(MainApplication.user.getUsername());
		// User id "1" loads the photo from UserInfor.photoSrc with the round display options; any
		// other user loads a local JPEG whose path BaseUtils.getSDPath builds from "e/" plus the
		// id.
		if(MainApplication.user.getId().equals("1"))
			ImageLoader.getInstance().displayImage(UserInfor.photoSrc,userimg,MainApplication.optionsRound);
		else
			ImageLoader.getInstance().displayImage("file://"+BaseUtils.getSDPath("e/"+MainApplication.user.getId(), ".jpg"), userimg);
		
		System.gc();
	}
	
	private void bindEvent() {
		// The adapter is given the activity's fragment manager, the pager and the page list; page
		// changes come back through the extra listener below.
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager, fragments);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				super.onExtraPageSelected(i);
				// Records the new page before repainting the dots, so data that arrives later goes
				// to the new page.
				currentIndex = i;
				for (int j = 0; j < mImageViews.length; j++) {
					if(j == i){
						mImageViews[j].setBackgroundResource(R.drawable.point_press);
					}else {
						mImageViews[j].setBackgroundResource(R.drawable.point_nomal);
					}

				}

			}
		});
		
		device.setOnClickListener(this);
		icon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device:
			if(mSlidingMenu.isShown())
				mSlidingMenu.toggle();
			mSlidingMenu.showSecondaryMenu();
			break;
		case R.id.icon:
			Intent sp=new Intent(getActivity(),DeviceManager.class);
			startActivity(sp);
			break;
		case R.id.report_layout:
			// A report needs the last weight held by the scale page; when there is no scale page
			// (model 1) or its lastUserWeight is still null, a nodata toast is shown instead.
			if(electronicFragment!=null&&electronicFragment.lastUserWeight!=null){
				Intent rp=new Intent(getActivity(),MedicalReports.class);
				rp.putExtra("userweight", electronicFragment.lastUserWeight);
				startActivity(rp);
			}else{
				Toast.makeText(getActivity(), R.string.nodata, 100).show();
			}
			break;
		case R.id.history_layout:
			Intent gs=new Intent(getActivity(),History.class);
			startActivity(gs);
			break;
		case R.id.chart_layout:
			Intent cl=new Intent(getActivity(),Charts.class);
			startActivity(cl);
			break;
		case R.id.user_layout:
			Intent ui=new Intent(getActivity(),E_UserList.class);
			startActivity(ui);
			break;
		case R.id.target_layout:
			Intent ts=new Intent(getActivity(),TargetSetActivity.class);
			startActivity(ts);
			break;
		case R.id.device_layout:
			Toast.makeText(getActivity(), R.string.lastversion, 100).show();
			break;
		case R.id.logout:
			// Clears the "register" preference, opens the login screen and finishes the host
			// activity, so Back does not return here.
			BaseUtils.setSharedPreferencesBolean(new String[]{"register"},new Boolean[]{false},getActivity());
			Intent bc=new Intent(getActivity(),LogingActivity.class);
			startActivity(bc);
			getActivity().finish();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * The record for the current sport chain. It is replaced on 8111B5 (today) or 8111D4
	 * (yesterday) and filled in by the 8111D8 and F30303 messages that follow, so those messages
	 * assume a chain has started.
	 */
	SportInfo sportInfo=new SportInfo();
	SleepInfo sleepInfo=null;
	@Override
	public void getBluetoothConnectState(boolean connectState) {
		final boolean temp=connectState;
		// The label update is posted to the UI thread, because views may only be changed there.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(temp){
					blestate.setText(R.string.ble_connect);
				}else{
					blestate.setText(R.string.ble_disconnect);
				}
				
			}
		});
	}

	@Override
	public void getMusicbr(String musicInfo) {
	}

	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from initData and detaches from the service, so it no longer
		// calls into this fragment.
		getActivity().unregisterReceiver(mBatInfoReceiver);
		ReceiveDeviceDataService.setBtlinkerDataListener(null);
	}

	@Override
	public void getBluetoothWriteState(boolean writeState) {
	}
	
	String hrValue="";
	@Override
	public void getBluetoothData(final Map<String, String> data) {
		// screenOff is read when the Runnable runs on the UI thread, not when the data arrives.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(screenOff){
					setYesterday(data);
				}else{
					setBleData(data);
				}
			}
			
		});
		
	}
	
	LoadingDialog loading;
	/**
	 * Handles today's data by message head: 8111B5 starts a new sport record, 8111D8 adds step
	 * counts, F30303 stores the record, 8111B9 builds a sleep record, and 01 and 02 carry scale
	 * readings. Numeric fields arrive as hex strings, so steps "1F4" become 500.
	 */
	void setBleData(Map<String, String> data) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		if (data.get("head").equals("8111B5")) {
			sportInfo=new SportInfo();
			// This request goes out before the fields are parsed, so a NumberFormatException below
			// still leaves it sent with sportInfo only partly filled.
			BTLinkerUtils.BLECommandeDetailStepbyDay((byte) (0x00), 0);
			sportInfo.setDate(sdf.format(new Date()));
			sportInfo.setCalories(""
					+ Integer.parseInt(data.get("calories"), 16));
			sportInfo.setSteps("" + Integer.parseInt(data.get("steps"), 16));
			sportInfo.setDistance(""
					+ Integer.parseInt(data.get("distance"), 16));
			sportInfo.setRestMinutes(""
					+ Integer.parseInt(data.get("rest"), 16));
			sportInfo.setSleepMinutes(""
					+ Integer.parseInt(data.get("sleep"), 16));
			sportInfo.setJogMinutes(""
					+ Integer.parseInt(data.get("jog"), 16));
			sportInfo.setRunMinutes(""
					+ Integer.parseInt(data.get("run"), 16));
			sportInfo.setWalkMinutes(""
					+ Integer.parseInt(data.get("walk"), 16));
		}
		else if (data.get("head").equals("8111D8")) {
			sportInfo.setWalkSteps(
					""+Integer.parseInt(data.get("todaywalk"), 16));
			sportInfo.setJogSteps(
					""+Integer.parseInt(data.get("todayjog"), 16));
			sportInfo.setRunSteps(
					""+Integer.parseInt(data.get("todayrun"), 16));
			// Asks for the hourly sport with first argument 0; the setYesterday branch sends 1,
			// matching the 0x00 and 0x01 day bytes of the step-detail requests.
			if (ReceiveDeviceDataService.m_bConnected)
				ReceiveDeviceDataService.sendOneHourSport( 0,1, 1);
			
		}
		else if (data.get("head").equals("F30303")) {
			loading.dismiss();
			String allinfo = data.get("OneHourSport");
			// Drops the last character of the hourly string, which therefore must not be empty,
			// before storing it and deriving the hourly calories.
			String all = allinfo.substring(0, allinfo.length() - 1);
			sportInfo.setStepsEveryHour(all);
			sportInfo.setCalsEveryHour(DbUtils.getCalories(all));
			// Dataflag "0" marks a record made while the screen was on; the screen-off receiver
			// asks the device again for any previous-day record still flagged "0".
			sportInfo.setDataflag("0");
			 DbUtils.addSportHistory(getActivity(),sportInfo);
			if (sportFragment != null) {
				sportFragment.getSportData(sportInfo);
			}
		}
		else if (data.get("head").equals("8111B9")) {
			loading.dismiss();
			int iStartHour1 = Integer.parseInt(data.get("StartHour"), 16);
			int iStartMin1 = Integer.parseInt(data.get("StartMin"), 16);
			// Times become 15-minute slot indexes in a 96-slot day: hour "17" and minute "28"
			// parse to 23 and 40, giving 23*4 + 40/15 = 92 + 2 = 94.
			int iStartPos1 = iStartHour1 * 4 + iStartMin1 / 15;
			int iEndHour1 = Integer.parseInt(data.get("EndHour"), 16);
			int iEndMin1 = Integer.parseInt(data.get("EndMin"), 16);
			int iEndPos1 = iEndHour1 * 4 + iEndMin1 / 15;
			String strSleepAnalize1 = data.get("SleepAnalize");
			String ret = BaseUtils.DarsingSleepData(
					strSleepAnalize1, iStartPos1, iEndPos1);
			// DarsingSleepData must return at least 96 characters or charAt throws; each slot's
			// char value is stored as an int.
			int[] datas = new int[96];
			for (int i = 0; i < 96; i++) {
				datas[i] = ret.charAt(i);
			}
			String sleep="";
			int deepsleep = 0;
			int lightsleep = 0;
			int awarenessSleep=0;
			int activeSleep=0;
			// Each slot value is appended to sleep for the regex below and counted into one of
			// four totals; a value other than 0 to 3 is counted in none of them.
			for (int i = 0; i < datas.length; i++) {
				sleep+=datas[i];
				if (datas[i] == 0)
					deepsleep++;
				else if (datas[i] == 1)
					lightsleep++;
				else if(datas[i] == 2)
					awarenessSleep++;
				else if(datas[i] == 3)
					activeSleep++;
			}
			// Counts non-overlapping runs of 3 with a 0, 1 or 2 on both sides and stores the
			// result as the awake count. "0310" gives one match, and "03030" also gives one,
			// because the first match uses up the middle 0. With no deep or light slots the count
			// stays 0.
			Pattern p= Pattern.compile("[012]+[3]+[012]+");
	    	Matcher mat = p.matcher(sleep);
	    	int count=0;
	    	if((deepsleep+lightsleep)!=0){
		    	while(mat.find()){
		    		count++;
		    	}
	    	}else{
	    		count=0;
	    	}
			sleepInfo = new SleepInfo(
					sdf.format(new Date()),deepsleep + "",
					lightsleep + "",awarenessSleep+"",activeSleep+"",count+"","0");
			sleepInfo.setAwakeCount(""+count);
			sleepInfo.setSleepData(ret);
			DbUtils.addSleep(getActivity(),sleepInfo);
			// Forwarded only when the sleep page is the visible one; the record is stored either
			// way.
			if (fragments.get(currentIndex) instanceof SleepFragment) {
				sleepFragment.getSleepData(sleepInfo);
			}
			if(ReceiveDeviceDataService.m_bConnected){
				BTLinkerUtils.BLECommandCurrentTime(0);
			}
		}else if (data.get("head").equals("01")) {
			// The temporary weight is shown only while the scale page is visible, after conversion
			// by s16Hex2Nomal.
			if (fragments.get(currentIndex) instanceof ElectronicFragment) {
				electronicFragment.getTempWeight(s16Hex2Nomal(data.get("TemporaryWeight")));
			}
			// Sends the profile to the scale: id 1, sex 1 for "man" and 0 otherwise, age from the
			// birthday, and height, each cast to a byte, so 180 becomes -76. Any failure reading
			// the birthday or height skips the setup silently.
			try {
				int sex;
				if(MainApplication.user.getSex().equals("man")){
					sex=1;
				}else{
					sex=0;
				}
				int id;id=1;
				int age=Integer.parseInt(BaseUtils.getAge(new SimpleDateFormat("yyyy-MM-dd").parse(MainApplication.user.getBirthday())).trim());
				int height=Integer.parseInt(MainApplication.user.getHeight().trim());
				BTLinkerUtils.ElectronicScalesSetupParameter((byte)id, (byte)sex, (byte)age, (byte)height);
			} catch (Exception e) {}
		}else if (data.get("head").equals("02")) {
			final String FatContent=data.get("FatContent");
			final String MuscleContent=data.get("MuscleContent");
			final String Metabolism=data.get("Metabolism");
			final String WaterContent=data.get("WaterContent");
			final String BoneWeight=data.get("BoneWeight");
			final String LockWeight=data.get("LockWeight");
			final String VisceralFat=data.get("VisceralFat");
			final String BodyAge=data.get("BodyAge");
			// The body-composition values pass through unchanged, except LockWeight, which is
			// converted like the temporary weight.
			if (fragments.get(currentIndex) instanceof ElectronicFragment) {
				electronicFragment.getLastValue(FatContent,MuscleContent,Metabolism,
						WaterContent,BoneWeight,s16Hex2Nomal(LockWeight),VisceralFat,BodyAge);
			}
		}
	}
	
	/**
	 * Converts a scale weight to text: "0" and strings shorter than four characters give "0", and
	 * text already containing "kg" is returned as is. Otherwise characters 1 to 3 are read as a
	 * hex count of tenths, so "0258" gives 0x258 = 600, or "60.0kg", and "02A5" gives 677, or
	 * "67.7kg".
	 */
	String s16Hex2Nomal(String sValue){
        if(sValue.equals("0"))
        	sValue="0";
        else if(sValue.length()<4)
        	sValue="0";
        else if(!sValue.contains("kg")){
        	String strValue = sValue.substring(1, 4);
        	sValue = Integer.parseInt(strValue, 16)/10+"."+
        			(Integer.parseInt(strValue, 16)-Integer.parseInt(strValue, 16)/10*10)+"kg";
        }
        
        return sValue;
    }
	
	/**
	 * Stores yesterday's sleep and sport data received while the screen is off.
	 * @param data
	 */
	void setYesterday(Map<String, String> data){
		// preday is yesterday's date and is used for every record stored here.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String preday=BaseUtils.getPreDate(sdf.format(new Date()),  sdf);
		if (data.get("head").equals("8111D3")) {
			// Uses the same slot conversion as the 8111B9 branch of setBleData, but no awake count
			// is computed.
			int iStartHour1 = Integer.parseInt(data.get("StartHour"), 16);
			int iStartMin1 = Integer.parseInt(data.get("StartMin"), 16);
			int iStartPos1 = iStartHour1 * 4 + iStartMin1 / 15;
			int iEndHour1 = Integer.parseInt(data.get("EndHour"), 16);
			int iEndMin1 = Integer.parseInt(data.get("EndMin"), 16);
			int iEndPos1 = iEndHour1 * 4 + iEndMin1 / 15;
			String strSleepAnalize1 = data.get("SleepAnalize");
			String ret = BaseUtils.DarsingSleepData(
					strSleepAnalize1, iStartPos1, iEndPos1);
			int[] datas = new int[96];
			for (int i = 0; i < 96; i++) {
				datas[i] = ret.charAt(i);
			}
			int deepsleep = 0;
			int lightsleep = 0;
			int awarenessSleep=0;
			int activeSleep=0;
			for (int i = 0; i < datas.length; i++) {
				if (datas[i] == 0)
					deepsleep++;
				else if (datas[i] == 1)
					lightsleep++;
				else if(datas[i] == 2)
					awarenessSleep++;
				else if(datas[i] == 3)
					activeSleep++;
			}
			// Uses the six-argument SleepInfo constructor with the slot string ret and the values
			// "1" and "0", unlike the today branch.
			SleepInfo sleepInfo = new SleepInfo(
					preday,deepsleep + "",
					lightsleep + "",ret,"1","0");
			DbUtils.addSleep(getActivity(),sleepInfo);
			return;
		}else if (data.get("head").equals("8111D4")) {
			// Starts yesterday's sport chain with a fresh record; the step detail for day byte
			// 0x01 is requested only while connected, unlike the today branch.
			sportInfo=new SportInfo();
			if(ReceiveDeviceDataService.m_bConnected)
				BTLinkerUtils.BLECommandeDetailStepbyDay((byte) (0x01), 0);
			sportInfo.setDate(preday);
			sportInfo.setCalories(""
					+ Integer.parseInt(data.get("calories"), 16));
			sportInfo.setSteps("" + Integer.parseInt(data.get("steps"), 16));
			sportInfo.setDistance(""
					+ Integer.parseInt(data.get("distance"), 16));
			sportInfo.setRestMinutes(""
					+ Integer.parseInt(data.get("rest"), 16));
			sportInfo.setSleepMinutes(""
					+ Integer.parseInt(data.get("sleep"), 16));
			sportInfo.setJogMinutes(""
					+ Integer.parseInt(data.get("jog"), 16));
			sportInfo.setRunMinutes(""
					+ Integer.parseInt(data.get("run"), 16));
			sportInfo.setWalkMinutes(""
					+ Integer.parseInt(data.get("walk"), 16));
			// Dataflag "1" marks a record read while the screen was off; the screen-off receiver
			// asks again only for records flagged "0".
			sportInfo.setDataflag("1");
		}
		else if (data.get("head").equals("8111D8")) {
			sportInfo.setWalkSteps(
					""+Integer.parseInt(data.get("todaywalk"), 16));
			sportInfo.setJogSteps(
					""+Integer.parseInt(data.get("todayjog"), 16));
			sportInfo.setRunSteps(
					""+Integer.parseInt(data.get("todayrun"), 16));
			if (ReceiveDeviceDataService.m_bConnected)
				ReceiveDeviceDataService.sendOneHourSport( 1,1, 1);
		}
		else if (data.get("head").equals("F30303")) {
			String allinfo = data.get("OneHourSport");
			String all = allinfo.substring(0, allinfo.length() - 1);
			sportInfo.setStepsEveryHour(all);
			sportInfo.setCalsEveryHour(DbUtils.getCalories(all));
			// Stored under preday with the dataflag "1" set in the 8111D4 step, unlike the today
			// branch, which sets "0" and dismisses the loading dialog.
			DbUtils.addSportHistory(getActivity(),sportInfo);
		}
	}

	@Override
	public void getBluetoothRSSI(int bluetoothRSSI) {}

}
