/*
 * Shows the outcome screen. The back image closes it. The view-order button opens MyWallet and
 * closes this screen, so pressing back from the wallet does not return here. Clicks on the success
 * image reach onClick but match no case.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultActivity extends Activity implements OnClickListener {
	private ImageView bacImageView;
	private Context mContext;
	private ImageView resultImageView;
	private Button button;
	private TextView resultTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity);
		
		mContext = ResultActivity.this;
		
		initView();
	}
	
	private void initView() {
		bacImageView = (ImageView) findViewById(R.id.back_image);
		bacImageView.setOnClickListener(this);
		resultImageView = (ImageView) findViewById(R.id.success_image);
		resultImageView.setOnClickListener(this);
		
		button = (Button) findViewById(R.id.view_order);
		button.setOnClickListener(this);
		
		resultTextView = (TextView) findViewById(R.id.result_text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.view_order:
			Intent intent = new Intent(mContext, MyWallet.class);
			startActivity(intent);
			// Finishing after startActivity removes this screen from the back stack.
			finish();
			break;
		default:
			break;
		}
	}
}
