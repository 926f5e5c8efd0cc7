/*
 * Tests the main screen: launch work, the slide menu's entries while logged in or out, the home
 * buttons, double back to exit, and opened push notifications. launch() builds MainActivity and
 * settles its requests. savedLogin() puts a phone and password in the norralin preferences, and
 * launch then uses them to log in by itself. next() pops the next started Intent, so tests call it
 * once after launch to discard the welcome screen before checking what clicks start.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norralin.carwash.http.HttpServerPost;

public class MainTest extends AppTest {

	private MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	private static String next(MainActivity main) {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next one. It
		// gives null when none is left.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void savedLogin(String phone, String password) {
		context().getSharedPreferences("norralin", 0).edit().putString("username", phone)
				.putString("password", password).commit();
	}

	@Test
	public void launchChecksForUpdateStoresTheAdsAndOpensWelcome() {
		// A stored count of 3 is passed to the welcome screen and saved back as 4.
		context().getSharedPreferences("norralin", 0).edit().putInt("count", 3).commit();
		MainActivity main = launch();
		Intent welcome = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(3, welcome.getIntExtra("count", -1));
		assertEquals(4, context().getSharedPreferences("norralin", 0).getInt("count", 0));
		// The stub's ad images are stored in GlobalVar, and the update dialog is showing.
		assertTrue(GlobalVar.adImage);
		assertEquals("1", GlobalVar.isShow);
		assertEquals(s.image("ad1"), GlobalVar.images.get(0));
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("发现新版本", ((TextView) update.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void autoLoginFillsTheMenu() throws Exception {
		// A balance of 35 and one order, so after launch the menu shows the phone, ￥35.0 and an
		// order badge.
		newUser("13850000001", "pass1234").balance = 35;
		order(s.user("13850000001"), "苏E12345", 2);
		savedLogin("13850000001", "pass1234");
		MainActivity main = launch();
		assertTrue(GlobalVar.isLogin);
		assertEquals("13850000001", text(main, R.id.tv_username));
		assertEquals("￥35.0", text(main, R.id.money));
		// A refresh whose balance query goes unanswered toasts the failure, while the order badge
		// stays visible at 1.
		unanswered(() -> {
			HttpServerPost.getInstance(main).sendBroadCast(MainActivity.BROADCAST_ACTION_MENUFRAMENT_REFRESH);
			settle();
		});
		assertTrue(ShadowToast.showedToast("查询余额失败,网络请求出错"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_order_acunt).getVisibility());
		assertEquals("1", text(main, R.id.my_order_acunt));
	}

	@Test
	public void menuEntriesAskForLoginWhenLoggedOut() {
		MainActivity main = launch();
		// Logged out, five entries open login, while hot activities and about us open directly.
		next(main);
		for (int id : new int[] { R.id.personal_image, R.id.rechange_image, R.id.my_order_layout, R.id.my_wallet,
				R.id.my_message_layout }) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), next(main));
		}
		main.findViewById(R.id.hot_activity_layout).performClick();
		assertEquals(HotActivity.class.getName(), next(main));
		main.findViewById(R.id.about_us_layout).performClick();
		assertEquals(AboutCompany.class.getName(), next(main));
	}

	@Test
	public void menuEntriesOpenTheirScreensWhenLoggedIn() throws Exception {
		newUser("13850000002", "pass1234");
		savedLogin("13850000002", "pass1234");
		MainActivity main = launch();
		next(main);
		main.findViewById(R.id.my_order_layout).performClick();
		// With no orders the order list opens on page 1. After an order is added and the menu
		// refreshed, it opens on page 0.
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(1, orders.getIntExtra("PAGE_NUM", -1));
		order(s.user("13850000002"), "苏E12345", 2);
		HttpServerPost.getInstance(main).sendBroadCast(MainActivity.BROADCAST_ACTION_MENUFRAMENT_REFRESH);
		settle();
		main.findViewById(R.id.my_order_layout).performClick();
		assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("PAGE_NUM", -1));
		// Both the head image and the balance open the account screen, so the two arrays line up
		// index by index.
		int[] ids = { R.id.personal_image, R.id.money, R.id.rechange_image, R.id.my_wallet, R.id.hot_activity_layout,
				R.id.my_message_layout, R.id.about_us_layout };
		Class<?>[] screens = { MyAccountActivity.class, MyAccountActivity.class, RechargeActivity.class, MyWallet.class,
				HotActivity.class, MessageCenterActivity.class, AboutCompany.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
	}

	@Test
	public void homeOpensTheMenuAndTheOrderForm() {
		MainActivity main = launch();
		next(main);
		// The menu button slides the menu open. Ordering first asks for login, then opens the
		// order form.
		main.findViewById(R.id.home_menu).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.home_order).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		// Setting isLogin directly is enough for home_order to open the form.
		GlobalVar.isLogin = true;
		main.findViewById(R.id.home_order).performClick();
		assertEquals(OrderWriteInfoActivity.class.getName(), next(main));
	}

	@Test
	public void backTwiceLogsOutAndCloses() {
		newUser("13850000003", "pass1234");
		savedLogin("13850000003", "pass1234");
		MainActivity main = launch();
		// The session token is the part of the cookie after '='.
		String token = GlobalVar.cookie.split("=")[1];
		List<String> otherPhones = new ArrayList<String>();
		// Eight more sessions for the same user, which logout must leave in place.
		for (int i = 0; i < 8; i++) {
			otherPhones.add(s.login(s.user("13850000003")));
		}
		assertTrue(s.sessions.containsKey(token));
		// Keys other than back are not handled.
		assertEquals(false, main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back only toasts. The second finishes the screen, ends only this session on
		// the stub, keeps the other eight and clears isLogin.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出程序", toast());
		assertEquals(false, main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(main.isFinishing());
		assertEquals(false, s.sessions.containsKey(token));
		assertTrue(s.sessions.keySet().containsAll(otherPhones));
		assertEquals(false, GlobalVar.isLogin);
	}

	@Test
	public void openedPushesGoToTheirScreens() throws Exception {
		newUser("13850000004", "pass1234");
		savedLogin("13850000004", "pass1234");
		// Each push is broadcast as opened, and the receiver starts MainActivity. Handing that
		// Intent back through newIntent makes it start the screen for push_type: promotion opens
		// ActivityDetail, order opens the order detail, upgrade opens AboutCompany and normal
		// opens the message center.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity main = controller.get();
		next(main);
		String[] pushes = { "{\"push_type\":\"promotion\",\"promotion_id\":\"1\",\"promotion_name\":\"充值送红包\",\"promotion_press\":\"立即充值\"}",
				"{\"push_type\":\"order\",\"orderId\":\"77\"}", "{\"push_type\":\"upgrade\"}", "{\"push_type\":\"normal\"}" };
		Class<?>[] screens = { ActivityDetail.class, OrderDetailActivity.class, AboutCompany.class, MessageCenterActivity.class };
		for (int i = 0; i < pushes.length; i++) {
			context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context().getPackageName())
					.putExtra(JPushInterface.EXTRA_EXTRA, pushes[i]));
			settle();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
			controller.newIntent(opened);
			Intent screen = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			if (i == 0) {
				// The promotion's url is built on the stub's base and carries the title from
				// promotion_name.
				assertEquals(s.base + "/open/image/1/2.html", screen.getStringExtra("url"));
				assertEquals("充值送红包", screen.getStringExtra("titleName"));
			} else if (i == 1) {
				assertEquals("77", screen.getStringExtra("orderId"));
			}
		}
	}
}
