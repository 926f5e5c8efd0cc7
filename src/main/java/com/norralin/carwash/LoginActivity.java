/*
 * Drives the login and registration screen: it validates the form fields, calls HttpServerPost
 * with DataCallback listeners, and updates the views and GlobalVar from the JSON replies. A
 * successful login stores the cookie and user fields in GlobalVar, saves the account to the
 * "norralin" preferences, then starts a chain of Handler messages. That chain sets the JPush alias
 * and tags; once the alias is accepted, it loads the balance and posts the push registration to
 * the server. Registration first checks whether the phone number can be used, then sends an SMS
 * code guarded by a 90-second countdown, and finally switches back to the login panel. A receiver
 * registered in onCreate and removed in onDestroy logs custom push messages.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.CommonMethods;
import com.norralin.carwash.util.ExampleUtil;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.RegularUtils;
import com.norralin.carwash.util.ToastHelp;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 登录注册页
 */
public class LoginActivity extends Activity implements View.OnClickListener
{
	/**
	 * Broadcast action sent through HttpServerPost only after a successful login, just before this
	 * activity finishes.
	 */
	public static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";
	private static final String TAG = "LoginActivity";

	// 登录模块
	private EditText mLoginPhone;
	private EditText mLoginPassWord;
	private TextView tv_code;
	// log页登录和注册层
	private LinearLayout ll_login;
	private ImageView iv_login_selecte;

	// 注册模块
	private EditText mRegisterPhone;
	private EditText mRegistercode;
	private EditText mRegisterPassWord;
	private EditText mRegisterPassWordTwo;

	private ImageView iv_register_selecte;
	private RelativeLayout ll_register;

	/**
	 * Created again on each successful SMS-code request and cancelled in onDestroy, so it never
	 * updates the views of a destroyed activity.
	 */
	private TimeCount time; // 是一个倒计时的内部类
	private Context mContext;
	private NetLoadingDailog dlgLoad;

	// ****************************************************JPush*****************************************
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Only intents carrying this action are handled by MessageReceiver; the filter in
	 * registerMessageReceiver lists no other action.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Comma-separated tag list; setTag splits it into a set, and the alias callback saves this raw
	 * string under "tags" once the alias is accepted.
	 */
	private String tag = "c_android,c";
	private MessageReceiver mMessageReceiver;

