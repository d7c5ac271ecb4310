/*
 * Shows the join layout's title and text; back closes it.
 */
package com.veltedor.ui.about;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class Join extends TextScreen {
	public Join() {
		super(R.layout.join);
	}
}
