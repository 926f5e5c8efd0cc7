package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.norralin.carwash.http.HttpRequest;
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

	/** Posts a form to the stub server in a session of the user (none: staff) and returns the reply's data. */
	static Object post(StubServer.User user, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().base + path).openConnection();
		c.setDoOutput(true);
		if (user != null) {
			c.setRequestProperty("Cookie", "JSESSIONID=" + server().login(user));
		}
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		assertEquals(reply.toString(), 1, reply.getInt("resCode"));
		return reply.get("data");
	}

	/**
	 * A new order of the user's for the car, placed as the app places it (both first projects, a
	 * five-seat car, the last free slot of tomorrow), then paid from the balance and moved on by the
	 * staff up to the state (2 unpaid ... 6 washed).
	 */
	static String order(StubServer.User user, String car, int state) throws Exception {
		JSONArray slots = ((JSONObject) post(user, "/app/order/time", "lat=31.3&lon=120.7&timeIds=1"))
				.getJSONArray("tomorrow");
		String id = ((JSONObject) post(user, "/app/order/add", "itemId=1,2&areaId=1&carSeatId=1&carNumber="
				+ URLEncoder.encode(car, "UTF-8") + "&address=" + URLEncoder.encode("星湖街328号", "UTF-8")
				+ "&mobile=" + user.phone + "&l_bespeakTime=" + slots.getLong(slots.length() - 1))).getString("orderId");
		if (state > 2) {
			user.balance += 55;
			post(user, "/app/pay/balance", "orderId=" + id);
		}
		for (int i = 3; i < state; i++) {
			post(null, "/app/staff/next", "orderId=" + id);
		}
		return id;
	}

	static JSONObject detail(StubServer.User user, String orderId) throws Exception {
		return ((JSONArray) post(user, "/app/order/detail", "orderId=" + orderId)).getJSONObject(0);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** A page or an answer of the server, asked as a WebView asks, with the test's session if any. */
	protected static String page(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 15; wv)");
		if (GlobalVar.cookie != null) {
			connection.setRequestProperty("Cookie", GlobalVar.cookie);
		}
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Installs the WeChat app on the phone. */
	protected static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		shadowOf(context().getPackageManager()).installPackage(wechat);
	}

	/**
	 * Runs the step while the server takes no request (it serves one at a time, under its own
	 * lock) and the app waits half a second for an answer, so each request of the step times out.
	 */
	protected void unanswered(Runnable step) {
		int timeout = HttpRequest.CTIME;
		HttpRequest.CTIME = 500;
		try {
			synchronized (s) {
				step.run();
			}
		} finally {
			HttpRequest.CTIME = timeout;
		}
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
