/*
 * Wraps each server call of the car wash app in one Volley request: a public method builds a
 * parameter map or URL, adds one request to the shared queue, and reports back through the
 * matching DataCallback method with a JSONObject holding either "data" (the parsed reply) or
 * "error" (a fixed message). Most methods use JsonObjectPostRequestCookie and attach
 * GlobalVar.cookie when it is non-empty, while the StringRequest-based ones send no cookie and
 * parse the reply text themselves. Most success paths first pass the reply to isLoginTimeOut,
 * which consumes resCode -405 (re-login dialog) and -403 (toast), and no callback fires for those
 * replies. The dialog, toast and broadcast all use the static mContext, so getInstance must have
 * run before any of them is reached. Every request overrides both retry policy hooks, so CTIME
 * sets the timeout for all of them.
 */
package com.norralin.carwash.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralin.carwash.GlobalVar;
import com.norralin.carwash.LoginActivity;
import com.norralin.carwash.MyApplication;
import com.norralin.carwash.R;
import com.norralin.carwash.util.JsonObjectPostRequest;
import com.norralin.carwash.util.JsonObjectPostRequestCookie;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state is only isHaveDialog; the queue and context are static and shared by every
 * caller. Results are never returned from these methods: each method returns as soon as its
 * request is queued, and the outcome arrives later through the DataCallback passed in.
 */
public class HttpRequest {

	private static final String TAG = "HttpRequest";
	/**
	 * Created on the first getInstance call and returned by every later call, so isHaveDialog is
	 * shared by all callers that go through getInstance.
	 */
	private static HttpRequest mInstance;
	/**
	 * Static and assigned in the constructor; every request method adds to this one queue, so all
	 * calls share its threads and delivery.
	 */
	private static RequestQueue mQueue;
	/**
	 * Timeout in milliseconds, read each time a retry policy object is built, so a change affects
	 * only requests built afterwards. Example: 10000 gives each attempt a 10 second timeout.
	 */
	public static int CTIME = 10000;
	/**
	 * Overwritten on every getInstance call, so a late reply shows its dialog or toast with the
	 * context of the most recent caller, not of the screen that started the request.
	 */
	private static Context mContext;
	/**
	 * Action string of the broadcast sent by sendBroadCast; receivers must filter on this exact
	 * value.
	 */
	private static final String CAST_NAME = "com.norralin.carwash.action.broadcast";
	/**
	 * Keeps isLoginTimeOut from opening a second re-login dialog while one is open. It is set when
	 * a dialog is shown and cleared by the OK button, the cancel button and the dialog's cancel
	 * listener.
	 */
	private boolean isHaveDialog;

	/**
	 *  单例模式获取对象
	 * @param context
	 * @return
	 */
	public static HttpRequest getInstance(Context context){
		// Only the first call creates the instance; later calls reuse it whatever context they
		// pass, and the context is used only for mContext below.
		if(mInstance == null){
			mInstance = new HttpRequest(context);
		}

		// Assigned even when the instance already exists, which is why later responses use the
		// context of whoever called getInstance last.
		mContext = context;
		return mInstance;
	}

