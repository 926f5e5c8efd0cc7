package com.norralin.carwash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.os.Looper;

import com.norralin.carwash.server.StubServer;

/**
 * Base of the screen tests: one stub server for the whole run (started before URLS is read),
 * a clean session for each test, and a wait that idles the main looper until Volley is done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public interface Condition {
		boolean done() throws Exception;
	}

	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = new StubServer(0).start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("carwash.server", server.base);
		}
		return server;
	}

	protected StubServer s;

	@Before
	public void resetSession() {
		s = server();
		GlobalVar.cookie = null;
		GlobalVar.httpCookies = null;
		GlobalVar.isLogin = false;
		GlobalVar.userId = null;
		GlobalVar.phoneNumber = null;
		GlobalVar.wealth = null;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the phone in on the server as LoginActivity would, without the screen. */
	protected StubServer.User loginAs(String phone) {
		StubServer.User user = s.user(phone);
		GlobalVar.cookie = "JSESSIONID=" + s.login(user);
		GlobalVar.isLogin = true;
		GlobalVar.phoneNumber = phone;
		GlobalVar.userId = user.id;
		context().getSharedPreferences("norralin", 0).edit().putString("username", phone).commit();
		return user;
	}

	/** A new account with the given phone and password. */
	protected StubServer.User newUser(String phone, String password) {
		StubServer.User user = s.addUser(phone, password);
		try {
			s.welcome(user);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return user;
	}

	/** Posts a form to the stub server, with the session cookie when given, and returns its reply. */
	protected JSONObject post(String path, String cookie, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(s.base + path).openConnection();
		connection.setDoOutput(true);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Places an unpaid order of the base wash for the session's user, as the order form does. */
	protected String placeOrder(String cookie) throws Exception {
		JSONObject time = post("/app/order/time", cookie, "lat", "31.3", "lon", "120.7", "timeIds", "1");
		long slot = time.getJSONObject("data").getJSONArray("tomorrow").getLong(0);
		JSONObject order = post("/app/order/add", cookie, "carNumber", "苏E12345", "address", "星湖街1号",
				"mobile", "13800000000", "areaId", "1", "itemId", "1", "l_bespeakTime", String.valueOf(slot));
		return order.getJSONObject("data").getString("orderId");
	}

	/** Idles the main looper until no Volley request is in flight and nothing is left to run. */
	protected static void settle() {
		waitUntil(new Condition() {
			public boolean done() throws Exception {
				return pendingRequests() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	protected static void waitUntil(Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.done()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(10);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int pendingRequests() throws Exception {
		Field field = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		Set<?> set = (Set<?>) field.get(MyApplication.getInstance().getRequestQueue());
		synchronized (set) {
			return set.size();
		}
	}
}
