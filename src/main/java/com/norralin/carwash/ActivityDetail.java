/*
 * Loads the page at the "url" extra with JavaScript on, titles it from "titleName" and labels the
 * action button from "eventName". The button sends a logged-in user to recharging and everyone
 * else to login.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 活动详情：网页、标题和活动按钮
 */
public class ActivityDetail extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_detail);
		Intent intent = getIntent();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("titleName"));
		Button eventButton = (Button) findViewById(R.id.event_button);
		eventButton.setText(intent.getStringExtra("eventName"));
		eventButton.setOnClickListener(this);
		// The detail row of the shared layout is hidden on this page.
		findViewById(R.id.view_detail).setVisibility(View.GONE);
		findViewById(R.id.back_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_button:
			// 已登录去充值，否则先登录
			if (GlobalVar.isLogin) {
				startActivity(new Intent(this, RechargeActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// Only the back image reaches this branch, because it is the only other view given this
		// listener.
		default:
			finish();
			break;
		}
	}
}