	/**
	 * Sends an implicit broadcast with action CAST_NAME and the argument under the extra "author".
	 * It goes through mContext, so getInstance must have been called at least once before this, or
	 * mContext is still null.
	 */
	public  void sendBroadCast(String author){
		Intent intent = new Intent();
		intent.setAction(CAST_NAME);
		intent.putExtra("author", author);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The context argument is not used; the constructor only stores the application's request
	 * queue in the static field. Because it is public, constructing an instance directly also
	 * reassigns mQueue.
	 */
	public HttpRequest(Context context){
		mQueue = MyApplication.getInstance().getRequestQueue();
	}

	/********************** 登陆接口 ************************/
	public void loginApp(final String mobileNumber,final String password,final DataCallback listener){
		// Login is the one call built on JsonObjectPostRequest, and no cookie is attached to it.
		// Its reply is not passed to isLoginTimeOut, so a reply carrying resCode -405 or -403
		// still reaches loginApp as ordinary "data".
		final Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);
		map.put("password",password);

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(URLS.USER_LOGIN_URL,new Response.Listener<JSONObject>() {
			// One result object per listener; it receives exactly one key, "data" or "error",
			// before being handed to the callback.
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// A null reply is reported as an "error" entry instead of "data", so callers
					// can test for the "error" key to cover both the empty reply and the network
					// failure below.
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.loginApp(result);
					}else{
						result.put("data", jsonObject);
						listener.loginApp(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Every Volley failure, including a timeout after CTIME milliseconds, takes this
				// path and reaches the same callback as a success, marked by the "error" key.
				JSONObject object = new JSONObject();
				try {
					object.put("error", "网络请求出错");
					listener.loginApp(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			// Any policy a caller passes in is replaced by one built from CTIME,
			// DEFAULT_MAX_RETRIES and DEFAULT_BACKOFF_MULT. Example: with CTIME 10000, a retry
			// under DefaultRetryPolicy grows the timeout to 10000 + 10000 × 1.5 = 25000 ms.
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			// Returns a fresh policy on every call, with CTIME milliseconds and zero retries. With
			// zero retries, DefaultRetryPolicy refuses the first retry (count 1 exceeds 0), so a
			// timeout is reported after a single attempt by whatever consults this getter.
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		// Queued on the shared queue; loginApp returns at once and the listener above runs when
		// Volley delivers the reply.
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/**
	 * Used by every setRetryPolicy override in this class: one retry with a backoff multiplier of
	 * 1.5.
	 */
	private static final float DEFAULT_BACKOFF_MULT = 1.5f;
	private static final int DEFAULT_MAX_RETRIES = 1;

	/**
	 * Returns true when this method has dealt with the reply and the caller must not forward it:
	 * resCode "-405" (re-login dialog, or nothing if one is already open) and "-403"
	 * (frozen-account toast). Any other code, a missing or JSON-null resCode, or a JSONException
	 * returns false, and the caller then delivers the reply as "data".
	 */
	private boolean isLoginTimeOut(JSONObject result){
		// isNull is true both for a missing key and for an explicit JSON null, so both cases fall
		// through to false.
		if(!result.isNull("resCode")){
			try {
				// getString converts a numeric value to text, so a reply with resCode -405 as a
				// number still matches "-405" below.
				String code = result.getString("resCode");
				if(code.equals("-405")){
					// With a dialog already open, no second one is created, but the method still
					// returns true further down, so this reply is dropped as well.
					if(!isHaveDialog) {
						MyApplication.getInstance().stop();
						isHaveDialog = true;
						// Built on mContext, the context most recently passed to getInstance, and
						// styled with R.style.dialog.
						final Dialog dialog = new Dialog(mContext, R.style.dialog);
						// Reuses the dialog_order_pay layout, whose tv_content, tv_make_sure and
						// tv_make_cancel views are looked up and filled below.
						View view = LinearLayout.inflate(mContext, R.layout.dialog_order_pay, null);
						dialog.setContentView(view);
						TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
						// Fixed text; the server's own message for the -405 reply is not shown.
						tv_content.setText("服务器会话失效:\n\n页面找不到了，请重新登录下吧!");
						TextView tvOK = (TextView) view.findViewById(R.id.tv_make_sure);
						TextView tvCancel = (TextView) view.findViewById(R.id.tv_make_cancel);
						// The OK path clears stored state, marks the user logged out and opens
						// LoginActivity, in that order.
						tvOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The first commit wipes the "norralin" file and the second writes
								// count = 1, so afterwards that is the only value left.
								SharedPreferences sp = mContext.getSharedPreferences("norralin", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								editor = sp.edit();
								editor.putInt("count",1);
								editor.commit();

								// Set before LoginActivity starts, so code that checks
								// GlobalVar.isLogin while the login screen opens already sees the
								// logged-out state.
								GlobalVar.isLogin = false;
								Utils.getInstance().logout(mContext);

								// Started only after the preferences and login state are cleared,
								// so the login screen opens with no stored session.
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);

								// The flag is cleared when one of the two buttons is pressed or the
								// dialog is cancelled. After that, the next -405 can open a new dialog.
								isHaveDialog = false;
							}
						});
						// Only closes the dialog and releases the flag; stored preferences and
						// GlobalVar.isLogin are left as they were, and the request's own callback
						// is still never called.
						tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								isHaveDialog = false;
							}
						});
						// Catches cancellation such as the back key; without it isHaveDialog would
						// stay true and every later -405 would be dropped with no dialog.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								isHaveDialog = false;
							}
						});
						dialog.show();
						// True here and on the next return alike: the caller drops the reply
						// whether or not this call opened the dialog.
						return true;
					}
					return true;
				} else if(code.equals("-403")){
					// A frozen account only shows a toast; nothing is cleared and the callback for
					// this reply is not called.
					Toast.makeText(mContext, "账户已被冻结!", Toast.LENGTH_SHORT).show();
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for any other code and after a JSONException, so the caller delivers the reply
		// as data.
		return false;
	}

