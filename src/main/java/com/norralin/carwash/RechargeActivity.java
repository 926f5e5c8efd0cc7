/*
 * Runs a recharge screen where the user enters a phone number and an amount, picks an amount tier
 * and a payment method, and starts a top-up. On creation it asks the server for the account
 * balance and the tier list through HttpServerPost callbacks, and it asks for the balance again on
 * every resume. Tapping commit checks the input with CheckView, fills the order fields in
 * setOrdeInfo, then calls startRecharge to register a pre-recharge on the server. The server's
 * result code and order id reach myHander, which either shows an error prompt or hands off to a
 * payment SDK or bank activity chosen by selectedItemIndex. mList and mAdapter are filled when the
 * tier reply arrives, and myHander reads the order fields that setOrdeInfo wrote, so setOrdeInfo
 * must run before startRecharge.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norralin.alipay.sdk.pay.PayCommon;
import com.norralin.alipay.sdk.pay.PayConfig;
import com.norralin.carwash.adapter.RechangeAdapter;
import com.norralin.carwash.adapter.RechargeItemAdapter;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.ui.MyListView;
import com.norralin.carwash.util.CommonMethods;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.Utils;
import com.norralin.carwash.wxpay.WXConstants;
import com.norralin.carwash.wxpay.WXPayCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity implements View.OnClickListener {

	private MyListView mListView;
	private ImageView backImageView;
	private TextView recordTextView;
	private EditText mPhoneNumber;
	private EditText mEditMoney;
	private TextView mAmount;
	/**
	 * Public and static, so it points at the button of whichever instance ran initView last; only
	 * the Alipay path in onClick disables it.
	 */
	public static TextView commitButton;
	/**
	 * Amount tiers parsed from the server reply, in server order; the text watcher's matching
	 * relies on ascending lower amounts. Empty until the tier request returns.
	 */
	private List<RechargeItem> mList;
	/**
	 * Stays null until a tier reply with at least one entry arrives.
	 */
	private RechangeAdapter mAdapter;
	private MyListView mRechargeListItem;
	private RechargeItemAdapter mItemAdapter;
	private NetLoadingDailog dlgLoad;
	/**
	 * Index into the payment-method list, or -1 until the user taps one. 0 is Alipay, 1 is WeChat
	 * Pay, 2 is ICBC and 3 is CRBC (常熟农商行), the same order in which list_ is filled.
	 */
	private int selectedItemIndex;

	/**
	 * Broadcast action sent, with extra "data" set to "yes", just before the record screen opens.
	 */
	public static final String action = "CAST_RECHANGE_RECORD_LIST";
	/*---支付宝支付---*/
	// 商户订单号，商户网站订单系统中唯一订单号
	private String mTradeNo;
	// 商品名称
	private String mSubjectName;
	// 商品金额
	private String mTotalFee;
	// 商品描述
	private String mBody;

	/* 微信支付 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private Map<String, String> resultunifiedorder;
	private Boolean mBar = true;
	private static final String ZFB_PACKAGE = "com.eg.android.AlipayGphone";
	/**
	 * Package name that must be installed before a WeChat Pay recharge is sent.
	 */
	private static final String WX_PACKAGE = "com.tencent.mm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		// initView only starts the network requests, so mListView has no adapter yet and its click
		// listener fires only after the tier reply has set one.
		initView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelectIndex(position);

				// Writing the tier's lower amount into the field fires the watcher below, which
				// picks the same tier again when the amounts are ascending and distinct.
				mEditMoney.setText(mList.get(position).getAmount().toString());
			}

		});

		mRechargeListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mItemAdapter.setSelectIndex(position);

				// Read later by CheckView, onClick and myHander, so a tap here changes what a
				// pending server reply launches.
				selectedItemIndex = position;

			}

		});

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String moneyString = mEditMoney.getText().toString();
				if (!moneyString.equals("")) {
					// Finds the highest tier whose lower amount does not exceed the typed value
					// and highlights it; below the first tier nothing is highlighted.
					int amount = Integer.parseInt(moneyString);
					if (mList.size() > 0) {
						// Matching runs only when the first tier is not above the last, which is
						// how the list is taken to be ascending; otherwise the highlight stays as
						// it was.
						if ((mList.get(0)).getAmount() <= mList.get(
								mList.size() - 1).getAmount()) {
							// Example with tiers 50, 100, 200: typing 120 fails the i=0 range,
							// matches 100 <= 120 < 200 at i=1 and selects tier 1; typing 30
							// selects none; typing 500 reaches i=2 and falls to the last-tier
							// branch.
							for (int i = 0; i < mList.size(); i++) {
								if ((i + 1) < mList.size()) {
									if (amount < mList.get(0).getAmount()) {
										mAdapter.setSelectIndex(-1);
										return;
									} else if (amount >= mList.get(i)
											.getAmount()
											&& amount < mList.get(i + 1)
													.getAmount()) {

										mAdapter.setSelectIndex(i);
										return;
									}
								} else {
									// Only reached at the last index, so any amount at or above
									// the top tier selects the last tier.
									mAdapter.setSelectIndex(mList.size() - 1);
								}
							}
						}
					}
				}
			}
		};

		mEditMoney.addTextChangedListener(watcher);
	}

	private void initView() {
		// The logged-in number from GlobalVar serves as the default account and as the key for the
		// balance request.
		String mobileNumber = GlobalVar.phoneNumber;
		mPhoneNumber = (EditText) findViewById(R.id.phonenumber);
		mListView = (MyListView) findViewById(R.id.recharge_package_list);
		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		commitButton = (TextView) findViewById(R.id.commit);
		commitButton.setOnClickListener(this);
		recordTextView = (TextView) findViewById(R.id.rechange_record);
		recordTextView.setOnClickListener(this);
		mEditMoney = (EditText) findViewById(R.id.editmoney);
		mAmount = (TextView) findViewById(R.id.money);
		mList = new ArrayList<RechargeItem>();

		mRechargeListItem = (MyListView) findViewById(R.id.rechareglistitem);

		mPhoneNumber.setText(mobileNumber);

		selectedItemIndex = -1;

		// 请求数据
		getAmountFromHttpRequest(mobileNumber);

		// 填充支付方式列表
		List<String> list_ = new ArrayList<String>();
		list_.add("支付宝");
		list_.add("微信支付");
		list_.add("工商银行");
		list_.add("常熟农商行");



		mItemAdapter = new RechargeItemAdapter(this, list_);
		// Starts with no method highlighted, matching selectedItemIndex of -1, so CheckView
		// rejects a commit until the user taps one.
		mItemAdapter.setSelectIndex(-1);
		mRechargeListItem.setAdapter(mItemAdapter);

		// 请求充值列表
		getRechargeItemFromHttpRequest();

		// Only startRecharge uses this dialog, and that runs after a commit tap, so creating it
		// after the requests start is enough.
		dlgLoad = new NetLoadingDailog(this);

	}

	protected void onResume() {

		super.onResume();
		// Refreshes the balance after returning from a payment app or bank screen; on first start
		// this is a second request after the one in initView.
		getAmountFromHttpRequest(GlobalVar.phoneNumber);
		// Re-enables the button that the Alipay path disabled.
		commitButton.setClickable(true);

	}

	/**
	 * Sends the account, amount, local order number and trade type code; the reply's resCode
	 * becomes msg.what and its data string becomes msg.obj for myHander.
	 */
	private void startRecharge(String mobileNumber, String amount,
			String serialNumber, String tradeType) {
		dlgLoad.loading();
		HttpServerPost.getInstance(this).startRecharge(mobileNumber, amount,
				serialNumber, tradeType, new DataCallback() {

					private JSONObject resultJson;

					@Override
					public void startRecharge(JSONObject result) {
						// The loading dialog closes before any parsing, so it also closes on
						// errors. A reply that fails to parse shows the network error.
						dlgLoad.dismissDialog();
						if (result != null) {
							if (result.has("error")) {
								Toast.makeText(RechargeActivity.this,
										"网络请求出错", Toast.LENGTH_SHORT).show();

							} else {

								try {

									resultJson = result
											.getJSONObject("data");
									// resCode comes back as a string, so a non-numeric value
									// throws and ends in the catch below.
									int resCode = Integer.parseInt(resultJson
											.getString("resCode"));
									Message msg = new Message();
									msg.what = resCode;
									msg.obj = resultJson.getString("data");
									// Posts to myHander, which was built on the main thread, so
									// the payment step runs after this callback returns.
									myHander.sendMessage(msg);

								} catch (Exception e) {
									Toast.makeText(RechargeActivity.this,
											"网络请求出错", Toast.LENGTH_SHORT).show();
								}

							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time) {
						// Passes the timeout flag back unchanged; the other callbacks here do the
						// same.
						return time;
					}

				});
	}

	private void getAmountFromHttpRequest(String mobileNumber) {

		HttpServerPost.getInstance(this).getAmount(mobileNumber,
				new DataCallback() {

					private JSONObject resultJson;

					@Override
					public void getAmount(JSONObject result) {

						if (result != null) {

							if (result.has("error")) {

								Toast.makeText(RechargeActivity.this, "网络请求出错",
										Toast.LENGTH_SHORT).show();

							} else {

								try {

									// The balance sits two levels deep, at data.data.amount; a
									// missing key leaves the previous balance text and only prints
									// the stack trace.
									resultJson = result
											.getJSONObject("data");

									resultJson = resultJson
											.getJSONObject("data");

									mAmount.setText(resultJson
											.getString("amount")
											+ "元");

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}

					@Override
					public boolean isTimeOut(boolean time) {

						return time;
					}

				});
	}

	private void getRechargeItemFromHttpRequest() {
		HttpServerPost.getInstance(this).getRechargeItem(new DataCallback() {
			private JSONObject resultJson;

			@Override
			public void getRechargeItem(JSONObject result) {

				if (result != null) {
					if (result.has("error")) {
						Toast.makeText(RechargeActivity.this, "网络请求出错",
								Toast.LENGTH_SHORT).show();

					} else {
						try {

							resultJson = result.getJSONObject("data");

							// The tier list arrives as a JSON string inside data.data, not as an
							// array, so it is parsed a second time below.
							String jsonString = resultJson.getString("data");

							// 将string转换为jsonarray

							JSONArray jsonArray = new JSONArray(jsonString);
							if (jsonArray != null && jsonArray.length() > 0) {

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jsonSingle = jsonArray
											.getJSONObject(i);

									Integer lowerAmount = 0;
									// Entries whose lowerAmount is empty or the text "null" are
									// skipped and get no tier; a missing key makes getString throw
									// into the catch.
									if (jsonSingle.getString("lowerAmount") != null
											&& !jsonSingle.getString(
													"lowerAmount").equals("")
											&& !jsonSingle.getString(
													"lowerAmount").equals(
													"null")) {

										lowerAmount = Integer
												.parseInt(jsonSingle
														.getString("lowerAmount"));

										String name = jsonSingle
												.getString("name");

										RechargeItem rechareItem = new RechargeItem();
										rechareItem.setName(name);
										rechareItem.setAmount(lowerAmount);

										mList.add(rechareItem);

									}

								}

								// A fresh adapter wraps mList with nothing highlighted; this
								// request runs only once, from initView, so mList is not filled
								// twice.
								mAdapter = new RechangeAdapter(
										RechargeActivity.this, mList);
								mAdapter.setSelectIndex(-1);
								mListView.setAdapter(mAdapter);
							}
						} catch (Exception e) {
							// A bad entry drops the tiers read before it, so the list stays empty
							// without an adapter, as the watcher expects.
							mList.clear();
						}

					}
				}

			}

			@Override
			public boolean isTimeOut(boolean time) {

				return time;
			}
		});
	}

	private void rechangeRecordList(String mobileNumber, String currentPage,
			String pagesize) {
		// Fetches one page of recharge records and only logs the returned data object.
		HttpServerPost.getInstance(this).rechangeRecordList(mobileNumber,
				currentPage, pagesize, new DataCallback() {
					private JSONObject resultJson;

					@Override
					public void rechangeRecordList(JSONObject result) {

						if (result != null) {
							if (result.has("error")) {
								Toast.makeText(RechargeActivity.this, "网络请求出错",
										Toast.LENGTH_SHORT).show();

							} else {

								try {

									resultJson = result
											.getJSONObject("data");
									Log.i("resultJson", "resultJson=="
											+ resultJson);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}

					@Override
					public boolean isTimeOut(boolean time) {

						return time;
					}

				});
	}

	// 设置监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			Intent intent2 = new Intent();
			intent2.putExtra("money", mAmount.getText().toString());
			// Hands the balance text, with its yuan suffix, back to the caller under result code
			// 10.
			setResult(10, intent2);
			finish();
			break;
		case R.id.rechange_record:
			// The broadcast goes out before RecordActivity starts.
			Intent intent = new Intent(action);
			intent.putExtra("data", "yes");
			sendBroadcast(intent);
			Intent intent1 = new Intent(RechargeActivity.this,
					RecordActivity.class);
			startActivity(intent1);
			break;
		case R.id.commit:

			if (CheckView()) {
				
				GlobalVar.payflag = 0;
			
				// 生成系统订单，记录此次充值的基本信息
				setOrdeInfo();
				// 预充值
				String strMobileNumber = mPhoneNumber.getText().toString()
						.trim();
				
				// Trade type codes sent to the server are 10 for Alipay, 11 for WeChat Pay, 12
				// for ICBC and 14 for CRBC. Only the Alipay path disables the button, and onResume
				// enables it again.
				if (selectedItemIndex == 0) {
					commitButton.setClickable(false);
					startRecharge(strMobileNumber, mTotalFee, mTradeNo, "10");
				} 
				
				else if (selectedItemIndex == 1) {
					
					// When isAppInstalled returns false, no request is sent from here.
					if(Utils.isAppInstalled(getApplicationContext(), "微信", WX_PACKAGE)){
						startRecharge(strMobileNumber, mTotalFee, mTradeNo, "11");
					}
				}
				
				else if (selectedItemIndex == 2) {
					startRecharge(strMobileNumber, mTotalFee, mTradeNo, "12");
				}
				
				else if(selectedItemIndex == 3){
					startRecharge(strMobileNumber, mTotalFee, mTradeNo, "14");
				
				}
			}
			break;
		}

	}

	/**
	 * Codes -3, -4 and -1 show a prompt; every other code is taken as success, and msg.obj then
	 * holds the server's order id for the chosen method.
	 */
	private Handler myHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case -3:

				CommonMethods.showPrompt(RechargeActivity.this, "充值金额须大于零");

				break;
			case -4:
				
				 CommonMethods.showPrompt(RechargeActivity.this, "充值账号不存在");
				break;
			case -1:
				CommonMethods.showPrompt(RechargeActivity.this, "充值失败");
				break;
			default:

				// selectedItemIndex is read when the reply arrives, not when commit was tapped.
				switch (selectedItemIndex) {
				
				case 0:// 支付宝

					// The Alipay order uses the server's order id, not the local mTradeNo.
					PayCommon pay = new PayCommon(RechargeActivity.this,
							mTotalFee, mSubjectName, mBody, msg.obj.toString(),
							PayConfig.notify_url);
					pay.pay();
					break;
				case 1:// 微信支付

					GlobalVar.OUT_TRADE_NO = "";
					// Stores the server order id globally before WeChat Pay starts.
					GlobalVar.OUT_TRADE_NO = msg.obj.toString();
					// The amount goes in units of 1/100: a field value of 25 becomes 2500, and the
					// 100000 cap from CheckView keeps the product within int range.
					WXPayCommon wxPay = new WXPayCommon(msgApi,
							RechargeActivity.this, mSubjectName,
							msg.obj.toString(),
							Integer.parseInt(mTotalFee) * 100,
							WXConstants.NOTIFY_URL);
					wxPay.wxPay();

					break;
				case 2:// 工商银行
					// Both bank screens get the amount and the server order id through the same
					// bundle keys.
					Intent intent = new Intent(RechargeActivity.this,
							ICBCActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("style", "0");
					bundle.putString("amount", mTotalFee);
					bundle.putString("orderId", msg.obj.toString());
					intent.putExtras(bundle);
					startActivity(intent);

					break;
				case 3:

					Intent intent_crbc = new Intent(RechargeActivity.this,
							CRBCActivity.class);
					Bundle bundle_crbc = new Bundle();
					bundle_crbc.putString("style", "0");
					bundle_crbc.putString("amount", mTotalFee);
					bundle_crbc.putString("orderId", msg.obj.toString());
					intent_crbc.putExtras(bundle_crbc);
					startActivity(intent_crbc);

					break;
				}

				break;
			}
		}
	};

	private void setOrdeInfo() {

		// Raw field text, already checked by CheckView to be a whole number from 1 to 100000
		// without a leading zero.
		mTotalFee = mEditMoney.getText().toString();
		mSubjectName = "蛙宝洗车充值" + mTotalFee + "元";
		mBody = "蛙宝洗车";

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		Random r = new Random();
		int rand = r.nextInt(9999) + 1;
		// rand is 1 to 9999, so rand*1000 has at least four digits and the 14-digit timestamp plus
		// it is always at least 18 characters; for rand 12 the product 12000 adds "1200", giving
		// "W" plus 18 characters.
		String result = date + rand * 1000;
		mTradeNo = "W" + result.substring(0, 18);

	}

	/**
	 * Each check requires the earlier ones to have passed, so at most one prompt appears and focus
	 * moves to the first bad field.
	 */
	private boolean CheckView() {

		String strPhone = mPhoneNumber.getText().toString().trim();
		String strMoney = mEditMoney.getText().toString().trim();
		boolean valid = true;
		if (valid && "".equals(strPhone)) {
			CommonMethods.showPrompt(this, "充值账号不能为空");
			valid &= false;

			mPhoneNumber.setFocusable(true);
			mPhoneNumber.setFocusableInTouchMode(true);
			mPhoneNumber.requestFocus();
		}

		if (valid && !CommonMethods.isMobileNO(strPhone)) {
			CommonMethods.showPrompt(this, "手机号不正确");
			valid &= false;

			mPhoneNumber.setFocusable(true);
			mPhoneNumber.setFocusableInTouchMode(true);
			mPhoneNumber.requestFocus();
		}

		if (valid && "".equals(strMoney)) {
			CommonMethods.showPrompt(this, "充值金额不能为空");
			mEditMoney.setFocusable(true);
			mEditMoney.setFocusableInTouchMode(true);
			mEditMoney.requestFocus();
			valid &= false;
		}

		// A leading zero is rejected, so "0" and "050" both fail here before parsing.
		if (valid && strMoney.indexOf("0") == 0) {

			CommonMethods.showPrompt(this, "充值金额错误");
			mEditMoney.setFocusable(true);
			mEditMoney.setFocusableInTouchMode(true);
			mEditMoney.requestFocus();
			valid &= false;

		}
		// parseInt runs only once the earlier checks have passed; allowed range is 1 to 100000.
		if (valid && Integer.parseInt(strMoney) <= 0
				|| (valid && Integer.parseInt(strMoney) > 100000)) {

			CommonMethods.showPrompt(this, "单笔充值在1~100000之间");
			mEditMoney.setFocusable(true);
			mEditMoney.setFocusableInTouchMode(true);
			mEditMoney.requestFocus();
			valid &= false;
		}

		// A method must be chosen, since onClick maps only indexes 0 to 3 to trade types.
		if (valid && selectedItemIndex < 0) {
			CommonMethods.showPrompt(this, "请选择充值方式");
			valid &= false;
		}

		return valid;

	}

	/**
	 * Shows a one-button alert about a bad integer entry; the button only closes it.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage("你输出的整型数字有误，请改正");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * One amount tier: its display name and the lowerAmount that the watcher compares against.
	 */
	public class RechargeItem {
		private String _name;
		private Integer _amount;

		public String getName() {
			return _name;
		}

		public void setName(String name) {
			this._name = name;
		}

		public Integer getAmount() {
			return _amount;
		}

		public void setAmount(Integer amount) {
			this._amount = amount;
		}
	}

	/**
	 * Returns the value of the first entry in the map's iteration order, cast to String, or null
	 * for an empty map.
	 */
	private String getValue(Map<String, Object> map) {

		String resultString = null;
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
				.iterator();
		if (iterator.hasNext()) {

			Map.Entry<String, Object> entry = iterator.next();

			resultString = (String) entry.getValue();
		}
		return resultString;
	}

	/**
	 * Returns the key of the first entry in the map's iteration order, or null for an empty map.
	 */
	private String getKey(Map<String, Object> map) {

		String resultString = null;
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
				.iterator();
		if (iterator.hasNext()) {

			Map.Entry<String, Object> entry = iterator.next();

			resultString = entry.getKey();
		}
		return resultString;
	}

}
