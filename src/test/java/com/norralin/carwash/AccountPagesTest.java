/*
 * Screen tests for the account and About pages, run against the shared stub server from AppTest.
 * They start activities, tap views and settle the main looper, then check the next started intent,
 * dialog texts, toasts and loaded WebView URLs. The update test changes the server's seed and puts
 * it back, because the server and its seed last for the whole run.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norralin.carwash.util.URLS;

public class AccountPagesTest extends AppTest {

	/**
	 * Reads a TextView inside a dialog, whereas AppTest.text reads one in an activity.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void changePasswordOpensChangeModeWithThePhone() {
		newUser("13830000010", "pass1234");
		loginAs("13830000010");
		MyAccountActivity account = start(MyAccountActivity.class, new Intent(context(), MyAccountActivity.class));
		account.findViewById(R.id.changepsw).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(AlterPswActivity.class.getName(), next.getComponent().getClassName());
		// Change-password mode is passed as flg "2". In that mode the phone is prefilled and the
		// old-password row is visible.
		assertEquals("2", next.getStringExtra("flg"));
		AlterPswActivity alter = start(AlterPswActivity.class, next);
		assertEquals("13830000010", ((TextView) alter.findViewById(R.id.et_phone)).getText().toString());
		assertEquals(View.VISIBLE, alter.findViewById(R.id.rl_oldpsd).getVisibility());
	}

	@Test
	public void aboutPageChecksForUpdateAndDownloads() throws Exception {
		AboutCompany about = start(AboutCompany.class, new Intent(context(), AboutCompany.class));
		assertEquals("当前版本 V1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
		JSONObject app = s.seed.getJSONObject("app");
		// With the server's versionCode set to 1, the check must report that the app is current.
		// The finally block puts back 2 so that both downloads below see a newer version.
		app.put("versionCode", "1");
		try {
			about.findViewById(R.id.check_update).performClick();
			settle();
			assertEquals("当前已是最新版本", toast());
		} finally {
			app.put("versionCode", "2");
		}
		download(about, true);
		download(about, false);
	}

	/** Taps check update and confirms; the wait closes once the download ends, also when the network is dropped. */
	private static void download(AboutCompany about, boolean dropped) {
		about.findViewById(R.id.check_update).performClick();
		settle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("发现新版本", text(prompt, R.id.title_text));
		if (dropped) {
			System.setProperty("http.nonProxyHosts", "");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "1");
		}
		try {
			prompt.findViewById(R.id.confirm_btn).performClick();
			assertFalse(prompt.isShowing());
			final Dialog wait = ShadowDialog.getLatestDialog();
			assertEquals("正在下载新版本…", text(wait, R.id.tv_dialog));
			// The wait dialog must close on its own whether the download ends or fails. waitUntil
			// gives up after 15 seconds.
			waitUntil(new Condition() {
				public boolean done() {
					return !wait.isShowing();
				}
			});
		} finally {
			// These are cleared in finally so that no later test inherits the proxy.
			System.clearProperty("http.nonProxyHosts");
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void aboutPageOpensGuideDisclaimerAndHotline() throws Exception {
		AboutCompany about = start(AboutCompany.class, new Intent(context(), AboutCompany.class));
		about.findViewById(R.id.new_hand_guide).performClick();
		NewHandGuide guide = start(NewHandGuide.class, shadowOf(about).getNextStartedActivity());
		assertEquals(URLS.USER_NEWR_GUIDE_URL, shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(page(URLS.USER_NEWR_GUIDE_URL).contains("新手指南"));

		about.findViewById(R.id.disclaimer).performClick();
		MianZe_ShengMing disclaimer = start(MianZe_ShengMing.class, shadowOf(about).getNextStartedActivity());
		assertEquals(URLS.USER_REGULATIONSF_URL, shadowOf((WebView) disclaimer.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(page(URLS.USER_REGULATIONSF_URL).contains("免责声明"));

		about.findViewById(R.id.hotline).performClick();
		Dialog hotline = ShadowDialog.getLatestDialog();
		// Confirming the hotline dialog starts ACTION_CALL with the shown number as a tel: URI.
		assertEquals("400-000-0000", text(hotline, R.id.text_tel));
		hotline.findViewById(R.id.text_confirm).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

}
