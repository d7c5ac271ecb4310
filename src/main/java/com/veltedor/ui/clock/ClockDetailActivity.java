/*
 * Edits one clock's time and repeat days, reading "time", "week" and "tag" from the launching
 * intent's extras. The hour and minute wheels show zero-padded string arrays whose index equals
 * the numeric value. Repeat days are picked in a popup of seven checkboxes. Closing the popup
 * writes a comma-joined day list into repeat_detail, which Save returns along with the time
 * through setResult. initView must run before initData, since initDate fills the wheels and text
 * views found there.
 */
package com.veltedor.ui.clock;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.wheel.ArrayWheelAdapter;
import com.veltedor.wheel.TimerWheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockDetailActivity extends BaseActivity {

	ImageView back, save;
	TimerWheelView hourWheel, minuteWheel;
	TextView repeat, repeat_detail, tagtv;

	String[] hoursArrays;
	String[] minuteArrays;

	PopupWindow popupWindow;
	CheckBox Monday_cb, Tuesday_cb, Wednesday_cb, Thursday_cb, Friday_cb,
			Saturday_cb, Sunday_cb;
	/**
	 * Popup height in pixels, converted from 360dp. It also sets the popup's vertical offset when
	 * shown.
	 */
	int height;
	LinearLayout rootview;

	/**
	 * Extras of the launching intent. initDate needs "time" present, in a colon-separated form
	 * such as "07:30".
	 */
	Bundle intent;

	@Override
	public void initView() {
		setContentView(R.layout.clockdetail);
		back = (ImageView) findViewById(R.id.back);
		save = (ImageView) findViewById(R.id.save);
		hourWheel = (TimerWheelView) findViewById(R.id.hourWheel);
		minuteWheel = (TimerWheelView) findViewById(R.id.minuteWheel);
		repeat = (TextView) findViewById(R.id.repeat);
		repeat_detail = (TextView) findViewById(R.id.repeat_detail);
		tagtv = (TextView) findViewById(R.id.tagtv);
		rootview = (LinearLayout) findViewById(R.id.rootview);

	}

	@Override
	public void initData() {
		intent = getIntent().getExtras();

		initDate();
		height = BaseUtils.dip2Px(getApplicationContext(), 360);
		View oneView = getLayoutInflater().inflate(R.layout.weekpop, null);
		Monday_cb = (CheckBox) oneView.findViewById(R.id.Monday_cb);
		Tuesday_cb = (CheckBox) oneView.findViewById(R.id.Tuesday_cb);
		Wednesday_cb = (CheckBox) oneView.findViewById(R.id.Wednesday_cb);
		Thursday_cb = (CheckBox) oneView.findViewById(R.id.Thursday_cb);
		Friday_cb = (CheckBox) oneView.findViewById(R.id.Friday_cb);
		Saturday_cb = (CheckBox) oneView.findViewById(R.id.Saturday_cb);
		Sunday_cb = (CheckBox) oneView.findViewById(R.id.Sunday_cb);
		popupWindow = new PopupWindow(oneView, ViewGroup.LayoutParams.MATCH_PARENT,
				height);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Builds the day list from the checked boxes in Monday-to-Sunday order. The last comma is
		// dropped, so Monday and Friday give the Monday1 and Friday1 strings joined by one comma.
		// All seven checked shows the everyday string instead. If none is checked, repeat_detail
		// keeps its previous text.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Undoes the setFocusable(true) made when the popup was shown.
				popupWindow.setFocusable(false);
				String str = "";
				if (Monday_cb.isChecked()) {
					str += getString(R.string.Monday1) + ",";
				}
				if (Tuesday_cb.isChecked()) {
					str += getString(R.string.Tuesday1) + ",";
				}
				if (Wednesday_cb.isChecked()) {
					str += getString(R.string.Wednesday1) + ",";
				}
				if (Thursday_cb.isChecked()) {
					str += getString(R.string.Thursday1) + ",";
				}
				if (Friday_cb.isChecked()) {
					str += getString(R.string.Friday1) + ",";
				}
				if (Saturday_cb.isChecked()) {
					str += getString(R.string.Saturday1) + ",";
				}
				if (Sunday_cb.isChecked()) {
					str += getString(R.string.Sunday1) + ",";
				}
				if (str.length() != 0) {
					str = str.substring(0, str.length() - 1);
					if (str.split(",").length == 7) {
						repeat_detail.setText(getString(R.string.everyday));
					} else {
						repeat_detail.setText(str);
					}
				}
				// Restores full window opacity after the dimming applied when the popup opened.
				backgroundAlpha(1.0f);
			}
		});
	}

	public void initDate() {
		// Pads 0–9 with a leading zero, so index 7 holds "07". This lets a parsed number be used
		// directly as a wheel index and the index map back to text.
		hoursArrays = new String[24];
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hoursArrays[i] = "0" + i;
			} else {
				hoursArrays[i] = i + "";
			}
		}
		minuteArrays = new String[60];
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteArrays[i] = "0" + i;
			} else {
				minuteArrays[i] = i + "";
			}
		}
		hourWheel.setAdapter(new ArrayWheelAdapter<String>(hoursArrays));
		minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minuteArrays));
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date();
		String date = formatter.format(curDate);
		String[] time = date.split(":");

		// "07:30" selects hour index 7 and minute index 30. Values must be 0–23 and 0–59 to match
		// an array slot.
		time = intent.getString("time").split(":");
		hourWheel.setCurrentItem(Integer.parseInt(time[0]));
		minuteWheel.setCurrentItem(Integer.parseInt(time[1]));

		repeat_detail.setText(intent.getString("week"));

		tagtv.setText(intent.getString("tag"));
	}

	@Override
	public void bindEvent() {
		repeat.setText(getString(R.string.repeat) + getString(R.string.bitian));
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		repeat.setOnClickListener(this);
		repeat_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			this.onBackPressed();
			break;
		case R.id.save:

			// Wheel indexes 7 and 5 give "07:05". Both values go onto the launching intent itself,
			// and the week is the displayed text, which may be the everyday string.
			String time = hoursArrays[hourWheel.getCurrentItem()] + ":"
					+ (minuteArrays[minuteWheel.getCurrentItem()]);
			setResult(RESULT_OK, getIntent().putExtra("time", time).putExtra("week", repeat_detail.getText().toString()));
			finish();
			break;
		case R.id.repeat:
			// Syncs the checkboxes with the displayed text before the popup opens, so they reflect
			// the current choice.
			setWeekDay(repeat_detail.getText().toString());
			int[] location = new int[2];
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			rootview.getLocationOnScreen(location);
			popupWindow.showAtLocation(rootview, Gravity.BOTTOM,
					location[0], location[1] - height);

			// Dims the whole activity window to 0.3 while the popup is open. onDismiss sets it
			// back to 1.0.
			backgroundAlpha(0.3f);
			popupWindow.setFocusable(true);
			break;
		case R.id.repeat_detail:
			// Tapping the detail text behaves like tapping the repeat label.
			repeat.performClick();
			break;
		}
	}

	/**
	 * Reverses the onDismiss text, and each day is checked if its string occurs anywhere in weeks.
	 * The not-repeat text leaves all boxes as they are, and the everyday text checks all seven.
	 */
	void setWeekDay(String weeks) {
		if (weeks.equals(getString(R.string.notrepeat))) {

		} else if (weeks.equals(getString(R.string.everyday))) {
			Monday_cb.setChecked(true);
			Tuesday_cb.setChecked(true);
			Wednesday_cb.setChecked(true);
			Thursday_cb.setChecked(true);
			Friday_cb.setChecked(true);
			Saturday_cb.setChecked(true);
			Sunday_cb.setChecked(true);
		} else {
			if (weeks.contains(getString(R.string.Monday1))) {
				Monday_cb.setChecked(true);
			} else {
				Monday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Tuesday1))) {
				Tuesday_cb.setChecked(true);
			} else {
				Tuesday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Wednesday1))) {
				Wednesday_cb.setChecked(true);
			} else {
				Wednesday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Thursday1))) {
				Thursday_cb.setChecked(true);
			} else {
				Thursday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Friday1))) {
				Friday_cb.setChecked(true);
			} else {
				Friday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Saturday1))) {
				Saturday_cb.setChecked(true);
			} else {
				Saturday_cb.setChecked(false);
			}
			if (weeks.contains(getString(R.string.Sunday1))) {
				Sunday_cb.setChecked(true);
			} else {
				Sunday_cb.setChecked(false);
			}
		}
	}

	@Override
	public void initTextStyle() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView tag = (TextView) findViewById(R.id.tag);
		BaseUtils.setTextViewFontFamily(getApplicationContext(), title, repeat,
				repeat_detail, tagtv, tag);
	}

	/**
	 * Changes the alpha of the activity's own window, from 0.0 (transparent) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED and the edits are
	 * dropped.
	 */
	@Override
	public void onBackPressed() {
		String time = hoursArrays[hourWheel.getCurrentItem()] + ":"
				+ (minuteArrays[minuteWheel.getCurrentItem()]);

		finish();
	}

}
