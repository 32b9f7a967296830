/*
 * Shows the web page whose address comes in the intent extra "url" in a full-screen WebView with
 * JavaScript turned on. Links that the page follows load in the same view. The back key first
 * steps back through the view's history and only falls through to the activity's normal handling
 * when no history is left.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseActivity;

/**
 * 扫描到的网址：TestCamera 传入 "url"，网页显示
 */
public class openWebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);

		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back leaves the activity only when the view has no page to return to; any other key goes
		// straight to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
