/*
 * Activity that shows one day of stored history in one of three panels: scale body-composition
 * values, steps, and sleep. The text of the date view, always in sdf's yyyy-MM-dd form, is the
 * shared state: every loader reads it as the database key, and the left and right arrows move it
 * by one day, then reload the panel that flag selects. Each loader fetches a record through
 * DbUtils and fills its text views, showing "-" when there is no record. initData, setWeight and
 * the loaders all write to views looked up in initView, so initView must run before them.
 */
package com.veltedor.ui.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.pellevio.qianxuan.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.E_User_Weight;
import com.veltedor.model.SleepInfo;
import com.veltedor.model.SportInfo;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.base.SharedDialog;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.TodaySleepView;
import com.veltedor.views.TodaySportView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class History extends BaseActivity {
	ImageView back;
	ImageView left;
	ImageView right;
	ImageView share;
	TextView date;
	LoadingDialog loadingDialog;
	SharedDialog sharedDialog;
	TextView sport;
	TextView sleep;
	TextView electronic;
	/**
	 * Selects the visible panel: 1 for weight, 2 for sport, 3 for sleep. The tab clicks set it and
	 * the arrow clicks read it to pick a reload; it starts at 1 to match the weight panel that
	 * initData fills.
	 */
	int flag = 1;
	LinearLayout menuly;//切换菜单
	View history_electroinc;
	View history_sport;
	View history_sleep;
	// 电子称
    //电子称数据赋值
	TextView weight;
	TextView fatweight;
	TextView fat;
	TextView Muscle;
	TextView water;
	TextView Bone;
	TextView metabolism;
	TextView BMI;
	TextView whr;
	TextView protein;
	TextView bodyage;
	TextView visceralfat;
	/**
	 * Holds the record from the last setWeight call; it is only reassigned when the user id is
	 * non-null.
	 */
	E_User_Weight userWeight;
	//运动
	TodaySportView sportview;
	/**
	 * Raw per-hour step strings for sportview; cleared and refilled on every setSportInfo call.
	 */
	ArrayList<String> todaySteps = new ArrayList<String>();
	TextView commplestep;
	TextView qtbs;
	TextView qtlc;
	TextView qtxh;
	TextView xzbs;
	TextView xzlc;
	TextView xzxh;
	TextView pbbs;
	TextView pblc;
	TextView pbxh;
	/**
	 * Each hour's steps as a whole percentage of the busiest hour of the same day.
	 */
	ArrayList<Integer> todayStepsPercent = new ArrayList<Integer>();
	// 睡眠
	TodaySleepView sleepview;
	TextView sleeptimehour;
	TextView sleeptimemin;
	TextView deeptime;
	TextView lighttime;
	TextView sleepquality;
	/**
	 * One entry per character of the sleep data string; setSleepInfo reads exactly 96 characters.
	 */
	int[] sleepitem = new int[96];
	//日期格式转换器sdf
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public void initView() {
		// Started before the layout is set and stopped again in onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.history);
		back = (ImageView) findViewById(R.id.back);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		share = (ImageView) findViewById(R.id.share);
		date = (TextView) findViewById(R.id.date);
		sport = (TextView) findViewById(R.id.sport);
		sleep = (TextView) findViewById(R.id.sleep);
		electronic = (TextView) findViewById(R.id.electronic);
		menuly = (LinearLayout) findViewById(R.id.menuly);
		history_electroinc = findViewById(R.id.history_electroinc);
		history_sport = findViewById(R.id.history_sport);
		history_sleep = findViewById(R.id.history_sleep);
		// 电子秤
		//电子称数据赋值
		weight = (TextView) findViewById(R.id.weight);
		fatweight = (TextView) findViewById(R.id.fatweight);
		fat = (TextView) findViewById(R.id.fat);
		Muscle = (TextView) findViewById(R.id.Muscle);
		water = (TextView) findViewById(R.id.water);
		Bone = (TextView) findViewById(R.id.Bone);
		metabolism = (TextView) findViewById(R.id.metabolism);
		BMI = (TextView) findViewById(R.id.BMI);
		whr = (TextView) findViewById(R.id.whr);
		protein = (TextView) findViewById(R.id.protein);
		bodyage = (TextView) findViewById(R.id.bodyage);
		visceralfat = (TextView) findViewById(R.id.visceralfat);
		//运动
		sportview = (TodaySportView) findViewById(R.id.sportview);
		commplestep = (TextView) findViewById(R.id.commplestep);
		qtbs = (TextView) findViewById(R.id.qtbs);
		qtlc = (TextView) findViewById(R.id.qtlc);
		qtxh = (TextView) findViewById(R.id.qtxh);
		xzbs = (TextView) findViewById(R.id.xzbs);
		xzlc = (TextView) findViewById(R.id.xzlc);
		xzxh = (TextView) findViewById(R.id.xzxh);
		pbbs = (TextView) findViewById(R.id.pbbs);
		pblc = (TextView) findViewById(R.id.pblc);
		pbxh = (TextView) findViewById(R.id.pbxh);
		// 睡眠
		sleepview = (TodaySleepView) findViewById(R.id.sleepview);
		sleeptimehour = (TextView) findViewById(R.id.sleeptimehour);
		sleeptimemin = (TextView) findViewById(R.id.sleeptimemin);
		deeptime = (TextView) findViewById(R.id.deeptime);
		lighttime = (TextView) findViewById(R.id.lighttime);
		sleepquality = (TextView) findViewById(R.id.sleepquality);
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(this,R.style.MyLoadingDialogStyle,R.string.loading);
		// Defaults to today; the loaders use this text as their query key.
		date.setText(sdf.format(new Date()));// 设置默认日期-当天
		sharedDialog = new SharedDialog(this, R.style.MyLoadingDialogStyle, this);//分享弹出框数据初始化
		// Normal arrow image because today is the latest day that can be shown.
		right.setBackgroundResource(R.drawable.img_right_nomal);
		setWeight();//设置电子称相关值
	}
//体重数据处理
	void setWeight() {
		// With a null user id no query runs, and userWeight keeps whatever it held before.
		if(MainApplication.user.getId()!=null)
			userWeight =DbUtils.getUserWeightByDateLimit(getApplicationContext(),MainApplication.user.getId(),date.getText().toString());
		if(userWeight!=null){
			// Value is weight × (1 − fat/100): fat "20" gives 0.8, and weight "60" then gives
			// about 48. Weight and fat must parse as floats, otherwise NumberFormatException
			// escapes, because nothing here catches it.
			String fatweights= 1-Float.parseFloat(userWeight.getFat())*0.01f+"";
			fatweights=Float.parseFloat(userWeight.getWeight())*Float.parseFloat(fatweights)+"";
			fatweights=BaseUtils.floatTo(fatweights);
		weight.setText(userWeight.getWeight()+"Kg");
		fatweight.setText(fatweights+"Kg");
		fat.setText(userWeight.getFat()+"%");
		Muscle.setText(userWeight.getMuscle()+"%");
		water.setText(userWeight.getWater()+"%");
		Bone.setText(userWeight.getBone()+"Kg");
		metabolism.setText(userWeight.getMetabolism()+"Kcal");
		BMI.setText(userWeight.getBmi());
		whr.setText(userWeight.getWhr());
		protein.setText(userWeight.getProtein()+"%");
		bodyage.setText(userWeight.getBodyage()+getString(R.string.Year_old));
		visceralfat.setText(userWeight.getVisceralfat());
		}else{
			//如果没有数据 就重置
			weight.setText("-");
			fatweight.setText("-");
			fat.setText("-");
			Muscle.setText("-");
			water.setText("-");
			Bone.setText("-");
			metabolism.setText("-");
			BMI.setText("-");
			whr.setText("-");
			protein.setText("-");
			bodyage.setText("-");
			visceralfat.setText("-");
		}
	}
	@Override
	public void bindEvent() {
		// Every listener is this activity, so all clicks are dispatched by the view id in onClick.
		back.setOnClickListener(this);
		electronic.setOnClickListener(this);
		sport.setOnClickListener(this);
		sleep.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void initTextStyle() {
		//以下都是更字体
		TextView weight_tv=(TextView) findViewById(R.id.weight_tv);
		TextView fatweight_tv=(TextView) findViewById(R.id.fatweight_tv);
		TextView fat_tv=(TextView) findViewById(R.id.fat_tv);
		TextView Muscle_tv=(TextView) findViewById(R.id.Muscle_tv);
		TextView water_tv=(TextView) findViewById(R.id.water_tv);
		TextView Bone_tv=(TextView) findViewById(R.id.Bone_tv);
		TextView metabolism_tv=(TextView) findViewById(R.id.metabolism_tv);
		TextView BMI_tv=(TextView) findViewById(R.id.BMI_tv);
		TextView whr_tv=(TextView) findViewById(R.id.whr_tv);
		TextView protein_tv=(TextView) findViewById(R.id.protein_tv);
		TextView bodyage_tv=(TextView) findViewById(R.id.bodyage_tv);
		TextView visceralfat_tv=(TextView) findViewById(R.id.visceralfat_tv);
		
		TextView commplesteptv=(TextView) findViewById(R.id.commplesteptv);
		TextView qtbstv=(TextView) findViewById(R.id.qtbstv);
		TextView qtlctv=(TextView) findViewById(R.id.qtlctv);
		TextView qtxhtv=(TextView) findViewById(R.id.qtxhtv);
		TextView xzbstv=(TextView) findViewById(R.id.xzbstv);
		TextView xzlctv=(TextView) findViewById(R.id.xzlctv);
		TextView xzxhtv=(TextView) findViewById(R.id.xzxhtv);
		TextView pbbstv=(TextView) findViewById(R.id.pbbstv);
		TextView pblctv=(TextView) findViewById(R.id.pblctv);
		TextView pbxhtv=(TextView) findViewById(R.id.pbxhtv);
		
		TextView sleeptimetv=(TextView) findViewById(R.id.sleeptimetv);
		TextView sleeptimehourtv=(TextView) findViewById(R.id.sleeptimehourtv);
		TextView sleeptimemintv=(TextView) findViewById(R.id.sleeptimemintv);
		TextView deeptimetv=(TextView) findViewById(R.id.deeptimetv);
		TextView lighttimetv=(TextView) findViewById(R.id.lighttimetv);
		TextView sleepqualitytv=(TextView) findViewById(R.id.sleepqualitytv);
		
		// Applies one font family to value views, label views, the date and the three tabs in a
		// single call.
		BaseUtils.setTextViewFontFamily(getApplicationContext(),weight,fatweight,
				fat,Muscle,water,Bone,metabolism,BMI,whr,protein,
				bodyage,visceralfat,weight_tv,fatweight_tv,fat_tv,Muscle_tv,water_tv,Bone_tv,
				metabolism_tv,BMI_tv,whr_tv,protein_tv,bodyage_tv,visceralfat_tv,
				commplesteptv,qtbstv,qtlctv,qtxhtv,xzbstv,xzlctv,xzxhtv,
				pbbstv,pblctv,pbxhtv,commplestep,qtbs,qtlc,qtxh,xzbs,
				xzlc,xzxh,pbbs,pblc,pbxh,
				sleeptimetv,sleeptimehourtv,sleeptimemintv,deeptimetv,lighttimetv,sleepqualitytv,
				sleeptimehour,sleeptimemin,deeptime,lighttime,sleepquality,
				date,sport,sleep,electronic);
	}
	//运动数据处理
	void setSportInfo(SportInfo sh) {
		// Both lists are cleared because the same instances are reused for every day shown.
		todayStepsPercent.clear();
		todaySteps.clear();
		String[] stepsString = sh.getStepsEveryHour().split(",");
		float allitem = 0.0f;
		// Finds the busiest hour. For "100,400,200" the max is 400, and the next loop gives 25,
		// 100 and 50. On an all-zero day the max stays 0, each division is 0/0 = NaN, and (int)
		// NaN is 0, so every percent is 0 without an exception.
		for (int i = 0; i < stepsString.length; i++) {
			if (allitem < Float.parseFloat(stepsString[i])) {
				allitem = Float.parseFloat(stepsString[i]);
			}
		}
		for (int i = 0; i < stepsString.length; i++) {
			todayStepsPercent.add((int) (Float.parseFloat(stepsString[i])
					/ allitem * 100));
			todaySteps.add(stepsString[i]);
		}
		sportview.setFlag(0);
		sportview.setPercentData(todayStepsPercent);
		sportview.setStep(todaySteps);
		sportview.invalidate();
		// Walk, jog and run counts must be integer strings; a bad value throws, and flushSportData
		// catches it.
		int qtstep = Integer.parseInt(sh.getWalkSteps());
		int xzstep = Integer.parseInt(sh.getJogSteps());
		int pbstep = Integer.parseInt(sh.getRunSteps());
		// Walk steps go in the last argument and jog and run steps in the fifth. Each result is
		// divided by 1000f before floatTo formats it.
		float qtcalorie = ReceiveDeviceDataService.getCalorie(true, 170, 60, 0,
				0, qtstep) / 1000f;
		float xzcalorie = ReceiveDeviceDataService.getCalorie(true, 170, 60, 0,
				xzstep, 0) / 1000f;
		float pbcalorie = ReceiveDeviceDataService.getCalorie(true, 170, 60, 0,
				pbstep, 0) / 1000f;
		commplestep.setText(sh.getSteps());
		qtbs.setText(sh.getWalkSteps() + getString(R.string.step));
		// Distance for each step count comes from DbUtils and is shown with the metre unit string.
		qtlc.setText(DbUtils.getDistances(sh.getWalkSteps()) + getString(R.string.m));
		qtxh.setText(BaseUtils.floatTo(qtcalorie + "") + getString(R.string.kcal));
		xzbs.setText(sh.getJogSteps() + getString(R.string.step));
		xzlc.setText(DbUtils.getDistances(sh.getJogSteps()) + getString(R.string.m));
		xzxh.setText(BaseUtils.floatTo(xzcalorie + "") + getString(R.string.kcal));
		pbbs.setText(sh.getRunSteps() + getString(R.string.step));
		pblc.setText(DbUtils.getDistances(sh.getRunSteps()) + getString(R.string.m));
		pbxh.setText(BaseUtils.floatTo(pbcalorie + "") + getString(R.string.kcal));
	}
//刷新运动数据
	void flushSportData() {
		try {
			// Any exception, from the query or from parsing in setSportInfo, is printed, and the
			// panel keeps whatever it showed before.
			SportInfo sh = DbUtils.getSportHistory(this,date.getText().toString());
			if (sh == null) {
				// Zero placeholder with 24 hourly entries, so an empty day still draws a flat
				// chart and zero totals.
				sh = new SportInfo("0", "0", "0", "0", "0", "0", "0", "0", "0",
						"0", "0", date.getText().toString(),
						"0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0",
						"0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0","0");
			}
			setSportInfo(sh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//刷新睡眠数据
	public void flushSleepData() {
		// Exceptions are swallowed without logging; the sleep panel then keeps its previous
		// contents.
		try {
			SleepInfo item = DbUtils.getSleepInfo(this, date.getText()
					.toString());
			if (item == null) {
				// No record: the chart gets null and every sleep value becomes a dash.
				sleepview.setSleep(null);
				sleepview.invalidate();
				sleeptimehour.setText("-");
				sleeptimemin.setText("-");
				deeptime.setText("-");
				lighttime.setText("-");
				sleepquality.setText("-");
			} else {
				setSleepInfo(item);
			}

		} catch (Exception e) {
		}
	}
	//睡眠数据处理
	void setSleepInfo(SleepInfo item) {
		// A new array each time, so the array already handed to sleepview is not overwritten in
		// place.
		sleepitem = new int[96];
		for (int i = 0; i < 96; i++) {
			// Stores each character's char code, so '1' becomes 49. Data shorter than 96
			// characters throws StringIndexOutOfBoundsException, which flushSleepData swallows.
			sleepitem[i] = item.getSleepData().charAt(i);
		}
		sleepview.setSleep(sleepitem);
		// Counts are multiplied by 15 to get minutes: a deep count of "20" gives 300.
		String deepsleep = Integer.parseInt(item.getDeepSleep())*15+"";
		String deepsleeps = BaseUtils.minutesToHour(deepsleep,getApplicationContext());
		deeptime.setText(deepsleeps);
		String lightsleep =Integer.parseInt(item.getLightSleep())*15+"";
		String lightsleeps= BaseUtils.minutesToHour(lightsleep,getApplicationContext());
		lighttime.setText(lightsleeps);
		// Total minutes. For example, 300 deep plus 150 light is 450, which falls in the general
		// band.
		int all=Integer.parseInt(deepsleep)+Integer.parseInt(lightsleep);
		String[] allsleeps=BaseUtils.minutesToHourAndMinute(all+"");
		sleeptimehour.setText(allsleeps[0]);
		sleeptimemin.setText(allsleeps[1]);
		// Bands: 480 or more is good, 360 to 479 is general, under 360 is difference.
		if (all >= 480) {
			sleepquality.setText(R.string.good);
		} else if (all >= 360 && all < 480) {
			sleepquality.setText(R.string.general);
		} else if (all < 360) {
			sleepquality.setText(R.string.difference);
		}
		sleepview.invalidate();
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.left:// 向前一天
			// Going back is never limited. The right arrow switches to its pressed image because a
			// later day now exists.
			String preday = BaseUtils.getPreDate(date.getText().toString(),sdf);
			date.setText(preday);
			right.setBackgroundResource(R.drawable.img_right_press);
			if (flag == 1) {
				setWeight();
			} else if (flag == 2) {
				flushSportData();
			} else if (flag == 3) {
				flushSleepData();
			}
			break;
		case R.id.right:// 向后一天
			// The next day is accepted only if its midnight is before the current time. From
			// yesterday, nextday is today, which passes and resets the arrow to normal. From
			// today, nextday is tomorrow, so the click does nothing.
			String nextday = BaseUtils.getNextDate(date.getText().toString(),getApplicationContext(),sdf);
			try {
				if (sdf.parse(nextday).getTime() < new Date().getTime()) {
					if (nextday.equals(sdf.format(new Date()))) {
						right.setBackgroundResource(R.drawable.img_right_nomal);
					} else {
						right.setBackgroundResource(R.drawable.img_right_press);
					}
					date.setText(nextday);
					if (flag == 1) {
						setWeight();
					} else if (flag == 2) {
						flushSportData();
					} else if (flag == 3) {
						flushSleepData();
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.electronic:
			// Each tab sets flag, highlights the menu, shows only its own panel, and reloads it
			// for the current date.
			flag = 1;
			menuly.setBackgroundResource(R.drawable.electronic_press);
			history_electroinc.setVisibility(View.VISIBLE);
			history_sport.setVisibility(View.GONE);
			history_sleep.setVisibility(View.GONE);
			setWeight();
			break;
		case R.id.sport:
			flag = 2;
			menuly.setBackgroundResource(R.drawable.sport_press);
			history_electroinc.setVisibility(View.GONE);
			history_sport.setVisibility(View.VISIBLE);
			history_sleep.setVisibility(View.GONE);
			flushSportData();
			break;
		case R.id.sleep:
			flag = 3;
			menuly.setBackgroundResource(R.drawable.sleep_press);
			history_electroinc.setVisibility(View.GONE);
			history_sport.setVisibility(View.GONE);
			history_sleep.setVisibility(View.VISIBLE);
			flushSleepData();
			break;
		case R.id.share:
			// Opens the share dialog created in initData.
			sharedDialog.show();// 分享插件
			break;
		default:
			break;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK that initView started.
		ShareSDK.stopSDK(this);
		// Drops the view and dialog references held by the activity before requesting a garbage
		// collection.
		sportview = null;
		sleepview = null;
		sharedDialog=null;
		history_electroinc=null;
		history_sport=null;
		history_sleep=null;
		System.gc();
	}
}
