/*
 * Drives the cashier screen against the stub server through each way to pay: the account balance,
 * Alipay, WeChat and the two bank rows. Each test makes a user with a phone and a balance, places
 * an order to reach a CashierActivity, then checks the order record the stub holds. Its orderState
 * stays "2" while nothing is paid and turns "3" once the balance pays. pay() picks a row of the
 * pay-type list by position, so every position number here relies on the row order asserted in the
 * first test. bank() walks a bank screen through leaving and returning before it exits.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.norralin.carwash.fragment.MyOrderFragment;
import com.norralin.carwash.server.StubServer;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.wxapi.WXPayEntryActivity;

public class CashierTest extends OrderSteps {

	/** Picks the pay type and presses pay. */
	private static void pay(CashierActivity cashier, int type) {
		// Positions follow the adapter's rows: 0 balance, 1 Alipay, 2 WeChat, 3 and 4 the two bank
		// pages.
		shadowOf((ListView) cashier.findViewById(R.id.listPayType)).performItemClick(type);
		click(cashier, R.id.txtSubmit);
	}

	/**
	 * Polls until the latest toast equals text, for toasts that come after an asynchronous answer,
	 * where an immediate toast() check could read too early.
	 */
	private static void waitForToast(final String text) {
		waitUntil(new Condition() {
			public boolean done() {
				return text.equals(toast());
			}
		});
	}

	@Test
	public void paysFromTheBalanceAndShowsTheOrderInProgress() throws Exception {
		StubServer.User user = user("13860000101", 100);
		final CashierActivity cashier = order();
		JSONObject order = order(cashier);
		// The header shows the order number, product name and 20.0 total as the stub stored them.
		assertEquals(order.getString("orderNumber"), text(cashier, R.id.txtOrderNo));
		assertEquals("标准洗车", text(cashier, R.id.txtProName));
		assertEquals("20.0", text(cashier, R.id.txtTotalFee));
		ListView types = (ListView) cashier.findViewById(R.id.listPayType);
		String[] names = { "账户余额(共100.00元)", "支付宝", "微信支付", "工商银行", "常熟农商行" };
		assertEquals(names.length, types.getAdapter().getCount());
		// Each row is built fresh from the adapter, and only row 2 (WeChat) comes checked by
		// default.
		for (int i = 0; i < names.length; i++) {
			View row = types.getAdapter().getView(i, null, types);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.pay_name)).getText().toString());
			assertEquals(i == 2, ((RadioButton) row.findViewById(R.id.pay_check)).isChecked());
		}
		// Waits until the countdown shows 9:5 followed by one digit, so the pay timer is running
		// before paying.
		waitUntil(new Condition() {
			public boolean done() {
				return text(cashier, R.id.txt_time).matches("9:5\\d");
			}
		});

		// Paying 20.0 from a balance of 100 leaves 80, marks the order "3", sends the user a
		// message naming the 20.00 paid, and closes the cashier for PlaceOrderRight.
		pay(cashier, 0);
		PlaceOrderRight done = startNext(cashier, PlaceOrderRight.class);
		assertTrue(cashier.isFinishing());
		assertEquals("3", order.getString("orderState"));
		assertEquals(80.0, user.balance, 0.001);
		assertTrue(user.messages.get(0).getString("content").contains("已用余额支付20.00元"));
		// Viewing the order opens the order list with its second tab, 进行中, selected.
		click(done, R.id.view_order_btn);
		MyOrderFragment orders = startNext(done, MyOrderFragment.class);
		RadioButton tab = (RadioButton) ((RadioGroup) orders.findViewById(R.id.rg_nav_content)).getChildAt(1);
		assertEquals("进行中", tab.getText().toString());
		assertTrue(tab.isChecked());
	}

	@Test
	public void balanceMustCoverWhatIsLeftAfterTheDiscountWithinTheTimeToPay() throws Exception {
		// A balance of 10 cannot cover 20, so the refusal toast shows, the cashier stays open, and
		// neither the order state nor the balance changes.
		StubServer.User poor = user("13860000102", 10);
		CashierActivity cashier = order();
		pay(cashier, 0);
		assertEquals("余额不足，请先充值", toast());
		assertFalse(cashier.isFinishing());
		assertEquals("2", order(cashier).getString("orderState"));
		assertEquals(10.0, poor.balance, 0.001);

		// With a zero balance and only a red packet of 30, the total shown drops to -5.0. Paying
		// then still succeeds, with realPrices 0.00 and the balance left at 0.
		StubServer.User covered = user("13860000103", 0);
		covered.redPackets.clear();
		s.redPacket(covered, "大红包", 30, 7);
		cashier = order();
		assertEquals("-5.0", text(cashier, R.id.txtTotalFee));
		pay(cashier, 0);
		startNext(cashier, PlaceOrderRight.class);
		assertEquals("3", order(cashier).getString("orderState"));
		assertEquals("0.00", order(cashier).getString("realPrices"));
		assertEquals(0.0, covered.balance, 0.001);

		user("13860000104", 100);
		cashier = order();
		// Backdating created by 601000 ms (601 s, just over ten minutes) and restarting the
		// cashier with the same intent makes submit toast the timeout, close the screen and set
		// allStatus to "3".
		order(cashier).put("created", System.currentTimeMillis() - 601000);
		cashier = start(CashierActivity.class, new Intent(cashier.getIntent()));
		click(cashier, R.id.txtSubmit);
		assertEquals("订单超时请重新下单", toast());
		assertTrue(cashier.isFinishing());
		assertEquals("3", order(cashier).getString("allStatus"));
	}

	@Test
	public void submitBeforeThePayTypesArriveDoesNothing() throws Exception {
		user("13860000108", 100);
		CashierActivity first = order();
		ActivityController<CashierActivity> again = Robolectric.buildActivity(CashierActivity.class,
				new Intent(first.getIntent()));
		// The second cashier is created while holding the stub server's monitor, and its request
		// to URLS.USER_AMOUNT_URL is cancelled within the same block, so the screen never receives
		// that answer.
		synchronized (s) {
			again.create();
			MyApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> request) {
					return request.getUrl().equals(URLS.USER_AMOUNT_URL);
				}
			});
		}
		again.start().resume().visible();
		settle();
		// Submit with nothing loaded must neither close the screen nor change the order.
		click(again.get(), R.id.txtSubmit);
		assertFalse(again.get().isFinishing());
		assertEquals("2", order(first).getString("orderState"));
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		user("13860000105", 0);
		CashierActivity cashier = order();
		// The Alipay path answers unpaid asynchronously, so the test waits for the failure toast.
		// The order stays "2" and the cashier stays open.
		pay(cashier, 1);
		waitForToast("支付失败");
		assertEquals("2", order(cashier).getString("orderState"));
		assertFalse(cashier.isFinishing());
	}

	@Test
	public void wechatNeedsTheAppAndAnswersUnpaid() throws Exception {
		user("13860000106", 0);
		CashierActivity cashier = order();
		// Without WeChat installed, paying only toasts and starts no screen.
		pay(cashier, 2);
		assertEquals("您还没有安装微信", toast());
		assertNull(shadowOf(cashier).getNextStartedActivity());

		// After installWeChat, the same choice starts WXPayEntryActivity, which toasts failure and
		// finishes itself, leaving the order unpaid.
		installWeChat();
		pay(cashier, 2);
		WXPayEntryActivity result = startNext(cashier, WXPayEntryActivity.class);
		assertEquals("支付失败", toast());
		assertTrue(result.isFinishing());
		assertEquals("2", order(cashier).getString("orderState"));
	}

	@Test
	public void payingAndThePaymentStatusReportANetworkFailure() throws Exception {
		user("13860000108", 0);
		CashierActivity cashier = order();
		// A pay press left unanswered ends with the network error toast, the loading dialog
		// dismissed and no bank screen started.
		unanswered(() -> pay(cashier, 3));
		assertEquals("网络请求出错", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(cashier).getNextStartedActivity());
		// The second press opens the bank screen. Toasts are reset so the next check sees only the
		// one from the status query.
		pay(cashier, 3);
		ActivityController<ICBCActivity> bank = Robolectric.buildActivity(ICBCActivity.class,
				shadowOf(cashier).getNextStartedActivity()).setup();
		ShadowToast.reset();
		// Finishing and stopping the bank screen while requests go unanswered brings the same
		// network error toast.
		unanswered(() -> {
			bank.get().finish();
			bank.pause().stop();
			settle();
		});
		assertEquals("网络请求出错", toast());
	}

	/** Starts the bank screen, leaves the app and comes back, checks the stub's page for the order, and leaves it by the given way. */
	private void bank(Intent intent, Class<? extends Activity> screen, String path, boolean byResultPage)
			throws Exception {
		// Clears earlier toasts so the null check below sees only what this screen causes.
		ShadowToast.reset();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
				intent.setClass(context(), screen)).setup();
		Activity page = controller.get();
		// Stopping without finishing is the app merely being away, which must not bring a status
		// toast.
		controller.pause().stop();
		settle();
		assertNull("no status while the app is only away", toast());
		controller.restart().resume();
		WebView web = (WebView) page.findViewById(R.id.web_icbc);
		String url = shadowOf(web).getLastLoadedUrl();
		// The web view must have loaded the stub's path with the order id in its query string.
		assertTrue(url, url.startsWith(URLS.HEAD + path + "?"));
		assertTrue(url, url.contains("orderId=" + intent.getStringExtra("orderId")));
		// The stub's page for that URL must name the order number and say that nothing was
		// charged.
		String html = page(url);
		assertTrue(html, html.contains("订单号：" + intent.getStringExtra("orderNumber")));
		assertTrue(html, html.contains("本次未扣款"));
		// There are two exits. One is a page start on the result path (payFromApp swapped for
		// toPayOrderResult), caught by the web view client. The other is the back button. Either
		// one finishes the screen, and stopping it then brings the failure toast.
		if (byResultPage) {
			shadowOf(web).getWebViewClient().onPageStarted(web,
					URLS.HEAD + path.replace("payFromApp", "toPayOrderResult"), null);
		} else {
			click(page, R.id.back_image);
		}
		assertTrue(page.isFinishing());
		controller.pause().stop();
		waitForToast("支付失败");
		settle();
	}

	@Test
	public void bankPagesTakeNoPaymentAndTheStatusSaysUnpaid() throws Exception {
		user("13860000107", 0);
		CashierActivity cashier = order();
		JSONObject order = order(cashier);
		pay(cashier, 3);
		Intent toBank = shadowOf(cashier).getNextStartedActivity();
		// The bank intent carries style "1" and the order number, besides the orderId checked in
		// bank().
		assertEquals("1", toBank.getStringExtra("style"));
		assertEquals(order.getString("orderNumber"), toBank.getStringExtra("orderNumber"));
		bank(toBank, ICBCActivity.class, "/icbcpay/payFromApp", true);
		assertEquals("2", order.getString("orderState"));
		pay(cashier, 4);
		bank(shadowOf(cashier).getNextStartedActivity(), CRBCActivity.class, "/csrcpay/payFromApp", false);
		assertEquals("2", order.getString("orderState"));
	}
}
