/*
 * Logs in through LoginActivity's form against the stub server. The right password closes the
 * screen, sets the login globals, saves the password and registers the push alias and tags. Empty
 * fields and a wrong password each bring their own toast and leave the user logged out.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.SharedPreferences;
import android.widget.EditText;

public class LoginTest extends AppTest {

	private LoginActivity open() {
		return Robolectric.setupActivity(LoginActivity.class);
	}

	/**
	 * Fills both fields, presses login and settles, so the server's answer is handled before any
	 * assertion.
	 */
	private void typeLogin(LoginActivity activity, String phone, String password) {
		((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		settle();
	}

	@Test
	public void logsInAndKeepsTheSession() {
		newUser("13811110001", "pass1234");
		LoginActivity activity = open();
		typeLogin(activity, "13811110001", "pass1234");
		assertTrue(activity.isFinishing());
		assertTrue(GlobalVar.isLogin);
		assertEquals("13811110001", GlobalVar.phoneNumber);
		assertNotNull(GlobalVar.cookie);
		// The password is kept in the norralin preferences and the push alias is the user id. The
		// stub records the push tag c_android,c.
		SharedPreferences prefs = activity.getSharedPreferences("norralin", 0);
		assertEquals("pass1234", prefs.getString("password", null));
		assertEquals(GlobalVar.userId, activity.getSharedPreferences("pushMessage", 0).getString("alias", null));
		assertNotNull(s.user("13811110001").push);
		assertEquals("c_android,c", s.user("13811110001").push.optString("tag"));
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		newUser("13811110002", "pass1234");
		LoginActivity activity = open();
		typeLogin(activity, "", "x");
		assertEquals("请填写手机号码", toast());
		typeLogin(activity, "13811110002", "");
		assertEquals("请填写密码", toast());
		typeLogin(activity, "13811110002", "wrong1234");
		assertEquals("密码错误", toast());
		assertFalse(GlobalVar.isLogin);
		assertFalse(activity.isFinishing());
	}
}
