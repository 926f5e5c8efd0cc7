/*
 * Tests RechargeActivity against the stub server: the balance, tiers and four payment channels it
 * shows, the order of its form checks, and what each channel does when the payment is not made or,
 * for WeChat, is made. open() creates the user and builds the screen into the recharge field,
 * which the other helpers read. next() asserts which screen was started and builds it from that
 * intent so the flow can go on. Records are read with get(0) because the newest one is expected
 * first.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.server.StubServer;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class RechargeTest extends AppTest {

	private RechargeActivity recharge;

	/** Opens the recharge screen for a new user with the given balance. */
	private StubServer.User open(String phone, double balance) {
		StubServer.User user = newUser(phone, "pass1234");
		user.balance = balance;
		loginAs(phone);
		recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent(context(), RechargeActivity.class))
				.setup().get();
		settle();
		return user;
	}

	private String text(int id) {
		return ((TextView) recharge.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) recharge.findViewById(id)).setText(text);
	}

	private void tap(int list, int position) {
		shadowOf((ListView) recharge.findViewById(list)).performItemClick(position);
	}

	private String commit() {
		// Clears earlier toasts so a commit that shows none cannot pass on a stale message.
		ShadowToast.reset();
		recharge.findViewById(R.id.commit).performClick();
		settle();
		return toast();
	}

	/** The tier shown selected (white text on the main colour), or -1. */
	private int selectedTier() {
		// Renders each row afresh through the adapter and reports the first whose name is drawn in
		// white; with none white it returns -1, as before any tier is picked.
		ListView list = (ListView) recharge.findViewById(R.id.recharge_package_list);
		int white = context().getResources().getColor(R.color.white);
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.recharge_name);
			if (name.getCurrentTextColor() == white) {
				return i;
			}
		}
		return -1;
	}

	private <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
		settle();
		return controller;
	}

	@Test
	public void showsBalanceTiersAndChannels() {
		open("13870000001", 88);
		assertEquals("13870000001", text(R.id.phonenumber));
		assertEquals("88.00元", text(R.id.money));
		ListView tiers = (ListView) recharge.findViewById(R.id.recharge_package_list);
		assertEquals(3, tiers.getCount());
		TextView row = (TextView) tiers.getAdapter().getView(2, null, tiers).findViewById(R.id.recharge_name);
		assertEquals("充500送100元红包", row.getText().toString());
		assertEquals(-1, selectedTier());
		ListView channels = (ListView) recharge.findViewById(R.id.rechareglistitem);
		assertEquals(4, channels.getCount());
		assertEquals("常熟农商行", channels.getAdapter().getItem(3));

		// Tapping tier 1 fills its amount, 200, and marks that row; typing 120 then moves the mark
		// to tier 0, because 120 reaches 100 but not 200.
		tap(R.id.recharge_package_list, 1);
		assertEquals("200", text(R.id.editmoney));
		assertEquals(1, selectedTier());
		type(R.id.editmoney, "120");
		assertEquals(0, selectedTier());
		assertEquals("请选择充值方式", commit());
	}

	@Test
	public void unpaidRechargeByEachChannel() throws Exception {
		StubServer.User user = open("13870000002", 20);
		type(R.id.editmoney, "50");

		tap(R.id.rechareglistitem, 0);
		// Clicked without settle(), so the test polls until the failure toast shows.
		recharge.findViewById(R.id.commit).performClick();
		waitUntil(new Condition() {
			public boolean done() {
				return "支付失败".equals(toast());
			}
		});
		JSONObject alipay = user.records.get(0);
		// The first record holds the amount with two decimals, trade type 10 for channel 0 and
		// status 0.
		assertEquals("50.00|10|0", alipay.getString("amount") + "|" + alipay.getString("tradeType") + "|"
				+ alipay.getString("status"));
		assertTrue(alipay.getString("serialNumber").matches("W\\d{18}"));

		tap(R.id.rechareglistitem, 1);
		// Without WeChat installed the commit stops before the server and no second record
		// appears; after installWeChat the new first record carries trade type 11.
		assertEquals("您还没有安装微信", commit());
		assertEquals(1, user.records.size());
		installWeChat();
		commit();
		WXPayEntryActivity wx = next(recharge, WXPayEntryActivity.class).get();
		assertEquals("支付失败", toast());
		assertTrue(wx.isFinishing());
		assertEquals("11", user.records.get(0).getString("tradeType"));

		tap(R.id.rechareglistitem, 2);
		commit();
		String id = user.records.get(0).getString("id");
		ActivityController<ICBCActivity> icbc = next(recharge, ICBCActivity.class);
		WebView web = (WebView) icbc.get().findViewById(R.id.web_icbc);
		// The bank page is loaded with the typed amount and the id of the record just made, e.g.
		// amount=50&orderId=<that id>.
		String bank = URLS.HEAD + "/icbcpay/rechargeFromApp?amount=50&orderId=" + id;
		assertEquals(bank, shadowOf(web).getLastLoadedUrl());
		String back = "/icbcpay/toPayOrderResult?orderId=" + id;
		assertTrue(page(bank).contains("充值金额：50.00元"));
		assertTrue(page(bank).contains("<a href=\"" + back + "\">返回商户</a>"));
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// The screen takes over the page's back link, returning true and finishing; the failure
		// toast is expected only once it is paused and stopped, so toasts are cleared just before.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLS.HEAD + back));
		settle();
		assertTrue(icbc.get().isFinishing());
		ShadowToast.reset();
		icbc.pause().stop();
		settle();
		assertEquals("支付失败", toast());
		assertEquals("0", user.records.get(0).getString("status"));

		// No channel paid, so the balance is still 20 and the record list must show the three
		// records made.
		assertEquals(20.0, user.balance, 0);
		recharge.findViewById(R.id.rechange_record).performClick();
		final ListView records = ((PullToRefreshListView) next(recharge, RecordActivity.class).get()
				.findViewById(R.id.pull_refresh_rechange_list)).getRefreshableView();
		waitUntil(new Condition() {
			public boolean done() {
				return records.getCount() == 3;
			}
		});
	}

	@Test
	public void paidWeChatRechargeOpensResultThenWallet() {
		StubServer.User user = open("13870000003", 30);
		installWeChat();
		type(R.id.editmoney, "100");
		tap(R.id.rechareglistitem, 1);
		// payflag starts at 1 and must be 0 after the paid commit; WXAPIFactory.paid is static, so
		// finally resets it for the other tests.
		GlobalVar.payflag = 1;
		WXAPIFactory.paid = true;
		try {
			commit();
		} finally {
			WXAPIFactory.paid = false;
		}
		assertEquals(0, GlobalVar.payflag);
		WXPayEntryActivity wx = next(recharge, WXPayEntryActivity.class).get();
		// After payment GlobalVar.wealth must equal the server balance as StubServer.money formats
		// it.
		assertEquals(StubServer.money(user.balance), GlobalVar.wealth);
		assertTrue(wx.isFinishing());
		ResultActivity result = next(wx, ResultActivity.class).get();
		assertEquals("充值成功", ((TextView) result.findViewById(R.id.result_text)).getText().toString());
		result.findViewById(R.id.view_order).performClick();
		assertTrue(result.isFinishing());
		assertEquals(MyWallet.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksStopTheCommitInOrder() {
		StubServer.User user = open("13870000004", 0);
		// Each change fixes only the check just hit, so the toasts prove the order: account, phone
		// format, amount present, amount valid (0 and 05 both fail), range 1 to 100000, channel,
		// and only then the server's account lookup, which leaves no record or started screen.
		type(R.id.phonenumber, "");
		assertEquals("充值账号不能为空", commit());
		type(R.id.phonenumber, "23870000004");
		assertEquals("手机号不正确", commit());
		type(R.id.phonenumber, "13870000004");
		assertEquals("充值金额不能为空", commit());
		type(R.id.editmoney, "0");
		assertEquals("充值金额错误", commit());
		type(R.id.editmoney, "05");
		assertEquals("充值金额错误", commit());
		type(R.id.editmoney, "100001");
		assertEquals("单笔充值在1~100000之间", commit());
		type(R.id.editmoney, "100000");
		assertEquals("请选择充值方式", commit());
		tap(R.id.rechareglistitem, 2);
		type(R.id.phonenumber, "13870009999");
		assertEquals("充值账号不存在", commit());
		assertEquals(0, user.records.size());
		assertEquals(null, shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void typedAmountSelectsTheTierItReaches() throws Exception {
		open("13870000005", 0);
		StringBuilder picked = new StringBuilder();
		for (String amount : new String[] {"99", "100", "199", "200", "499", "500", "100000"}) {
			type(R.id.editmoney, amount);
			picked.append(selectedTier()).append(' ');
		}
		assertEquals("-1 0 0 1 1 2 2 ", picked.toString());

		// Adds a fourth tier to the shared seed for the second screen's load and removes it in
		// finally so other tests see three; with it present the list is expected to show no rows.
		JSONArray tiers = s.seed.getJSONArray("rechargeItems");
		tiers.put(new JSONObject().put("name", "充1000送300元红包").put("lowerAmount", "1000.00"));
		try {
			open("13870000006", 0);
		} finally {
			tiers.remove(tiers.length() - 1);
		}
		type(R.id.editmoney, "150");
		assertEquals(0, ((ListView) recharge.findViewById(R.id.recharge_package_list)).getCount());
	}
}
