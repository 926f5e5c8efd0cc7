/*
 * Tests the order-detail screen: its status text for each order state, and the before-wash and
 * after-wash photo strips, which hold five placeholders until photos exist. It also checks the
 * image pager that a photo tap opens, the dial Intent and the comment section. open() builds the
 * screen for an order id and a finished flag. Finally, it checks that destroying the screen brings
 * the count of live Volley dispatcher threads back to where it was.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norralin.carwash.server.StubServer;

public class OrderDetailTest extends AppTest {

	static OrderDetailActivity open(String orderId, boolean finished) {
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(context(), OrderDetailActivity.class).putExtra("orderId", orderId)
						.putExtra("ISFINISHORDER", finished)).setup().get();
		// settle() runs after setup, before the caller reads any text.
		settle();
		return activity;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The row of pictures in the strip. */
	static ViewGroup strip(OrderDetailActivity activity, int id) {
		// The id names a scrolling container whose first child is the row of picture views.
		return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
	}

	static String[] urls(JSONArray files) throws Exception {
		String[] urls = new String[files.length()];
		for (int i = 0; i < urls.length; i++) {
			// Collects the showUrl values in file order, which is the order in which the pager is
			// expected to receive them.
			urls[i] = files.getJSONObject(i).getString("showUrl");
		}
		return urls;
	}

	/** The live request threads of Volley's queues. */
	static int volleyThreads() {
		int threads = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Counts only threads that are Volley NetworkDispatcher instances, i.e. the workers of
			// started request queues.
			threads += thread instanceof com.android.volley.NetworkDispatcher ? 1 : 0;
		}
		return threads;
	}

	@Test
	public void detailShowsTheOrderItsPhotosAndCallsTheBeautician() throws Exception {
		StubServer.User user = newUser("13880000011", "pass1234");
		String id = order(user, "苏E11001", 3);
		loginAs("13880000011");
		final OrderDetailActivity activity = open(id, false);
		assertEquals("待洗车", text(activity.getWindow().getDecorView(), R.id.tv_wash_status));
		assertEquals(View.GONE, activity.findViewById(R.id.bt_comment).getVisibility());
		// Before any photos, each strip shows two head images, one centre image and two tail
		// images.
		int[] placeholders = { R.drawable.car_head, R.drawable.car_head, R.drawable.car_centre, R.drawable.car_tail,
				R.drawable.car_tail };
		for (int strip : new int[] { R.id.horizontalScrollView_before_wash, R.id.horizontalScrollView_after_wash }) {
			ViewGroup row = strip(activity, strip);
			assertEquals(5, row.getChildCount());
			for (int i = 0; i < 5; i++) {
				ImageView image = (ImageView) row.getChildAt(i).findViewById(R.id.id_index_gallery_item_image);
				assertEquals(placeholders[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			}
			row.getChildAt(1).performClick();
			// Tapping a placeholder starts no activity.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}

		// Three staff steps move the order from state 3 to state 6, which is washed.
		for (int i = 0; i < 3; i++) {
			post(null, "/app/staff/next", "orderId=" + id);
		}
		MessagesTest.pull(activity.findViewById(R.id.pull_refresh), 300);
		waitUntil(new Condition() {
			public boolean done() {
				return text(activity.getWindow().getDecorView(), R.id.tv_wash_status).equals("爱车已经清洗完成");
			}
		});
		View screen = activity.getWindow().getDecorView();
		assertEquals("张师傅", text(screen, R.id.txt_meicheshi_name));
		assertEquals("13900000001", text(screen, R.id.txt_tel));
		assertEquals(MyOrdersTest.when(user, id), text(screen, R.id.txt_xiche_time));
		assertEquals("苏E11001", text(screen, R.id.txt_car));
		assertEquals("星湖街328号", text(screen, R.id.txt_car_address));
		assertEquals("标准洗车+内饰清洁(五座轿车)", text(screen, R.id.txt_xiche_type));
		assertEquals("55.00元", text(screen, R.id.txt_xiche_money));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_comment).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_my_evaluate).getVisibility());
		JSONObject order = detail(user, id);
		// Once the order has photos, each strip holds one view per photo, two here, instead of the
		// five placeholders.
		assertEquals(2, strip(activity, R.id.horizontalScrollView_before_wash).getChildCount());
		assertEquals(2, strip(activity, R.id.horizontalScrollView_after_wash).getChildCount());

		strip(activity, R.id.horizontalScrollView_after_wash).getChildAt(1).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
		assertArrayEquals(urls(order.getJSONArray("afterWashFiles")), photos.getStringArrayExtra("images"));
		// The pager receives the index of the tapped picture: 1 here and 0 for the before-wash
		// tap.
		assertEquals(1, photos.getIntExtra("image_index", -1));
		strip(activity, R.id.horizontalScrollView_before_wash).getChildAt(0).performClick();
		photos = shadowOf(activity).getNextStartedActivity();
		assertArrayEquals(urls(order.getJSONArray("beforeWashFiles")), photos.getStringArrayExtra("images"));
		assertEquals(0, photos.getIntExtra("image_index", -1));

		activity.findViewById(R.id.txt_tel).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void stateTextsFollowTheOrder() throws Exception {
		StubServer.User user = newUser("13880000012", "pass1234");
		String id = order(user, "苏E12001", 2);
		loginAs("13880000012");
		// The texts are indexed by state minus 2 and cover states 2 to 6.
		String[] texts = { "待支付", "待洗车", "在路上", "正在洗车", "爱车已经清洗完成" };
		// Each pass opens a fresh screen, checks it, then advances the order. State 2 is paid from
		// the balance after adding the 55 it costs, states 3 to 5 are advanced by a staff step,
		// and state 6 is left.
		for (int state = 2; state <= 6; state++) {
			OrderDetailActivity activity = open(id, false);
			assertEquals(texts[state - 2], text(activity.getWindow().getDecorView(), R.id.tv_wash_status));
			assertEquals(state == 6 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.bt_comment).getVisibility());
			if (state == 2) {
				user.balance += 55;
				post(user, "/app/pay/balance", "orderId=" + id);
			} else if (state < 6) {
				post(null, "/app/staff/next", "orderId=" + id);
			}
		}
		// Posts a 4-star comment, with its text URL-encoded as UTF-8.
		post(user, "/app/order/comment", "orderId=" + id + "&star=4&conTent=" + URLEncoder.encode("洗得很干净", "UTF-8"));
		OrderDetailActivity activity = open(id, false);
		View screen = activity.getWindow().getDecorView();
		assertEquals("服务已全部完成,欢迎继续洗车", text(screen, R.id.tv_wash_status));
		assertEquals(View.GONE, activity.findViewById(R.id.bt_comment).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_evaluate).getVisibility());
		assertEquals("洗得很干净", text(screen, R.id.tv_my_evaluate_content));
		assertEquals(detail(user, id).getJSONObject("userContent").getString("contentTime"),
				text(screen, R.id.tv_comment_time));
		assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rb_comment_star)).getRating(), 0);
		// The same order shows a different status text when opened with the finished flag.
		assertEquals("已完成", text(open(id, true).getWindow().getDecorView(), R.id.tv_wash_status));

		String cancelled = order(user, "苏E12002", 2);
		post(user, "/app/order/amend", "orderId=" + cancelled);
		assertEquals("已取消", text(open(cancelled, true).getWindow().getDecorView(), R.id.tv_wash_status));

		// Baseline count taken before opening a screen that is destroyed right after. The wait
		// ends once that screen's dispatcher threads have stopped.
		final int threads = volleyThreads();
		ActivityController<OrderDetailActivity> closed = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(context(), OrderDetailActivity.class).putExtra("orderId", id)).setup();
		settle();
		closed.pause().stop().destroy();
		waitUntil(new Condition() {
			public boolean done() {
				return volleyThreads() == threads;
			}
		});
	}
}
