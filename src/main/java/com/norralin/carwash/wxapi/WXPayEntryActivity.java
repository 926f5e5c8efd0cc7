/*
 * Receives the result of a WeChat payment. On success it closes the checkout screens, refreshes
 * the user's balance from the server and then moves to a result screen. WeChat delivers the result
 * through the launching Intent or a later new Intent, and both go through handleIntent to onResp.
 * A failed payment shows a toast and closes this activity. On success, the balance callback posts
 * message 1 to myHandler, which broadcasts a menu refresh, opens the screen chosen by
 * GlobalVar.payflag and finishes this activity.
 */
package com.norralin.carwash.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norralin.carwash.CashierActivity;
import com.norralin.carwash.GlobalVar;
import com.norralin.carwash.OrderWriteInfoActivity;
import com.norralin.carwash.OrderPayResultActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.ResultActivity;
import com.norralin.carwash.fragment.MyOrderFragment;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.wxpay.WXConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView mRechargeResult;
	private ImageView mImageViewBack;
	private Button mButtonSearchOrder;
	/**
	 * Action of the broadcast sent before either result screen opens.
	 */
	private static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity);
		// Views are bound before the intent is handled, so the click listeners are set before any
		// reply is processed.
		init();
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
		// Handles the payment result carried by the Intent that started this activity.
		api.handleIntent(getIntent(), this);
	}

	private void init() {
		mImageViewBack = (ImageView) findViewById(R.id.back_image);
		mButtonSearchOrder = (Button) findViewById(R.id.view_order);
		mRechargeResult = (TextView) findViewById(R.id.result_text);
		mImageViewBack.setOnClickListener(this);
		mButtonSearchOrder.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any type other than payment are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// 充值成功

				if (CashierActivity.cashierActivity != null) {
					CashierActivity.cashierActivity.finish();
				}

				// Each screen is reached through a static reference and finished only when that
				// reference is non-null.
				if (OrderWriteInfoActivity.orderWriteInfoActivity != null) {
					OrderWriteInfoActivity.orderWriteInfoActivity.finish();
				}
				// 写入充值结果
				getAmountFromHttpRequest(GlobalVar.phoneNumber);
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
		case R.id.view_order:
			// Back and view-order take the same path: both start MyOrderFragment with PAGE_NUM 1
			// and close this screen.
			Intent intent = new Intent(this, MyOrderFragment.class);
			intent.putExtra("PAGE_NUM", 1);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	/**
	 * Expects the balance at data.data.amount and stores it in GlobalVar.wealth before posting
	 * message 1.
	 */
	private void getAmountFromHttpRequest(String mobileNumber) {
		HttpServerPost.getInstance(this).getAmount(mobileNumber, new DataCallback() {
			private JSONObject resultJson;

			@Override
			public void getAmount(JSONObject result) {
				// A null result sends no message, so this screen stays on its own layout.
				if (result != null) {
					if (result.has("error")) {
						Toast.makeText(WXPayEntryActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
						// The payment went through, so the result screen still opens.
						myHandler.sendEmptyMessage(1);
					} else {
						try {
							resultJson = result.getJSONObject("data");
							resultJson = resultJson.getJSONObject("data");
							GlobalVar.wealth = resultJson.getString("amount");
							Message msg = new Message();
							msg.what = 1;
							// The handler does not read msg.obj; later screens can read the
							// balance from GlobalVar.wealth.
							msg.obj = GlobalVar.wealth;
							myHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply still moves on to the result screen, leaving
							// GlobalVar.wealth unchanged.
							myHandler.sendEmptyMessage(1);
						}
					}
				}
			}

			@Override
			public boolean isTimeOut(boolean isTimeOut) {
				// Simply echoes the timeout flag it is given.
				return isTimeOut;
			}
		});
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// payflag 1 opens OrderPayResultActivity and anything else opens ResultActivity; both
				// first broadcast a menu refresh.
				if (GlobalVar.payflag == 1) {
					HttpServerPost.getInstance(WXPayEntryActivity.this).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(WXPayEntryActivity.this, OrderPayResultActivity.class);
					WXPayEntryActivity.this.startActivity(intent);
				} else {
					HttpServerPost.getInstance(WXPayEntryActivity.this).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
					Intent intent = new Intent(WXPayEntryActivity.this, ResultActivity.class);
					WXPayEntryActivity.this.startActivity(intent);
				}
				// Runs after either branch, so this screen never stays behind the result screen.
				WXPayEntryActivity.this.finish();
			}
		}
	};
}
