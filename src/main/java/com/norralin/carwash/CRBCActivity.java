/*
 * Runs a bank payment inside a WebView and then asks the server whether it went through. onCreate
 * builds the pay page URL from the intent extras and loads it. Links stay inside the WebView, and
 * the screen closes once a result page begins loading. When the screen is finishing, onStop posts
 * the order id to one of two status endpoints. The server's resCode is passed to myHandle, which
 * on success closes the earlier checkout screens, broadcasts a refresh and opens a result screen.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.URLS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面UI
 */
public class CRBCActivity extends Activity implements View.OnClickListener {
	private TextView mTxtBlank;
	private WebView mWebCRBC;
	private ImageView mImgBack;// 返回
	private Context mContext;
	/**
	 * Sent after a successful payment so screens that listen for this action can reload their
	 * data.
	 */
	private static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";
	/**
	 * mSerialNumber holds the orderId in both flows; style is read again in onStop and in the
	 * handler to choose the flow.
	 */
	private String mSerialNumber,style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icbc);
		initView();
		Intent data = getIntent();
		// The style extra is required: if it is absent, style is null and the equals call below
		// throws.
		style = data.getStringExtra("style");
		String url = null, pageUrl = null;
		// style "0" is a recharge (amount + orderId), "1" pays an order (orderId + orderNumber).
		// Any other value leaves pageUrl null.
		if (style.equals("0")) {
			String amount = data.getStringExtra("amount");
			String orderId = data.getStringExtra("orderId");
			mSerialNumber = orderId;
			// 获取该网址的网页内容
			url = URLS.HEAD + "/csrcpay/rechargeFromApp";
			// For example, amount 50 and orderId 7 give HEAD +
			// "/csrcpay/rechargeFromApp?amount=50&orderId=7".
			pageUrl = url + "?amount=" + amount + "&orderId=" + orderId;
		} else if (style.equals("1")) {
			String orderNumber = data.getStringExtra("orderNumber");
			String orderId = data.getStringExtra("orderId");
			mSerialNumber = orderId;
			url = URLS.HEAD + "/csrcpay/payFromApp";
			pageUrl = url + "?orderId=" + orderId + "&orderNumber=" + orderNumber;

		}

		mWebCRBC.loadUrl(pageUrl);
		
		 mWebCRBC.setWebViewClient(new WebViewClient() {
		        
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            // Every link is loaded in this WebView rather than handed to an external
		            // browser.
		            view.loadUrl(url);
		            return true;
		        }
		        
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// Reaching the result page ends the screen; because it is then finishing, onStop
				// sends the status query.
				if (url.contains("csrcpay/toPayOrderResult")) {
					CRBCActivity.this.finish();
				}

			}
		        
		    });

	}


	/**
	 * 初始控件布局
	 */
	private void initView() {
		String title = "常熟农商银行";
		mContext = this;
		mTxtBlank = (TextView) findViewById(R.id.txt_blank);
		mTxtBlank.setText(title);
		mWebCRBC = (WebView) findViewById(R.id.web_icbc);
		mImgBack = (ImageView) findViewById(R.id.back_image);
		mImgBack.setOnClickListener(this);
		WebSettings webSettings = mWebCRBC.getSettings();
		// JavaScript is turned on so the bank's pay page can run its scripts.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}

	}


	@Override
	protected void onStop() {
		// The status is asked only when the screen is closing (result page, back), not when the app
		// is merely backgrounded. The recharge flow uses payIsNotSuccess, the order flow
		// payIsSuccess.
		if (isFinishing() && style.equals("1")) {
			payIsSuccess(mSerialNumber);	
		}else if(isFinishing() && style.equals("0")){	
			payIsNotSuccess(mSerialNumber);
		}
		super.onStop();		
	}


	/**
	 * 支付是否成功
	 */
	private void payIsSuccess(String paySerial) {
		
		// Used for order payments (style "1").
		HttpServerPost.getInstance(mContext).payIsSuccess(paySerial,
				new DataCallback() {
					private JSONObject jsonObj;

					@Override
					public void payIsSuccess(JSONObject jsonObject) {
						// A null response is ignored and shows nothing.
						if (jsonObject != null) {
							if (jsonObject.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									if (jsonObject.isNull("data")) {
										Toast.makeText(mContext, "网络请求出错",
												Toast.LENGTH_SHORT).show();
									} else {
										jsonObj = jsonObject
												.getJSONObject("data");
										// resCode becomes the message code; myHandle was created
										// with the activity on the main thread, so the toast and
										// startActivity calls run there.
										int payCode = jsonObj.getInt("resCode");
										Message msg = new Message();
										msg.what = payCode;
										myHandle.sendMessage(msg);
									}
								} catch (JSONException e) {
									// A malformed data object is only logged and the user sees
									// nothing.
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean is) {
						// Returns the timeout flag it is given unchanged.
						return is;
					}
				});
	};
	
	/**
	 * 支付是否成功
	 */
	private void payIsNotSuccess(String paySerial) {
		
		// Used for recharges (style "0"); the response is parsed the same way as in payIsSuccess.
		HttpServerPost.getInstance(mContext).payIsNotSuccess(paySerial,
				new DataCallback() {
					private JSONObject jsonObj;

					@Override
					public void payIsNotSuccess(JSONObject jsonObject) {
						if (jsonObject != null) {
							if (jsonObject.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									if (jsonObject.isNull("data")) {
										Toast.makeText(mContext, "网络请求出错",
												Toast.LENGTH_SHORT).show();
									} else {
										jsonObj = jsonObject
												.getJSONObject("data");
										int payCode = jsonObj.getInt("resCode");
										Message msg = new Message();
										msg.what = payCode;
										myHandle.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean is) {
						return is;
					}
				});
	};

	/**
	 * 支付结果
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// resCode 0 shows a failure toast, 1 and 2 finish the flow, and any other value is
			// ignored.
			switch (msg.what) {
			case 0:// 未成功
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			// The cashier and order-entry screens held in static fields are closed first, so back
			// does not return to them. A recharge then opens ResultActivity, an order opens
			// OrderPayResultActivity.
			case 1:
				if (CashierActivity.cashierActivity != null) {
					CashierActivity.cashierActivity.finish();
				}
				if (OrderWriteInfoActivity.orderWriteInfoActivity != null) {
					OrderWriteInfoActivity.orderWriteInfoActivity.finish();
				}
				if(style.equals("0")){
					HttpServerPost.getInstance(mContext).sendBroadCast(
							BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(mContext,
							ResultActivity.class);
					mContext.startActivity(intent);	
				}else{
					HttpServerPost.getInstance(mContext).sendBroadCast(
							BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(mContext,
							OrderPayResultActivity.class);
					mContext.startActivity(intent);	
				}
				break;
			// Same as code 1, except that it always opens ResultActivity whatever the style.
			case 2:
				if (CashierActivity.cashierActivity != null) {
					CashierActivity.cashierActivity.finish();
				}
				if (OrderWriteInfoActivity.orderWriteInfoActivity != null) {
					OrderWriteInfoActivity.orderWriteInfoActivity.finish();
				}
				HttpServerPost.getInstance(mContext).sendBroadCast(
						BROADCAST_ACTION_MENUFRAMENT_REFRESH);
				Intent data = new Intent(mContext,
						ResultActivity.class);
				mContext.startActivity(data);
				break;
			default:
				break;

			}
		}

	};

}
