/*
 * A screen for resetting or changing the account password, verified by an SMS code. The "flg"
 * intent extra picks the mode: "1" is forgot-password with the phone passed in, and "2" is
 * change-password with the phone read from preferences and the old-password row shown. The
 * send-code button calls userModifySmsCode, which starts a 90-second countdown on success. The
 * confirm button checks the fields locally, then userRegisterValidateCode asks the server to
 * accept the code. Only after that does it chain to userForgetPwd or userEditPwd, depending on
 * flg. Every server reply arrives through a DataCallback method that reads resCode and resMsg from
 * its "data" object.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.ToastHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPswActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private EditText et_oldpsd;
	private EditText et_newpsd;
	private EditText et_affirm_pwd;
	private RelativeLayout rl_oldpsd;
	private ImageView backImageView;
	private TextView tv_sendCode;
	private TextView tv_title;
	private Context mContext;
	/**
	 * Countdown created on each successful code request; kept in a field so onDestroy can cancel
	 * it.
	 */
	private TimeCount time;
	/**
	 * Assigned only on the change-password success path; initView declares its own local of the
	 * same name.
	 */
	private Intent intent;
	private String account = null;
	/**
	 * Read both at setup and later inside the validation callback. A missing or other value
	 * selects neither branch in initView, and after code validation it falls to userEditPwd.
	 */
	private String flg;
	private NetLoadingDailog dlgLoad;

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		dlgLoad = new NetLoadingDailog(mContext);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_oldpsd = (EditText) findViewById(R.id.et_oldpsd);
		et_newpsd = (EditText) findViewById(R.id.et_newpsd);
		et_affirm_pwd = (EditText) findViewById(R.id.et_affirm_pwd);
		rl_oldpsd = (RelativeLayout) findViewById(R.id.rl_oldpsd);
		backImageView = (ImageView) findViewById(R.id.back_image);
		tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
		tv_title = (TextView) findViewById(R.id.tv_title);
		backImageView.setOnClickListener(this);
		tv_sendCode.setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);

		Intent intent = getIntent();
		flg = intent.getStringExtra("flg");
		// isEmpty guards against a null extra before equals is called on flg.
		if (!TextUtils.isEmpty(flg) && flg.equals("1")) {
			account = intent.getStringExtra("account");
			et_phone.setText(account);
		} else if (!TextUtils.isEmpty(flg) && flg.equals("2")) {
			SharedPreferences preferences = getSharedPreferences("norralin",
					MODE_PRIVATE);
			String phoneNumber = preferences.getString("username", null);// 获取手机号
			et_phone.setText(phoneNumber);
			rl_oldpsd.setVisibility(View.VISIBLE);
		}

		// Only mode "1" changes the title and makes the phone field editable from code.
		if ("1".equals(flg)) {
			tv_title.setText("忘记密码");
			et_phone.setEnabled(true);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sendCode:
			// Not trimmed here, unlike on confirm, so a number of only spaces passes the empty
			// check.
			String phoneNumber = et_phone.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastHelp.doToast(mContext, "请填写手机号码", false);
			} else {
				userModifySmsCode(phoneNumber);
			}

			break;

		case R.id.back_image:
			finish();
			break;

		case R.id.confirm_btn:
			// The checks run in order and the first failure shows a toast and returns, so one
			// click gives at most one message.
			String mobileNumber = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			String oldpsd = et_oldpsd.getText().toString().trim();
			String newpsd = et_newpsd.getText().toString().trim();
			String affirm_pwd = et_affirm_pwd.getText().toString().trim();

			if (TextUtils.isEmpty(mobileNumber)) {
				ToastHelp.doToast(mContext, "请填写手机号码", false);
				return;
			}

			if (TextUtils.isEmpty(code)) {
				ToastHelp.doToast(mContext, "请填写验证码", false);
				return;
			}

			// The old password is required only in mode "2". In mode "1" oldpsd is still passed to
			// userRegisterValidateCode, but userForgetPwd never receives it.
			if ("2".equals(flg)) {
				if (TextUtils.isEmpty(oldpsd)) {
					ToastHelp.doToast(mContext, "请填写旧密码", false);
					return;
				}
			}

			if (TextUtils.isEmpty(newpsd)) {
				ToastHelp.doToast(mContext, "请填写新密码", false);
				return;
			} else if ("2".equals(flg) && newpsd.equals(oldpsd)) {
				ToastHelp.doToast(mContext, "新密码不能与旧密码一致", false);
				return;
			}

			if (TextUtils.isEmpty(affirm_pwd)) {
				ToastHelp.doToast(mContext, "请填写确认密码", false);
				return;
			} else if (!newpsd.equals(affirm_pwd)) {
				ToastHelp.doToast(mContext, "填写新密码不一致", false);
				return;
			}

			// No password request goes out until the server has accepted the SMS code in this
			// call's callback.
			userRegisterValidateCode(mobileNumber, code, oldpsd, newpsd,
					affirm_pwd);
			break;
		}
	}

	/**
	 * 定时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the send-code label and clickability once the full 90 seconds have run out.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			tv_sendCode.setText(getString(R.string.register_send_code));
			tv_sendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is switched off on every tick. With 90000 ms and a 1000 ms interval the
			// label counts 90, 89 and so on, and integer division truncates 89400 ms to 89.
			tv_sendCode.setClickable(false);
			tv_sendCode.setText(millisUntilFinished / 1000
					+ getString(R.string.register_send_code_time));
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobileNumber
	 */
	private void userModifySmsCode(String mobileNumber) {
		// A null reply is ignored silently. A reply with an "error" key means the request itself
		// failed, so a generic network toast is shown instead of the server message.
		HttpServerPost.getInstance(mContext).modifySmsCodeApp(mobileNumber,
				new DataCallback() {
					private JSONObject resultJson;

					public void getRegisterSmsCode(JSONObject data) {
						if (data != null) {
							if (data.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = data.getJSONObject("data");
									// getInt and getString throw JSONException if the field is
									// absent; that is only printed, with no toast.
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");

									if (1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);

										// Only resCode 1 locks the button, for 90000 ms total at
										// 1000 ms ticks.
										time = new TimeCount(90000, 1000);
										time.start();
									} else if (-1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Returns its argument unchanged.
					public boolean isTimeOut(boolean flag) {
						return flag;
					}
				});
	}

	/**
	 * 校验验证码是否正确
	 * 
	 * @param mobileNumber
	 * @param code
	 */
	private void userRegisterValidateCode(final String mobileNumber,
			final String code, final String oldpwd, final String newpwd,
			final String newPwdRepeat) {
		// Sends only the phone and code. The password values are captured as finals so the
		// callback can forward them.
		HttpServerPost.getInstance(mContext).userRegisterValidateCodeApp(
				mobileNumber, code, new DataCallback() {
					private JSONObject resultJson;

					public void getRegisterValidateCode(JSONObject data) {
						if (data != null) {
							if (data.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = data.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");

									if (1 == resCode) {
										// flg is read when the reply arrives. The forgot path
										// passes the code again, and the edit path passes the old
										// password instead.
										if ("1".equals(flg)) {
											userForgetPwd(mobileNumber, code,
													newpwd, newPwdRepeat);
										} else {
											userEditPwd(mobileNumber, oldpwd,
													newpwd, newPwdRepeat);
										}
									} else if (-1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-3 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					public boolean isTimeOut(boolean flag) {
						return flag;
					}
				});
	}

	/**
	 * 忘记密码
	 * 
	 * @param mobileNumber
	 * @param code
	 * @param newpwd
	 * @param newPwdRepeat
	 */
	private void userForgetPwd(String mobileNumber, String code,
			final String newpwd, final String newPwdRepeat) {
		// The loading dialog is shown only on this path.
		dlgLoad.loading();
		HttpServerPost.getInstance(mContext).userForgetPwdApp(mobileNumber,
				code, newpwd, newPwdRepeat, new DataCallback() {
					private JSONObject resultJson;

					public void getUserForgetPwd(JSONObject data) {
						// Dismissed before the null check, so the dialog closes on any reply that
						// reaches this callback.
						dlgLoad.dismissDialog();
						if (data != null) {
							if (data.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = data.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");

									if (1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
										// On success the screen opens LoginActivity and finishes
										// itself.
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										startActivity(intent);
										finish();
									} else if (-1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-3 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-4 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-6 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-7 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					public boolean isTimeOut(boolean flag) {
						return flag;
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param mobileNumber
	 * @param oldpwd
	 * @param newpwd
	 * @param newPwdRepeat
	 */
	private void userEditPwd(String mobileNumber, String oldpwd,
			String newpwd, String newPwdRepeat) {

		// No loading dialog here, unlike the forgot-password path.
		HttpServerPost.getInstance(mContext).userEditPwdApp(mobileNumber,
				oldpwd, newpwd, newPwdRepeat, new DataCallback() {
					private JSONObject resultJson;

					public void getUserEditPwd(JSONObject data) {
						if (data != null) {
							if (data.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = data.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String resmsg = resultJson
											.getString("resMsg");

									if (1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
										// On success LoginActivity is started, but this activity
										// is not finished and stays below it.
										intent = new Intent(mContext,
												LoginActivity.class);
										startActivity(intent);
									} else if (-1 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-2 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-3 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-4 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-6 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									} else if (-7 == resCode) {
										ToastHelp.doToast(mContext, resmsg,
												false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					public boolean isTimeOut(boolean flag) {
						return flag;
					}
				});
	}

	/**
	 * The pause, resume and stop overrides only delegate to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until a code request has succeeded. Cancelling stops ticks from updating
		// tv_sendCode after the screen is destroyed.
		if (time != null) {
			time.cancel();
		}
	}
}