	/**
	 * Message codes for mHandler: alias and tag requests go to JPush, and CAST_SET_PUSH starts the
	 * balance and registration upload.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static final int CAST_SET_PUSH = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before setContentView, otherwise the window feature cannot
		// be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		dlgLoad = new NetLoadingDailog(mContext);
		// 登录模块
		mLoginPhone = (EditText) findViewById(R.id.login_phone);
		mLoginPassWord = (EditText) findViewById(R.id.login_password);

		// 注册模块
		mRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
		// 设置默认登录号码
		SharedPreferences preferences = getSharedPreferences("norralin",
				MODE_PRIVATE);
		// Pre-fills the login phone with the username saved after the last successful login; a
		// missing or empty value leaves the field blank.
		String username = preferences.getString("username", null);
		if (!TextUtils.isEmpty(username))
		{
			mLoginPhone.setText(username);
		}
		mRegistercode = (EditText) findViewById(R.id.et_register_verification_code);
		mRegisterPassWord = (EditText) findViewById(R.id.et_register_password);
		mRegisterPassWordTwo = (EditText) findViewById(R.id.et_register_password_two);

		// log页面的登录和注册层
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		iv_login_selecte = (ImageView) findViewById(R.id.iv_title_login_selecte);
		iv_register_selecte = (ImageView) findViewById(R.id.iv_title_register_selecte);
		ll_register = (RelativeLayout) findViewById(R.id.ll_register);
		tv_code = (TextView) findViewById(R.id.tv_register_acquire_verification_code);

		// 登录和注册头部选择
		findViewById(R.id.tv_title_login_btn).setOnClickListener(this);
		findViewById(R.id.tv_title_register_btn).setOnClickListener(this);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_register_agreement).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
		tv_code.setOnClickListener(this);

		mRegisterPhone.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The availability check runs only when the register phone field loses focus, so
				// typing does not fire a request per keystroke.
				if (hasFocus == false)
				{
					String registerPhone = mRegisterPhone.getText()
							.toString().trim();
					// Numbers shorter than 11 characters are skipped without a message, and the
					// code button keeps its current state.
					if (TextUtils.isEmpty(registerPhone)
							|| registerPhone.length() < 11)
					{
						return;
					}
					// 检查手机是否可注册
					userRegisterPhoneApp(registerPhone);

				}
			}
		});
		// Paired with unregisterReceiver in onDestroy; both depend on mMessageReceiver being set
		// here.
		registerMessageReceiver(); // used for receive msg
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_title_login_btn:
			{
				loginView();
				break;
			}
			// Shows the register panel and moves the selection marker; loginView does the reverse.
			case R.id.tv_title_register_btn:
			{
				ll_login.setVisibility(View.GONE);
				iv_login_selecte.setVisibility(View.INVISIBLE);
				iv_register_selecte.setVisibility(View.VISIBLE);
				ll_register.setVisibility(View.VISIBLE);
				break;
			}

			case R.id.login_forget_password:
			{
				// Passes the typed account only when it is non-empty, always sends flg "1", then
				// closes this screen, so returning needs a new launch.
				Intent pwdintent = new Intent(this, AlterPswActivity.class);
				String account = mLoginPhone.getText().toString();
				Log.i("account", account);
				if (!TextUtils.isEmpty(account))
				{
					pwdintent.putExtra("account", account);
				}
				pwdintent.putExtra("flg", "1");
				startActivity(pwdintent);
				finish();
				break;
			}
			case R.id.login_btn:
			{
				// 登陆处理
				String mobileNumber = mLoginPhone.getText().toString();
				String password = mLoginPassWord.getText().toString();
				// Checks run in field order and stop at the first empty value, so only one toast
				// is shown per tap.
				if (CommonMethods.isStringNull(mobileNumber))
				{
					ToastHelp.doToast(mContext, "请填写手机号码", false);
					break;
				}
				if (CommonMethods.isStringNull(password))
				{
					ToastHelp.doToast(mContext, "请填写密码", false);
					break;
				}
				loginApp(mobileNumber, password);
				break;
			}
			case R.id.tv_register_acquire_verification_code:
			{
				// 获取验证码
				String phone = mRegisterPhone.getText().toString();
				if (CommonMethods.isStringNull(phone))
				{
					ToastHelp.doToast(mContext, "请填写手机号码", false);
					break;
				}
				userRegisterSmsCode(phone);
				break;
			}
			case R.id.tv_register:
			{
				// 注册
				String phone = mRegisterPhone.getText().toString();
				String code = mRegistercode.getText().toString();
				String password = mRegisterPassWord.getText()
						.toString();
				String passwordAgain = mRegisterPassWordTwo.getText()
						.toString();
				// Validation order: phone, code, password, confirmation, equality of the two
				// passwords, then the RegularUtils format check; the request is sent only if every
				// step passes.
				if (CommonMethods.isStringNull(phone))
				{
					ToastHelp.doToast(mContext, "请填写手机号码", false);
					break;
				}
				if (CommonMethods.isStringNull(code))
				{
					ToastHelp.doToast(mContext, "请填写验证码", false);
					break;
				}
				if (CommonMethods.isStringNull(password))
				{
					ToastHelp.doToast(mContext, "请填写密码", false);
					break;
				}
				if (CommonMethods.isStringNull(passwordAgain))
				{
					ToastHelp.doToast(mContext, "请填写确认密码", false);
					break;
				}
				if (!password.equals(passwordAgain))
				{
					ToastHelp.doToast(mContext, "填写密码不一致", false);
					break;
				}
				// Both strings are already equal at this point, so the two checks give the same
				// result; the toast text gives the expected format.
				if (RegularUtils.checkPassword(password)
						&& RegularUtils.checkPassword(passwordAgain))
				{
					userRegisterApp(phone, code,
							password);
				} else
				{
					ToastHelp.doToast(mContext, "必须输入8-20位的数字和字母", false);
				}
				break;
			}
			case R.id.tv_register_agreement:
			{
				// The agreement page opens only when NetUtil reports a network; otherwise the
				// no_internet string is shown.
				if (NetUtil.isNetworkAvailable(mContext))
				{
					startActivity(new Intent(this,
							RegisterAgreementActivity.class));
				} else
				{
					ToastHelp.doToast(mContext, R.string.no_internet, false);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Restores the login panel; registration success calls this too, so the user lands on login
	 * after signing up.
	 */
	private void loginView()
	{
		ll_login.setVisibility(View.VISIBLE);
		iv_login_selecte.setVisibility(View.VISIBLE);
		iv_register_selecte.setVisibility(View.INVISIBLE);
		ll_register.setVisibility(View.GONE);

	}

