/*
 * Drives the registration panel of LoginActivity, which openRegister shows by tapping the title's
 * register button. fill() types phone, code, password and confirmation, then taps register, so
 * each call is one full submit. The tests cover a registration that can then log in, the blur
 * check on an already registered phone, the form checks met before any request, and the agreement
 * link's page.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.carwash.util.URLS;

public class RegisterTest extends AppTest {

	private LoginActivity openRegister() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.tv_title_register_btn).performClick();
		return activity;
	}

	private void fill(LoginActivity a, String phone, String code, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.et_register_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_register_verification_code)).setText(code);
		((EditText) a.findViewById(R.id.et_register_password)).setText(pwd);
		((EditText) a.findViewById(R.id.et_register_password_two)).setText(pwd2);
		a.findViewById(R.id.tv_register).performClick();
		settle();
	}

	@Test
	public void registersANewAccountThatCanLogIn() {
		LoginActivity a = openRegister();
		((EditText) a.findViewById(R.id.et_register_phone)).setText("13810000001");
		TextView getCode = (TextView) a.findViewById(R.id.tv_register_acquire_verification_code);
		getCode.performClick();
		settle();
		assertEquals("验证码已发送", toast());
		// After sending, the button text must end with the register_send_code_time string and the
		// button must refuse clicks.
		assertTrue(getCode.getText().toString().endsWith(a.getString(R.string.register_send_code_time)));
		assertFalse(getCode.isClickable());

		// Types the code the server recorded for this phone.
		fill(a, "13810000001", s.smsCodes.get("13810000001"), "newpass123", "newpass123");
		assertEquals("注册成功", toast());
		// Success switches the panel back to login, where the same phone and password must log in
		// and finish the screen.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_register).getVisibility());

		((EditText) a.findViewById(R.id.login_phone)).setText("13810000001");
		((EditText) a.findViewById(R.id.login_password)).setText("newpass123");
		a.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(a.isFinishing());
		assertEquals("13810000001", GlobalVar.phoneNumber);
	}

	@Test
	public void leavingARegisteredPhoneDisablesGetCode() {
		newUser("13810000002", "pass1234");
		LoginActivity a = openRegister();
		EditText phone = (EditText) a.findViewById(R.id.et_register_phone);
		phone.setText("13810000002");
		// Calls the focus listener with false, as if the field lost focus, which triggers the
		// registered-phone check.
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		settle();
		assertEquals("该手机号已注册", toast());
		assertFalse(a.findViewById(R.id.tv_register_acquire_verification_code).isClickable());
	}

	@Test
	public void formChecksComeBeforeTheServer() {
		LoginActivity a = openRegister();
		// Each submit fixes only the field just rejected, so the toasts pin the check order;
		// abc123 has six characters, below the 8 to 20 rule, and the well-formed form then fails
		// on 123456, a code never sent.
		fill(a, "", "1", "a", "a");
		assertEquals("请填写手机号码", toast());
		fill(a, "13810000003", "", "a", "a");
		assertEquals("请填写验证码", toast());
		fill(a, "13810000003", "123456", "", "a");
		assertEquals("请填写密码", toast());
		fill(a, "13810000003", "123456", "abc12345", "");
		assertEquals("请填写确认密码", toast());
		fill(a, "13810000003", "123456", "abc12345", "abc12346");
		assertEquals("填写密码不一致", toast());
		fill(a, "13810000003", "123456", "abc123", "abc123");
		assertEquals("必须输入8-20位的数字和字母", toast());
		fill(a, "13810000003", "123456", "abc12345", "abc12345");
		assertEquals("验证码错误", toast());
		// With the request unanswered the screen must show the network error toast, leave its
		// dialog closed and create no user.
		unanswered(() -> fill(a, "13810000003", "123456", "abc12345", "abc12345"));
		assertEquals("网络请求出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, s.user("13810000003"));
	}

	@Test
	public void agreementLinkOpensTheServersPage() throws Exception {
		LoginActivity a = openRegister();
		a.findViewById(R.id.tv_register_agreement).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterAgreementActivity.class.getName(), next.getComponent().getClassName());
		RegisterAgreementActivity page = Robolectric.buildActivity(RegisterAgreementActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// The page must load the agreement URL, and the server's page there must carry the
		// agreement title.
		assertEquals(URLS.USER_REGISTER_AGREEMENT_URL, shadowOf(web).getLastLoadedUrl());
		String html = page(URLS.USER_REGISTER_AGREEMENT_URL);
		assertTrue(html.contains("用户注册协议"));
	}
}