	/********************** 获取用户账户 ************************/
	public void getUserMoney(final String mobileNumber,final DataCallback listener){
		// Cookie-carrying request with mobileNumber; a -405 or -403 reply is consumed by
		// isLoginTimeOut and getUserMoney is not called for it.
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.URLS_USER_MONEY,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getUserMoney(result);
					}else{
						// When isLoginTimeOut returns true, nothing is delivered, so a screen
						// waiting on this callback gets no reply at all.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getUserMoney(result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Logs the Volley message under a separate tag before reporting the generic error;
				// the message text is not passed to the callback.
				Log.i("VolleyError==", "" + volleyError.getMessage());
				Log.e(TAG,"");
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getUserMoney(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		// The cookie is read from GlobalVar once, when the request is built, and attached only
		// when it is non-null and non-empty; otherwise setSendCookie is never called and the
		// request goes without it.
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 注册用户 ************************/
	public void userRegisterApp(final String mobileNumber,final String code,final String password,final DataCallback listener){
		// StringRequest POST: Volley builds the form body from getParams below, no cookie is
		// attached, and the reply text is parsed here. This reply is not passed to isLoginTimeOut.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.URLS_REGISTER,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// Parsing happens before the null test. Text that is not a JSON object
							// throws, the exception is caught below, and getRegisterList is then
							// not called at all.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getRegisterList(result);
							}else{
								result.put("data", json);
								listener.getRegisterList(result);
							}
						} catch (Exception e) {
							// The catch covers Exception, so a failure in parsing or one thrown
							// inside the callback is printed and the listener gets no further
							// call.
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley's message is logged with the throwable; the callback receives only the
				// fixed "error" text.
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRegisterList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				// The phone number goes under the lowercase key "mobilenumber", unlike the
				// "mobileNumber" key the other methods send.
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobilenumber", mobileNumber);
				map.put("code", code);
				map.put("password", password);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 用户注册的手机号 ************************/
	public void userRegisterPhoneApp(final String mobileNumber,final DataCallback listener){
		// Form POST without cookie; unlike registration itself, this reply does go through
		// isLoginTimeOut before getRegisterPhoneList.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.URLS_REGISTER_PHONE,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object fails here and no callback fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getRegisterPhoneList(result);
							}else{
								// A -405 or -403 reply stops here, and getRegisterPhoneList is not
								// called for it.
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getRegisterPhoneList(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRegisterPhoneList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the body, so the values captured here are
				// the ones the method was given.
				map.put("mobileNumber", mobileNumber);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 注册用户 发送验证码 ************************/
	public void RegisterSendSmsCode(final String mobileNumber,final DataCallback listener){

		// Form POST without cookie, reporting through getRegisterSmsCode; replies pass through
		// isLoginTimeOut first.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.URLS_REGISTER_SEND_SMS,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getRegisterSmsCode(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getRegisterSmsCode(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRegisterSmsCode(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Only the phone number is sent; the code is not passed in here.
				map.put("mobileNumber", mobileNumber);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 忘记密码 发送验证码 ************************/
	public void modifySendSmsCode(final String mobileNumber,final DataCallback listener){

		// Reports through getRegisterSmsCode, the same callback as RegisterSendSmsCode, so a
		// DataCallback cannot tell the two replies apart by the method called.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.URLS_MODIFY_SEND_SMS,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getRegisterSmsCode(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getRegisterSmsCode(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRegisterSmsCode(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Only the phone number is sent; the same key as RegisterSendSmsCode, but posted
				// to URLS_MODIFY_SEND_SMS.
				map.put("mobileNumber", mobileNumber);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 注册验证 ************************/
	public void RegisterValidateCode(final String mobileNumber,final String code,final DataCallback listener){
		// Form POST of phone number and code without cookie; the reply goes through isLoginTimeOut
		// before getRegisterValidateCode.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.URLS_REGISTER_VALIDATE_CODE,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getRegisterValidateCode(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getRegisterValidateCode(result);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRegisterValidateCode(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Keys here are "mobileNumber" and "code", in camel case, unlike the lowercase
				// phone key used by userRegisterApp.
				map.put("mobileNumber", mobileNumber);
				map.put("code", code);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 忘记密码 ************************/
	public void userForgetPwd(final String mobileNumber,final String code,final String newpwd,final String newPwdRepeat,final DataCallback listener){
		// Both newPwd and newPwdRepeat are sent as given; the two are not compared here, and the
		// request carries the session cookie when one is stored.
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);
		map.put("code",code);
		map.put("newPwd",newpwd);
		map.put("newPwdRepeat",newPwdRepeat);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.URLS_LOGIN_FORGET_PWD,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getUserForgetPwd(result);
					}else{
						// A -405 or -403 reply is consumed here, so getUserForgetPwd is not called
						// for it.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getUserForgetPwd(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getUserForgetPwd(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};

		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 修改密码 ************************/
	public void userEditPwd(final String mobileNumber,final String oldpwd,final String newpwd,final String newPwdRepeat,final DataCallback listener){
		// Sends the old password and both copies of the new one as given; nothing is compared or
		// checked here before sending.
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);
		map.put("oldPwd",oldpwd);
		map.put("newPwd",newpwd);
		map.put("newPwdRepeat",newPwdRepeat);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.URLS_LOGIN_EDIT_PWD,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getUserEditPwd(result);
					}else{
						// A -405 reply opens the re-login dialog instead of calling
						// getUserEditPwd.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getUserEditPwd(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getUserEditPwd(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};

		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 上传头像 ************************/
	public void upLoadHeadImage(final Bitmap bitmap,final DataCallback listener){
		// Form POST without cookie; the image is encoded lazily in getParams, so the Bitmap must
		// stay usable until Volley builds the body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.UPLOAD_HEAD_IMAGE,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.upLoadHeadImage(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.upLoadHeadImage(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.upLoadHeadImage(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// JPEG at quality 100 into memory, then Base64 with Android's DEFAULT flags, which
				// wrap lines. Each 3 bytes become 4 characters, so a 300000-byte JPEG becomes
				// about 400000 characters before line breaks.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				map.put("file", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
				// Fixed file type sent next to the data; the key "files" holds the extension, not
				// file content.
				map.put("files", "jpg");
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 用户头像URL接口 ************************/
	public void getPhotoAdd(final String useId,final String url,final DataCallback listener){


		// useId is sent under the key "userId" and url under "photo".
		Map<String,String> map = new HashMap<String, String>();
		map.put("userId",useId);
		map.put("photo",url);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_HEAD_IMAGE,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getPhotoAdd(result);
					}else{
						// A -405 or -403 reply stops here and getPhotoAdd is not called.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getPhotoAdd(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getPhotoAdd(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 车品牌列表URL接口 ************************/
	public void getCarBrandList(final DataCallback listener){
		// The parameter map is null: this request carries only the URL and, when stored, the
		// cookie.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.CAR_BRAND,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getCarBrandList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getCarBrandList(result);
							// Logged only after the callback has returned.
							Log.i("cookie22", "" + jsonObject);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getCarBrandList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取车系别URL接口 ************************/
	public void getCarType(final String id,final DataCallback listener){
		// The id is used twice: in the URL path and in the body under the key "ID".
		Map<String,String> map = new HashMap<String, String>();
		map.put("ID",id);

		// Path built by concatenation. Example: id "12" gives CAR_BRAND_TYPE followed by
		// "12/list", with no separator added before the id.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.CAR_BRAND_TYPE + id + "/list",new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getCarType(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getCarType(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getCarType(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 充值记录列表URL接口 ************************/
	public void rechangeRecordList(final String mobileNumber,final String currentPage,final String pagesize,final DataCallback listener){
		// Sends phone number and paging values as given; the page size key is "pagesize", all
		// lowercase.
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);
		map.put("currentPage",currentPage);
		map.put("pagesize",pagesize);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_RECHANGE_RECORD_LIST,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.rechangeRecordList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							// Logged before the callback, so the raw reply appears in the log even
							// if the callback throws.
							Log.i("list", ""+ jsonObject);
							result.put("data", jsonObject);
							listener.rechangeRecordList(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());
				Log.i("VolleyError==", "" + volleyError.getMessage());
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.rechangeRecordList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 查看订单详情URL接口********************/
	public void getOrderDetail(final String orderId,final DataCallback listener){
		// Cookie-carrying request with the order id; replies go through isLoginTimeOut before
		// getOrderDetail.
		Map<String,String> map = new HashMap<String, String>();
		map.put("orderId",orderId);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_DETAIL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderDetail(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderDetail(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderDetail(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 下单----客户车辆座位选择列表URL接口********************/
	public void OrderCarSeatList(final String currentPage,final String pagesize,final DataCallback listener){
		// Paging values sent as "currentPage" and "pagesize"; replies reach getOrderCarSeat.
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage",currentPage);
		map.put("pagesize", pagesize);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_CAR_SEAT,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderCarSeat(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderCarSeat(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderCarSeat(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 下单----客户车辆颜色选择列表 URL接口********************/
	public void OrderCarColorList(final DataCallback listener){
		// No parameters: the null map leaves only the URL and cookie. Replies reach getCarColor.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_CAR_COLOR,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getCarColor(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getCarColor(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getCarColor(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 下单----客户车辆车牌所在乡镇列表 URL接口********************/
	public void OrderCarLocationTownList(final DataCallback listener){
		// No parameters; replies reach getOrderCarLocationTown and are logged afterwards under
		// "town".
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_CAR_LOCATION_TOWN,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderCarLocationTown(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderCarLocationTown(result);
							Log.i("town", "" + jsonObject);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderCarLocationTown(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 下单----客户服务时间选择 URL接口********************/
	public void getOrderTime(final String projectIds, String areaLongitude, String areaLatitude, final DataCallback listener){
		// Longitude comes before latitude in the parameters but is stored under "lon" after "lat";
		// projectIds is sent under the key "timeIds".
		Map<String,String> map = new HashMap<String, String>();

		map.put("lat",areaLatitude);
		map.put("lon",areaLongitude);
		map.put("timeIds",projectIds);



		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_TIME,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {

					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderTime(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderTime(result);
							// Printed to standard output rather than the Android log, after the
							// callback has run.
							System.out.println("------------getOrderTime----result-------->" + jsonObject);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderTime(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 下单/提交订单 URL接口********************/
	public void getAddOrder(final String orderId,final String carBrandId,final String carStyleId
			,final String carColourId,final String carSeatId,final String carNumber,final String address
			,final String longitude,final String latitude,final String areaId,final String mobile
			,final String l_bespeakTime,final String totalPrices,final String realPrices,final String itemId
			,String regbagId,String couponpsw,final DataCallback listener){

		// Each optional id below is normalised the same way: null or the literal text "null"
		// becomes "". Example: carBrandId "null" is sent as "", and "7" is sent as "7".
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("orderId",orderId);
		if(carBrandId != null){
			// The text "null" is treated like a missing value, covering callers that turned a null
			// into a string before calling.
			if(carBrandId.equals("null")){
				map.put("carBrandId","");
			} else {
				map.put("carBrandId",carBrandId);
			}
		} else {
			map.put("carBrandId","");
		}

		if(carStyleId != null){
			if(carStyleId.equals("null")){
				map.put("carStyleId","");
			} else {
				map.put("carStyleId",carStyleId);
			}
		} else {
			map.put("carStyleId","");
		}

		if(carColourId != null){
			if(carColourId.equals("null")){
				map.put("carColourId","");
			} else {
				map.put("carColourId",carColourId);
			}
		} else {
			map.put("carColourId","");
		}

		if(carSeatId != null){
			if(carSeatId.equals("null")){
				map.put("carSeatId","");
			} else {
				map.put("carSeatId",carSeatId);
			}
		} else {
			map.put("carSeatId","");
		}

		// carNumber and address, like areaId, mobile, the time, the prices and itemId below, are
		// put as passed with no null handling.
		map.put("carNumber",carNumber);
		map.put("address",address);

		// Coordinates follow the same null and "null" rule as the car ids.
		if(longitude != null) {
			if(longitude.equals("null")) {
				map.put("longitude", "");
			} else {
				map.put("longitude",longitude );
			}
		} else {
			map.put("longitude","");
		}

		if(latitude != null) {
			if(latitude.equals("null")) {
				map.put("latitude", "");
			} else {
				map.put("latitude", latitude);
			}
		} else {
			map.put("latitude", "");
		}

		map.put("areaId",areaId);
		map.put("mobile",mobile);
		map.put("l_bespeakTime",l_bespeakTime);
		map.put("totalPrices",totalPrices);
		map.put("realPrices",realPrices);
		map.put("itemId",itemId);

		// regbagId follows the same rule, so an absent value still sends the key with "".
		if(regbagId != null) {
			if(regbagId.equals("null")) {
				map.put("regbagId", "");
			} else {
				map.put("regbagId", regbagId);
			}
		} else {
			map.put("regbagId", "");
		}

		// couponpsw is sent under the key "couponPasswd", again with null and "null" turned into
		// "".
		if(couponpsw != null) {
			if(couponpsw.equals("null")) {
				map.put("couponPasswd", "");
			} else {
				map.put("couponPasswd", couponpsw);
			}
		} else {
			map.put("couponPasswd", "");
		}

		// The map is Map<String,Object> here rather than Map<String,String>, and is handed to the
		// cookie request as is.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ADD_ORDER,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getAddOrder(result);
					}else{
						// A -405 or -403 reply stops here and getAddOrder is not called for it.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							Log.i("jsonObjecttt", "" + jsonObject);
							listener.getAddOrder(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getAddOrder(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 立即支付信息接口 URL接口********************/
	public void orderPay(String orderId,final DataCallback listener){
		// Cookie-carrying request with the order id only; replies go through isLoginTimeOut before
		// orderPay.
		Map<String,String> map = new HashMap<String, String>();
		map.put("orderId",orderId);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.URLS_ORDER_PAY,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.orderPay(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.orderPay(result);
							// Logged after the callback has run.
							Log.i("jsonObjecttttt", "" + jsonObject);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.orderPay(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

 	/********************** 修改订单信息 URL接口********************/
	public void getOrderAmend(String orderId, final DataCallback listener){
		// Cookie-carrying request with the order id; replies reach getOrderAmend after
		// isLoginTimeOut.
		Map<String,String> map = new HashMap<String, String>();
		map.put("orderId",orderId);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_AMEND_ORDER,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderAmend(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderAmend(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderAmend(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 待服务列表 URL接口********************/
	public void pendingOrderList(String pageSize,String currentPage,final DataCallback listener){
		// Page size goes under "pageSize" with a capital S, unlike "pagesize" in several other
		// list calls.
		Map<String,String> map = new HashMap<String, String>();
		map.put("pageSize",pageSize);
		map.put("currentPage",currentPage);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_PENDING_ORDER_LIST,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.pendingOrderList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.pendingOrderList(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.pendingOrderList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 待支付列表 URL接口********************/
	public void unpayOrderList(String pageSize,String currentPage,final DataCallback listener){
		// Uses the same "pageSize" and "currentPage" keys as pendingOrderList.
		Map<String,String> map = new HashMap<String, String>();
		map.put("pageSize",pageSize);
		map.put("currentPage",currentPage);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_UNPAY_ORDER_LIST,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						// Every outcome here, success, empty reply and error, is delivered to
						// pendingOrderList, the same callback as the pending-order list.
						listener.pendingOrderList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)) {
							result.put("data", jsonObject);
							listener.pendingOrderList(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.pendingOrderList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 消息列表 URL接口********************/
	public void getMessage(String currentPage,final DataCallback listener){
		// Only the page is sent in the body; the user id is part of the URL below.
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage",currentPage);

		// GlobalVar.userId is read when the request is built and appended straight after
		// USER_GET_MESSAGE with no separator added.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_GET_MESSAGE + GlobalVar.userId,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						// Messages are also delivered to pendingOrderList, so a DataCallback
						// receiving both must tell them apart by its own state.
						listener.pendingOrderList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							Log.i("消息", jsonObject.toString());
							result.put("data", jsonObject);
							listener.pendingOrderList(result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.pendingOrderList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取待评价的订单列表 URL接口********************/
	public void waitCommentOrderList(String pagesize,String currentPage,final DataCallback listener){
		// The arguments come pagesize first, then currentPage, and are sent under "pagesize" and
		// "currentPage".
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage",currentPage);
		map.put("pagesize",pagesize);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_WAIT_COMMENT_ORDER_LIST,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.waitCommentOrderList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.waitCommentOrderList(result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.waitCommentOrderList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取用户下单可以选择的列表 URL接口********************/
	public void getCarProjectList(String currentPage,String pagesize,final DataCallback listener){
		// The pagesize argument is sent under the key "pageSize".
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage",currentPage);
		map.put("pageSize",pagesize);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_PROJECT,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						// Replies reach getOrderProjectList, whose name differs from this
						// method's.
						listener.getOrderProjectList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderProjectList(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderProjectList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取已完成订单列表 ********************/
	public void finishOrderList(String pagesize,String currentPage,final DataCallback listener){
		// Arguments come pagesize first; keys are "currentPage" and "pagesize".
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage",currentPage);
		map.put("pagesize",pagesize);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMPLETE_ORDER_LIST,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.finishOrderList(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.finishOrderList(result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.finishOrderList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取所有活动 ********************/
	public void getAllActivity(final DataCallback listener){

		// GET request to USER_ALL_ACTIVITY with "/1" appended; no cookie is attached.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.USER_ALL_ACTIVITY + "/1",
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getAllActivity(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getAllActivity(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Logged with Log.e under the "VolleyError==" tag instead of TAG.
				Log.e("VolleyError==", error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getAllActivity(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				// Null means no form parameters; for this GET request Volley sends no body anyway.
				return null;
			}
		};
		mQueue.add(stringRequest);

	}

	/********************** 获取用户账户详情 ************************/
	public void getAmount(final String mobileNumber,final DataCallback listener){
		// Cookie-carrying request with the phone number; replies reach getAmount after
		// isLoginTimeOut.
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobileNumber",mobileNumber);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_AMOUNT_URL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getAmount(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getAmount(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getAmount(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取充值列表projectList ************************/
	public void getRechargeItem(final DataCallback listener){

		// No parameters; replies reach getRechargeItem after isLoginTimeOut.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_RECHAREGEITEM_URL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getRechargeItem(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getRechargeItem(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getRechargeItem(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 查询所有特权 ************************/
	public void getAllPrivilege(final DataCallback listener){
		// Paging is fixed: page "1" with "pagesize" "50", so at most one page of that size is ever
		// requested from here.
		Map<String,String> map = new HashMap<String, String>();
		map.put("currentPage","1");
		map.put("pagesize","50");
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_ALL_PRIVILEGE,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getAllPrivilege(result);
					}else{
						// A -405 or -403 reply stops here and getAllPrivilege is not called.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getAllPrivilege(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getAllPrivilege(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 提交评论 ************************/
	public void submitComment(String beauticianId,String conTent,String contentTime,String imgUrl,String mobileNumber,String orderId,String star,String userId,final DataCallback listener){
		// Fields are put as passed except imgUrl, which is left out entirely when it is null or
		// empty.
		Map<String,String> map = new HashMap<String, String>();

		map.put("beauticianId",beauticianId);
		map.put("conTent",conTent);
		// Skipping the key rather than sending "" means the server sees no imgUrl field at all for
		// a comment without a picture.
		if(imgUrl != null && !imgUrl.equals("")) {
			map.put("imgUrl", imgUrl);
		}
		map.put("mobileNumber",mobileNumber);
		map.put("orderId", orderId);
		map.put("star", star);
		map.put("userId", userId);

		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_COMMIT_COMMENT,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.submitComment(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.submitComment(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					// Printed to standard output with no newline, before the error entry is built.
					System.out.print(volleyError);
					result.put("error", "网络请求出错");
					listener.submitComment(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);

	}

	/********************** 获取热门活动 ************************/
	public void getHotActivity(final DataCallback listener){
		// GET request with no cookie; the raw reply is logged before parsing.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.USER_ALL_HOT_ACTIVITY,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						Log.i("jsonhot", ""+ response);
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getHotActivity(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getHotActivity(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getHotActivity(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}

			@Override
			protected Map<String, String> getParams() {
				// Null means no form parameters; for this GET request Volley sends no body anyway.
				return null;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 验证优惠券密码 ************************/
	public void VerifyCouponPsw(String couponPsw,final DataCallback listener){
		// The coupon password is appended straight to the URL and no body map is sent.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.VERRIFY_COUPON_PSW + couponPsw,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.VerifyCouponPsw(result);
					}else{
						// A -405 or -403 reply stops here and VerifyCouponPsw is not called.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.VerifyCouponPsw(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.VerifyCouponPsw(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 推送接口 ************************/
	public void postActivity(String userId,String alias,String tag,String registrationId,String osType,String appType,final DataCallback listener){
		// The push registration fields are sent as passed.
		Map<String,String> map = new HashMap<String, String>();

		map.put("userId",userId);
		map.put("alias",alias);
		map.put("tag",tag);
		map.put("registrationId",registrationId);
		map.put("osType",osType);
		map.put("appType",appType);

		// Cookie-carrying request; replies reach postActivity after isLoginTimeOut and are logged
		// under "pushMessage" afterwards.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_POST_URL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.postActivity(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.postActivity(result);
							Log.i("pushMessage", ""+ jsonObject);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.postActivity(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 通过类型获取活动信息 ************************/
	public void getTypeActivity(String type,final DataCallback listener){
		// GET with type appended to the query string as given; no getParams override and no
		// cookie.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.USER_TYPE_ACTIVITY_URL + "?type=" + type,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.getTypeActivity(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.getTypeActivity(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getTypeActivity(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 检测程序的更新 ************************/
	public void checkAppUpdate(final String osType,final String appType,final DataCallback listener){
		// Form POST of osType and appType without cookie; replies go through isLoginTimeOut before
		// checkAppUpdate.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.USER_APP_CHECK_URL,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.checkAppUpdate(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.checkAppUpdate(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.checkAppUpdate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// This override also declares AuthFailureError, as Volley's getParams allows,
				// though nothing here throws it.
				Map<String, String> map = new HashMap<String, String>();
				map.put("osType",osType);
				map.put("appType",appType);

				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 获取分享码 ************************/
	public void getShareCode(String orderId,final DataCallback listener){
		// The order id becomes a path segment after "/"; no body map is sent.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_SHARE_CODE_URL + "/" + orderId,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getShareCode(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getShareCode(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getShareCode(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);

	}

	/********************** 通过分享码获取优惠券 ************************/
	public void getShareRedBag(String shareCode,final DataCallback listener){
		// The share code becomes a path segment after "/"; no body map is sent.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_SHARE_GET_REDBAG_URL + "/" + shareCode,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getShareRedBag(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getShareRedBag(result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getShareRedBag(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 用户登出 ************************/
	public void logout(final DataCallback listener){
		// Server-side logout only: no local state is cleared here. A -405 reply opens the re-login
		// dialog instead of reaching logout.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_LOGOUT_URL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.logout(result);
					}else{
						// A -405 or -403 reply stops here and logout is not called.
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.logout(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.logout(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);

	}


	/********************** 获取系统待服务总数 ************************/
	public void getOrderNumber(final DataCallback listener){

		// Same URL and empty parameters as orderTotal; only the callback method differs, and this
		// version logs nothing on error.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_PENDING_TOTAL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getOrderNumber(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getOrderNumber(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getOrderNumber(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);

	}

	/********************** 开始充值 ************************/
	public void startRecharge(final String mobileNumber,final String amount,final String serialNumber,final String tradeType,final DataCallback listener){
		// Form POST without cookie of the four recharge fields, built in getParams; replies go
		// through isLoginTimeOut before startRecharge.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.USER_RECHAREGE_START_URL,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.startRecharge(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.startRecharge(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.startRecharge(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobileNumber", mobileNumber);
				map.put("amount", amount);
				map.put("serialNumber", serialNumber);
				map.put("tradeType",tradeType);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 结束充值 ************************/
	public void endRecharge(final String serialNumber,final String tradeNo,final DataCallback listener){
		// Form POST without cookie of serialNumber and tradeNo; replies reach endRecharge after
		// isLoginTimeOut.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.USER_RECHAREGE_END_URL,
				new Listener<String>() {
					JSONObject result = new JSONObject();
					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if(response == null){
								result.put("error", "返回数据为空");
								listener.endRecharge(result);
							}else{
								if(!isLoginTimeOut(json)){
									result.put("data", json);
									listener.endRecharge(result);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.endRecharge(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("serialNumber", serialNumber);
				map.put("tradeNo", tradeNo);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 获取系统待服务总数 ************************/
	public void orderTotal(final DataCallback listener){

		// Same URL as getOrderNumber; results go to orderTotal, and errors are logged first.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_PENDING_TOTAL,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.orderTotal(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.orderTotal(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());

				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.orderTotal(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 获取汽车车型信息 ************************/
	public void getCarMessage(final String mobileNumber,final DataCallback listener){
		// The map given to the constructor is null; mobileNumber is supplied only through the
		// getParams override below.
		JsonObjectPostRequestCookie jsonObjectPostRequest = new JsonObjectPostRequestCookie(URLS.USER_CAR_RECORD,new Response.Listener<JSONObject>() {
			JSONObject result = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						result.put("error", "返回数据为空");
						listener.getCarMessage(result);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							result.put("data", jsonObject);
							listener.getCarMessage(result);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("VolleyError==", "" + volleyError.getMessage());
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getCarMessage(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null){

			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobileNumber", mobileNumber);
				return map;
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequest.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequest);
	}

	/********************** 添加汽车记录 ************************/
	public void UserCarAdd(String carBrandId,String carStyleId,String carColorId,String carSeatId,String carNumber,final DataCallback listener){
		// Each field is added only when TextUtils.isEmpty is false, so a null or "" value leaves
		// its key out. carColorId is sent under "carColourId".
		Map<String, String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(carBrandId)) {
			map.put("carBrandId", carBrandId);
		}
		if(!TextUtils.isEmpty(carStyleId)) {
			map.put("carStyleId", carStyleId);
		}
		if(!TextUtils.isEmpty(carColorId)) {
			map.put("carColourId", carColorId);
		}
		if(!TextUtils.isEmpty(carSeatId)) {
			map.put("carSeatId", carSeatId);
		}
		if(!TextUtils.isEmpty(carNumber)) {
			map.put("carNumber", carNumber);
		}

		// Both listeners hold a reJson field, created once per listener object, which receives the
		// single entry for this request.
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_CAR_MANAGE,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.UserCarAdd(reJson);
					}else{
						// A -405 or -403 reply stops here and UserCarAdd is not called.
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.UserCarAdd(reJson);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.UserCarAdd(reJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 查看汽车信息 ************************/
	public void selectAllCarInfo(final DataCallback listener){
		// Paging is fixed at page "1" with "pageSize" "10", so only the first ten cars are
		// requested.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageSize", "10");
		map.put("currentPage", "1");

		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_ALL_CAR_INFO,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.selectAllCarInfo(reJson);
						// The log lines only mark which branch ran; they do not change the result.
						Log.i("error", "异常");
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.selectAllCarInfo(reJson);
							Log.i("error", "一切正常");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("error", "异常");
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// The error text here, "网络异常", differs from the "网络请求出错" text the other
					// methods send.
					reJson.put("error", "网络异常");
					listener.selectAllCarInfo(reJson);
					Log.i("error", "网络异常");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);

	}

	/********************** 根据ID查询车辆列表 ************************/
	public void selectCarInfoById(String carId,final DataCallback listener){
		// The car id is sent under the key "id".
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", carId);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_CAR_INFO_BYID,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回数据为空");
						listener.selectCarInfoById(reJson);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.selectCarInfoById(reJson);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// This error text is "网络错误", again different from the text most methods use.
					reJson.put("error", "网络错误");
					listener.selectCarInfoById(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 更新汽车信息 ************************/
	public void updateCarInfoById(String id,String carBrandId,String carTypeId,String carColourId,String carSeatId, String carPlate,final DataCallback listener){
		// id and carPlate are left out when null or empty, but the four ids below are left out
		// only when null, so "" is still sent for them. carTypeId is sent as "carStyleId" and
		// carPlate as "carNumber".
		Map<String,String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(id)) {
			map.put("id", id);
		}
		if(carBrandId != null) {
			map.put("carBrandId", carBrandId);
		}
		if(carTypeId != null) {
			map.put("carStyleId", carTypeId);
		}
		if(carColourId != null) {
			map.put("carColourId", carColourId);
		}
		if(carSeatId != null) {
			map.put("carSeatId",carSeatId );
		}
		if(!TextUtils.isEmpty(carPlate)) {
			map.put("carNumber", carPlate);
		}
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_CAR_UPDATE,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.updateCarInfoById(reJson);
					}else{
						// A -405 or -403 reply stops here and updateCarInfoById is not called.
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.updateCarInfoById(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				JSONObject reJson = new JSONObject();
				try {
					reJson.put("error", "网络请求出错");
					listener.updateCarInfoById(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 根据ID删除汽车信息 ************************/
	public void deleteCarInfo(String id,final DataCallback listener){
		// Sends only the car id under "id"; replies reach deleteCarInfo after isLoginTimeOut.
		Map<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_CAR_DELETE,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.deleteCarInfo(reJson);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.deleteCarInfo(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.deleteCarInfo(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 获取初始化广告图片 ************************/
	public void getInitializeAdImage(final DataCallback listener) {
		// GET without cookie; the reply is parsed and delivered without isLoginTimeOut, so a -405
		// or -403 code reaches getInitializeAdImage as data.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.USER_INITIALIZE_IMAGE,
				new Listener<String>() {
					JSONObject result = new JSONObject();

					@Override
					public void onResponse(String response) {
						try {
							// A reply that is not a JSON object is caught below and no callback
							// fires.
							JSONObject json = new JSONObject(response);
							if (response == null) {
								result.put("error", "返回数据为空");
								listener.getInitializeAdImage(result);
							} else {

								result.put("data", json);
								listener.getInitializeAdImage(result);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				JSONObject result = new JSONObject();
				try {
					result.put("error", "网络请求出错");
					listener.getInitializeAdImage(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
			@Override
			protected Map<String, String> getParams() {
				// Null means no form parameters; for this GET request Volley sends no body anyway.
				return null;
			}
		};
		mQueue.add(stringRequest);
	}

	/********************** 开始订单支付 ************************/
	public void beginPay(String orderNumber,String comment,String amount,String tradeType,final DataCallback listener){
		// The four payment fields are put as passed. Replies that pass isLoginTimeOut, an empty
		// reply and a network error all reach beginPay.
		Map<String,String> map = new HashMap<String, String>();
		map.put("orderNumber", orderNumber);
		map.put("comment", comment);
		map.put("amount", amount);
		map.put("tradeType", tradeType);
		// Unlike startRecharge and endRecharge, this payment call uses the cookie request class,
		// so it carries the session cookie when one is stored.
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_BEGIN_PAY,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.beginPay(reJson);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.beginPay(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.beginPay(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/**
	 * Asks the server, by order id, for a value that reaches getValidSeconds after isLoginTimeOut;
	 * an empty reply or network error arrives as "error" in the same callback.
	 */
	public void getValidSeconds(String orderId,final DataCallback listener){
		Map<String,String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_VALIDSECONDS_URL,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.getValidSeconds(reJson);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.getValidSeconds(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.getValidSeconds(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 获取车辆类型 ************************/
	public void getAllCarType(String carinfo,final DataCallback dataCallback){
		// carinfo is sent under the key "model"; the callback parameter here is named dataCallback
		// but plays the same role as listener elsewhere.
		Map<String,String> map = new HashMap<String, String>();
		map.put("model", carinfo);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.SELECT_ALL_CARTYPE,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						dataCallback.getAllCarType(reJson);
					}else{
						// A -405 or -403 reply stops here and getAllCarType is not called.
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							dataCallback.getAllCarType(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					dataCallback.getAllCarType(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 查询订单支付结果确认支付状态 ************************/
	public void payIsSuccess(String serialNumber, final DataCallback listener){

		// Queries the payment result by serialNumber. Replies that pass isLoginTimeOut, an empty
		// reply and a network error all reach payIsSuccess.
		Map<String,String> map = new HashMap<String, String>();
		map.put("serialNumber", serialNumber);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_PAY_ISSUCCESS_URL,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				// Logged before the null check, so a null reply also appears in the log.
				Log.i("doit", ">>>>>>>>>>" + jsonObject);
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.payIsSuccess(reJson);
					}else{
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.payIsSuccess(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.payIsSuccess(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}

	/********************** 查询订单支付结果未确认支付状态 ************************/
	public void payIsNotSuccess(String serialNumber, final DataCallback listener){

		// Same shape as payIsSuccess but posts to USER_PAY_ISNot_SUCCESS_URL and reports through
		// payIsNotSuccess.
		Map<String,String> map = new HashMap<String, String>();
		map.put("serialNumber", serialNumber);
		JsonObjectPostRequestCookie jsonObjectPostRequestCookie = new JsonObjectPostRequestCookie(URLS.USER_PAY_ISNot_SUCCESS_URL,new Response.Listener<JSONObject>() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject == null){
						reJson.put("error", "返回的数据为空");
						listener.payIsNotSuccess(reJson);
					}else{
						// A -405 or -403 reply stops here and payIsNotSuccess is not called.
						if(!isLoginTimeOut(jsonObject)){
							reJson.put("data", jsonObject);
							listener.payIsNotSuccess(reJson);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			JSONObject reJson = new JSONObject();
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					reJson.put("error", "网络请求出错");
					listener.payIsNotSuccess(reJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},map){
			@Override
			public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
				return super.setRetryPolicy(new DefaultRetryPolicy(
						CTIME, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(CTIME, 0, 0.0f);
			}
		};
		//获取本地cookie 保存到网络请求所需cookie
		String localCookieStr = GlobalVar.cookie;
		if(localCookieStr != null && !"".equals(localCookieStr)) {
			jsonObjectPostRequestCookie.setSendCookie(localCookieStr);
		}
		HttpRequest.mQueue.add(jsonObjectPostRequestCookie);
	}
}
