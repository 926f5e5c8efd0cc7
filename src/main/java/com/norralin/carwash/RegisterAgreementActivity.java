/*
 * Shows the registration agreement page from URLS in a WebView, with JavaScript left at its
 * default, and closes when the back image is tapped.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norralin.carwash.util.URLS;

/**
 * 用户注册协议页面
 */
public class RegisterAgreementActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		findViewById(R.id.back_image).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Keeps followed links inside the WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URLS.USER_REGISTER_AGREEMENT_URL);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is given this listener, so any click here closes the page.
		finish();
	}
}
