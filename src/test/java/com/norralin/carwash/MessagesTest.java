/*
 * Drives the message-centre and recharge-record screens under Robolectric against the stub server,
 * using synthetic finger drags to start pull-to-refresh loads and paging. pull() sends the touch
 * gesture, and shown() flattens every visible text into one "|"-separated string that the
 * assertions read. pullUp() combines these: it scrolls to the list's end, drags upward, checks
 * that the loading label appeared and waits until it disappears. Each test seeds the user's data
 * on the server, logs in, builds the activity and then checks row counts page by page: 10 per page
 * for messages and 15 per page for records.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.entity.MessageBean;
import com.norralin.carwash.entity.RecordMoney;
import com.norralin.carwash.server.StubServer;

public class MessagesTest extends AppTest {

	/** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
	static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// x is the horizontal centre. A pull down starts at y=1 and a pull up starts at the bottom
		// edge, so the whole drag stays inside the view. For example, dy=-300 on an 800-pixel view
		// runs from y=799 to y=499.
		float x = view.getWidth() / 2f, y = dy > 0 ? 1 : view.getHeight() - 1;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 10 ms apart, each covering a further fifth of dy (60, 120, ... 300 for
		// dy=300), so the widget receives a gradual drag rather than a single jump.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The texts the user sees in the view. */
	static String shown(View view) {
		// Hidden views add nothing, so a collapsed header or footer label does not count as shown.
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			// TextView is checked before ViewGroup, so each text view, buttons included, adds
			// exactly one entry. The trailing "|" keeps the boundaries between texts, as in
			// "a|b|".
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Scrolls to the end of the list, pulls up and waits until the refresh is over. */
	static void pullUp(final PullToRefreshListView ptr, final String refreshing) {
		ListView list = ptr.getRefreshableView();
		// The list must sit at its last row, otherwise an upward drag does not count as a request
		// for more.
		list.setSelection(list.getCount() - 1);
		settle();
		pull(ptr, -300);
		// The label has to appear straight after the drag, which proves the drag started a load.
		// The failure message carries the texts shown on screen.
		assertTrue(shown(ptr), shown(ptr).contains(refreshing));
		// The wait is on the label disappearing rather than on a row count, because a page can
		// bring no rows at all.
		waitUntil(new Condition() {
			public boolean done() {
				return !shown(ptr).contains(refreshing);
			}
		});
	}

	@Test
	public void messagesLoadRefreshAndPage() throws Exception {
		StubServer.User user = newUser("13830000001", "pass1234");
		// Twelve messages fill one 10-row page and leave 2 for the second page.
		for (int i = 1; i <= 12; i++) {
			s.message(user, "消息" + i, "normal");
		}
		loginAs("13830000001");
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
				new Intent(context(), MessageCenterActivity.class)).setup().get();
		final PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		final ListView list = ptr.getRefreshableView();
		waitUntil(new Condition() {
			public boolean done() {
				return list.getCount() == 10;
			}
		});
		// The list is newest first, so message 12 heads it.
		assertTrue(shown(ptr).startsWith("消息12|"));

		// A pull-up answered too late adds nothing and leaves the count at 10. The next pull-up
		// fetches page 2, which holds the two oldest messages.
		unanswered(() -> pullUp(ptr, "正在为你加载更多内容..."));
		assertEquals(10, list.getCount());
		pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(12, list.getCount());
		assertEquals("消息1", ((MessageBean) list.getItemAtPosition(11)).getMessageInfo());
		// Page 3 is empty and leaves 12 rows. After that, the next pull-up shows the end-of-list
		// label in place of the loading one.
		pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(12, list.getCount());
		pullUp(ptr, "没有更多了...");
		assertEquals(12, list.getCount());

		s.message(user, "新消息", "normal");
		list.setSelection(0);
		settle();
		// A pull down from the top reloads page 1 rather than appending. The list returns to 10
		// rows, with the new message first.
		pull(ptr, 300);
		assertTrue(shown(ptr).contains("请稍等..."));
		waitUntil(new Condition() {
			public boolean done() {
				return list.getCount() == 10 && shown(ptr).startsWith("新消息|");
			}
		});
	}

	@Test
	public void rechargeRecordsPageByFifteen() throws Exception {
		StubServer.User user = newUser("13830000002", "pass1234");
		for (int i = 1; i <= 20; i++) {
			JSONObject record = new JSONObject();
			// Creation times step by one minute and amounts by 10. Each record is inserted at
			// index 0, so i=20 (amount 200) comes first and i=1 (amount 10) comes last.
			record.put("createtime", 1420070400000L + i * 60000L);
			record.put("amount", i * 10);
			user.records.add(0, record);
		}
		loginAs("13830000002");
		RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
				new Intent(context(), RecordActivity.class)).setup().get();
		final PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_rechange_list);
		final ListView list = ptr.getRefreshableView();
		Condition firstPage = new Condition() {
			public boolean done() {
				return list.getCount() == 15 && !shown(ptr).contains("请稍等...");
			}
		};
		waitUntil(firstPage);
		// An amount of 200 is shown as "￥200.00".
		assertTrue(shown(ptr), shown(ptr).contains("|￥200.00|"));
		// A pull-down refresh has to end on the same 15-row first page, with no rows appended.
		pull(ptr, 300);
		Thread.sleep(2500); // the main thread, which takes the reply, is busy for 2.5 s
		waitUntil(firstPage);

		// Page 2 brings the remaining 5 records: 15+5=20 rows, with the oldest, amount 10, last as
		// "10.00".
		pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(20, list.getCount());
		assertEquals("10.00", ((RecordMoney) list.getItemAtPosition(19)).getMoney());
		pullUp(ptr, "正在为你加载更多内容...");
		assertEquals(20, list.getCount());
	}
}
