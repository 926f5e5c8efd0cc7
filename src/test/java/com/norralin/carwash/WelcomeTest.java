/*
 * Drives the launch screens. WelcomeActivity's path is chosen by the count extra and the ad fields
 * in GlobalVar. AdvertisingActivity is fed the image URLs from the HTTP client's splash-ad reply,
 * and GuideActivity has a three-page pager with dots. GlobalVar is static and shared, so ad() is
 * called before each welcome() to overwrite whatever the previous case left behind.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

public class WelcomeTest extends AppTest {

	private static WelcomeActivity welcome(int count) {
		Intent intent = new Intent(context(), WelcomeActivity.class).putExtra("count", count);
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/**
	 * Reads which drawable resource a view's background was created from, through Robolectric's
	 * shadow. This is how guide pages and selected dots are told apart.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Sets all four ad fields together so no case inherits a value from an earlier one. The
	 * one-entry image list is what the ad case later compares with the extra passed on.
	 */
	private static void ad(boolean adImage, String isShow, String showOnce) {
		GlobalVar.adImage = adImage;
		GlobalVar.isShow = isShow;
		GlobalVar.showOnce = showOnce;
		GlobalVar.images = new ArrayList<String>();
		GlobalVar.images.add("ad1");
	}

	@Test
	public void firstRunTapsThroughTheGuide() {
		ad(false, null, null);
		// With count 0 and no ad, each of the first four clicks shows the next background and
		// leaves the activity open. The fifth click finishes it.
		WelcomeActivity activity = welcome(0);
		View image = activity.findViewById(R.id.guidImage);
		int[] pages = { R.drawable.guide_first_image, R.drawable.guide_second_image, R.drawable.guide_third_image, R.drawable.main };
		for (int page : pages) {
			image.performClick();
			assertEquals(page, background(image));
			assertFalse(activity.isFinishing());
		}
		image.performClick();
		assertTrue(activity.isFinishing());

		// With an ad enabled but isShow "0", five clicks still finish the guide, and no further
		// activity is started.
		ad(true, "0", "0");
		activity = welcome(0);
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.guidImage).performClick();
		}
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void laterRunsCloseAfterTwoSecondsOrShowTheAd() {
		ad(false, null, null);
		// With count 1 and no ad, the activity is still open right after setup and finishes later
		// by itself. The check asks only for at least 1500 ms, which leaves room below the two
		// seconds named in the test.
		final WelcomeActivity plain = welcome(1);
		assertFalse(plain.isFinishing());
		long start = System.currentTimeMillis();
		waitUntil(new Condition() {
			public boolean done() {
				return plain.isFinishing();
			}
		});
		assertTrue(System.currentTimeMillis() - start >= 1500);

		// isShow "1" with showOnce "1" finishes during setup and starts nothing. With showOnce "0"
		// below, it finishes but first starts AdvertisingActivity with GlobalVar.images as the
		// images extra.
		ad(true, "1", "1");
		WelcomeActivity once = welcome(2);
		assertTrue(once.isFinishing());
		assertNull(shadowOf(once).getNextStartedActivity());

		ad(true, "1", "0");
		WelcomeActivity withAd = welcome(3);
		assertTrue(withAd.isFinishing());
		Intent next = shadowOf(withAd).getNextStartedActivity();
		assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(GlobalVar.images, next.getStringArrayListExtra("images"));
	}

	@Test
	public void splashAdShowsTheServersImagesAndCloses() {
		// The one-slot array lets the anonymous callback hand its result back out. settle() must
		// run before the result is read.
		final JSONObject[] reply = new JSONObject[1];
		HttpServerPost.getInstance(context()).getInitializeAdImage(new DataCallback() {
			@Override
			public void getInitializeAdImage(JSONObject result) {
				reply[0] = result;
			}
		});
		settle();
		// The reply nests its payload under data twice. showSecond is stored in GlobalVar before
		// the ad activity is built.
		JSONObject data = reply[0].optJSONObject("data").optJSONObject("data");
		GlobalVar.showSecond = data.optString("showSecond");
		JSONArray urls = data.optJSONArray("images");
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < urls.length(); i++) {
			images.add(urls.optString(i));
		}
		Intent intent = new Intent(context(), AdvertisingActivity.class).putStringArrayListExtra("images", images);
		AdvertisingActivity activity = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
		settle();
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ad_layout);
		// The two URLs from the stub server's reply become two ImageViews, and each must have a
		// drawable loaded.
		assertEquals(2, layout.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(((ImageView) layout.getChildAt(i)).getDrawable() != null);
		}
		// The screen is still open after 2 s but closed after 3 s, so its close delay lies between
		// the two.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guidePagerDotsAndStartButton() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
				new Intent(context(), GuideActivity.class)).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		View start = activity.findViewById(R.id.start_button);
		int[] points = { R.id.point1, R.id.point2, R.id.point3 };
		// On each page only that page's dot has the selected background, and the start button is
		// visible only on the last page (index 2).
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page ? R.drawable.selected_point : R.drawable.no_selected_point,
						background(activity.findViewById(points[i])));
			}
			assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, start.getVisibility());
		}
		// Going back to page 1 hides the button again. A click on it from page 2 finishes the
		// guide.
		pager.setCurrentItem(1);
		assertEquals(View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(2);
		start.performClick();
		assertTrue(activity.isFinishing());
	}
}
