package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.carwash.server.StubServer;

/** Steps of the order screens shared by the order form and cashier tests. */
public abstract class OrderSteps extends AppTest {

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T startNext(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/** Hands the picker screen's result back to the screen that opened it. */
	protected static void back(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		settle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A finger put on the picker and moved up by the given rows. */
	protected static void scroll(View picker, int rows) {
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= rows; i++) {
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100 - 40 * i, 0));
		}
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 - 40 * rows, 0));
	}

	/** A new user with the given balance, logged in. */
	protected StubServer.User user(String phone, double balance) {
		StubServer.User user = newUser(phone, "pass1234");
		user.balance = balance;
		loginAs(phone);
		return user;
	}

	/** The place the map offers first (星湖花园, in the seed's service area). */
	protected void place(OrderWriteInfoActivity form) {
		click(form, R.id.rl_car_location);
		BaiduMapActivity map = startNext(form, BaiduMapActivity.class);
		click(map, R.id.text_submitposition);
		back(form, map);
	}

	/** Opens the time picker, moves to the given day (0 today, 1 tomorrow) and hour rows, and takes it. */
	protected static Dialog time(OrderWriteInfoActivity form, int day, int hour) {
		click(form, R.id.rl_car_appoint_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		scroll(dialog.findViewById(R.id.pv_day), day);
		scroll(dialog.findViewById(R.id.pv_hour), hour);
		dialog.findViewById(R.id.tv_ok).performClick();
		return dialog;
	}

	/** Orders the base wash for the car typed in, tomorrow, and returns the cashier it opens. */
	protected CashierActivity order() {
		OrderWriteInfoActivity form = start(OrderWriteInfoActivity.class, new Intent());
		type(form, R.id.tv_car_info_text, "苏E86000");
		place(form);
		time(form, 1, 0);
		click(form, R.id.confirm_order);
		return startNext(form, CashierActivity.class);
	}

	protected JSONObject order(Activity cashier) throws Exception {
		return s.order(cashier.getIntent().getStringExtra("ORDERID"));
	}

	/** A page or an answer of the server, asked with the test's session. */
	protected static String fetch(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("Cookie", GlobalVar.cookie);
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
