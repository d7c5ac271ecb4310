/*
 * Every subclass gets a fixed startup order from this base activity. In onCreate it builds a
 * reusable alert dialog, then calls initView, initData, bindEvent and initTextStyle in that order,
 * and only then calls the platform onCreate. getResources overwrites the resources' configuration
 * with defaults on every call, such as font scale 1. Empty Bluetooth listener and click callbacks
 * let each subclass override only the events it needs.
 */
package com.veltedor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.lib.bluetooth.BtlinkerDataListener;

import java.util.Map;

/**
 * 所有的activty的父类,主要做初始化的顺序,和蓝牙的接口通知
 * 
 * 
 */
public abstract class  BaseActivity extends Activity implements BtlinkerDataListener, View.OnClickListener {

	/**
	 * Built in onCreate before any subclass hook runs, so those hooks can already refer to it.
	 */
	AlertDialog alertDialog;
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		alertDialog=new AlertDialog.Builder(this).setTitle(R.string.tishi)
				.setMessage(R.string.binddevice).setPositiveButton(R.string.confirm, null).create();
		// 初始化视图
		initView();
		// 初始化数据
		initData();
		// 给各种不能的视图绑定事件
		bindEvent();
		// 初始化各种控件的textStyle 如字体
		initTextStyle();
		// Runs after the four hooks, so the subclass has already set its content view and
		// listeners by the time the platform onCreate runs.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化视图
	 * 
	 */
	public abstract void initView();

	/**
	 * 初始化各种控件的textStyle 如字体
	 * 
	 */
	public abstract void initTextStyle();

	/**
	 * 初始化数据
	 * 
	 */
	public abstract void initData();

	/**
	 * 给各种不能的视图绑定事件
	 * 
	 */
	public abstract void bindEvent();

	@Override
	public void onClick(View v) {
	}

	@Override
	public void getBluetoothRSSI(int rssi) {

	}

	@Override
	public void getMusicbr(String music) {

	}

	@Override
	public void getBluetoothConnectState(boolean connect) {

	}

	@Override
	public void getBluetoothWriteState(boolean write) {

	}

	@Override
	public void getBluetoothData(Map<String, String> data) {
	}
}
