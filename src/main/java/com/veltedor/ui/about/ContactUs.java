/*
 * Shows the contactus layout's title and text; back closes it.
 */
package com.veltedor.ui.about;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class ContactUs extends TextScreen {
	public ContactUs() {
		super(R.layout.contactus);
	}
}
