/*
 * Account screen with a back button, a password-change entry and a QR-code entry. The password
 * entry opens AlterPswActivity with extra "flg" set to "2", while the back and QR-code entries
 * both finish the activity. On creation it requests the privilege list and only writes the
 * returned data object to the log.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends Activity implements OnClickListener{

	private ImageView backImageView;
	private RelativeLayout changeLayout, myQRcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, since window
		// features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity);
		initView();
		getAllPrivilege();
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		changeLayout = (RelativeLayout) findViewById(R.id.changepsw);
		changeLayout.setOnClickListener(this);
		myQRcode=(RelativeLayout)findViewById(R.id.qrcodebg);
		myQRcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.changepsw:
			startActivity(new Intent(this, AlterPswActivity.class).putExtra("flg", "2"));
			break;
		case R.id.qrcodebg:
			finish();
			break;

		default:
			break;
		}
	}

	private void getAllPrivilege() {
		HttpServerPost.getInstance(MyAccountActivity.this)
				.getAllPrivilege(new DataCallback() {
					private JSONObject resultJson;

					@Override
					public boolean isTimeOut(boolean isTimeout) {
						return isTimeout;
					}

					@Override
					public void getAllPrivilege(JSONObject result) {
						if (result != null) {
							// A reply with an error key shows a network-error toast, and a null
							// result does nothing.
							if (result.has("error")) {
								Toast.makeText(MyAccountActivity.this,
										"网络请求出错", Toast.LENGTH_SHORT).show();
							} else {
								try {
									// A missing or non-object data field throws JSONException,
									// which is only printed.
									resultJson = result.getJSONObject("data");
									Log.i("Privilege", "resultJson==" + resultJson);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

}
