/*
 * Shows a story page in a WebView at storyUrl followed by the nid extra (0 when absent), with
 * JavaScript on. Back, from the key or the top-left button, walks the WebView history first and
 * leaves the screen only when there is none.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;

public class SotryLoadMoreActivity extends BaseTopBottomActivity {
	private static final String URL = "http://store.example/";
	private WebView webView;
	private int nid;
	private String storyUrl ="http://www.travel.example/story/view/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_travelside_story_details_loadmor);
		nid =getIntent().getIntExtra("nid", 0);
		initView();
		
		// Loading the URL here and returning true keeps every followed link inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.loadUrl(storyUrl+nid);
	}

	private void initView() {
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector,0,"更多故事");
		webView = (WebView)findViewById(R.id.webview);
		
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					// The WebView is destroyed before finish, and onDestroy destroys it again.
					webView.destroy();
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// With no history, back goes to the base class handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		}else{
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The back key leaves without the top-left button, so the WebView is destroyed here too.
		webView.destroy();
		super.onDestroy();
	}
	
	
}
