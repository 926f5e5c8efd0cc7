/*
 * Lets the user share a web link built from an order's share code to WeChat, either to a friend
 * chat or to the timeline, and reacts to WeChat's reply. On creation it asks the server for the
 * code, then waits for the share button. The button opens a picker whose choice arrives as a
 * broadcast. The broadcast becomes a handler message, is checked for WeChat being installed, and
 * reaches shareMethod, which builds and sends the request. The shareCode field ties these steps
 * together: sharing is refused until the server reply fills it, and a successful WeChat reply
 * passes it on to CommentFinishActivity.
 */
package com.norralin.carwash.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norralin.carwash.CommentFinishActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.DialogInfo;
import com.norralin.carwash.util.ToastHelp;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.util.Utils;
import com.norralin.carwash.wxpay.WXConstants;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler, Handler.Callback {
	private IWXAPI api;
	private ImageView backImageView;
	private Button shareButton;
	private Context mContext;
	private Handler mHandler;
	private Handler mMyHandler;
	/**
	 * Message codes that handleMessage turns into shareMethod(true) or shareMethod(false).
	 */
	private static final int REQ_SHARE_TIMELINE = 50;
	private static final int REQ_SHARE_SESSION = 51;
	/**
	 * Values of the broadcast's "author" extra. As the receiver shows, CAST_SHARE_FRIENDS leads to
	 * the timeline and CAST_SHARE_CIRCLE_FRIENDS leads to a friend chat.
	 */
	private static final String CAST_SHARE_FRIENDS = "CAST_SHARE_FRIENDS";
	private static final String CAST_SHARE_CIRCLE_FRIENDS = "CAST_SHARE_CIRCLE_FRIENDS";

	private static final String WX_PACKAGE = "com.tencent.mm";
	/**
	 * Edge length in pixels of the square thumbnail. A 600x400 drawable, for example, becomes
	 * 150x150, so the aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Stays null until a server reply with resCode 1 arrives in getShareCode. shareMethod refuses
	 * to send while it is null.
	 */
	private String shareCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, false);
		// A window feature must be requested before setContentView, which is why this comes ahead
		// of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		String orderId = getIntent().getStringExtra("orderId");
		// The request starts before the views exist and its reply arrives asynchronously. A share
		// tapped before that reply finds shareCode still null.
		getShareCode(orderId);

		mHandler = new Handler();
		// mMyHandler delivers to this activity's handleMessage. mHandler has no callback and only
		// supplies Message objects.
		mMyHandler = new Handler(this);

		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norralin.carwash.action.broadcast");
		// Registered here and unregistered in onDestroy, so the picker's choice reaches this
		// activity only while it exists.
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.share_btn:
			// The picker does not call back directly; its choice returns through the broadcast
			// handled by mBroadcastReceiver.
			DialogInfo.getInstance(this).showShareSelect("分享至");
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// WeChat's reply comes back as a new Intent to this activity. handleIntent decodes it and
		// calls onReq or onResp.
		api.handleIntent(intent, this);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.norralin.carwash.action.broadcast")) {
				String stringExtra = intent.getStringExtra("author");
				// Any other author value is ignored.
				if (stringExtra.equals(CAST_SHARE_FRIENDS)) {
					// 朋友圈图标：分享到朋友圈
					mMyHandler.sendMessage(mHandler.obtainMessage(REQ_SHARE_TIMELINE));
				} else if (stringExtra.equals(CAST_SHARE_CIRCLE_FRIENDS)) {
					// 微信好友图标：分享给好友
					mMyHandler.sendMessage(mHandler.obtainMessage(REQ_SHARE_SESSION));
				}
			}
		}
	};

	/**
	 * 分享到微信好友或者朋友圈
	 */
	public void shareMethod(boolean toTimeline) {
		// Without a share code the link would end in "null", so nothing is sent.
		if (shareCode == null) {
			ToastHelp.doToast(getApplicationContext(), "获取分享码失败", true);
			return;
		}
		// The app is registered with WeChat again on every share, just before sending.
		api.registerApp(WXConstants.APP_ID);
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			// The link is the share URL base, then the code, then a trailing "?".
			webpage.webpageUrl = URLS.WX_SHARE + shareCode + "?";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "蛙宝洗车！分享有好礼，红包抢不停！";
			msg.description = "告别排队洗车，躲避交通拥堵，随叫随到，领张券还能省不少钱";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wx_share);
			// The scaled copy is a separate bitmap, so the original can be recycled at once.
			// bmpToByteArray recycles the copy after encoding it.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			thumb.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives a tag of "img" followed by the current time in milliseconds, so each request
			// carries a distinct transaction.
			req.transaction = buildTransaction("img");
			req.message = msg;
			// true selects the timeline scene and false selects a single chat.
			req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} catch (Exception e) {
			// Any failure while building or sending is only logged; nothing is sent and the user
			// sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as PNG, recycling it afterwards when asked; the bytes already in the
	 * stream are unaffected. PNG is lossless, so the quality value 100 does not change the output.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes taken above stay valid.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQ_SHARE_TIMELINE:
			// Sharing goes ahead only when Utils.isAppInstalled returns true for the WeChat package.
			if (Utils.isAppInstalled(mContext, "微信", WX_PACKAGE)) {
				shareMethod(true);
			}
			break;
		case REQ_SHARE_SESSION:
			if (Utils.isAppInstalled(mContext, "微信", WX_PACKAGE)) {
				shareMethod(false);
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which for a plain
		// Handler does nothing.
		return false;
	}

	/**
	 * Expects a reply shaped as data.resCode, with the code at data.data.code when resCode is 1.
	 */
	private void getShareCode(String orderId) {
		HttpServerPost.getInstance(this).getShareCode(orderId, new DataCallback() {
			private JSONObject resultJson;

			@Override
			public void getShareCode(JSONObject result) {
				// A null result is dropped silently, so shareCode stays null and no toast appears.
				if (result != null) {
					if (result.has("error")) {
						Toast.makeText(WXEntryActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							resultJson = result.getJSONObject("data");
							int resCode = resultJson.getInt("resCode");
							switch (resCode) {
							case 1:
								JSONObject jsonObject = resultJson.getJSONObject("data");
								shareCode = jsonObject.getString("code");
								break;
							case 0:
							default:
								ToastHelp.doToast(getApplicationContext(), "获取分享码失败", true);
								break;
							}
						} catch (JSONException e) {
							// A malformed reply leaves shareCode unchanged.
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public boolean isTimeOut(boolean isTimeOut) {
				// Simply echoes the timeout flag it is given.
				return isTimeOut;
			}
		});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful share moves on. Cancelled, denied or failed replies are ignored and
		// this screen stays open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Intent intent = new Intent();
			intent.putExtra("shareCode", shareCode);
			ComponentName componentName = new ComponentName(this, CommentFinishActivity.class);
			intent.setComponent(componentName);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
