/*
 * Shows the goaldpay layout's title and text; back closes it.
 */
package com.veltedor.ui.chat;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class GoaldPay extends TextScreen {
	public GoaldPay() {
		super(R.layout.goaldpay);
	}
}
