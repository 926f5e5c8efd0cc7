/*
 * Drives AlterPswActivity in the two modes picked by the "flg" extra. With "1" it resets a
 * forgotten password for the account passed in; with "2" it changes the logged-in user's password
 * and shows the old-password row. Each test types the form through confirm, reads the toast and
 * checks the password the stub server holds, so a rejected attempt must leave that password
 * unchanged. A successful confirm needs sendCode first, since only the code it returns matches
 * what the server recorded.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

public class PasswordTest extends AppTest {

	/**
	 * account is optional: with null no extra is put, and the screen is expected to take the phone
	 * from the logged-in user.
	 */
	private AlterPswActivity open(String flg, String account) {
		Intent intent = new Intent(context(), AlterPswActivity.class).putExtra("flg", flg);
		if (account != null) {
			intent.putExtra("account", account);
		}
		return Robolectric.buildActivity(AlterPswActivity.class, intent).setup().get();
	}

	/**
	 * Sets all four fields on every call, so an empty string leaves that field blank; settle()
	 * follows the click so the toast is read after the request's outcome.
	 */
	private void confirm(AlterPswActivity a, String code, String old, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.et_code)).setText(code);
		((EditText) a.findViewById(R.id.et_oldpsd)).setText(old);
		((EditText) a.findViewById(R.id.et_newpsd)).setText(pwd);
		((EditText) a.findViewById(R.id.et_affirm_pwd)).setText(pwd2);
		a.findViewById(R.id.confirm_btn).performClick();
		settle();
	}

	private String sendCode(AlterPswActivity a, String phone) {
		a.findViewById(R.id.tv_sendCode).performClick();
		settle();
		assertEquals("验证码已发送", toast());
		return s.smsCodes.get(phone);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		newUser("13810000011", "oldpass123");
		AlterPswActivity a = open("1", "13810000011");
		assertEquals("13810000011", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
		String code = sendCode(a, "13810000011");
		// Picks a code sure to differ from the one sent: if the server sent 000000 the wrong code
		// is 111111, otherwise it is 000000.
		confirm(a, "000000".equals(code) ? "111111" : "000000", "", "reset1234", "reset1234");
		assertEquals("验证码错误", toast());
		confirm(a, code, "", "reset1234", "reset1234");
		assertEquals("密码重置成功，请重新登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals("reset1234", s.user("13810000011").password);
	}

	@Test
	public void changePasswordChecksTheFormThenChangesIt() {
		loginAs(newUser("13810000012", "oldpass123").phone);
		AlterPswActivity a = open("2", null);
		assertEquals("13810000012", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_oldpsd).getVisibility());
		// These three attempts are expected to stop at form checks, so the unsent code 123456 is
		// not why they fail.
		confirm(a, "123456", "", "new12345", "new12345");
		assertEquals("请填写旧密码", toast());
		confirm(a, "123456", "oldpass123", "oldpass123", "oldpass123");
		assertEquals("新密码不能与旧密码一致", toast());
		confirm(a, "123456", "oldpass123", "new12345", "new12346");
		assertEquals("填写新密码不一致", toast());
		String code = sendCode(a, "13810000012");
		confirm(a, code, "oldpass123", "new12345", "new12345");
		assertEquals("密码修改成功", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("new12345", s.user("13810000012").password);
	}

	@Test
	public void expiredSessionAsksToLogInAgain() {
		newUser("13810000013", "oldpass123");
		context().getSharedPreferences("norralin", 0).edit().putString("username", "13810000013")
				.putString("password", "oldpass123").commit();
		// A saved login plus an expired cookie, with isLogin still true, makes the change request
		// meet a dead session.
		GlobalVar.cookie = "JSESSIONID=expired";
		GlobalVar.isLogin = true;
		AlterPswActivity a = open("2", null);
		String code = sendCode(a, "13810000013");
		confirm(a, code, "oldpass123", "new12345", "new12345");
		// Backing out of the first dialog must not log out, so the second attempt raises it again;
		// only its confirm button clears the saved username, sets count to 1 and drops isLogin.
		ShadowDialog.getLatestDialog().onBackPressed();
		settle();
		confirm(a, sendCode(a, "13810000013"), "oldpass123", "new12345", "new12345");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_make_sure).performClick();
		settle();
		assertEquals(null, context().getSharedPreferences("norralin", 0).getString("username", null));
		assertEquals(1, context().getSharedPreferences("norralin", 0).getInt("count", 0));
		assertEquals(false, GlobalVar.isLogin);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("oldpass123", s.user("13810000013").password);
	}
}
