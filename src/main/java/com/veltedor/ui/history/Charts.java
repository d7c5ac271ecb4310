/*
 * Reads one value per day of the shown month from the database for the chosen kind. It scales the
 * values to bars relative to the month's largest and shows the average over the days that have
 * data. The month and the kind are the state the buttons change, and every click other than back
 * recomputes the chart through show.
 */
package com.veltedor.ui.history;

import android.view.View;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.model.E_User_Weight;
import com.veltedor.model.SleepInfo;
import com.veltedor.model.SportInfo;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.CharsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The member's month as day-by-day bars: weight, steps or sleep, with the month's average. It
 * opens on the current month; left and right change it.
 */
public class Charts extends BaseActivity {
	static final int WEIGHT = 0, SPORT = 1, SLEEP = 2;
	/**
	 * Gives the month key passed to the DbUtils month queries and also shown as the title.
	 */
	final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	final Calendar month = Calendar.getInstance();
	int kind = WEIGHT;
	CharsView charsView;
	TextView date, aveger;

	@Override
	public void initView() {
		setContentView(R.layout.charts);
		charsView = (CharsView) findViewById(R.id.charsview);
		date = (TextView) findViewById(R.id.date);
		aveger = (TextView) findViewById(R.id.aveger);
	}

	@Override
	public void initData() {
		show();
	}

	@Override
	public void bindEvent() {
		for (int id : new int[] { R.id.back, R.id.left, R.id.right, R.id.char_electroinc, R.id.char_sport,
				R.id.char_sleep }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(this, (TextView) findViewById(R.id.title), date, aveger);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			return;
		case R.id.left:
			month.add(Calendar.MONTH, -1);
			break;
		case R.id.right:
			month.add(Calendar.MONTH, 1);
			break;
		case R.id.char_electroinc:
			kind = WEIGHT;
			break;
		case R.id.char_sport:
			kind = SPORT;
			break;
		case R.id.char_sleep:
			kind = SLEEP;
			break;
		}
		show();
	}

	/** One value a day of the shown month, 0 where the day has none. */
	float[] values() {
		String m = monthFormat.format(month.getTime());
		float[] days = new float[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
		if (kind == WEIGHT) {
			for (E_User_Weight w : DbUtils.getUserWeightInfoByMonth(this, m, MainApplication.user.getId())) {
				// newest first: a day's weight is its last weighing
				int d = day(w.getDate());
				if (days[d] == 0) {
					days[d] = Float.parseFloat(w.getWeight());
				}
			}
		} else if (kind == SPORT) {
			for (SportInfo s : DbUtils.getSportHistoryByMonth(this, m)) {
				// A missing step count leaves the day at 0, so that day takes no part in the
				// average.
				days[day(s.getDate())] = s.getSteps() == null ? 0 : Float.parseFloat(s.getSteps());
			}
		} else {
			for (SleepInfo s : DbUtils.getSleepInfoByMonth(this, m)) {
				// Deep plus light counts are multiplied by 15 and the product is shown through
				// minutesToHour as minutes; for example 20 + 12 gives 480, shown as 8 hours 0
				// minutes.
				days[day(s.getDate())] = (Integer.parseInt(s.getDeepSleep()) + Integer.parseInt(s.getLightSleep())) * 15;
			}
		}
		return days;
	}

	static int day(String date) {
		// Takes characters 8..9 of a yyyy-MM-dd date as a zero-based day index, so a date ending
		// in -07 gives index 6.
		return Integer.parseInt(date.substring(8, 10)) - 1;
	}

	void show() {
		date.setText(monthFormat.format(month.getTime()));
		float[] days = values();
		float max = 0, sum = 0;
		int count = 0;
		String[] labels = new String[days.length];
		// Labels are two-digit day numbers, 01, 02 and so on up to the month's length.
		for (int i = 0; i < days.length; i++) {
			labels[i] = String.format("%02d", i + 1);
			max = Math.max(max, days[i]);
			// Days holding 0 are left out of the average: readings of 60 and 80 in a 30-day month
			// average 70, not 4.67.
			if (days[i] > 0) {
				sum += days[i];
				count++;
			}
		}
		ArrayList<Float> bars = new ArrayList<Float>();
		for (float d : days) {
			// Bars are fractions of the month's largest value, so 60 and 80 give 0.75 and 1.0; a
			// month with no data gives all-zero bars without dividing by zero.
			bars.add(max == 0 ? 0 : d / max);
		}
		charsView.setXchar(labels);
		charsView.setYchar(bars);
		charsView.requestLayout();
		charsView.invalidate();
		float average = count == 0 ? 0 : sum / count;
		if (kind == WEIGHT) {
			// Weight keeps one decimal through floatTo, steps are truncated to a whole number and
			// sleep is shown as hours and minutes.
			aveger.setText(getString(R.string.avegerweight) + " " + BaseUtils.floatTo(average + "") + getString(R.string.kg));
		} else if (kind == SPORT) {
			aveger.setText(getString(R.string.avegerstep) + " " + (int) average + getString(R.string.step));
		} else {
			aveger.setText(getString(R.string.avegersleep) + " " + BaseUtils.minutesToHour(average + "", this));
		}
	}
}
