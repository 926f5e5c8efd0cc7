/*
 * Tests the order-list screen: four tabs of a ViewPager, each holding a pull-to-refresh list
 * inside a fragment tagged "page"+n. A RadioGroup mirrors the chosen tab. Helpers open the screen
 * at a tab and wait out its first load, find a tab's list, scroll a row into view and return it,
 * and pull either normally or while the server answers too late. A late pull ends on the error
 * toast. Tests seed orders in various states on the stub server, then check tab texts and colours,
 * paging in steps of 15, cancellation, the payment and detail Intents, and that a destroyed screen
 * leaves no broadcast receiver registered.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.fragment.MyOrderFragment;
import com.norralin.carwash.server.StubServer;

public class MyOrdersTest extends AppTest {

	/** The order's booked time as the screens show it. */
	static String when(StubServer.User user, String orderId) throws Exception {
		// bespeakTime is in milliseconds. It is formatted to the minute in the default time zone,
		// giving the same string a row or the detail screen shows.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(detail(user, orderId).getLong("bespeakTime")));
	}

	static MyOrderFragment open(int page) {
		// The PAGE_NUM extra picks the tab the screen opens at.
		MyOrderFragment activity = Robolectric.buildActivity(MyOrderFragment.class,
				new Intent(context(), MyOrderFragment.class).putExtra("PAGE_NUM", page)).setup().get();
		final PullToRefreshListView ptr = tab(activity, page);
		// Returns only after the tab's first load has ended and the refresh label has gone.
		waitUntil(new Condition() {
			public boolean done() {
				return !MessagesTest.shown(ptr).contains("请稍等...");
			}
		});
		settle();
		return activity;
	}

	/** The list of the tab. */
	static PullToRefreshListView tab(MyOrderFragment activity, int page) {
		// The fragment is looked up by its "page"+n tag, so the tab's fragment and its view must
		// already exist, or this call fails.
		return (PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag("page" + page)
				.getView().findViewById(R.id.pull_refresh_list);
	}

	/** The row at the position, scrolled into view. */
	static View row(PullToRefreshListView ptr, int position) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(position);
		settle();
		// getChildAt counts only rows currently on screen, hence the position minus the first
		// visible one. Scrolling first makes sure that child exists.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void pullDown(final PullToRefreshListView ptr) {
		ptr.getRefreshableView().setSelection(0);
		settle();
		MessagesTest.pull(ptr, 300);
		waitUntil(new Condition() {
			public boolean done() {
				return !MessagesTest.shown(ptr).contains("请稍等...");
			}
		});
	}

	/** Pulls the list by dy while the server is too slow to answer in time, until the failure's toast. */
	void pullUnanswered(PullToRefreshListView ptr, float dy) {
		// Clears earlier toasts, so an error toast left over from a previous step cannot end the
		// wait at once.
		ShadowToast.reset();
		unanswered(() -> {
			MessagesTest.pull(ptr, dy);
			waitUntil(new Condition() {
				public boolean done() {
					return "网络请求出错".equals(toast());
				}
			});
		});
	}

	@Test
	public void tabsOpenAtTheChosenOneAndSwitch() {
		newUser("13880000001", "pass1234");
		loginAs("13880000001");
		MyOrderFragment activity = open(2);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_nav_content);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_list);
		assertEquals("待支付|进行中|待评价|已结束|", MessagesTest.shown(tabs));
		// The test relies on each radio button's id equalling its index, so a checked id of 2
		// means the third tab.
		assertEquals(2, tabs.getCheckedRadioButtonId());
		assertEquals(2, pager.getCurrentItem());
		// The chosen tab's text is drawn in rgb(34,180,229) and the other tabs in rgb(51,51,51).
		assertEquals(Color.rgb(34, 180, 229), ((RadioButton) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.rgb(51, 51, 51), ((RadioButton) tabs.getChildAt(0)).getCurrentTextColor());
		assertTrue(tab(activity, 2).isShown());

		tabs.getChildAt(3).performClick();
		settle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(Color.rgb(34, 180, 229), ((RadioButton) tabs.getChildAt(3)).getCurrentTextColor());
		// An empty finished tab shows only its placeholder text and the order button.
		assertEquals("暂无已完成的订单|立即下单|", MessagesTest.shown((View) tab(activity, 3).getParent()));

		long t = SystemClock.uptimeMillis();
		// A rightward swipe from x=10 across nearly the full width, in five moves 20 ms apart,
		// pages back from tab 3 to tab 2. The radio group and the text colours must follow the
		// pager.
		float y = pager.getHeight() / 2f, x = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + x * i / 5, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + x, y, 0));
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, tabs.getCheckedRadioButtonId());
		assertEquals(Color.rgb(51, 51, 51), ((RadioButton) tabs.getChildAt(3)).getCurrentTextColor());
	}

	@Test
	public void unpaidTabRefreshesPagesPaysAndCancels() throws Exception {
		StubServer.User user = newUser("13880000002", "pass1234");
		loginAs("13880000002");
		MyOrderFragment activity = open(0);
		final PullToRefreshListView ptr = tab(activity, 0);
		assertEquals("暂无订单|立即下单|", MessagesTest.shown((View) ptr.getParent()));
		((View) ptr.getParent()).findViewById(R.id.bt_confirm_order).performClick();
		// The order button on an empty tab starts the order form.
		assertEquals(OrderWriteInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Sixteen unpaid (state 2) orders, newest first, so row 0 is 苏E20025 and row 15 is
		// 苏E20010.
		String[] ids = sixteen(user, "苏E200", 2);
		pullDown(ptr);
		ListView list = ptr.getRefreshableView();
		assertEquals(15, list.getCount());
		String shown = MessagesTest.shown(row(ptr, 0));
		// The pattern accepts either 9 or 10 minutes, because the remaining time can drop by a
		// minute while the test runs.
		assertTrue(shown, shown.matches("您还有(9|10)分钟来支付\\|苏E20025\\|取消订单\\|立即支付\\|"));
		assertTrue(MessagesTest.shown((View) ptr.getParent()).indexOf("暂无订单") < 0);
		// A pull-up the server answers too late ends; the next one asks the same page again.
		row(ptr, 14);
		pullUnanswered(ptr, -300);
		assertTrue(MessagesTest.shown(ptr).indexOf("正在为你加载更多内容...") < 0);
		MessagesTest.pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(16, list.getCount());
		assertTrue(MessagesTest.shown(row(ptr, 15)).contains("苏E20010"));

		// The network's return (as after a payment) reloads page 1 in place of the rows shown.
		context().sendBroadcast(new Intent("com.norralin.carwash.action.broadcast").putExtra("author", "CAST_NET_HASNET"));
		// The broadcast replaces the 16 rows with a fresh first page, so the wait is for the count
		// to change.
		waitUntil(new Condition() {
			public boolean done() {
				return ptr.getRefreshableView().getCount() != 16;
			}
		});
		assertEquals(15, list.getCount());

		// Two rows cancelled one after the other, the second before the first's answer is shown.
		View second = row(ptr, 1);
		row(ptr, 0).findViewById(R.id.cancel_order).performClick();
		// Polls the server until the first cancellation is recorded, then clicks the second row
		// before the list has redrawn.
		while (s.order(ids[15]).getString("allStatus").isEmpty()) {
			Thread.sleep(10);
		}
		second.findViewById(R.id.cancel_order).performClick();
		// 15 rows minus 2 cancelled leaves 13. Both cancelled orders end with allStatus "2", and
		// the next newest, 苏E20023, moves to row 0.
		waitUntil(new Condition() {
			public boolean done() {
				return ptr.getRefreshableView().getCount() == 13;
			}
		});
		assertEquals("2", detail(user, ids[15]).getString("allStatus"));
		assertEquals("2", detail(user, ids[14]).getString("allStatus"));
		assertTrue(MessagesTest.shown(row(ptr, 0)).contains("苏E20023"));

		// Paying from a row opens the cashier with that order's id, number, project and 55.00
		// price, and the list screen finishes.
		row(ptr, 0).findViewById(R.id.pay_rightnow).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(CashierActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ids[13], pay.getStringExtra("ORDERID"));
		assertEquals(detail(user, ids[13]).getString("orderNumber"), pay.getStringExtra("ORDERNUM"));
		assertEquals("标准洗车+内饰清洁", pay.getStringExtra("TV_CAR_PROJECT"));
		assertEquals("55.00", pay.getStringExtra("REAL_MONEY"));
		assertTrue(activity.isFinishing());
	}

	/** Sixteen orders (cars prefix10 to prefix25) in the state, as many as two pages hold. */
	String[] sixteen(StubServer.User user, String prefix, int state) throws Exception {
		// Room in the area's slot for sixteen orders at once.
		JSONObject area = s.seed.getJSONArray("areas").getJSONObject(0);
		String[] ids = new String[16];
		int capacity = area.getInt("capacity");
		try {
			area.put("capacity", 100);
			for (int i = 0; i < 16; i++) {
				// Plates run from prefix+"10" to prefix+"25", e.g. "苏E200"+"10" gives "苏E20010".
				ids[i] = order(user, prefix + (10 + i), state);
			}
		} finally {
			area.put("capacity", capacity);
		}
		return ids;
	}

	/** Taps the row's head and returns the detail screen's Intent. */
	static Intent openRow(MyOrderFragment activity, PullToRefreshListView ptr, int position) {
		row(ptr, position).findViewById(R.id.head_id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void otherTabsListTheirOrdersAndOpenTheDetail() throws Exception {
		StubServer.User user = newUser("13880000003", "pass1234");
		String underway = order(user, "苏E30001", 4);
		String washed = order(user, "苏E30002", 6);
		String cancelled = order(user, "苏E30003", 2);
		// The cancelled order belongs on the finished tab. Tab 1 lists only the state-4 order, so
		// its count is 1.
		post(user, "/app/order/amend", "orderId=" + cancelled);
		loginAs("13880000003");
		MyOrderFragment activity = open(1);
		PullToRefreshListView ptr = tab(activity, 1);
		assertEquals("在路上|苏E30001|预约时间：|" + when(user, underway) + "|洗车项目：|标准洗车+内饰清洁|", MessagesTest.shown(row(ptr, 0)));
		assertEquals(1, ptr.getRefreshableView().getCount());
		// The staff step advances the order on the server. A late-answered pull-down leaves the
		// row as it was, and only the following full pull-down shows the new state.
		post(null, "/app/staff/next", "orderId=" + underway);
		pullUnanswered(ptr, 300);
		assertTrue(MessagesTest.shown(ptr).indexOf("请稍等...") < 0);
		pullDown(ptr);
		assertTrue(MessagesTest.shown(row(ptr, 0)).startsWith("正在洗车|"));
		assertEquals(underway, openRow(activity, ptr, 0).getStringExtra("orderId"));

		((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(2).performClick();
		settle();
		ptr = tab(activity, 2);
		assertEquals("待评价|苏E30002|预约时间：|" + when(user, washed) + "|洗车项目：|标准洗车+内饰清洁|", MessagesTest.shown(row(ptr, 0)));
		assertEquals(1, ptr.getRefreshableView().getCount());
		assertEquals(washed, openRow(activity, ptr, 0).getStringExtra("orderId"));

		((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(3).performClick();
		settle();
		ptr = tab(activity, 3);
		assertEquals("已取消|苏E30003|预约时间：|" + when(user, cancelled) + "|洗车项目：|标准洗车+内饰清洁|", MessagesTest.shown(row(ptr, 0)));
		assertEquals(1, ptr.getRefreshableView().getCount());
		Intent next = openRow(activity, ptr, 0);
		assertEquals(cancelled, next.getStringExtra("orderId"));
		// Rows of the finished tab open the detail screen with ISFINISHORDER set to true.
		assertTrue(next.getBooleanExtra("ISFINISHORDER", false));
	}

	@Test
	public void finishedPagingEndsAndGoesOnWhenOlderOrdersFinish() throws Exception {
		StubServer.User user = newUser("13880000004", "pass1234");
		// The oldest order stays unpaid, while 15 newer ones are cancelled. The finished tab
		// therefore holds exactly one full page, and further pull-ups bring nothing.
		String oldest = order(user, "苏E40000", 2);
		for (int i = 1; i <= 15; i++) {
			post(user, "/app/order/amend", "orderId=" + order(user, "苏E400" + (10 + i), 2));
		}
		loginAs("13880000004");
		PullToRefreshListView ptr = tab(open(3), 3);
		ListView list = ptr.getRefreshableView();
		assertEquals(15, list.getCount());
		row(ptr, 14);
		pullUnanswered(ptr, -300);
		MessagesTest.pullUp(ptr, "正在为你加载更多内容...");
		MessagesTest.pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(15, list.getCount());

		// Cancelling the oldest order gives the finished tab a 16th entry. The next pull-up
		// appends it last, while row 0 keeps the newest, 苏E40025.
		post(user, "/app/order/amend", "orderId=" + oldest);
		MessagesTest.pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(16, list.getCount());
		assertTrue(MessagesTest.shown(row(ptr, 15)).contains("苏E40000"));
		assertTrue(MessagesTest.shown(row(ptr, 0)).contains("苏E40025"));
	}

	@Test
	public void waitCommentPagingOutlastsALateAnswerAndTheScreen() throws Exception {
		StubServer.User user = newUser("13880000005", "pass1234");
		// Sixteen state-6 orders fill the wait-comment tab's two pages.
		sixteen(user, "苏E500", 6);
		loginAs("13880000005");
		ActivityController<MyOrderFragment> screen = Robolectric.buildActivity(MyOrderFragment.class,
				new Intent(context(), MyOrderFragment.class).putExtra("PAGE_NUM", 2)).setup();
		PullToRefreshListView ptr = tab(screen.get(), 2);
		pullDown(ptr);
		assertEquals(15, ptr.getRefreshableView().getCount());
		row(ptr, 14);
		pullUnanswered(ptr, -300);
		assertTrue(MessagesTest.shown(ptr).indexOf("正在为你加载更多内容...") < 0);
		MessagesTest.pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(16, ptr.getRefreshableView().getCount());
		assertTrue(MessagesTest.shown(row(ptr, 15)).contains("苏E50010"));

		// After destroy, no receiver for the app's broadcast action may still be registered by
		// this screen.
		screen.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(screen.get(),
				"com.norralin.carwash.action.broadcast");
	}
}
