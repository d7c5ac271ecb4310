package com.veltedor.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.utils.BaseUtils;

/**
 * A screen that shows its title and text from its layout, with a back button that closes it.
 */
public abstract class TextScreen extends BaseActivity {
	final int layout;

	protected TextScreen(int layout) {
		this.layout = layout;
	}

	@Override
	public void initView() {
		setContentView(layout);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindEvent() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
	}

	@Override
	public void initTextStyle() {
		BaseUtils.setTextViewFontFamily(this, (TextView) findViewById(R.id.title), (TextView) findViewById(R.id.note));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
