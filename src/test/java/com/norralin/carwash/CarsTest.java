/*
 * Screen tests for the car pages: adding, editing and deleting a car in LoveCarManage, and the
 * brand, model and search lists that feed it. They also cover the seat and colour pickers and
 * choosing a car, a map location, wash projects and a red packet for an order. Cars and red
 * packets are written straight into the stub server's user records and checked there after each
 * save. Pickers are driven by synthetic drags, and outcomes are read from texts, toasts, result
 * codes, result intents and the last car broadcast.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.carwash.adapter.OrderProjectAdapter;
import com.norralin.carwash.entity.CarSeatTypeBean;
import com.norralin.carwash.entity.LoveCarManageInfo;
import com.norralin.carwash.server.StubServer;
import com.norralin.carwash.ui.CarSeatTypePickerView;
import com.norralin.carwash.ui.WheelView;

public class CarsTest extends AppTest {

	/**
	 * Action of the broadcast LoveCarManage sends after a save or delete; its author extra names
	 * the mode.
	 */
	private static final String BROADCAST = "com.norralin.carwash.action.broadcast";

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row from the adapter with no recycled view, so the row need not be on
		// screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapRow(ListView list, int position) {
		// Fires the list's item-click listener for the position, then lets any request it started
		// finish.
		shadowOf(list).performItemClick(position);
		settle();
	}

	/** A finger put down on the view, moved by (dx, dy) and lifted. */
	private static void drag(View view, float dx, float dy) {
		// All events share one time and start at (400, 100). The move goes in two halves, so a
		// view that tracks deltas sees motion before the finger lifts.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400 + dx / 2, 100 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400 + dx, 100 + dy, 0));
		settle();
	}

	/** Opens the seat or colour picker, moves it by the given rows, and presses OK. */
	private static void pick(Activity activity, int row, int rows) {
		click(activity, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The drag is 40 pixels upward per row. With 0 rows, OK takes the item the picker opens
		// on.
		drag(dialog.findViewById(R.id.pv_car_seat_type), 0, -40 * rows);
		dialog.findViewById(R.id.tv_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String lastBroadcastAuthor() {
		// Searches newest first and returns the author of the most recent car broadcast, or null
		// if none was sent.
		List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BROADCAST.equals(sent.get(i).getAction())) {
				return sent.get(i).getStringExtra("author");
			}
		}
		return null;
	}

	private static void typePlate(Activity activity, String plate) {
		((EditText) activity.findViewById(R.id.et_plate)).setText(plate);
		// OK both validates and saves. click settles, so the server reply and its toast are in
		// place before the caller checks them.
		click(activity, R.id.btn_ok);
	}

	/** A car the user has on the server: 丰田 卡罗拉, 五座轿车, 白色. */
	private JSONObject addCar(StubServer.User user, String plate) throws Exception {
		// The car is put at index 0 of the server's list, bypassing the app, so the app lists it
		// first, as the chooser test expects.
		JSONObject car = new JSONObject("{carBrandId:'2',carBrand:'丰田',carStyleId:'21',carStyle:'卡罗拉',"
				+ "carSeatId:'1',carSeat:'五座轿车',carColourId:'1',carColour:'白色'}");
		car.put("id", s.newId());
		car.put("carNumber", plate);
		user.cars.add(0, car);
		return car;
	}

	/** The car as the app's car list hands it to LoveCarManage in update mode. */
	private static Intent edit(JSONObject car) throws Exception {
		// Copies each field into a serializable LoveCarManageInfo. The insert=update extra
		// switches the form to edit mode.
		LoveCarManageInfo info = new LoveCarManageInfo();
		info.setCarId(car.getString("id"));
		info.setCarPlate(car.getString("carNumber"));
		info.setCarBrand(car.getString("carBrand"));
		info.setCarBrandId(car.getString("carBrandId"));
		info.setCarType(car.getString("carStyle"));
		info.setCarTypeId(car.getString("carStyleId"));
		info.setCarSeat(car.getString("carSeat"));
		info.setCarSeatId(car.getString("carSeatId"));
		info.setCarColor(car.getString("carColour"));
		info.setCarColorId(car.getString("carColourId"));
		return new Intent().putExtra("insert", "update").putExtra("carinfo", info);
	}

	@Test
	public void addsACarWithBrandModelSeatAndColour() throws Exception {
		StubServer.User user = newUser("13820000001", "pass1234");
		loginAs(user.phone);
		LoveCarManage form = start(LoveCarManage.class, new Intent().putExtra("insert", "insert"));
		// An empty plate and a too-short plate are rejected with different toasts.
		typePlate(form, "");
		assertEquals("请输入车牌", toast());
		typePlate(form, "苏E12");
		assertEquals("请输入正确的车牌号", toast());
		// In insert mode, delete_info clears the choices, so the picked colour falls back to its
		// prompt.
		pick(form, R.id.re_car_color, 0);
		click(form, R.id.delete_info);
		assertEquals("请选择车身颜色", text(form, R.id.txt_car_color));

		click(form, R.id.re_car_brand);
		BrandActivity brands = startNext(form, BrandActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.car_brand_list);
		assertEquals("大众", row(brandList, 0, R.id.car_type_name));
		tapRow(brandList, 0);
		Intent toModels = shadowOf(brands).peekNextStartedActivity();
		// The models screen receives the chosen brand as one comma-joined string.
		assertEquals("1,大众,1", toModels.getStringExtra("CarBrand"));
		CarTypeActivity models = startNext(brands, CarTypeActivity.class);
		assertEquals("大众", text(models, R.id.title));
		ListView modelList = (ListView) models.findViewById(R.id.brand_list);
		assertEquals(3, modelList.getAdapter().getCount());
		assertEquals("速腾", row(modelList, 1, R.id.car_type_name));
		tapRow(modelList, 1);
		// Picking a model closes both the models and brands screens and shows the model name on
		// the form.
		assertTrue(models.isFinishing());
		assertTrue(brands.isFinishing());
		assertEquals("速腾", text(form, R.id.txt_car_brand));

		pick(form, R.id.re_type, 1);
		assertEquals("七座商务车", text(form, R.id.txt_car_type));
		click(form, R.id.re_car_color);
		Dialog colours = ShadowDialog.getLatestDialog();
		// Cancel closes the colour dialog without changing the shown colour.
		colours.findViewById(R.id.tv_cancel).performClick();
		assertFalse(colours.isShowing());
		assertEquals("请选择车身颜色", text(form, R.id.txt_car_color));
		pick(form, R.id.re_car_color, 0);
		assertEquals("银色", text(form, R.id.txt_car_color));

		// A lower-case letter is accepted and stored upper-case. The save finishes the form and
		// broadcasts with author insert.
		typePlate(form, "苏e12345");
		assertTrue(form.isFinishing());
		assertEquals("insert", lastBroadcastAuthor());
		assertEquals(1, user.cars.size());
		JSONObject car = user.cars.get(0);
		assertEquals("苏E12345", car.getString("carNumber"));
		assertEquals("大众", car.getString("carBrand"));
		assertEquals("速腾", car.getString("carStyle"));
		assertEquals("七座商务车", car.getString("carSeat"));
		assertEquals("银色", car.getString("carColour"));

		LoveCarManage again = start(LoveCarManage.class, new Intent().putExtra("insert", "insert"));
		click(again, R.id.re_car_brand);
		BrandActivity brands2 = startNext(again, BrandActivity.class);
		click(brands2, R.id.car_brand_search);
		EdittextSearch search = startNext(brands2, EdittextSearch.class);
		((EditText) search.findViewById(R.id.filter_edit)).setText("卡");
		((EditText) search.findViewById(R.id.filter_edit)).setText("凯");
		((EditText) search.findViewById(R.id.filter_edit)).append("美");
		// The text was replaced and then appended to, so the search runs on the final text 凯美 and
		// lists one model.
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_layout).getVisibility());
		ListView found = (ListView) search.findViewById(R.id.list_view);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("凯美瑞", row(found, 0, R.id.car_type_name));
		tapRow(found, 0);
		assertTrue(search.isFinishing());
		assertTrue(brands2.isFinishing());
		assertEquals("凯美瑞", text(again, R.id.txt_car_brand));
		// Saving a plate the user already has shows 车牌已存在, keeps the form open and adds no car.
		typePlate(again, "苏E12345");
		assertEquals("车牌已存在", toast());
		assertFalse(again.isFinishing());
		assertEquals(1, user.cars.size());
		again.finish();
		// A new form starts with the brand prompt, so choices do not carry over. Saving without a
		// model stores carStyle as null.
		LoveCarManage third = start(LoveCarManage.class, new Intent().putExtra("insert", "insert"));
		assertEquals("请选择品牌车型", text(third, R.id.txt_car_brand));
		typePlate(third, "苏E54321");
		assertTrue(third.isFinishing());
		assertEquals("苏E54321", user.cars.get(0).getString("carNumber"));
		assertTrue(user.cars.get(0).isNull("carStyle"));
	}

	@Test
	public void addingACarReportsANetworkFailure() {
		loginAs(newUser("13820000009", "pass1234").phone);
		LoveCarManage form = start(LoveCarManage.class, new Intent().putExtra("insert", "insert"));
		// The server takes no request and the app times out after half a second. The error toast
		// shows, the progress dialog closes and the form stays open.
		unanswered(() -> typePlate(form, "苏E12345"));
		assertEquals("网络请求出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void editsACar() throws Exception {
		StubServer.User user = newUser("13820000002", "pass1234");
		loginAs(user.phone);
		JSONObject car = addCar(user, "苏E22222");
		// A model picked in another insert form must not leak into the update form, which shows
		// the car's own model.
		LoveCarManage added = start(LoveCarManage.class, new Intent().putExtra("insert", "insert"));
		click(added, R.id.re_car_brand);
		BrandActivity brands = startNext(added, BrandActivity.class);
		tapRow((ListView) brands.findViewById(R.id.car_brand_list), 0);
		tapRow((ListView) startNext(brands, CarTypeActivity.class).findViewById(R.id.brand_list), 1);
		added.finish();
		LoveCarManage form = start(LoveCarManage.class, edit(car));
		assertEquals("卡罗拉", text(form, R.id.txt_car_brand));
		assertEquals("苏E22222", text(form, R.id.et_plate));
		JSONArray seats = s.seed.getJSONArray("seats"), colours = s.seed.getJSONArray("colours");
		// Empties the seat and colour lists on the shared seed so both pickers open with no data.
		// The finally block restores them for the rest of the run.
		s.seed.put("seats", new JSONArray()).put("colours", new JSONArray());
		try {
			click(form, R.id.re_type);
			click(form, R.id.re_car_color);
		} finally {
			s.seed.put("seats", seats).put("colours", colours);
		}
		click(form, R.id.re_type);
		Dialog seatPicker = ShadowDialog.getLatestDialog();
		drag(seatPicker.findViewById(R.id.pv_car_seat_type), 0, -40);
		// Cancelling after moving the seat picker keeps the car's seat, as checked below.
		seatPicker.findViewById(R.id.tv_cancel).performClick();
		settle();
		pick(form, R.id.re_car_color, 1);
		typePlate(form, "苏E33333");
		assertEquals("修改成功", toast());
		assertTrue(form.isFinishing());
		assertEquals("update", lastBroadcastAuthor());
		// The server updates the car's JSON object in place, so the reference returned by addCar
		// sees the new values.
		assertEquals("苏E33333", car.getString("carNumber"));
		assertEquals("红色", car.getString("carColour"));
		assertEquals("卡罗拉", car.getString("carStyle"));
		assertEquals("五座轿车", car.getString("carSeat"));
	}

	@Test
	public void deletesACarAfterConfirming() throws Exception {
		StubServer.User user = newUser("13820000003", "pass1234");
		loginAs(user.phone);
		LoveCarManage form = start(LoveCarManage.class, edit(addCar(user, "苏E44444")));
		click(form, R.id.delete_info);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel in the confirm dialog closes it and leaves the car on the server.
		confirm.findViewById(R.id.lin_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(1, user.cars.size());
		click(form, R.id.delete_info);
		ShadowDialog.getLatestDialog().findViewById(R.id.lin_confirm).performClick();
		settle();
		assertEquals("删除成功", toast());
		assertTrue(form.isFinishing());
		assertEquals("delete", lastBroadcastAuthor());
		assertEquals(0, user.cars.size());
	}

	@Test
	public void choosesACarForTheOrder() throws Exception {
		StubServer.User user = newUser("13820000004", "pass1234");
		loginAs(user.phone);
		addCar(user, "苏E55555");
		addCar(user, "苏E66666");
		// The plate passed in MPRENCARNUM is the one checked. Rows follow the server order, newest
		// first.
		ChooseCarActivity chooser = start(ChooseCarActivity.class, new Intent().putExtra("MPRENCARNUM", "苏E55555"));
		LinearLayout rows = (LinearLayout) chooser.findViewById(R.id.lin_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("苏E66666", ((TextView) rows.getChildAt(0).findViewById(R.id.car_number)).getText().toString());
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkbox)).isChecked());

		click(chooser, R.id.txt_insert_car_info);
		LoveCarManage form = startNext(chooser, LoveCarManage.class);
		// Adding a car from the chooser refreshes its list: the new car goes on top and becomes
		// the checked one.
		typePlate(form, "苏E77777");
		settle();
		assertEquals(3, rows.getChildCount());
		assertEquals("苏E77777", ((TextView) rows.getChildAt(0).findViewById(R.id.car_number)).getText().toString());
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) rows.getChildAt(2).findViewById(R.id.checkbox)).isChecked());

		click(chooser, R.id.sure);
		// Sure returns result code 1002 with the checked car as CAR_INFO.
		assertEquals(1002, shadowOf(chooser).getResultCode());
		LoveCarManageInfo chosen = (LoveCarManageInfo) shadowOf(chooser).getResultIntent().getSerializableExtra("CAR_INFO");
		assertEquals("苏E77777", chosen.getCarPlate());
		assertEquals(user.cars.get(0).getString("id"), chosen.getCarId());
	}

	@Test
	public void choosesALocationOnTheMap() {
		BaiduMapActivity map = start(BaiduMapActivity.class, new Intent());
		WheelView wheel = (WheelView) map.findViewById(R.id.main_wv);
		LinearLayout places = (LinearLayout) wheel.getChildAt(0);
		assertEquals("星湖花园", ((TextView) places.getChildAt(1)).getText().toString());

		// Dragging the map left hides the overlay and fills the wheel with nearby places. The
		// wheel's first row is blank, so row 1 holds the selected place.
		drag(map.findViewById(R.id.bmapView), -500, 0);
		assertEquals(View.GONE, map.findViewById(R.id.layout_alpha).getVisibility());
		assertEquals("", ((TextView) places.getChildAt(0)).getText().toString());
		assertEquals("湖东邻里中心", ((TextView) places.getChildAt(1)).getText().toString());
		assertEquals("星海广场", ((TextView) places.getChildAt(2)).getText().toString());

		// Scrolling by one row height moves the selection to the next place. Submit returns that
		// place with code 101 and its coordinates as strings.
		wheel.scrollTo(0, places.getChildAt(1).getLayoutParams().height);
		click(map, R.id.text_submitposition);
		assertEquals(101, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("星海广场", result.getStringExtra("name"));
		assertEquals("120.702734", result.getStringExtra("longitude"));
		assertEquals("31.301617", result.getStringExtra("latitude"));

		// With this location the wheel holds no places, and submit shows a toast and keeps the
		// screen open. The property is cleared in finally.
		System.setProperty("carwash.location", "39.9,116.4");
		try {
			BaiduMapActivity far = start(BaiduMapActivity.class, new Intent());
			assertEquals(0, ((LinearLayout) ((WheelView) far.findViewById(R.id.main_wv)).getChildAt(0)).getChildCount());
			click(far, R.id.text_submitposition);
			assertEquals("请选择您所在的位置", toast());
			assertFalse(far.isFinishing());
		} finally {
			System.clearProperty("carwash.location");
		}
	}

	@Test
	public void choosesTheWashProject() {
		// With MOREPROJECT 3, the screen opens with extra row 1 selected.
		OrderWriteProjectActivity projects = start(OrderWriteProjectActivity.class,
				new Intent().putExtra("MOREPROJECT", "3"));
		assertEquals("标准洗车", text(projects, R.id.tv_car_outside_wash));
		assertEquals("25.0元", text(projects, R.id.tv_car_outside_wash_money));
		ListView extras = (ListView) projects.findViewById(R.id.lv_order_car_inside_wash);
		assertEquals(2, extras.getAdapter().getCount());
		assertEquals("内饰清洁", row(extras, 0, R.id.tv_project_name));
		assertEquals("30.0元", row(extras, 0, R.id.tv_project_price));
		assertEquals(1, ((OrderProjectAdapter) extras.getAdapter()).selectedItem);

		// The first tap moves the selection to row 0, the second clears it to -1, and the third
		// selects row 0 again.
		tapRow(extras, 0);
		tapRow(extras, 0);
		assertEquals(-1, ((OrderProjectAdapter) extras.getAdapter()).selectedItem);
		tapRow(extras, 0);
		click(projects, R.id.tv_ok);
		// OK returns code 1000. The main project comes back as requireContent, requireMoney and
		// requireProjectId, and the extra one as content, money and projectId.
		assertEquals(1000, shadowOf(projects).getResultCode());
		Intent result = shadowOf(projects).getResultIntent();
		assertEquals("标准洗车", result.getStringExtra("requireContent"));
		assertEquals(25.0, result.getDoubleExtra("requireMoney", 0), 0.001);
		assertEquals("1", result.getStringExtra("requireProjectId"));
		assertEquals("内饰清洁", result.getStringExtra("content"));
		assertEquals(30.0, result.getDoubleExtra("money", 0), 0.001);
		assertEquals("2", result.getStringExtra("projectId"));
	}

	@Test
	public void choosesARedPacket() throws Exception {
		StubServer.User user = newUser("13820000005", "pass1234");
		loginAs(user.phone);
		JSONObject ten = s.redPacket(user, "洗车红包", 10, 7);
		// The packets named as expired and used are left out, so the list holds the welcome packet
		// from newUser and the one worth 10.
		s.redPacket(user, "过期红包", 8, -1);
		s.redPacket(user, "已用红包", 8, 7).put("used", true);
		OrderWritePreferentialActivity packets = start(OrderWritePreferentialActivity.class,
				new Intent().putExtra("REDBAGID", ten.getString("id")));
		ListView list = (ListView) packets.findViewById(R.id.lv_order_preferential);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新用户洗车红包", row(list, 0, R.id.title_text));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(ten.getLong("endTime"))),
				row(list, 1, R.id.tv_endTime));
		assertEquals(View.VISIBLE, packets.findViewById(R.id.tv_ok).getVisibility());
		// REDBAGID preselected that packet, so OK returns it under code 1001 with its id in the
		// regbagId extra.
		click(packets, R.id.tv_ok);
		assertEquals(1001, shadowOf(packets).getResultCode());
		Intent result = shadowOf(packets).getResultIntent();
		assertEquals("洗车红包", result.getStringExtra("content"));
		assertEquals(10.0, result.getDoubleExtra("money", 0), 0.001);
		assertEquals(ten.getString("id"), result.getStringExtra("regbagId"));

		// With no packets, the list is empty and the OK button is hidden.
		user.redPackets.clear();
		OrderWritePreferentialActivity none = start(OrderWritePreferentialActivity.class, new Intent());
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_order_preferential)).getAdapter().getCount());
		assertEquals(View.GONE, none.findViewById(R.id.tv_ok).getVisibility());
	}

	@Test
	public void seatPickerStartsOnTheMiddleItemAndStopsAtTheEnds() {
		List<CarSeatTypeBean> items = new ArrayList<CarSeatTypeBean>();
		for (int i = 0; i < 4; i++) {
			CarSeatTypeBean item = new CarSeatTypeBean();
			item.setName("座" + i);
			item.setId(String.valueOf(i));
			items.add(item);
		}
		final String[] picked = new String[1];
		CarSeatTypePickerView picker = new CarSeatTypePickerView(context(), null);
		picker.setOnSelectListener(new CarSeatTypePickerView.onSelectSeatListener() {
			public void onSelect(String text, String id) {
				picked[0] = text + "/" + id;
			}
		});
		picker.setData(items);
		// A drag of zero reports the item the picker starts on: index 2 of 4, the middle one.
		drag(picker, 0, 0);
		assertEquals("座2/2", picked[0]);
		// Five rows down from index 2 stops at the first item, and nine rows up stops at the last,
		// so the picker clamps at both ends.
		drag(picker, 0, 40 * 5);
		assertEquals("座0/0", picked[0]);
		drag(picker, 0, -40 * 9);
		assertEquals("座3/3", picked[0]);
	}
}
