/*
 * Shows one order's number, project and price from intent extras and lets the user pay it by
 * account balance or through a third-party channel. Startup sends two requests: the balance reply
 * fills the payment-method list, and the validity reply sets mTotalSeconds and starts a one-second
 * countdown thread. On submit, setOrdeInfo refreshes the fee fields, then the selected list index
 * picks either orderPay or a server beginPay request. A successful beginPay reply is routed
 * through beginHandler on the main thread to the Alipay, WeChat, ICBC or CRBC step. mTotalSeconds
 * is shared between network callbacks and the countdown thread, so writes to it lock on the
 * activity.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norralin.alipay.sdk.pay.PayCommon;
import com.norralin.alipay.sdk.pay.PayConfig;
import com.norralin.carwash.adapter.RechargeItemAdapter;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.ui.MyListView;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.wxpay.WXConstants;
import com.norralin.carwash.wxpay.WXPayCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends Activity	implements View.OnClickListener{

	private Context mContext;
	private NetLoadingDailog pDialog;
	
	TextView mOrderNum;
	TextView mProjectName;
	TextView mPrice;
	TextView mTime;
	
	/**
	 * Static and reassigned in init on each creation, so it refers to the submit button of the
	 * most recently created instance.
	 */
	public static TextView mTxtSubmit;

	/**
	 * Built during field initialisation with this activity as context, before onCreate runs;
	 * handed to WXPayCommon in the WeChat branch of beginHandler.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private String mSubjectName;
	private String mBody;
	private String mTradeNo;
	private String mTotalFee;
	private static final String WX_PACKAGE = "com.tencent.mm";
	
	private String mStrOrderId;
	private String mStrOrderNumber;
	private String mStrPrice;
	private String mStrProjectName;
	/**
	 * 0 until the first successful validity reply, then 1 for the life of this instance.
	 */
	private int countdownStarted = 0;
	/**
	 * Entries are appended in this order: balance, Alipay, WeChat, ICBC, CRBC. Their positions 0
	 * to 4 are the indexes onClick switches on, so the two orders must stay in step.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Remaining order seconds. It starts at 0, so until the validity reply arrives isTimeOut
	 * reports a timeout and submit closes the screen.
	 */
	private int mTotalSeconds;

	private MyListView mPayTypeList;
	private RechargeItemAdapter mItemAdapter;
	
	/**
	 * Message codes read by beginHandler; each network callback posts one so its follow-up work
	 * runs on the main thread.
	 */
	private static final int	MSG_ALIPAY_BEGINPAY_SUCCESS						= 1000;
	private static final int	MSG_WX_BEGINPAY_SUCCESS							= 1001;
	private static final int	MSG_GET_SECONDS_SUCCESS							= 1003;
	private static final int	MSG_GET_Amount_SUCCESS							= 1004;
	private static final int	MSG_ICBC_BEGINPAY_SUCCESS							= 1005;
	private static final int    MSG_CRBC_BEGINPAY_SUCCESS                       = 1006;

	// 支付成功后刷新菜单页的广播
    public static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";
    
    /**
     * Set to this instance in init.
     */
    public static Activity cashierActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		init();
		// ORDERID is used for balance payment and the validity query. ORDERNUM is shown on screen
		// and sent with third-party payments. REAL_MONEY becomes both the shown price and
		// mTotalFee.
		mStrOrderId = getIntent().getStringExtra("ORDERID");
		mStrOrderNumber = getIntent().getStringExtra("ORDERNUM");
		mStrPrice = getIntent().getStringExtra("REAL_MONEY");
		mStrProjectName = getIntent().getStringExtra("TV_CAR_PROJECT");

		mOrderNum.setText(mStrOrderNumber);
		mProjectName.setText(mStrProjectName);
		mPrice.setText(mStrPrice);

		
		mPayTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap only records the index in the adapter; payment starts when submit is
                // pressed.
                mItemAdapter.setSelectIndex(arg2);
            }
        });
		
	}
	/**
	 * Created on the thread that constructs the activity, so runnables the countdown thread posts
	 * here run on the UI thread.
	 */
	Handler myhandler = new Handler();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every resume, so returning from a payment screen refreshes the remaining
		// time.
		getValidSeconds(mStrOrderId);
		// Re-enables submit after the Alipay branch disabled it.
		mTxtSubmit.setClickable(true);
	}
	private void init() {
		mContext = this;
		pDialog = new NetLoadingDailog(mContext);
		mPayTypeList = (MyListView) findViewById(R.id.listPayType);
		mOrderNum = (TextView) findViewById(R.id.txtOrderNo);
		mProjectName = (TextView) findViewById(R.id.txtProName);
		mPrice = (TextView) findViewById(R.id.txtTotalFee);
		mTime = (TextView) findViewById(R.id.txt_time);
		mTxtSubmit = (TextView) findViewById(R.id.txtSubmit);

		mTxtSubmit.setOnClickListener(this);
		findViewById(R.id.back_image).setOnClickListener(this);
		
		// Its reply builds the payment list; see MSG_GET_Amount_SUCCESS.
		getAmountFromHttpRequest(GlobalVar.phoneNumber);
		cashierActivity = this;
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch for every click, back included, so the fee and subject fields are
		// current before any payment handler reads them.
		setOrdeInfo();
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.txtSubmit:
			// The timeout check comes before the selected method is read, so an expired order
			// never reaches a payment request.
			if(isTimeOut()){
				Toast.makeText(mContext, "订单超时请重新下单", Toast.LENGTH_SHORT).show();
				finish();
			}else if(mItemAdapter != null){
				switch (mItemAdapter.getSelectIndex()) {
				case 0:// 账户余额
					orderPay(mStrOrderId);
					
					break;
				case 1:// 支付宝
					mTxtSubmit.setClickable(false);
					// The codes "10", "11", "12" and "14" are the strings the beginPay callback
					// compares to pick the follow-up message. The amount sent is the displayed
					// price text.
					beginPay(mStrOrderNumber,"支付宝实时支付" + mPrice.getText().toString(),mPrice.getText().toString(),"10");
					break;
				case 2:// 微信
					// This payment path runs only if the package in WX_PACKAGE is installed.
					// Otherwise isAppInstalled shows a toast and nothing is sent.
					if(isAppInstalled("微信",WX_PACKAGE)){
						beginPay(mStrOrderNumber,"微信实时支付" + mPrice.getText().toString(),mPrice.getText().toString(),"11");
					}
					break;
				case 3:// 工行
					beginPay(mStrOrderNumber,"工行支付" + mPrice.getText().toString(),mPrice.getText().toString(),"12");
					break;
				case 4:// 常熟农商行
					beginPay(mStrOrderNumber,"常熟农商行" + mPrice.getText().toString(),mPrice.getText().toString(),"14");
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	
	//订单是否超时
	private boolean isTimeOut() {
		boolean result = false;
		if(mTotalSeconds <1){
			result =  true;
		}
		return result;
	}
	/**
	 * 设置订单信息
	 */
	private void setOrdeInfo() {
		mTotalFee = mStrPrice;
		
		mSubjectName = "蛙宝洗车充值" + mTotalFee + "元";
		mBody = "蛙宝洗车";
		
		// The key is a 14-digit timestamp followed by (1..9999)*1000. The suffix has at least 4
		// digits (1*1000 = "1000"), so the key is at least 18 characters and substring(0, 18)
		// cannot go out of range. For a 7-digit suffix such as 5000000, only its first four digits
		// are kept.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		String key = sDateFormat.format(new Date());
		Random r = new Random();
		key = key + ((r.nextInt(9999) + 1)*1000);
		key = key.substring(0, 18);
		mTradeNo = "W" + key;
	}
	/**
	 * 账户余额支付订单
	 */
	private void orderPay(String orderId) {
		pDialog.loading();
		HttpServerPost.getInstance(mContext).orderPay(orderId, new DataCallback() {
			private JSONObject resultJson;

			@Override
			public void orderPay(JSONObject result) {
				pDialog.dismissDialog();
				if (null != result) {
					if (result.has("error")) {
						Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							if(result.isNull("data")){
								Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
							}else{
								resultJson = result.getJSONObject("data");
								int resCode = resultJson.getInt("resCode");
								if (1 == resCode) {
									startActivity(new Intent(mContext, PlaceOrderRight.class));
									HttpServerPost.getInstance(mContext).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
									HttpServerPost.getInstance(mContext).sendBroadCast("CAST_NET_HASNET");
									CashierActivity.this.finish();
								}else if(-1 == resCode){
									Toast.makeText(mContext, resultJson.getString("resMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							pDialog.dismissDialog();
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
	/**
	 * 开始支付
	 */
	private void beginPay(String orderNumber, String comment,String amount, String tradeType) {
		pDialog.loading();
		HttpServerPost.getInstance(mContext).beginPay(orderNumber,comment,amount,tradeType,new DataCallback() {
			private JSONObject resultJson;
			
			@Override
			public void beginPay(JSONObject result) {
				pDialog.dismissDialog();
				if (null != result) {
					if (result.has("error")) {
						Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							resultJson = result.getJSONObject("data");
							int resCode = resultJson.getInt("resCode");
							String resMsg = resultJson.getString("resMsg");
							if (1 == resCode) {
								if(tradeType.equals("10")){//支付宝充值
									Message msg = new Message();
									msg.what = MSG_ALIPAY_BEGINPAY_SUCCESS;
									msg.obj = resultJson.getString("data");
									beginHandler.sendMessage(msg);
								}else if(tradeType.equals("11")){//微信充值
									Message msg = new Message();
									msg.what = MSG_WX_BEGINPAY_SUCCESS;
									msg.obj = resultJson.getString("data");
									beginHandler.sendMessage(msg);
								}else if(tradeType.equals("12")){//工行充值
									Message msg = new Message();
									msg.what = MSG_ICBC_BEGINPAY_SUCCESS;
									msg.obj = resultJson.getString("data");
									beginHandler.sendMessage(msg);
								}else if(tradeType.equals("14")){//常熟农商行充值
									Message msg = new Message();
									msg.what = MSG_CRBC_BEGINPAY_SUCCESS;
									msg.obj = resultJson.getString("data");
									beginHandler.sendMessage(msg);
								}
							}else{
								Toast.makeText(mContext, resMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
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
	/**
	 * 得到订单有效时间
	 */
	public void getValidSeconds (String orderId){
		pDialog.loading();
		HttpServerPost.getInstance(mContext).getValidSeconds(orderId,new DataCallback() {
			private JSONObject resultJson;
			
			@Override
			public void getValidSeconds(JSONObject result) {
				pDialog.dismissDialog();
				if (null != result) {
					if (result.has("error")) {
						Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							resultJson = result.getJSONObject("data");
							int resCode = resultJson.getInt("resCode");
							String resMsg = resultJson.getString("resMsg");
							if (1 == resCode) {
								// Locked with the countdown thread's decrement, so neither write is lost.
								synchronized (CashierActivity.this) {
									mTotalSeconds = Integer.parseInt(resultJson.getString("data"));
									if(mTotalSeconds > 600){
										mTotalSeconds = 600;
									}
								}
									// onResume fetches the time on every resume, but countdownStarted
									// lets only the first reply start the countdown thread. Later
									// replies only overwrite mTotalSeconds, which the running
									// thread keeps reading.
									if(countdownStarted == 0){
										Message msg = new Message();
										msg.what = MSG_GET_SECONDS_SUCCESS;
										beginHandler.sendMessage(msg);
										countdownStarted = 1;
									}
								
							}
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
	
	/**
	 * Runs on the main thread. Each payment case sets GlobalVar.payflag to 1 before handing off to
	 * the Alipay SDK, the WeChat SDK or a bank activity.
	 */
	Handler beginHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALIPAY_BEGINPAY_SUCCESS:
				pDialog.loading();
				GlobalVar.payflag = 1;
				// Uses mTotalFee, mSubjectName and mBody from setOrdeInfo, plus the server's
				// reference from msg.obj as the order identifier.
				PayCommon payCommon = new PayCommon(mContext, mTotalFee,mSubjectName, mBody, msg.obj.toString(),PayConfig.notify_url);
				payCommon.pay();
				pDialog.dismissDialog();
				break;
			case MSG_WX_BEGINPAY_SUCCESS:
				GlobalVar.payflag = 1;
				pDialog.loading();
				GlobalVar.OUT_TRADE_NO = "";
				// The server's reference is stored globally before the WeChat request is sent.
				GlobalVar.OUT_TRADE_NO = msg.obj.toString();
				// mTotalFee is scaled by 100 and rounded to whole fen, so "12.50" becomes 1250.
				WXPayCommon wxPay = new WXPayCommon(msgApi, mContext,mSubjectName, msg.obj.toString(),(int) Math.round(Double.parseDouble(mTotalFee)*100),WXConstants.NOTIFY_URL);
				wxPay.wxPay();
				pDialog.dismissDialog();
				break;
			case MSG_ICBC_BEGINPAY_SUCCESS:
				GlobalVar.payflag = 1;
				// Both bank activities get style "1", the displayed order number and the server
				// reference as orderId.
				Intent intent = new Intent(mContext, ICBCActivity.class);
				Bundle data = new Bundle();
				data.putString("style", "1");
				data.putString("orderNumber", mStrOrderNumber);
				data.putString("orderId", msg.obj.toString());
				intent.putExtras(data);
				startActivity(intent);
				break;
			case MSG_CRBC_BEGINPAY_SUCCESS:
			    GlobalVar.payflag = 1;
			    Intent intent_cr = new Intent(mContext, CRBCActivity.class);
			    Bundle data_cr = new Bundle();
			    data_cr.putString("style", "1");
			    data_cr.putString("orderNumber", mStrOrderNumber);
			    data_cr.putString("orderId", msg.obj.toString());
			    intent_cr.putExtras(data_cr);
			    startActivity(intent_cr);
			    break;
			case MSG_GET_SECONDS_SUCCESS:
				// Sleeps one second, decrements under the same lock as the validity callback, then
				// posts a label update. The loop ends once the count reaches 0. For example, 125
				// seconds shows "2:04" after the first tick.
				new Thread(new Runnable() {
				
					@Override
					public void run() {
						try {
							while (mTotalSeconds > 0) {
								Thread.sleep(1000);
								synchronized (CashierActivity.this) {
									mTotalSeconds--;
								}
								myhandler.post(new Runnable() {
									public void run() {
										mTime.setText(getTime(mTotalSeconds));
									}
								});
							}
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case MSG_GET_Amount_SUCCESS:
				GlobalVar.wealth = msg.obj.toString();
				String strCurrent = "账户余额";
				strCurrent = strCurrent + "(共" + msg.obj.toString() + "元)";
				// The list is filled only when this message arrives, so mItemAdapter stays null
				// until the balance reply comes back, and submit does nothing until then.
				list.add(strCurrent);
				list.add("支付宝");
				list.add("微信支付");
				list.add("工商银行");
				list.add("常熟农商行");
			    mItemAdapter = new RechargeItemAdapter(CashierActivity.this, list);
			    mPayTypeList.setAdapter(mItemAdapter);
			    // Preselects position 2, the WeChat entry.
			    mItemAdapter.setSelectIndex(2);
				break;
			default:
				break;
			}
		}
	};
	
	
	/***
	 * 判断软件是否安装
	 */
	private Boolean isAppInstalled(String name,String packageName) {
		Boolean result = false;
		PackageManager manager = this.getPackageManager();
		List<PackageInfo> list = manager.getInstalledPackages(0);// 获取本机安装的所有包列表 
		for (PackageInfo packageInfo : list) {
			// 获取对应包名的程序名称
			String appLabel = manager.getApplicationLabel(packageInfo.applicationInfo).toString();
			Log.i("doit", packageInfo.packageName);// 打印
			if (packageInfo.packageName.equals(packageName)) {
				result = true;
				break;
			}
		}
		if(!result){
			Toast.makeText(getApplicationContext(), "您还没有安装"+name, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	    * 将秒数转成 分:秒 格式
	    */
	   private String getTime(int time) {
	       int minute = time/60;//取整数
	       int second = time - minute * 60;
	       String strSecond = String.valueOf(second);
	       if (strSecond.length() == 1) {
	    	   strSecond = "0" + strSecond;
	       }
	       return minute+":"+strSecond;
	   }
	/**
	 * Reads the balance from data.data.amount. It is posted as MSG_GET_Amount_SUCCESS, which
	 * stores it in GlobalVar.wealth and builds the list. On an error or JSONException nothing is
	 * posted, so mItemAdapter stays null.
	 */
	private void getAmountFromHttpRequest(String mobileNumber) {
		pDialog.loading();
		HttpServerPost.getInstance(this).getAmount(mobileNumber, new DataCallback() {
			private JSONObject resultJson;

			@Override
			public void getAmount(JSONObject result) {
				pDialog.dismissDialog();
				if (null != result) {
					if (result.has("error")) {
						Toast.makeText(CashierActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							resultJson = result.getJSONObject("data");
							resultJson = resultJson.getJSONObject("data");
							String strAmount = resultJson.getString("amount");
			                // 用余额生成支付方式列表
			                Message msg = new Message();
			                msg.what = MSG_GET_Amount_SUCCESS;
			                msg.obj = strAmount;
			                beginHandler.sendMessage(msg);
			                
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
	
}
