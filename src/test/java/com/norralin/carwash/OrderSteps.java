package com.norralin.carwash;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norralin.carwash.server.StubServer;

/** Steps of the order screens shared by the order form and cashier tests. */
public abstract class OrderSteps extends AppTest {

	/** Hands the picker screen's result back to the screen that opened it. */
	protected static void back(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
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

}
