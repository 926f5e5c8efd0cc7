/*
 * Tests the order form and the screens it opens for car, project and discount, plus the place and
 * time choices made through OrderSteps helpers. It covers the field checks that submit runs, each
 * with its own toast, how the price follows the project, red packet or coupon, and what a
 * submitted order stores on the stub server. It ends with amend, which cancels the order and frees
 * its red packet or coupon. The helpers here build server data (a car, a coupon), walk the project
 * screen and back, type a coupon into the dialog and wait for the server's verdict, and amend and
 * wait for the cancellation.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norralin.carwash.server.StubServer;
import com.norralin.carwash.util.URLS;

public class OrderFormTest extends OrderSteps {

	/** A car the user has on the server: 丰田 卡罗拉, 白色, 五座轿车. */
	private void addCar(StubServer.User user, String plate) throws Exception {
		// The car's brand, style, seat and colour are fixed. Only the id and plate vary, and the
		// car goes to the front of the user's list.
		JSONObject car = new JSONObject("{carBrandId:'2',carBrand:'丰田',carStyleId:'21',carStyle:'卡罗拉',"
				+ "carSeatId:'1',carSeat:'五座轿车',carColourId:'1',carColour:'白色'}");
		car.put("id", s.newId());
		car.put("carNumber", plate);
		user.cars.add(0, car);
	}

	/** A coupon of the seed data, unused. */
	private String coupon(String password, double amount) throws Exception {
		// Appends an unused coupon to the seed data and returns its password, so the call can be
		// passed straight on.
		s.seed.getJSONArray("coupons").put(new JSONObject().put("password", password).put("amount", amount)
				.put("used", false));
		return password;
	}

	private void chooseProject(OrderWriteInfoActivity form, int extraRow) {
		click(form, R.id.rl_car_project);
		OrderWriteProjectActivity projects = startNext(form, OrderWriteProjectActivity.class);
		// Clicks the project row at extraRow, confirms, and returns the result to the form through
		// back().
		shadowOf((ListView) projects.findViewById(R.id.lv_order_car_inside_wash)).performItemClick(extraRow);
		click(projects, R.id.tv_ok);
		back(form, projects);
	}

	/** Types a coupon password in the discount dialog and waits for the server's answer. */
	private static void enterCoupon(OrderWriteInfoActivity form, String password, final String expected) {
		click(form, R.id.rl_order_preferential);
		// The discount dialog's second button opens a second dialog, for the coupon password.
		ShadowDialog.getLatestDialog().findViewById(R.id.preferent_btn2).performClick();
		Dialog entry = ShadowDialog.getLatestDialog();
		((EditText) entry.findViewById(R.id.edittext_psw)).setText(password);
		entry.findViewById(R.id.tv_make_sure).performClick();
		waitUntil(new Condition() {
			public boolean done() {
				// The wait ends only on the exact toast text that the server's answer produces.
				return expected.equals(toast());
			}
		});
	}

	/** Amends the placed order and waits until the server has cancelled it. */
	private static void amend(OrderWriteInfoActivity form, final JSONObject order) {
		click(form, R.id.tv_amend_order);
		waitUntil(new Condition() {
			public boolean done() throws Exception {
				// Reads the server's own order object, so the wait ends once allStatus becomes
				// "2". settle() then lets the form redraw.
				return order.getString("allStatus").equals("2");
			}
		});
		settle();
	}

	@Test
	public void opensFilledInForALoggedInUser() throws Exception {
		StubServer.User user = user("13860000001", 0);
		addCar(user, "苏E60001");
		OrderWriteInfoActivity form = start(OrderWriteInfoActivity.class, new Intent());
		assertEquals("苏E60001|卡罗拉|白色|五座轿车", text(form, R.id.tv_car_info_text_text));
		assertEquals(View.GONE, form.findViewById(R.id.tv_car_info_text).getVisibility());
		assertEquals("新用户洗车红包", text(form, R.id.tv_preferential));
		assertEquals("标准洗车", text(form, R.id.tv_car_project));
		// The new-user red packet is applied by default, so the base price of 25 becomes 20.0.
		assertEquals("25", text(form, R.id.tv_order_money));
		assertEquals("20.0元", text(form, R.id.tv_real_money));
		assertEquals("13860000001", text(form, R.id.et_order_info_phone));
	}

	@Test
	public void fillsInCarPlaceProjectTimeAndDiscount() throws Exception {
		StubServer.User user = user("13860000002", 0);
		addCar(user, "苏E60002");
		addCar(user, "苏E60012");
		s.redPacket(user, "洗车红包", 8, 7);
		OrderWriteInfoActivity form = start(OrderWriteInfoActivity.class, new Intent());

		click(form, R.id.choose_car_btn);
		ChooseCarActivity cars = startNext(form, ChooseCarActivity.class);
		// Cars are added at the front, so the last one added, 苏E60012, is the current car passed
		// to the car screen.
		assertEquals("苏E60012", cars.getIntent().getStringExtra("MPRENCARNUM"));
		LinearLayout rows = (LinearLayout) cars.findViewById(R.id.lin_layout);
		rows.getChildAt(1).findViewById(R.id.car_info_bg).performClick();
		click(cars, R.id.sure);
		back(form, cars);
		assertEquals("苏E60002|丰田|白色|五座轿车", text(form, R.id.tv_car_info_text_text));

		place(form);
		assertEquals("星湖花园", text(form, R.id.tv_car_location));

		chooseProject(form, 1);
		assertEquals("标准洗车+打蜡", text(form, R.id.tv_car_project));
		// Standard 25 plus wax 40 is 65. The new-user packet still applies, giving 60.0.
		assertEquals("25+40", text(form, R.id.tv_order_money));
		assertEquals("60.0元", text(form, R.id.tv_real_money));

		// The slot lists are fetched from the server directly to build the expected texts. Today's
		// list can be empty, which the form shows as "暂无时间".
		JSONObject slots = new JSONObject(page(URLS.USER_COMPLETE_ORDER_TIME + "?lat=31.3&lon=120.7&timeIds=1,3"))
				.getJSONObject("data");
		JSONArray today = slots.getJSONArray("today");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		time(form, 0, 0);
		assertEquals("今天" + (today.length() == 0 ? "暂无时间" : hhmm.format(new Date(today.getLong(0)))),
				text(form, R.id.tv_car_appoint_time));
		time(form, 1, 1);
		assertEquals("明天" + hhmm.format(new Date(slots.getJSONArray("tomorrow").getLong(1))),
				text(form, R.id.tv_car_appoint_time));

		click(form, R.id.rl_order_preferential);
		ShadowDialog.getLatestDialog().findViewById(R.id.preferent_btn1).performClick();
		OrderWritePreferentialActivity packets = startNext(form, OrderWritePreferentialActivity.class);
		shadowOf((ListView) packets.findViewById(R.id.lv_order_preferential)).performItemClick(1);
		click(packets, R.id.tv_ok);
		back(form, packets);
		assertEquals("洗车红包", text(form, R.id.tv_preferential));
		// The chosen red packet of 8 replaces the default one: 65 - 8 = 57.0.
		assertEquals("57.0元", text(form, R.id.tv_real_money));

		// A used coupon is refused, and the price stays at 57.0.
		enterCoupon(form, "USED2015", "此优惠券密码已被使用");
		assertEquals("57.0元", text(form, R.id.tv_real_money));
		enterCoupon(form, coupon("ORD60002", 10), "验证正确，优惠10.0元");
		assertEquals("ORD60002", text(form, R.id.tv_preferential));
		// The coupon of 10 replaces the red packet rather than adding to it: 65 - 10 = 55.0.
		assertEquals("55.0元", text(form, R.id.tv_real_money));
	}

	@Test
	public void submitChecksEachFieldThenOrdersAndAmendDeletesTheOrder() throws Exception {
		StubServer.User user = user("13860000003", 0);
		// the checks before the project list has come in
		OrderWriteInfoActivity form = Robolectric.buildActivity(OrderWriteInfoActivity.class).create().start().resume()
				.get();
		form.findViewById(R.id.confirm_order).performClick();
		assertEquals("请输入正确的车牌号", toast());
		type(form, R.id.tv_car_info_text, "苏E60003");
		form.findViewById(R.id.confirm_order).performClick();
		assertEquals("请选择服务区域", toast());
		form.findViewById(R.id.rl_car_location).performClick();
		// Fakes the place screen's result with request code 101 and a name, longitude and
		// latitude.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 101, new Intent()
				.putExtra("name", "星湖花园").putExtra("longitude", "120.702734").putExtra("latitude", "31.301617"));
		type(form, R.id.et_order_info_phone, "");
		form.findViewById(R.id.confirm_order).performClick();
		assertEquals("请填写手机号", toast());
		type(form, R.id.et_order_info_phone, "13860000003");
		form.findViewById(R.id.confirm_order).performClick();
		assertEquals("请选择服务项目", toast());
		// settle() lets the project list arrive, so the next missing field is the time.
		settle();
		click(form, R.id.confirm_order);
		assertEquals("请选择预约时间", toast());

		time(form, 1, 0);
		String slot = text(form, R.id.tv_car_appoint_time);
		type(form, R.id.et_order_info_remark, "地下车库");
		click(form, R.id.confirm_order);
		Intent toCashier = shadowOf(form).getNextStartedActivity();
		assertEquals(CashierActivity.class.getName(), toCashier.getComponent().getClassName());
		JSONObject order = s.order(toCashier.getStringExtra("ORDERID"));
		assertEquals(order.getString("orderNumber"), toCashier.getStringExtra("ORDERNUM"));
		assertEquals("标准洗车", toCashier.getStringExtra("TV_CAR_PROJECT"));
		// The standard 25 with the new-user packet gives 20.0. Submitting marks the packet as
		// used, locks the project row and shows the amend button.
		assertEquals("20.0", toCashier.getStringExtra("REAL_MONEY"));
		assertEquals("2", order.getString("orderState"));
		assertEquals("苏E60003", order.getString("carNumber"));
		assertEquals("星湖花园地下车库", order.getString("address"));
		// The slot text is "明天" followed by the HH:mm of the stored bespeakTime.
		assertEquals(slot, "明天" + new SimpleDateFormat("HH:mm").format(new Date(order.getLong("bespeakTime"))));
		assertEquals("20.00", order.getString("realPrices"));
		assertTrue(user.redPackets.get(0).getBoolean("used"));
		assertFalse(form.findViewById(R.id.rl_car_project).isClickable());
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_amend_order).getVisibility());

		amend(form, order);
		assertTrue(form.findViewById(R.id.rl_car_project).isClickable());
		assertEquals(View.GONE, form.findViewById(R.id.tv_amend_order).getVisibility());
		assertFalse(user.redPackets.get(0).getBoolean("used"));
	}

	@Test
	public void timeNeedsProjectAndPlaceInAServiceAreaAndANewProjectClearsIt() throws Exception {
		user("13860000004", 0);
		OrderWriteInfoActivity form = Robolectric.buildActivity(OrderWriteInfoActivity.class).create().start().resume()
				.get();
		// The time picker first needs a project, then a service area.
		form.findViewById(R.id.rl_car_appoint_time).performClick();
		assertEquals("请先选择服务项目", toast());
		settle();
		click(form, R.id.rl_car_appoint_time);
		assertEquals("请填写服务区域", toast());

		click(form, R.id.rl_car_location);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 101, new Intent()
				.putExtra("name", "天安门").putExtra("longitude", "116.404").putExtra("latitude", "39.915"));
		click(form, R.id.rl_car_appoint_time);
		assertEquals("该区域暂未开通服务", toast());

		place(form);
		click(form, R.id.rl_car_appoint_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the dialog closes it and sets no time.
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("", text(form, R.id.tv_car_appoint_time));
		time(form, 1, 0);
		assertTrue(text(form, R.id.tv_car_appoint_time).startsWith("明天"));
		click(form, R.id.rl_car_project);
		ConnectivityManager net = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no network while the project screen opens, its list is never loaded. Confirming
		// then keeps the current project and the chosen time, while a real project choice
		// afterwards clears the time.
		shadowOf(net).setActiveNetworkInfo(null); // the project list cannot be had
		OrderWriteProjectActivity early = Robolectric.buildActivity(OrderWriteProjectActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		shadowOf(net).setActiveNetworkInfo(online);
		early.findViewById(R.id.tv_ok).performClick();
		back(form, early);
		assertEquals("标准洗车", text(form, R.id.tv_car_project));
		assertTrue(text(form, R.id.tv_car_appoint_time).startsWith("明天"));
		chooseProject(form, 0);
		assertEquals("", text(form, R.id.tv_car_appoint_time));
		type(form, R.id.tv_car_info_text, "苏E60004");
		click(form, R.id.confirm_order);
		assertEquals("请选择预约时间", toast());

		JSONObject area = s.seed.getJSONArray("areas").getJSONObject(0);
		// A capacity of 0 leaves no slot for today. The value is restored in finally even if
		// picking the time fails.
		area.put("capacity", 0);
		try {
			time(form, 0, 0);
		} finally {
			area.put("capacity", 10);
		}
		assertEquals("今天暂无时间", text(form, R.id.tv_car_appoint_time));
		// Clears the earlier identical toast, so the assertion reads the one produced by this
		// submit.
		ShadowToast.reset();
		click(form, R.id.confirm_order);
		assertEquals("请选择预约时间", toast());
	}

	@Test
	public void aCouponReplacesTheRedPacketInThePriceAndIsFreedOnAmend() throws Exception {
		StubServer.User user = user("13860000005", 0);
		OrderWriteInfoActivity form = start(OrderWriteInfoActivity.class, new Intent());
		type(form, R.id.tv_car_info_text, "苏E60005");
		place(form);
		chooseProject(form, 1);
		assertEquals("60.0元", text(form, R.id.tv_real_money));
		enterCoupon(form, coupon("ORD60005", 12.5), "验证正确，优惠12.5元");
		assertEquals("52.5元", text(form, R.id.tv_real_money));
		time(form, 1, 0);
		click(form, R.id.confirm_order);
		Intent toCashier = shadowOf(form).getNextStartedActivity();
		assertEquals("52.5", toCashier.getStringExtra("REAL_MONEY"));
		JSONObject order = s.order(toCashier.getStringExtra("ORDERID"));
		// The total stays 65.00, while the real price is 65 - 12.5 = 52.50. The coupon is recorded
		// and marked used, no red packet is used, and amend frees the coupon again.
		assertEquals("65.00", order.getString("totalPrices"));
		assertEquals("52.50", order.getString("realPrices"));
		assertEquals("ORD60005", order.getString("couponPasswd"));
		assertEquals("", order.getString("redbag"));
		assertFalse(user.redPackets.get(0).getBoolean("used"));
		JSONObject coupon = s.seed.getJSONArray("coupons").getJSONObject(s.seed.getJSONArray("coupons").length() - 1);
		assertTrue(coupon.getBoolean("used"));

		amend(form, order);
		assertFalse(coupon.getBoolean("used"));
	}
}