	@Override
	protected void onResume()
	{
		// JPush resume and pause are paired with the static isForeground flag, which is true only
		// between onResume and onPause.
		JPushInterface.onResume(mContext);
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// 注销消息接收器
		unregisterReceiver(mMessageReceiver);
		// time is null until the first SMS code succeeds, hence the check.
		if (time != null)
		{
			time.cancel();
		}
		super.onDestroy();
		// 隐藏软键盘
		if (getCurrentFocus() != null)
		{
			// Hides the keyboard of whichever view still has focus, using its window token.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	protected void onPause()
	{
		JPushInterface.onPause(mContext);
		isForeground = false;
		super.onPause();
	}

	// 根据手机号码获得用户余额，此时向服务器发出请求
	private void getAmountFromHttpRequest(String mobileNumber)
	{
		// Fetches the balance for a phone number; the amount is read from data.data.amount and
		// stored in GlobalVar.wealth. A null result does nothing, and a reply with an "error" key
		// shows a toast.
		HttpServerPost.getInstance(LoginActivity.this).getAmount(mobileNumber,
				new DataCallback()
				{
					private JSONObject resultJson;

					@Override
					public void getAmount(JSONObject result)
					{
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									// The amount sits two "data" levels deep; if either level or
									// the amount is missing, a JSONException is thrown and logged,
									// and wealth keeps its old value.
									resultJson = result.getJSONObject("data");
									// 如果请求成功
									resultJson = resultJson
											.getJSONObject("data");
									GlobalVar.wealth = resultJson
											.getString("amount");
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					// Each callback hands back the timeout flag it receives without changing it.
					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}
				});
	}

	// 登入
	private void loginApp(String mobileNumber, String password)
	{
		// The loading dialog is dismissed first thing in the callback, whatever the reply holds,
		// so it cannot stay on screen after any answer.
		dlgLoad.loading();
		HttpServerPost.getInstance(LoginActivity.this).loginApp(mobileNumber,
				password, new DataCallback()
				{
					private JSONObject resultJson;
					private JSONObject json;

					@Override
					public void loginApp(JSONObject result)
					{
						dlgLoad.dismissDialog();
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									// 如果请求成功
									resultJson = result.getJSONObject("data");
									// 判断是否登录成功
									int resCode = resultJson.getInt("resCode");
									// Only resCode 1 counts as success; any other code shows the
									// server's resMsg as a toast.
									if (1 == resCode)
									{
										// 登录操作
										String cookieStr = resultJson
												.getString("Cookie");
										// The raw cookie string is kept, and it is also parsed
										// into Cookie objects for GlobalVar.httpCookies.
										GlobalVar.cookie = cookieStr;
										GlobalVar.httpCookies = getCookieByStr(cookieStr);
										GlobalVar.isLogin = true;
										json = resultJson.getJSONObject("data");
										// 获取用户头像
										HttpServerPost.getInstance(mContext).sendBroadCast("CAST_SET_HEAD_IMAGE");
										GlobalVar.phoneNumber = json.getString("username");
										GlobalVar.userId = json.getString("id");
										String imageUrl = "";
										// The test is a substring search on the whole serialized
										// user object; when no "showUrl" text appears, the image
										// URL stays empty and that empty value is saved too.
										if (json.toString().contains("showUrl"))
										{
											imageUrl = json.getString("showUrl");
										}
										GlobalVar.photoImageUrl = imageUrl;
										// 设置登录号码为默认登录号码
										SharedPreferences preferences = getSharedPreferences(
												"norralin", MODE_PRIVATE);
										// These preference values feed the phone pre-fill in
										// onCreate on the next launch.
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("username", json
												.getString("username"));
										editor.putString("password", password);
										editor.putString("headimgurl",
												imageUrl);
										editor.commit();
										// 登陆返回时激活推送 极光推送
										setAlias();
										// setAlias reads GlobalVar.userId, which is assigned a few
										// steps above, so these calls must stay after that
										// assignment.
										setTag();

										// finish runs right after queueing the push messages;
										// mHandler still handles them because it is bound to the
										// main looper, not to the visible activity.
										HttpServerPost.getInstance(mContext).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
										finish();
									} else
									{

										String resMsg = resultJson.getString("resMsg");
										// 提示
										ToastHelp.doToast(mContext, resMsg, true);
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}

					// Turns a "name=value; name2=value2" header into cookies, each with a fixed
					// domain and path "/". Each piece is split only at its first "=", so "a=b=c"
					// gives name "a" and value "b=c", and "k=v; x=1" gives two cookies.
					public Cookie[] getCookieByStr(String str)
					{
						String[] cookiestrs = str.split(";");
						Cookie[] cookies = new Cookie[cookiestrs.length];
						String supPath = "/";
						if (!supPath.endsWith("/"))
						{
							supPath = supPath + "/";
						}
						for (int i = 0; i < cookies.length; i++)
						{
							// trim removes the space after each semicolon, so " x=1" yields the
							// name "x" and not " x".
							String[] onecookie = cookiestrs[i].trim().split("=", 2);
							if (onecookie.length == 2)
							{
								BasicClientCookie bc = new BasicClientCookie(
										onecookie[0], onecookie[1]);
								bc.setDomain("service.example");
								bc.setPath(supPath);
								cookies[i] = bc;
							}
						}
						return cookies;
					}
				});
	}

	// 注册
	private void userRegisterApp(String mobileNumber, String code,
			String password)
	{
		dlgLoad.loading();
		// Same reply handling as login: dismiss the dialog, ignore a null result, toast on
		// "error", otherwise branch on data.resCode.
		HttpServerPost.getInstance(LoginActivity.this).userRegisterApp(
				mobileNumber, code, password, new DataCallback()
				{
					private JSONObject resultJson;

					@Override
					public void getRegisterList(JSONObject result)
					{
						dlgLoad.dismissDialog();
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									resultJson = result.getJSONObject("data");
									// 如果请求成功
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");
									// Only code 1 switches to the login panel; codes -1 to -4 show
									// resMsg, and any other code shows nothing.
									if (1 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
										loginView();
									} else if (-1 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);

									} else if (-3 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);

									} else if (-4 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);

									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}
				});
	}

	// 检查手机是否可注册
	private void userRegisterPhoneApp(String mobileNumber)
	{
		// The answer controls the code button: resCode 1 makes it clickable with the normal color,
		// and 2 shows resMsg, disables it and greys it out. Any other code leaves it unchanged.
		HttpServerPost.getInstance(LoginActivity.this).userRegisterPhoneApp(
				mobileNumber, new DataCallback()
				{
					private JSONObject resultJson;

					@Override
					public void getRegisterPhoneList(JSONObject result)
					{
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									resultJson = result.getJSONObject("data");
									// 如果请求成功
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");
									if (1 == resCode)
									{
										tv_code.setClickable(true);
										tv_code.setTextColor(getResources()
												.getColor(R.color.text_color));
									} else if (2 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
										tv_code.setClickable(false);
										tv_code.setTextColor(getResources()
												.getColor(
														R.color.text_color_order_content_title_color));
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}
				});
	}

	// 获取验证码
	private void userRegisterSmsCode(String mobileNumber)
	{
		// On resCode 1 a fresh 90-second countdown starts; -1 and -2 only show resMsg.
		HttpServerPost.getInstance(LoginActivity.this)
				.userRegisterSmsCodeApp(mobileNumber, new DataCallback()
				{
					private JSONObject resultJson;

					@Override
					public void getRegisterSmsCode(JSONObject result)
					{
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									resultJson = result.getJSONObject("data");
									// 如果请求成功
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");
									if (1 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
										// With 90000 ms and 1000 ms ticks, the first tick shows
										// about 89 or 90 seconds and the last shows 0 or 1 before
										// onFinish.
										time = new TimeCount(
												90000L, 1000);
										time.start();
									} else if (-1 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode)
									{
										ToastHelp.doToast(mContext, resmsg,
												false);
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}
				});
	}

	/**
	 * Countdown that keeps the code button disabled and shows the seconds left, then resets the
	 * label and enables it at the end.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{
			tv_code.setText(getString(R.string.register_send_code));
			tv_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Disabling on every tick also undoes any setClickable(true) made by the phone
			// availability check while the countdown runs.
			tv_code.setClickable(false);
			// Integer division truncates, so 89500 ms left shows as 89 followed by the suffix
			// string.
			tv_code.setText(millisUntilFinished / 1000
					+ getString(R.string.register_send_code_time));
		}
	}

	// **************************************************************JPush********************************************************

	// for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Extras are appended only when non-empty, so a message without extras logs one line.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
			{
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras))
				{
					showMsg.append("extras : " + extras + "\n");
				}
				Log.i("pushMessage", showMsg.toString());
			}
		}
	}

	// 注册广播接收器
	public void registerMessageReceiver()
	{
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY matters only for ordered broadcasts; for normal ones every matching
		// receiver gets the intent.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 设置tag
	 */
	private void setTag()
	{
		// 检查 tag 的有效性

		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		// LinkedHashSet keeps the order of the tags and drops repeats, so "a,b,a" gives {a, b}.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray)
		{
			// A single invalid item cancels the whole tag request after a toast; no partial set is
			// sent.
			if (!ExampleUtil.isValidTagAndAlias(sTagItme))
			{
				Toast.makeText(mContext, R.string.error_tag_gs_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

	}

	/**
	 * 设置 别名
	 */
	private void setAlias()
	{
		// An invalid alias, including an unset userId if ExampleUtil rejects it, stops here with a
		// toast and no JPush call.
		String alias = GlobalVar.userId;
		if (!ExampleUtil.isValidTagAndAlias(alias))
		{
			Toast.makeText(mContext, R.string.error_tag_gs_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Code 0 saves the alias and the raw tag string to the "pushMessage" preferences and triggers
	 * CAST_SET_PUSH; code 6002 requeues the alias after 60 seconds if connected. Other codes are
	 * ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			switch (code)
			{
				case 0:
					// 服务器接收成功
					// 保存到本地
					SharedPreferences pushMessage = getSharedPreferences("pushMessage", MODE_PRIVATE);
					SharedPreferences.Editor edit = pushMessage.edit();
					edit.putString("alias", alias);
					edit.putString("tags", tag);
					edit.commit();
					// The upload runs only after the alias is accepted, so the values it reads
					// back from preferences are the ones just saved.
					mHandler.sendMessage(mHandler.obtainMessage(CAST_SET_PUSH));
					break;

				case 6002:
					// 延迟60秒来调用 Handler 设置别名
					if (ExampleUtil.isConnected(getApplicationContext()))
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(
								MSG_SET_ALIAS, alias), 1000 * 60);
					} else
					{
						Log.i(TAG, "No network");
					}
					break;

				default:
					break;
			}
		}

	};

	/**
	 * Only code 6002 is acted on, retrying the same tag set after 60 seconds while connected;
	 * success and all other codes need no further step.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			switch (code)
			{
				case 6002:
					// 延迟 60 秒来调用 Handler 设置标签
					if (ExampleUtil.isConnected(getApplicationContext()))
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(
								MSG_SET_TAGS, tags), 1000 * 60);
					} else
					{
						Log.i(TAG, "No network");
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Created during construction of the activity, so it uses the main looper; all JPush calls and
	 * the upload are started from here.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Loads the balance, then sends the user id, the saved alias and tags, the device
				// IMEI and fixed type strings to postActivity.
				case CAST_SET_PUSH:
					getAmountFromHttpRequest(GlobalVar.phoneNumber);
					String id = GlobalVar.userId;
					SharedPreferences pushMessage = getSharedPreferences("pushMessage", MODE_PRIVATE);
					String alias = pushMessage.getString("alias", null);
					String tag = pushMessage.getString("tags", null);
					String imei = ExampleUtil.getImei(mContext, "");
					String osType = "android"; // 必填 系统类型 android
					String appType = "custom";
					postActivity(id, alias, tag, imei, osType, appType);
					break;
				// Alias and tags are set in separate calls, each passing null for the other, with
				// a callback for each.
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(getApplicationContext(),
							(String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					JPushInterface.setAliasAndTags(getApplicationContext(),
							null, (Set<String>) msg.obj, mTagsCallback);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 传输数据到服务器
	 * 
	 * @param tag 如：c_android 前一部分代表客户端 后一部分代表系统规约
	 * @param type 必填 系统类型 android
	 */
	private void postActivity(String id, String alias, String tag,
			String registrationId, String type, String mchannel)
	{
		// Registration upload; the reply is only checked for an "error" key, which shows a toast,
		// and a null result is ignored.
		HttpServerPost.getInstance(LoginActivity.this).postActivity(id, alias,
				tag, registrationId, type, mchannel, new DataCallback()
				{
					private JSONObject resultJson;
					private JSONObject json;

					@Override
					public void postActivity(JSONObject result)
					{
						if (null != result)
						{
							if (!result.has("error"))
							{
								try
								{
									resultJson = result.getJSONObject("data");

								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							} else
							{
								// 请求失败
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time)
					{
						return time;
					}
				});
	}
}
