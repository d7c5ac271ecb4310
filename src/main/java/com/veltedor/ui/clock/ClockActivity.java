/*
 * Shows a list of Clocks entries in a ListView through an inner adapter that reads the activity's
 * list field by position. Tapping a row opens ClockDetailActivity with that entry's id, tag, time
 * and week as extras, and toggling a row's checkbox writes "1" or "0" into the entry's switch
 * value. initView must run before initData, because the adapter is attached to listView there.
 * Device replies reach getBluetoothData once initData registers this activity, and a reply whose
 * head is "8111BB" shows a toast and closes the screen. setClock schedules a repeating wake-up
 * broadcast to AlarmReceiver for one clock id.
 */
package com.veltedor.ui.clock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.model.Clocks;
import com.veltedor.service.AlarmReceiver;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class ClockActivity extends BaseActivity {

	ListView listView;
	ImageView back, save;
	LoadingDialog loadingDialog;
	/**
	 * The adapter's only data source. Rows are read by position, so any change here shows only
	 * after notifyDataSetChanged.
	 */
	ArrayList<Clocks> list = new ArrayList<Clocks>();
	ListViewAdapter adapter;

	@Override
	public void initView() {
		setContentView(R.layout.clocks);
		listView = (ListView) findViewById(R.id.list);
		back = (ImageView) findViewById(R.id.back);
		save = (ImageView) findViewById(R.id.save);
	}

	@Override
	public void initData() {
		// Registers this activity so the data service hands its parsed replies to
		// getBluetoothData.
		ReceiveDeviceDataService.setBtlinkerDataListener(this);
		loadingDialog = new LoadingDialog(this, R.style.MyLoadingDialogStyle,
				R.string.loading);

		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
	}

	void synicClock() {
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void getBluetoothData(final Map<String, String> data) {
		super.getBluetoothData(data);
		// Moves the dialog and toast work onto the UI thread, which Android requires for view
		// changes.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Dismissed for every reply, not only for the acknowledgement checked below.
				loadingDialog.dismiss();
				// the watch acknowledged the clock sync
				if (data.get("head").equals("8111BB")) {
					Toast.makeText(ClockActivity.this.getApplicationContext(),
							R.string.syntowatch, 100).show();
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			synicClock();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initTextStyle() {
		TextView title = (TextView) findViewById(R.id.title);
		BaseUtils.setTextViewFontFamily(getApplicationContext(), title);
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups. It is stored
	 * in the row view's tag.
	 */
	private class ViewHoder {
		TextView time, detail;
		CheckBox cb;
		RelativeLayout layout;
	}

	private class ListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListViewAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			// A null convertView means a new row is inflated. Otherwise a recycled row is reused
			// with the holder from its tag.
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = inflater.inflate(R.layout.clockitem, null);
				hoder.time = (TextView) convertView.findViewById(R.id.time);
				hoder.detail = (TextView) convertView.findViewById(R.id.detail);
				hoder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				hoder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				convertView.setTag(hoder);
				BaseUtils.setTextViewFontFamily(getApplicationContext(),
						hoder.detail);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			final Clocks c = list.get(position);
			hoder.time.setText(c.getClocktime());
			// Joins tag and week with two spaces, skipping empty parts. Tag "Work" and week
			// "Mon,Tue" give "Work  Mon,Tue", and an empty tag gives just "Mon,Tue".
			String str = "";
			if (!c.getTag().isEmpty()) {
				str += c.getTag() + "  ";
			}
			if (!c.getWeek().isEmpty()) {
				str += (c.getWeek());
			}
			hoder.detail.setText(str);

			// The listener is replaced before setChecked below. A recycled checkbox then no longer
			// updates the previous row's entry, and a state change from setChecked writes to this
			// row's entry.
			hoder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						c.setSwitchs("1");
					} else {
						c.setSwitchs("0");
					}
				}
			});
			// Any value other than "0" shows as checked. If that flips the box, the listener above
			// rewrites the value as "1".
			if (c.getSwitchs().equals("0")) {
				hoder.cb.setChecked(false);
			} else {
				hoder.cb.setChecked(true);
			}

			hoder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(ClockActivity.this,
							ClockDetailActivity.class);
					in.putExtra("id", c.getId());
					in.putExtra("tag", c.getTag());
					in.putExtra("time", c.getClocktime());
					in.putExtra("week", c.getWeek());
					startActivity(in);
				}
			});

			// Returning true consumes the long press, so the row's click listener does not also
			// open the detail screen.
			hoder.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ClockActivity.this);
					builder.setMessage(R.string.isdelete)
							.setNegativeButton(R.string.cancle, null)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											adapter.notifyDataSetChanged();
										}
									});
					builder.show();

					return true;
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes rows each time the screen becomes visible again, such as on return from
		// ClockDetailActivity.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The request code id.hashCode() gives each id its own PendingIntent, and FLAG_UPDATE_CURRENT
	 * replaces the extras when the same id is set again. The first trigger is today at
	 * hour:minute:00.000. For example, hour 7 and minute 30 called at 09:00 yield a time already
	 * past, which AlarmManager fires right away. Later triggers repeat at INTERVAL_HOUR.
	 */
	void setClock(int hour, int minute, String id) {
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("myclock");
		// Hour and minute travel as strings, such as "7" and "30", without zero padding.
		intent.putExtra("hour", hour + "");
		intent.putExtra("minute", minute + "");
		intent.putExtra("username", MainApplication.user.getUsername());
		intent.putExtra("id", id);
		PendingIntent sender = PendingIntent.getBroadcast(this, id.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_HOUR, sender);
	}
}
