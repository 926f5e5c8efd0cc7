/*
 * Tests the comment screen's rating, text limits, photo attachments and submit, and the WeChat
 * share flow that ends on a red-packet page. Album is a content provider; pick() writes a picture
 * into its folder and registers the same bytes for the picture's Uri. shoot() writes the picture
 * to the path the camera intent asked for, so the screen reads real files either way. Both go
 * through choose(), which taps the upload button and a dialog choice and returns the intent
 * started for a result. login() adds the session cookie that the photo upload sends.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Supplier;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.norralin.carwash.server.StubServer;
import com.norralin.carwash.wxapi.WXEntryActivity;

public class CommentTest extends AppTest {

	/** The phone's album: a picture's content Uri answers its file's path. */
	public static class Album extends ContentProvider {
		/**
		 * Folder under the JVM temp directory where pick() writes album pictures, and where
		 * query() looks them up.
		 */
		static final File DIR = new File(System.getProperty("java.io.tmpdir"), "my_album");

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores projection, selection and order and always answers one row. Its DATA column is
		 * the file in DIR named by the Uri's last segment, e.g. .../images/my-red.png gives
		 * DIR/my-red.png.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { new File(DIR, uri.getLastPathSegment()).getPath() });
			return cursor;
		}

		/**
		 * Every Uri reports image/png, and insert, delete and update change nothing.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture of one colour from the stub server, written to the file. */
	static byte[] picture(String name, File file) throws Exception {
		// Downloads the named image from the stub server and writes it to file, creating parent
		// folders first. The bytes are returned so a test can compare them with what the server
		// later stores.
		byte[] png = new URL(server().image(name)).openStream().readAllBytes();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		return png;
	}

	/** Taps the upload button and the dialog's choice; returns the Intent the screen started for its result. */
	static Intent choose(Activity activity, int choice) {
		// The choice id selects album or camera in the dialog. The result is null when nothing was
		// started for a result, as happens once five photos are attached.
		activity.findViewById(R.id.upload_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		settle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	/** Picks the named picture from the album; returns its bytes. */
	static byte[] pick(CommentActivity activity, String name) throws Exception {
		// The file goes to the path Album.query gives for this Uri, and the resolver shadow serves
		// the same bytes when the Uri is opened as a stream, so both ways of reading find the
		// picture.
		final byte[] png = picture(name, new File(Album.DIR, name + ".png"));
		Uri uri = Uri.parse("content://com.norralin.carwash.test.album/images/" + name + ".png");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
			public InputStream get() {
				return new ByteArrayInputStream(png);
			}
		});
		Intent pick = choose(activity, R.id.pick_album);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the album request with the picked Uri as the result's data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		return png;
	}

	/** Takes a picture of the named colour with the camera; returns its bytes. */
	static byte[] shoot(CommentActivity activity, String name) throws Exception {
		Intent camera = choose(activity, R.id.taking_pictures);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen put its target Uri in EXTRA_OUTPUT, so the picture is written there before
		// RESULT_OK is delivered with no data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] png = picture(name, new File(output.getPath()));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
		return png;
	}

	static void type(EditText edit, String text) {
		// Moves the cursor to the end and inserts there, so the edit's filters and watchers see an
		// insertion at the end as with typing, not a whole new text.
		edit.setSelection(edit.length());
		edit.getText().insert(edit.length(), text);
	}

	/** Logs in as the app's login does, with the cookies the photo upload sends. */
	void login(String phone) {
		loginAs(phone);
		// Takes GlobalVar.cookie past its first eleven characters, the length of JSESSIONID=, and
		// sets that value as a JSESSIONID cookie for service.example.
		BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", GlobalVar.cookie.substring(11));
		cookie.setDomain("service.example");
		GlobalVar.httpCookies = new Cookie[] { cookie };
	}

	@Test
	public void commentRatesWritesAttachesPhotosAndSubmits() throws Exception {
		// Registers Album under the authority the picked Uris use.
		Robolectric.setupContentProvider(Album.class, "com.norralin.carwash.test.album");
		StubServer.User user = newUser("13880000021", "pass1234");
		String id = order(user, "苏E21001", 6);
		login("13880000021");
		OrderDetailActivity detail = OrderDetailTest.open(id, false);
		detail.findViewById(R.id.bt_comment).performClick();
		// The comment button opens CommentActivity with the order id, beautician 900, the user id
		// and the order's time as extras.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("orderId"));
		assertEquals("900", next.getStringExtra("beauticianId"));
		assertEquals(user.id, next.getStringExtra("userId"));
		assertEquals(MyOrdersTest.when(user, id), next.getStringExtra("contentTime"));
		final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The screen shows the order's project, seat type and the 55.00 paid.
		assertEquals("标准洗车+内饰清洁", OrderDetailTest.text(screen, R.id.tv_project));
		assertEquals("五座轿车", OrderDetailTest.text(screen, R.id.tv_seat));
		assertEquals("55.00元", OrderDetailTest.text(screen, R.id.tv_realprice));

		((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
		type((EditText) activity.findViewById(R.id.comment_text), "师傅很专业，洗得很干净");
		// The counter shows the 11 characters typed.
		assertEquals("11", OrderDetailTest.text(screen, R.id.tv_num));
		// Two album picks and one camera shot give three grid items, in that order.
		pick(activity, "my-red");
		byte[] blue = pick(activity, "my-blue");
		byte[] green = shoot(activity, "my-green");
		GridView grid = (GridView) activity.findViewById(R.id.grid_dianzhan_new_attach);
		assertEquals(3, grid.getCount());

		// Clicking item 2 previews all three pictures, the album ones by content Uri and the shot
		// by a file Uri, starting at index 2.
		shadowOf(grid).performItemClick(2);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePageLocalActivity.class.getName(), preview.getComponent().getClassName());
		String[] uris = preview.getStringArrayExtra("image_urls");
		assertEquals("content://com.norralin.carwash.test.album/images/my-red.png", uris[0]);
		assertEquals("content://com.norralin.carwash.test.album/images/my-blue.png", uris[1]);
		assertTrue(uris[2], uris[2].startsWith("file:///"));
		assertEquals(2, preview.getIntExtra("image_index", -1));

		// Deleting item 0 drops the red picture, so the server must receive blue and then green.
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		settle();
		assertEquals(2, grid.getCount());
		activity.findViewById(R.id.submit_btn).performClick();
		// Submitting uploads in the background, so the test waits until the screen finishes.
		waitUntil(new Condition() {
			public boolean done() {
				return activity.isFinishing();
			}
		});
		assertEquals("评价成功，感谢您的支持", toast());
		// On success the screen opens WXEntryActivity for the same order and the detail screen is
		// closed as well.
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("orderId"));
		assertTrue(detail.isFinishing());

		// The stored order becomes state 7 with allStatus 1 and keeps the text and 4 stars. Its
		// showUrl lists two URLs whose bytes equal blue and green in order.
		JSONObject order = detail(user, id);
		assertEquals("7", order.getString("orderState"));
		assertEquals("1", order.getString("allStatus"));
		JSONObject content = order.getJSONObject("userContent");
		assertEquals("师傅很专业，洗得很干净", content.getString("conTent"));
		assertEquals("4", content.getString("star"));
		String[] urls = content.getString("showUrl").split(",");
		assertEquals(2, urls.length);
		assertArrayEquals(blue, new URL(urls[0]).openStream().readAllBytes());
		assertArrayEquals(green, new URL(urls[1]).openStream().readAllBytes());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareGetsTheOrdersCodeGoesThroughWeChatAndWinsARedPacketOnce() throws Exception {
		StubServer.User user = newUser("13880000022", "pass1234");
		String id = order(user, "苏E22001", 2);
		loginAs("13880000022");
		// WXEntryActivity is opened for the order with flg "1", and its share code is read from
		// the stub afterwards to compare with what travels on.
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(context(), WXEntryActivity.class).putExtra("orderId", id).putExtra("flg", "1")).setup();
		settle();
		WXEntryActivity activity = controller.get();
		String code = detail(user, id).getString("shareCode");

		// Sharing to friends without WeChat installed only toasts and starts nothing.
		activity.findViewById(R.id.share_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("分享至", OrderDetailTest.text(dialog.getWindow().getDecorView(), R.id.share_title));
		dialog.findViewById(R.id.share_friends).performClick();
		settle();
		assertEquals("您还没有安装微信", toast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		installWeChat();
		activity.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friends_circle).performClick();
		settle();
		// After installWeChat, sharing to the circle starts an intent that is handed back to the
		// screen as its new intent. The screen then opens CommentFinishActivity with the order's
		// share code and finishes.
		controller.newIntent(shadowOf(activity).getNextStartedActivity());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentFinishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(code, next.getStringExtra("shareCode"));
		assertTrue(activity.isFinishing());

		// The first finish page with that code shows a 3 yuan win and adds one packet named 分享红包
		// of 3 to the user's list. Its button opens the wallet.
		int packets = user.redPackets.size();
		CommentFinishActivity finish = Robolectric.buildActivity(CommentFinishActivity.class, next).setup().get();
		settle();
		assertEquals("您赢得了3元红包", OrderDetailTest.text(finish.getWindow().getDecorView(), R.id.get_share_money));
		assertEquals(packets + 1, user.redPackets.size());
		JSONObject packet = user.redPackets.get(packets);
		assertEquals("分享红包", packet.getString("name"));
		assertEquals(3, packet.getDouble("amount"), 0);
		finish.findViewById(R.id.view_red_bag).performClick();
		assertEquals(MyWallet.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

		// Opening the page again with the same intent shows the failure text and adds nothing, so
		// one code pays out once.
		finish = Robolectric.buildActivity(CommentFinishActivity.class, next).setup().get();
		settle();
		assertEquals("获取红包失败", OrderDetailTest.text(finish.getWindow().getDecorView(), R.id.get_share_money));
		assertEquals(packets + 1, user.redPackets.size());
	}

	@Test
	public void commentChecksTextStarsLengthEmojiAndPhotoCount() throws Exception {
		newUser("13880000023", "pass1234");
		login("13880000023");
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
				new Intent(context(), CommentActivity.class).putExtra("orderId", "0")).setup().get();
		EditText edit = (EditText) activity.findViewById(R.id.comment_text);
		// Empty text is refused first. One character without a star rating is refused next.
		activity.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入您的服务感受", toast());
		type(edit, "好");
		activity.findViewById(R.id.submit_btn).performClick();
		assertEquals("请对本次服务进行打分", toast());

		// An emoji surrogate pair is refused with a toast and the text stays "好". Plain characters
		// typed after it are accepted, and a second emoji is dropped as well.
		type(edit, "\uD83D\uDE00");
		assertEquals("不支持表情输入", toast());
		assertEquals("好", edit.getText().toString());
		type(edit, "干净");
		assertEquals("好干净", edit.getText().toString());
		type(edit, "\uD83D\uDE97");
		assertEquals("好干净", edit.getText().toString());

		// Builds 100 digits, 0 to 9 repeated ten times, exactly the length limit.
		StringBuilder hundred = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			hundred.append(i % 10);
		}
		edit.setText(hundred);
		// At 100 characters a further insert is dropped and the counter reads 100.
		type(edit, "字");
		assertEquals(hundred.toString(), edit.getText().toString());
		assertEquals("100", OrderDetailTest.text(activity.getWindow().getDecorView(), R.id.tv_num));
		// With 97 characters in place, inserting five keeps only the first three and leaves the
		// cursor at 100.
		edit.setText(hundred.substring(0, 97));
		type(edit, "一二三四五");
		assertEquals(hundred.substring(0, 97) + "一二三", edit.getText().toString());
		assertEquals(100, edit.getSelectionStart());
		edit.setText("");
		// 5000 copies of one character are cut to 100.
		type(edit, new String(new char[5000]).replace('\0', '长'));
		assertEquals(100, edit.length());

		// Five camera shots fill the grid. A sixth choice starts nothing and toasts the
		// five-picture limit.
		for (int i = 0; i < 5; i++) {
			shoot(activity, "my-" + i);
		}
		assertEquals(5, ((GridView) activity.findViewById(R.id.grid_dianzhan_new_attach)).getCount());
		assertNull(choose(activity, R.id.taking_pictures));
		assertEquals("一次最多添加5张图片", toast());
	}
}
