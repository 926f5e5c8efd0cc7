/*
 * Side drawer that shows the user's name, balance, order count and avatar, and opens the app's
 * screens from its entries. After the host activity is created it registers a broadcast receiver,
 * binds views, attaches click listeners and shows the logged-out state. A broadcast carrying the
 * refresh tag is passed to this fragment's own Handler.Callback, which reloads the name and avatar
 * and starts two network calls. One call fetches the balance; the other fetches the order total
 * and then, inside its callback, the pending-payment list, whose size is added to that total. The
 * hosting activity must implement SLMenuListOnItemClickListener and be a MainActivity.
 */
package com.norralin.carwash.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.norralin.carwash.AboutCompany;
import com.norralin.carwash.MyAccountActivity;
import com.norralin.carwash.GlobalVar;
import com.norralin.carwash.HotActivity;
import com.norralin.carwash.LoginActivity;
import com.norralin.carwash.MainActivity;
import com.norralin.carwash.MessageCenterActivity;
import com.norralin.carwash.MyApplication;
import com.norralin.carwash.MyWallet;
import com.norralin.carwash.R;
import com.norralin.carwash.RechargeActivity;
import com.norralin.carwash.util.BitmapCache;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpRequest;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.CommonMethods;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧滑的Fragment
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, Handler.Callback {
	// 刷新侧滑标签界面的广播
	public final static String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";
	private static final String CAST_SET_HEAD_IMAGE = "CAST_SET_HEAD_IMAGE";
	/**
	 * Message codes that the broadcast receiver posts to handleMessage, one for each recognised
	 * "author" extra.
	 */
	private static final int REQ_BROADCAST_ACTION_MENUFRAMENT_REFRESH = 10;
	private static final int REQ_SET_HEAD_IMAGE = 20;
	private ListView mDrawerList;
	private String[] mNavMenuTitles;
	private MainActivity mActivity;
	private SLMenuListOnItemClickListener mCallback;
	private Handler mHandler;
	private Handler mMyHandler;
	/**
	 * Last position chosen through onItemClick; -1 until a list item is picked.
	 */
	private int selected = -1;
	private RelativeLayout headLayout, hotActivityLayout, myOrderLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout my_wallet;
	private RelativeLayout my_message;

	private TextView tv_username;
	private ImageView rechangeImageView, loginImageView;// 充值
	private TextView moneyTextView, tv_order_acunt; // 钱
	/**
	 * Set by orderTotalNum when the order total returned by the server is above zero; reset to
	 * false at the start of each count.
	 */
	private boolean hasAnyOrder;
	/**
	 * True once the pending-payment list returns at least one entry; onClick reads it to choose
	 * which order page to open.
	 */
	private boolean isHaveWaitPay;
	private Bitmap headImageBitmap;
	// Kept across refreshes, so the avatar is fetched once.
	private BitmapCache mHeadImageCache = new BitmapCache();
	private TextView my_wallet_warn;
	private String headImgURL;
	/**
	 * Copy of GlobalVar.isLogin taken in setData and again on each refresh; every login-gated
	 * click checks this copy, not the global.
	 */
	private boolean isLogin;

	/**
	 * 左滑菜单回调接口
	 */
	public interface SLMenuListOnItemClickListener {
		/**
		 * 选中菜单项时回调此接口
		 */
		public void selectItem(int position, String title);

	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The cast fails fast with a clearer message when the host does not implement the
			// callback, so the error shows at attach time and not at the first menu selection.
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SLMenuListOnItemClickListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		return inflater.inflate(R.layout.fragment_menu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.norralin.carwash.action.broadcast");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver outlives the fragment.
		getActivity().registerReceiver(mSignBroadcastReceiver, intentFilter);
		// initView must run first because setListener and setData use the fields it assigns.
		initView();
		setListener();
		setData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Two handlers: mHandler only supplies Message objects, while mMyHandler routes them to
		// this fragment's handleMessage.
		mHandler = new Handler();
		mMyHandler = new Handler(this);
		headLayout = (RelativeLayout) getView().findViewById(
				R.id.user_icon_layout);
		// Cast assumes the host is a MainActivity.
		mActivity = (MainActivity) getActivity();
		rechangeImageView = (ImageView) getView().findViewById(
				R.id.rechange_image);// 充值
		loginImageView = (ImageView) getView().findViewById(R.id.personal_image);// 个人中心圆形头像
		tv_username = (TextView) getView().findViewById(R.id.tv_username);// 用户姓名
		moneyTextView = (TextView) getView().findViewById(R.id.money);// 钱
		tv_order_acunt = (TextView) getView().findViewById(R.id.my_order_acunt);// 我的订单个数
		hotActivityLayout = (RelativeLayout) getView().findViewById(
				R.id.hot_activity_layout);// 热门活动
		my_message = (RelativeLayout) getView().findViewById(
				R.id.my_message_layout);// 我的消息
		myOrderLayout = (RelativeLayout) getView().findViewById(
				R.id.my_order_layout);// 我的订单
		aboutUsLayout = (RelativeLayout) getView().findViewById(
				R.id.about_us_layout);// 关于我们
		my_wallet = (RelativeLayout) getView().findViewById(R.id.my_wallet);
		my_wallet_warn = (TextView) getView().findViewById(
				R.id.my_wallet_warn);

	}

	/**
	 * 给控件设置监听
	 */
	private void setListener() {
		headLayout.setOnClickListener(this);// 头像条
		rechangeImageView.setOnClickListener(this);// 充值
		loginImageView.setOnClickListener(this);// 个人中心圆形头像
		moneyTextView.setOnClickListener(this);
		hotActivityLayout.setOnClickListener(this);// 热门活动
		myOrderLayout.setOnClickListener(this);// 我的订单
		aboutUsLayout.setOnClickListener(this);// 关于我们
		my_wallet.setOnClickListener(this);// 我的钱包
		my_message.setOnClickListener(this);//我的消息
	}

	/**
	 * 加载数据 显示视图
	 */
	private void setData() {
		SharedPreferences sp = mActivity.getSharedPreferences(
				"norralin", Context.MODE_PRIVATE);
		String money = sp.getString("money", null);
		isLogin = GlobalVar.isLogin;
		// Only the logged-out state is drawn here; the logged-in name, balance and count appear
		// after a refresh broadcast.
		if (!isLogin) {
			tv_username.setText("啊哦~还没登录！");
			tv_username.setTextColor(mActivity.getResources().getColor(
					R.color.login_content_line));
			moneyTextView.setVisibility(View.GONE);
			tv_order_acunt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 更新listview对应条目的状态
		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		if (mCallback != null) {
			// Reports both the index and its title to the host.
			mCallback.selectItem(position, mNavMenuTitles[position]);
		}
		selected = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_image:
			// Logged-out users are sent to login instead; the early return leaves the switch
			// without reaching break.
			if (isLogin) {
				startActivity(new Intent(getActivity(), MyAccountActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			break;
		case R.id.rechange_image:
			// 充值
			startClass(RechargeActivity.class);
			break;
		case R.id.money:
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;
		case R.id.my_order_layout:
			if (isLogin) {
				// Broadcasts the order-list refresh before opening the screen, so the order data
				// is reloaded when it opens.
				HttpRequest.getInstance(getActivity()).sendBroadCast("CAST_GET_ORDER_LIST"); //发通知刷新数据
				Intent intent = new Intent(getActivity(), MyOrderFragment.class);
				// Page 0 is chosen when a pending-payment order exists, otherwise page 1.
				if(isHaveWaitPay){
					intent.putExtra("PAGE_NUM", 0);
				}else{
					intent.putExtra("PAGE_NUM", 1);
				}
				startActivity(intent);// 我的订单
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			break;
		case R.id.my_wallet:
			if (isLogin) {
				startActivity(new Intent(getActivity(), MyWallet.class));// 我的钱包界面
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			break;
		case R.id.hot_activity_layout:// 热门活动
			startActivity(new Intent(getActivity(), HotActivity.class));
			break;
		case R.id.my_message_layout:// 我的消息
			if (isLogin) {
				startActivity(new Intent(getActivity(), MessageCenterActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			break;
		case R.id.about_us_layout:// 关于我们
			startActivity(new Intent(getActivity(), AboutCompany.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Shared login gate for the recharge entry: the target class opens only when isLogin is true,
	 * otherwise the login screen opens.
	 */
	private void startClass(Class c) {
		if (isLogin) {
			Intent i = new Intent(getActivity(), c);
			startActivity(i);
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	/**
	 * 获取用户金额
	 * 
	 * @param mobileNumber
	 */
	private void getUserMoney(String mobileNumber) {
		// The response nests its payload twice: the outer "data" holds resCode and resMsg, and on
		// resCode 1 an inner "data" holds "amount".
		HttpServerPost.getInstance(getActivity()).UserMoneyApp(mobileNumber,
				new DataCallback() {

					private JSONObject resultJson;
					private JSONObject json;

					@Override
					public void getUserMoney(JSONObject result) {
						// A null result is ignored silently; a result with an "error" key only
						// shows a toast.
						if (null != result) {
							if (result.has("error")) {
								Toast.makeText(getActivity(), "查询余额失败,网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = result.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String resMsg = resultJson
											.getString("resMsg");
									if (1 == resCode) {
										json = resultJson
												.getJSONObject("data");
										double money = json.getDouble("amount");
										// String.valueOf on a double always keeps a decimal part:
										// an amount of 12 becomes "12.0" and is shown as "￥12.0".
										String strMoney = String
												.valueOf(money);
										SharedPreferences sharedPreferences = mActivity
												.getSharedPreferences(
														"norralin",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();// 获取编辑器
										// The balance goes to three places (the preferences entry
										// "money", GlobalVar.wealth and the view) so later readers
										// of any of them see the same value.
										editor.putString(
												"money",
												strMoney); // 保存余额
										editor.commit();// 提交修改
										GlobalVar.wealth=String.valueOf(money);//更新全局变量
										moneyTextView.setVisibility(View.VISIBLE);
										moneyTextView.setText("￥"+money);
									} else {
										// Any resCode other than 1 is passed with its message to
										// the shared error display.
										CommonMethods.showNetworkError(
												getActivity(), resCode, resMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getActivity(), "查询余额失败,网络请求出错",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					}

					@Override
					public boolean isTimeOut(boolean time) {
						// Returns its argument unchanged.
						return time;
					}
				});
	}

	// 广播接收者,用于监听刷新侧滑菜单和头像的广播
	private BroadcastReceiver mSignBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.norralin.carwash.action.broadcast")) {
				String author = intent.getStringExtra("author");
				// Only the two known tags are acted on; other authors are ignored.
				if (author.equals(BROADCAST_ACTION_MENUFRAMENT_REFRESH)) {
					// sendMessage on mMyHandler retargets a message obtained from mHandler, so
					// handleMessage below receives it on the main thread.
					mMyHandler.sendMessage(mHandler
							.obtainMessage(REQ_BROADCAST_ACTION_MENUFRAMENT_REFRESH));
				} else if (author.equals(CAST_SET_HEAD_IMAGE)) {
					mMyHandler.sendMessage(mHandler
							.obtainMessage(REQ_SET_HEAD_IMAGE));
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mSignBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQ_BROADCAST_ACTION_MENUFRAMENT_REFRESH:
			// Refresh path: username comes from preferences and the avatar URL from GlobalVar.
			System.out.print("开始刷新");
			SharedPreferences sp = mActivity.getSharedPreferences(
					"norralin", Context.MODE_PRIVATE);
			String userName = sp.getString(
					"username", null);
			headImgURL = GlobalVar.photoImageUrl; // 图片路径

			// The avatar request is skipped for a missing URL, an empty one or the literal text
			// "null", leaving the current image in place.
			if (headImgURL == null || "".equals(headImgURL)
					|| "null".equals(headImgURL)) {

			} else {
				// 使用图片缓存图片
				RequestQueue mQueueHeadImage = MyApplication.getInstance()
						.getRequestQueue();
				// Built on the app-wide request queue with the fragment's cache; the same drawable
				// serves as both loading and error image.
				ImageLoader imageLoader = new ImageLoader(mQueueHeadImage,
						mHeadImageCache);
				ImageLoader.ImageListener listener = ImageLoader
						.getImageListener(loginImageView,
								R.drawable.headimg_login_is,
								R.drawable.headimg_login_is);
				imageLoader.get(headImgURL, listener);
			}
			isLogin = GlobalVar.isLogin;
			tv_username.setText(userName);
			tv_username.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			// The stored username is passed as the mobile number for the balance query.
			getUserMoney(userName);
			// 获取订单数量
			orderTotalNum();
			break;
		default:
			break;
		}
		// Returning false reports the message as not handled to the Handler.
		return false;
	}

	/**
	 * 获取订单数量
	 */
	private void orderTotalNum() {
		// Flags are cleared before the requests so a failed call leaves them false.
		hasAnyOrder = false;
		isHaveWaitPay = false;
		HttpServerPost.getInstance(getActivity()).orderTotal(
				new DataCallback() {
					private JSONObject resultJson;

					@Override
					public void orderTotal(JSONObject result) {
						if (null != result) {
							if (result.has("error")) {
								Toast.makeText(getActivity(), "获取消息失败,网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = result.getJSONObject("data");
									long data = resultJson.getLong("data");//下单总量
									// Any order in the total sets it.
									if (data > 0) {
										hasAnyOrder = true;
									}
									// The total is written to the view first because the nested
									// callback below parses this text to add the pending count.
									tv_order_acunt.setText(data+""); 
									//查询待支付的订单
									HttpServerPost
											.getInstance(getActivity())
											.unpayOrderList(
													"1000",
													"1",
													new DataCallback() {
														private JSONObject resultJson;

														@Override
														public void pendingOrderList(
																JSONObject result) {
															if (null != result) {
																if (result
																		.has("error")) {
																	Toast.makeText(
																					getActivity(),
																					"获取消息失败,网络请求出错",
																					Toast.LENGTH_SHORT)
																			.show();
																} else {
																	try {
																		resultJson = result
																				.getJSONObject("data");
																		JSONArray data = resultJson
																				.getJSONArray("data");
																		/**
																		 * 有待支付的商品
																		 */
																		// 设置订单的数量
																		if (null != data) {
																			if (data.length() > 0) {
																				isHaveWaitPay = true;
																			}
																			long num = Long
																					.parseLong(tv_order_acunt
																							.getText()
																							.toString());
																			// Example: a total of 3 and 2 pending entries
																			// display 5; a sum of 0 hides the badge.
																			num = num
																					+ data.length();
																			if (num > 0) {
																				tv_order_acunt
																						.setVisibility(View.VISIBLE);
																				tv_order_acunt
																						.setText(num+"");
																			} else {
																				tv_order_acunt
																						.setVisibility(View.GONE);
																			}
																		} else {
																			// Without a list the view keeps the total already
																			// written and only its visibility is updated.
																			int num = Integer
																					.parseInt(tv_order_acunt
																							.getText()
																							.toString());
																			if (num > 0) {
																				tv_order_acunt
																						.setVisibility(View.VISIBLE);
																			} else {
																				tv_order_acunt
																						.setVisibility(View.GONE);
																			}

																		}

																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															}
														}

														@Override
														public boolean isTimeOut(
																boolean time) {
															return time;
														}
													});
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
	 * 获取用户头像
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getHttpBitmap(final String url) {

		// Download and rounding happen off the main thread; the result is stored in
		// headImageBitmap when the decode succeeds.
		new Thread(new Runnable() {
			public void run() {
				URL myUrl;
				try {
					myUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myUrl
							.openConnection();
					// Connection attempts give up after 5000 ms; read time is not limited here.
					conn.setConnectTimeout(5000);
					conn.connect();
					InputStream is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					bitmap = toRoundBitmap(bitmap);
					if (null != bitmap) {
						headImageBitmap = bitmap;
					}
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Returns whatever headImageBitmap holds when the method returns; the thread started above
		// replaces it once its download finishes.
		return headImageBitmap;
	}

	/**
	 * 转换图片成圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @return
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// r is the shorter side, so the circle fits inside the source image.
		int r = 0;
		// 取最短边做边长
		if (width < height) {
			r = width;
		} else {
			r = height;
		}
		// 构建一个bitmap
		Bitmap backgroundBm = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// new一个Canvas，在backgroundBmp上画图
		Canvas canvas = new Canvas(backgroundBm);
		Paint p = new Paint();
		// 设置边缘光滑，去掉锯齿
		p.setAntiAlias(true);
		RectF rect = new RectF(0, 0, r, r);
		// 通过制定的rect画一个圆角矩形，当圆角X轴方向的半径等于Y轴方向的半径时，
		// 且都等于r/2时，画出来的圆角矩形就是圆形
		canvas.drawRoundRect(rect, r / 2, r / 2, p);
		// 设置当两个图形相交时的模式，SRC_IN为取SRC图形相交的部分，多余的将被去掉
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// canvas将bitmap画在backgroundBmp上
		canvas.drawBitmap(bitmap, null, rect, p);
		return backgroundBm;
	}
}
