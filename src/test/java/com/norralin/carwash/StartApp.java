/*
 * Keeps a list of live activities as a back stack: the launcher's screen first, then each screen
 * the app starts. On every round the screens above the first that are finishing are removed. After
 * five wall-clock seconds it prints each screen's visible text from top to bottom and renders the
 * top one at a fixed 480x800 into a PNG.
 */
package com.norralin.carwash;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start (not a test): runs the stub server, launches the manifest's launcher activity on the
 * Robolectric phone and does the phone's part for a few seconds (starts the activities the app
 * asks for, drops those that finish), then prints the visible text of the screen on top and writes
 * target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTest.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(build(launch));
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			// idleFor advances the main looper by 100 ms and runs the work due in that span; the
			// sleep below gives other threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				screens.add(build(next));
			}
			// Stops at index 1 so the launch screen is never removed, which keeps a top screen for
			// after the loop.
			for (int i = screens.size() - 1; i > 0; i--) {
				if (screens.get(i).isFinishing()) {
					screens.remove(i);
				}
			}
			Thread.sleep(50);
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			System.out.println((i == screens.size() - 1 ? "Screen on top: " : "Under it: ")
					+ screens.get(i).getClass().getSimpleName());
			printText(screens.get(i).getWindow().getDecorView());
		}
		Activity top = screens.get(screens.size() - 1);
		View decor = top.getWindow().getDecorView();
		// Measured and laid out exactly at 480x800 so the drawing fills a bitmap of the same size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, under Maven the module root.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static Activity build(Intent intent) throws Exception {
		// asSubclass throws if the intent names a class that is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printText(View view) {
		// A view that is not visible hides its whole subtree, so it is skipped before its text or
		// children are read.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printText(group.getChildAt(i));
			}
		}
	}
}
