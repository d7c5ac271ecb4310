/*
 * Shows the policystatement layout's title and text; back closes it.
 */
package com.veltedor.ui.about;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class PolicyStatement extends TextScreen {
	public PolicyStatement() {
		super(R.layout.policystatement);
	}
}
