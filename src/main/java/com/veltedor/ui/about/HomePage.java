/*
 * Loads HOME into the layout's WebView when data is initialised; setting a plain WebViewClient
 * keeps followed links inside that WebView.
 */
package com.veltedor.ui.about;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.TextScreen;

/** The maker's home page in a WebView. */
public class HomePage extends TextScreen {
	static final String HOME = "http://www.bandmaker.example";

	public HomePage() {
		super(R.layout.homepage);
	}

	@Override
	public void initData() {
		WebView web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(HOME);
	}
}
