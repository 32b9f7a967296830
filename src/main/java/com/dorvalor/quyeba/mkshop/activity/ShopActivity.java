/*
 * Shows the server's /shop page in a WebView with JavaScript on, keeping followed links inside the
 * view. Both the top back button and the hardware back key step back through the page history
 * first. Once no history is left, the top button destroys the WebView and finishes, while the back
 * key falls through to the base activity.
 */
package com.dorvalor.quyeba.mkshop.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.tools.Constant;

/**
 * 商城：底部导航的商城按钮和独行里的"商城"格子打开，网页显示
 */
public class ShopActivity extends BaseTopBottomActivity {
	private static final String URL = Constant.URL + "/shop";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_shop);
		initView();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.loadUrl(URL);
	}

	private void initView() {
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "商城");
		webView = (WebView) findViewById(R.id.webview);

		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					// The view is destroyed just before finish, and nothing touches webView after
					// this.
					webView.destroy();
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-marks the bottom bar's shop button each time the activity comes back to the front.
		bottomView.checkBtn(bottomView.shopbtn);
	}
}
