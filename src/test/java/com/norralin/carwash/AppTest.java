package com.norralin.carwash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Set;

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
