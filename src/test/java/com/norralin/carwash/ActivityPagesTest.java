/*
 * Screen tests for the promotion pages. Each one checks that the WebView loads the expected server
 * URL, that the stub server's page holds the expected text, and where the event button leads.
 * Without a session the button starts LoginActivity; after loginAs it starts RechargeActivity.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norralin.carwash.util.URLS;

public class ActivityPagesTest extends AppTest {

	/**
	 * Returns the last URL the shadow WebView was asked to load; the page text is checked
	 * separately through page().
	 */
	private static String loaded(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/** Taps the view and names the screen it starts. */
	private static String tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Short class names are package-relative, so screens in this package come back as
		// ".LoginActivity" and the like.
		return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void hotActivityLinkOpensItsDetail() throws Exception {
		HotActivity hot = start(HotActivity.class, new Intent());
		assertEquals(URLS.USER_ALL_HOT_ACTIVITY, loaded(hot, R.id.webView));
		// Takes the first anchor in the hot-activity page and feeds its href to the WebView
		// client. The client must claim it and open ActivityDetail with the page URL, title and
		// event name.
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\">").matcher(page(URLS.USER_ALL_HOT_ACTIVITY));
		assertTrue(link.find());
		WebView web = (WebView) hot.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(URLS.HEAD + "/open/image/1/2.html", detail.getStringExtra("url"));
		assertEquals("充值送红包", detail.getStringExtra("titleName"));
		assertEquals("立即充值", detail.getStringExtra("eventName"));
		// A link whose query holds only an id and, after the semicolon, the event name yields an
		// empty title.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLS.HEAD + "/open/image/1/2.html?id=1;立即充值"));
		detail = shadowOf(hot).getNextStartedActivity();
		assertEquals("", detail.getStringExtra("titleName"));
		assertEquals("立即充值", detail.getStringExtra("eventName"));
	}

	@Test
	public void activityDetailShowsPageAndSendsToLoginOrRecharge() throws Exception {
		String url = URLS.HEAD + "/open/image/2/2.html";
		// The title and button text come from these intent extras, not from the page.
		ActivityDetail detail = start(ActivityDetail.class, new Intent().putExtra("url", url).putExtra("titleName", "新用户首单立减")
				.putExtra("eventName", "立即充值"));
		assertEquals(url, loaded(detail, R.id.webView));
		assertTrue(page(url).contains("新用户注册即送5元红包"));
		assertEquals("新用户首单立减", text(detail, R.id.title));
		assertEquals("立即充值", text(detail, R.id.event_button));
		assertEquals(".LoginActivity", tap(detail, R.id.event_button));
		newUser("13870000020", "pass1234");
		loginAs("13870000020");
		assertEquals(".RechargeActivity", tap(detail, R.id.event_button));
	}

	@Test
	public void rechargePromotionSendsToRechargeAndShowsDetail() throws Exception {
		RechangeActivityDetail promotion = start(RechangeActivityDetail.class, new Intent());
		// With no extras, this screen loads a fixed promotion URL and shows its own title and
		// button label.
		assertEquals(URLS.USER_TYPE_ACTIVITY_URL, loaded(promotion, R.id.webView));
		assertTrue(page(URLS.USER_TYPE_ACTIVITY_URL).contains("充值满100元送10元洗车红包"));
		assertEquals("充100送10元", text(promotion, R.id.title));
		assertEquals("充值", text(promotion, R.id.event_button));
		assertEquals(".LoginActivity", tap(promotion, R.id.event_button));
		newUser("13870000021", "pass1234");
		loginAs("13870000021");
		assertEquals(".RechargeActivity", tap(promotion, R.id.event_button));

		// The detail link passes its URL as detailUrl, which MaterialActivity loads in its own
		// WebView.
		promotion.findViewById(R.id.view_detail).performClick();
		Intent next = shadowOf(promotion).getNextStartedActivity();
		assertEquals(URLS.USER_TYPE_ACTIVITY_THREE_URL, next.getStringExtra("detailUrl"));
		MaterialActivity material = start(MaterialActivity.class, next);
		assertEquals(URLS.USER_TYPE_ACTIVITY_THREE_URL, loaded(material, R.id.webViewMaterial));
		assertTrue(page(URLS.USER_TYPE_ACTIVITY_THREE_URL).contains("充500送100元红包"));
	}
}
