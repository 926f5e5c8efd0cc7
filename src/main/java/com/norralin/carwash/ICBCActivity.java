/*
 * Loads a payment URL built from intent extras into a WebView and, once the screen finishes, asks
 * the server about the order and acts on its answer. onCreate picks the URL and serial number by
 * style. The WebView client finishes the screen when a result page starts to load. onStop then
 * sends the query for the current style, but only while finishing. Each callback pulls
 * data.resCode from the reply and posts it to myHandle, whose switch closes the checkout screens,
 * broadcasts a refresh and opens a result screen.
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
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.URLS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the bank payment page in a WebView; style "0" is recharge and "1" is order payment, and
 * the payment result is asked of the server once the screen closes.
 */
public class ICBCActivity extends Activity implements View.OnClickListener {
	/**
	 * Action sent through HttpServerPost for a resCode of 1 or 2, so listeners can refresh.
	 */
	private static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";

	private WebView mICBCView;
	private ImageView mImgBack;
	private String mURL;
	private String style;
	/**
	 * Both styles store the orderId extra here, and onStop passes it to the server query.
	 */
	private String mSerialNumber;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icbc);

		init();

		Intent intent = getIntent();
		style = intent.getStringExtra("style");

		// 记录现在的页面（充值还是订单支付）
		if (style.equals("0")) {
			// 充值
			String amount = intent.getStringExtra("amount");
			String orderId = intent.getStringExtra("orderId");
			// Example: amount 50 and orderId 7 give URLS.HEAD followed by
			// "/icbcpay/rechargeFromApp?amount=50&orderId=7".
			mURL = URLS.HEAD + "/icbcpay/rechargeFromApp?amount="
					+ amount + "&orderId=" + orderId;
			mSerialNumber = orderId;
		} else if (style.equals("1")) {
			// 订单支付
			String orderNumber = intent.getStringExtra("orderNumber");
			String orderId = intent.getStringExtra("orderId");
			mURL = URLS.HEAD
					+ "/icbcpay/payFromApp?orderNumber=" + orderNumber
					+ "&orderId=" + orderId;
			mSerialNumber = orderId;
		}

		mICBCView.loadUrl(mURL);
	}

	private void init() {
		mContext = this;
		mICBCView = (WebView) findViewById(R.id.web_icbc);
		mImgBack = (ImageView) findViewById(R.id.back_image);
		mImgBack.setOnClickListener(this);

		// 支持javascript
		WebSettings settings = mICBCView.getSettings();
		// Pages run their own JavaScript inside the view, and overview mode zooms out so a wide
		// page fits the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);

		// 设置Web视图
		mICBCView.setWebViewClient(new WebViewClient() {
			// Every link is loaded in this same view and true is returned, so navigation stays
			// inside the screen and the check below sees each page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果页面中链接，如果希望点击链接继续在当前browser中响应
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Finishing here, as soon as the result page begins to load, makes isFinishing
				// true in onStop and so sends the server query.
				if (url.contains("icbcpay/toPayOrderResult")) {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		// Asks once, when the screen is closing (back button or result URL); a stop from merely
		// leaving the app sends nothing.
		if (isFinishing() && style.equals("1")) {
			// Order payment calls payIsSuccess and recharge calls payIsNotSuccess; both callbacks
			// handle the reply the same way.
			payIsSuccess(mSerialNumber);
		} else if (isFinishing() && style.equals("0")) {
			payIsNotSuccess(mSerialNumber);
		}
		super.onStop();
	}

	private void payIsSuccess(String orderId) {
		HttpServerPost.getInstance(mContext).payIsSuccess(orderId,
				new DataCallback() {
					// Holds the data object only while resCode is read from it.
					private JSONObject resultJson;

					@Override
					public void payIsSuccess(JSONObject result) {
						if (result != null) {
							// A null result is ignored. An "error" key or a null "data" shows a
							// toast and posts nothing. A missing resCode throws JSONException,
							// which is only printed.
							if (result.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									if (result.isNull("data")) {
										Toast.makeText(mContext, "网络请求出错",
												Toast.LENGTH_SHORT).show();
									} else {
										resultJson = result
												.getJSONObject("data");
										int resultCode = resultJson
												.getInt("resCode");
										Message msg = new Message();
										msg.what = resultCode;
										// The code goes to myHandle instead of being handled here.
										// The Handler belongs to the main thread, so toasts and
										// activity starts run there whatever thread calls back.
										myHandle.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean timeOut) {

						// Echoes the given flag back to the caller.
						return timeOut;
					}

				});
	}

	private void payIsNotSuccess(String orderId) {
		HttpServerPost.getInstance(mContext).payIsNotSuccess(
				orderId, new DataCallback() {
					private JSONObject resultJson;

					@Override
					public void payIsNotSuccess(JSONObject result) {
						// Same parsing as the payIsSuccess callback, ending in the same resCode
						// message to myHandle.
						if (result != null) {
							if (result.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									if (result.isNull("data")) {
										Toast.makeText(mContext, "网络请求出错",
												Toast.LENGTH_SHORT).show();
									} else {
										resultJson = result
												.getJSONObject("data");
										int resultCode = resultJson
												.getInt("resCode");
										Message msg = new Message();
										msg.what = resultCode;
										myHandle.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean timeOut) {
						return timeOut;
					}
				});
	}

	/**
	 * Built during construction on the main thread, so it uses the main looper; mContext is still
	 * this activity, even after it has finished.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// resCode 0 shows a failure toast, 2 always opens ResultActivity, 1 depends on style,
			// and any other code does nothing.
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Static references let other screens be closed from here; each is checked for
				// null first, since that screen may not exist.
				if (CashierActivity.cashierActivity != null) {// 去结算Acitivity
					CashierActivity.cashierActivity.finish();
				}
				if (OrderWriteInfoActivity.orderWriteInfoActivity != null) {// 完善信息Activity
					OrderWriteInfoActivity.orderWriteInfoActivity.finish();
				}
				// Sent before ResultActivity starts, so listeners refresh their data.
				HttpServerPost
						.getInstance(mContext)
						.sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
				Intent intent2 = new Intent(mContext, ResultActivity.class);
				mContext.startActivity(intent2);
				break;

			case 1:
				if (CashierActivity.cashierActivity != null) {// 去结算Acitivity
					CashierActivity.cashierActivity.finish();
				}
				if (OrderWriteInfoActivity.orderWriteInfoActivity != null) {// 完善信息Activity
					OrderWriteInfoActivity.orderWriteInfoActivity.finish();
				}
				// For resCode 1, a recharge opens ResultActivity and an order payment opens
				// OrderPayResultActivity.
				if (style.equals("0")) {
					HttpServerPost
							.getInstance(mContext)
							.sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(mContext, ResultActivity.class);
					mContext.startActivity(intent);
				} else {
					HttpServerPost
							.getInstance(mContext)
							.sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(mContext,
							OrderPayResultActivity.class);
					mContext.startActivity(intent);
				}
				break;
			}
		}
	};
}
