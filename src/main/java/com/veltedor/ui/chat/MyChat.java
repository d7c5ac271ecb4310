/*
 * Shows the mycicle layout's title and text; back closes it.
 */
package com.veltedor.ui.chat;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

public class MyChat extends TextScreen {
	public MyChat() {
		super(R.layout.mycicle);
	}
}
