/*
 * Shows the heath layout's title and text; back closes it.
 */
package com.veltedor.ui.chat;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class Heath extends TextScreen {
	public Heath() {
		super(R.layout.heath);
	}
}
