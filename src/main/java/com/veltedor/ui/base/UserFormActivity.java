/*
 * Subclasses supply the layout, fill the form from a stored E_User in initData and implement save,
 * usually by calling read. The widgets are looked up once in initView, so fill and read work only
 * after it has run. Back closes the screen and save hands over to the subclass.
 */
package com.veltedor.ui.base;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.model.E_User;
import com.veltedor.utils.BaseUtils;

/**
 * The member form shared by the profile and member screens: nickname, sex (man/women), birthday
 * yyyy-MM-dd, height, weight, waistline and hips.
 */
public abstract class UserFormActivity extends BaseActivity {
	protected EditText nickname, birthday, height, weight, waistline, hips;
	protected RadioButton man, women;
	final int layout;

	protected UserFormActivity(int layout) {
		this.layout = layout;
	}

	@Override
	public void initView() {
		setContentView(layout);
		nickname = (EditText) findViewById(R.id.nickname_et);
		birthday = (EditText) findViewById(R.id.age);
		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);
		waistline = (EditText) findViewById(R.id.waistline);
		hips = (EditText) findViewById(R.id.hips);
		man = (RadioButton) findViewById(R.id.man);
		women = (RadioButton) findViewById(R.id.women);
	}

	@Override
	public void bindEvent() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(this, (TextView) findViewById(R.id.title), nickname, birthday, height,
				weight, waistline, hips, man, women);
	}

	protected void fill(E_User user) {
		if (user == null) {
			// A missing user, as for a new member, starts with man checked and the fields as the
			// layout has them.
			man.setChecked(true);
			return;
		}
		nickname.setText(user.getUsername());
		// Any sex other than "women", null included, checks man, so exactly one of the two buttons
		// ends up checked.
		man.setChecked(!"women".equals(user.getSex()));
		women.setChecked("women".equals(user.getSex()));
		birthday.setText(user.getBirthday());
		height.setText(user.getHeight());
		weight.setText(user.getWeight());
		waistline.setText(user.getWaistline());
		hips.setText(user.getHips());
	}

	protected E_User read(String id) {
		// Sex is written back as "women" or "man"; the other fields are the raw texts, unchecked
		// and possibly empty.
		return new E_User(id, nickname.getText().toString(), women.isChecked() ? "women" : "man",
				height.getText().toString(), weight.getText().toString(), birthday.getText().toString(),
				waistline.getText().toString(), hips.getText().toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			save();
		}
	}

	protected abstract void save();
}
