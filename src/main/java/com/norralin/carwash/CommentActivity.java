/*
 * Lets a user rate and review a finished order, with up to five attached photos, and posts the
 * review to the server. The screen reads order details from the launching Intent, shows the
 * comment length, and blocks emoji and text past 100 characters. Photo picking starts when a local
 * broadcast names the album or the camera; results land in parallel lists of URIs and file paths
 * that the grid adapter displays and deletes from. On submit, photos are first uploaded on a
 * background thread, then CommitHandler carries the returned URLs to submitComment on the main
 * thread. Without photos, submitComment is called directly.
 */
package com.norralin.carwash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.entity.UserContent;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.DialogInfo;
import com.norralin.carwash.util.EmojiFilter;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.ToastHelp;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.util.Utility;
import com.norralin.carwash.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharsetUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements OnClickListener,
		Handler.Callback {
	/**
	 * Request codes for startActivityForResult; onActivityResult passes any other code straight to
	 * the superclass.
	 */
	private final int REQUEST_TAKE_PHOTO = 0x01;
	private final int REQUEST_PICK_PHOTO = 0x02;
	/**
	 * Message code that postImageFile uses to hand the uploaded image URLs to CommitHandler.
	 */
	private final static int CAST_COMMIT_CONTENT = 0;
	/**
	 * Local file paths that get uploaded, kept by index in step with mListPhotoUri so that a grid
	 * delete can remove the same position from both.
	 */
	private List<String> filePathList;
	/**
	 * Message codes that the broadcast receiver sends to this activity's Handler.Callback to
	 * choose album or camera.
	 */
	private static final int REQ_UPLOAD_IMAGE_FROM_ALBUM = 0x41;
	private static final int REQ_UPLOAD_IMAGE_FROM_TAKE_PHOTO = 0x42;
	private List<Uri> mListPhotoUri = new ArrayList<Uri>();
	/**
	 * Thumbnail cache keyed by photo URI; soft references let the system reclaim bitmaps, and
	 * getView reloads any entry that has been cleared.
	 */
	private Map<Uri, SoftReference<Bitmap>> mMapPhoto = new HashMap<Uri, SoftReference<Bitmap>>();
	private AttachAdapter mAdapterAttach = new AttachAdapter();
	private GridView mGridAttach = null;
	private static final String CAST_FINISH_COMMENT = "CAST_FINISH_COMMENT";
	/**
	 * File URI that the camera is told to write into; onActivityResult reads it back because a
	 * capture with EXTRA_OUTPUT is handled through this field rather than the result Intent.
	 */
	private Uri mPhotoUri;
	private TextView tv_project, tv_seat, tv_num, tv_realprice;
	private EditText commentEditText;
	private Button submitBtn;
	private ImageView backImageView, deleteImageView, uploadImage;
	/**
	 * Whole-star rating; 0 means the user has not rated yet, and submission is refused in that
	 * case.
	 */
	private int score = 0;
	private String beauticianId = "";
	private String orderId = "";
	private String userId = "";
	private String contentTime = "";
	private String orderProject = "";
	private String carSeat = "";
	private String realPrices = "";
	private Context mContext;
	private NetLoadingDailog dlgLoad;
	private RatingBar scoreBar;
	private CommitHandler mCommitHandler;
	/**
	 * Set by onClick before each submit path so that only one loading dialog is shown per
	 * submission.
	 */
	private boolean showLoadingOnSubmit;
	private Handler mHandler;
	/**
	 * mMyHandler dispatches to this activity's handleMessage; mHandler is used only to obtain
	 * Message objects.
	 */
	private Handler mMyHandler;
	/**
	 * Snapshot taken before each edit, restored when an emoji is typed.
	 */
	private String textBeforeChange;
	/**
	 * Guard that is true only while the emoji restore rewrites the text, so the watcher ignores
	 * its own change.
	 */
	private boolean resetText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which is why it precedes the super
		// call and layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		mContext = this;
		initView();
	}

	/**
	 * Reads the order extras, binds views and listeners, and registers the broadcast receiver that
	 * onDestroy unregisters. Any missing extra becomes null and is later sent as-is by
	 * submitComment.
	 */
	private void initView() {
		dlgLoad = new NetLoadingDailog(mContext);
		beauticianId = getIntent().getStringExtra("beauticianId");
		orderId = getIntent().getStringExtra("orderId");
		userId = getIntent().getStringExtra("userId");
		contentTime = getIntent().getStringExtra("contentTime");
		orderProject = getIntent().getStringExtra("orderProject");
		carSeat = getIntent().getStringExtra("carSeat");
		realPrices = getIntent().getStringExtra("realPrices");
		scoreBar = (RatingBar) findViewById(R.id.ratingBar);
		scoreBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated, so 3.5 stars becomes 3.
				score = (int) ratingBar.getRating();
			}
		});

		mCommitHandler = new CommitHandler();
		filePathList = new ArrayList<>();
		commentEditText = (EditText) findViewById(R.id.comment_text);
		mHandler = new Handler();
		mMyHandler = new Handler(this);

		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_seat = (TextView) findViewById(R.id.tv_seat);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_realprice = (TextView) findViewById(R.id.tv_realprice);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		mGridAttach = (GridView) findViewById(R.id.grid_dianzhan_new_attach);
		mGridAttach.setAdapter(mAdapterAttach);
		mGridAttach.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer receives every attached URI as a string plus the tapped index, so it
				// can page through all photos.
				String[] photoUrl = new String[mListPhotoUri.size()];
				for (int i = 0; i < mListPhotoUri.size(); i++) {
					photoUrl[i] = mListPhotoUri.get(i).toString();
				}
				imageBrower(position, photoUrl);
			}
		});

		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		uploadImage = (ImageView) findViewById(R.id.upload_image);
		uploadImage.setOnClickListener(this);
		// The receiver that starts album or camera picking is registered here; the matching
		// unregister is in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norralin.carwash.action.broadcast");
		mContext.registerReceiver(broadcastReceiver, intentFilter);

		tv_project.setText(orderProject); // 项目
		tv_seat.setText(carSeat); // 车别
		tv_realprice.setText(realPrices + "元"); // 实际金额
		commentEditText.addTextChangedListener(new TextWatcher() {
			// Latest text seen by onTextChanged; afterTextChanged compares its length with the
			// limit.
			private CharSequence textAfterChange;// 改变后的文本

			/**
			 * 输入框最大字数
			 */
			private int num = 100;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// While resetText is set, the before/after snapshots and the emoji check are
				// skipped, so the setText(textBeforeChange) restore below does not react to
				// itself.
				if (!resetText) {
					textBeforeChange = s.toString();
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!resetText) {
					// A two-char insertion is checked as a possible emoji (a surrogate pair);
					// longer pastes are not checked here.
					if (count == 2) {
						if (EmojiFilter.containsEmoji(s.toString().substring(
								start, start + 2))) {
							resetText = true;
							commentEditText.setText(textBeforeChange);
							commentEditText.invalidate();
							// The cursor is moved to the end of the restored text so typing
							// continues where it left off.
							if (commentEditText.getText().length() > 1) {
								Selection.setSelection(
										commentEditText.getText(),
										commentEditText.getText().length());
							}
							Toast.makeText(getApplicationContext(), "不支持表情输入",
									Toast.LENGTH_SHORT).show();
							resetText = false;
						}
					}
				}
				textAfterChange = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到输入框当前的字数 */

				int number = s.length();
				tv_num.setText("" + number);

				selectionStart = commentEditText.getSelectionStart();
				selectionEnd = commentEditText.getSelectionEnd();

				// The limit is 100 chars. What goes past it is cut from just before the cursor, where
				// it was typed or pasted: at 103 chars with the cursor at 103, chars 100 to 103 are
				// deleted and the cursor is put back at 100.
				if (textAfterChange.length() > num) {
					// Example: 102 chars with the cursor at 50 after pasting gives 50 - 2 = 48, so
					// chars 48 to 50 are removed.
					int tempSelection = selectionStart - (textAfterChange.length() - num);
					s.delete(tempSelection, selectionEnd);
					commentEditText.setText(s);
					commentEditText.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.submit_btn:
			// The raw, untrimmed text is validated here and sent on the photo-less path; the photo
			// path trims it later in CommitHandler.
			String commentText = commentEditText.getText().toString();
			Log.i("commentText>>>", "commentText==" + commentText);
			String mScore = Integer.toString(score);
			if (TextUtils.isEmpty(commentText)) {
				ToastHelp.doToast(mContext, "请输入您的服务感受", true);
			} else if (score == 0) {
				ToastHelp.doToast(mContext, "请对本次服务进行打分", true);
			} else {
				// Attached photos are uploaded first, and the review is submitted only after the
				// upload returns URLs; otherwise it is submitted at once with an empty image URL.
				if (mListPhotoUri != null && mListPhotoUri.size() > 0) {
					// postImageFile already shows the loading dialog, so showLoadingOnSubmit is
					// false to keep submitComment from showing it again.
					showLoadingOnSubmit = false;
					postImageFile(filePathList);
				} else {
					showLoadingOnSubmit = true;
					submitComment(beauticianId, commentText, contentTime, "",
							GlobalVar.phoneNumber, orderId, mScore, userId);
				}
			}
			break;
		case R.id.upload_image:
			// This dialog's choice is expected to come back as the
			// "com.norralin.carwash.action.broadcast" broadcast handled by broadcastReceiver.
			DialogInfo.getInstance(this).selectUploadImageDialog();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			break;
		case REQUEST_PICK_PHOTO:
			// A pick that the user cancelled may return no Intent; returning here avoids
			// dereferencing null below.
			if (data == null) {
				return;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// Picked photos come from the result Intent; captured photos come from mPhotoUri, which
		// was set before the camera was launched.
		Uri uri = null;
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
			uri = data.getData();
		} else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			uri = mPhotoUri;
		}
		if (uri != null) {
			Bitmap bitmap = Utility.getBitmapFromUri(mContext, uri, 24 * 24
					* 25);
			// The cache holds a copy scaled down by Utility.reduce, while getView reloads at full
			// decode size if the soft reference is cleared.
			Bitmap bit = Utility.reduce(bitmap, 480, 800, true);
			if (bitmap != null) {
				mListPhotoUri.add(uri);
				if (requestCode == REQUEST_TAKE_PHOTO) filePathList.add(uri.toString().substring(7));
				mMapPhoto.put(uri, new SoftReference<Bitmap>(bit));
				mAdapterAttach.notifyDataSetChanged();
			}
			String[] projection = { MediaStore.Images.Media.DATA };
			// The MediaStore DATA column gives the on-disk path of a picked image; this path is
			// added whenever the query returns a cursor and the bitmap decoded.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null && bitmap != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String picPath = cursor.getString(column_index);
				filePathList.add(picPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Feeds the attachment grid from mListPhotoUri, inflating a fresh cell each time, with a
	 * delete button that removes that index from both lists.
	 */
	class AttachAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListPhotoUri.size();
		}

		@Override
		public Object getItem(int pos) {
			return mListPhotoUri.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View contentView = ((Activity) mContext).getLayoutInflater()
					.inflate(R.layout.theme_submit_photo_item, null);
			deleteImageView = (ImageView) contentView.findViewById(R.id.delete);

			deleteImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Removing the same position from both lists keeps URIs and upload paths
					// aligned.
					mListPhotoUri.remove(position);
					filePathList.remove(position);
					mAdapterAttach.notifyDataSetChanged();
				}
			});
			ImageView ivImage = (ImageView) contentView
					.findViewById(R.id.iv_theme_submit_photo_item_img);
			Uri uri = mListPhotoUri.get(position);
			Bitmap bitmap = null;

			if (mMapPhoto.containsKey(uri)) {
				SoftReference<Bitmap> sRef = mMapPhoto.get(uri);
				bitmap = sRef.get();
			}

			if (bitmap == null) {

				bitmap = Utility.getBitmapFromUri(mContext,
						mListPhotoUri.get(position), 24 * 24 * 25);
				mMapPhoto.put(uri, new SoftReference<Bitmap>(bitmap));
			}

			ivImage.setImageBitmap(bitmap);
			return contentView;
		}
	}

	// 广播监听
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "author" extra chooses the source; an unknown value is ignored.
			if (intent.getAction().equals("com.norralin.carwash.action.broadcast")) {
				String author = intent.getStringExtra("author");
				if (author.equals("CAST_UPLOAD_IMAGE_FROM_ALBUM")) {
					// sendMessage on mMyHandler makes it the message's target, so handleMessage
					// below runs on the main thread.
					mMyHandler.sendMessage(mHandler
							.obtainMessage(REQ_UPLOAD_IMAGE_FROM_ALBUM));
				} else if (author.equals("CAST_UPLOAD_IMAGE_FROM_TAKE_PHOTO")) {
					mMyHandler.sendMessage(mHandler
							.obtainMessage(REQ_UPLOAD_IMAGE_FROM_TAKE_PHOTO));
				}
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQ_UPLOAD_IMAGE_FROM_ALBUM:
			selectUploadImageMethod(0);
			break;
		case REQ_UPLOAD_IMAGE_FROM_TAKE_PHOTO:
			selectUploadImageMethod(1);
			break;
		default:
			break;
		}
		// Returning false lets Handler fall through to its own handleMessage after this callback.
		return false;
	}

	// tag: 0 相册, 1 拍照
	private void selectUploadImageMethod(int tag) {
		// Caps attachments at five photos; at the cap no picker is opened.
		if (mListPhotoUri.size() >= 5) {
			Utility.showToast(this, "一次最多添加5张图片");
			return;
		}
		if (tag == 1) {
			// The camera writes to a fresh cache file whose URI is kept in mPhotoUri for
			// onActivityResult.
			File file = Utility.genPhotoCacheFile();
			mPhotoUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else if (tag == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
		}
	}

	// 提交评论
	private void submitComment(String beauticianId, String conTent,
			String contentTime, String imgUrl, String mobileNumber,
			String orderId, String star, String userId) {
		// Called directly from onClick, or from CommitHandler after photos upload; the dialog is
		// dismissed in the callback on every response.
		if (showLoadingOnSubmit) {
			dlgLoad.loading();
		}

		HttpServerPost.getInstance(this).submitComment(beauticianId, conTent,
				contentTime, imgUrl, mobileNumber, orderId, star, userId,
				new DataCallback() {
					private JSONObject resultJson;

					@Override
					public void submitComment(JSONObject response) {
						dlgLoad.dismissDialog();
						if (response != null) {
							// An "error" key in the response is reported as a network failure, and
							// the screen stays open.
							if (response.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = response
											.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String msg = resultJson.getString("resMsg");
									// On resCode 1 the app moves to WXEntryActivity with flag "1".
									// It broadcasts CAST_FINISH_COMMENT and closes
									// OrderDetailActivity and this screen.
									if (resCode ==1) {
										ToastHelp.doToast(mContext, msg, true);
										Intent intent = new Intent(mContext,
												WXEntryActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("flg", "1");
										startActivity(intent);
										HttpServerPost.getInstance(mContext)
												.sendBroadCast(
														CAST_FINISH_COMMENT);
										if (OrderDetailActivity.instance != null) {
											OrderDetailActivity.instance.finish();
										}
										finish();
									} else {
										ToastHelp.doToast(mContext, msg, true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean flag) {
						return flag;
					}
				});

	}

	/**
	 * Runs the multipart upload on a new thread; on success it hands off to CommitHandler, and on
	 * failure it dismisses the loading dialog.
	 */
	private void postImageFile(final List<String> fileList) {
		dlgLoad.loading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String targetURL = URLS.UPLOAD_COMMENT_IMAGE_URL;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				CookieStore cookieStore = httpClient.getCookieStore();
				// Session cookies held in GlobalVar are copied into this client so the upload
				// shares the app's login session.
				for (Cookie tmp : GlobalVar.httpCookies) {
					cookieStore.addCookie(tmp);
				}
				HttpContext localContext = new BasicHttpContext();
				localContext.setAttribute(ClientContext.COOKIE_STORE,
						cookieStore);
				HttpPost httpPost = new HttpPost(targetURL);
				try {
					MultipartEntityBuilder mpEntityBuilder = MultipartEntityBuilder
							.create();
					mpEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					mpEntityBuilder.setCharset(CharsetUtils.get("UTF-8"));
					// Each path becomes its own part named "files", in list order.
					for (int i = 0; i < fileList.size(); i++) {
						File targetFile = new File(fileList.get(i));
						FileBody bin = new FileBody(targetFile);
						mpEntityBuilder.addPart("files", bin);
					}
					httpPost.setEntity(mpEntityBuilder.build());
					HttpResponse response = httpClient.execute(httpPost,
							localContext);
					String content = EntityUtils.toString(response.getEntity());
					try {
						JSONObject json = new JSONObject(content);
						if (json != null) {
							String resCode = json.getString("resCode");
							String urls = "";
							if (resCode.equals("1")) {
								JSONArray jArray = json.getJSONArray("data");
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray
											.getJSONObject(i);
									// URLs are joined with a trailing comma; two uploads give
									// "u1,u2,".
									urls += jObject.getString("url") + ",";
								}
								UserContent uContent = new UserContent();
								String commentText = commentEditText.getText()
										.toString();
								uContent.setConTent(commentText);
								uContent.setImgUrl(urls);
								uContent.setBeauticianId("");
								uContent.setOrderId("");
								uContent.setUserId("");
								uContent.setStar(Integer.toString(score));
								// The message goes to CommitHandler, which was built on the main
								// thread, so submitComment and its UI work run there.
								Message msg = mCommitHandler.obtainMessage();
								msg.what = CAST_COMMIT_CONTENT;
								msg.obj = uContent;
								mCommitHandler.sendMessage(msg);
							} else {
								dlgLoad.dismissDialog();
								ToastHelp.doToast(mContext, "图片上传失败", true);
							}
						}
					} catch (JSONException e) {
						dlgLoad.dismissDialog();
						e.printStackTrace();
					}

				} catch (ClientProtocolException e) {
					dlgLoad.dismissDialog();
					e.printStackTrace();
				} catch (IOException e) {
					dlgLoad.dismissDialog();
					ToastHelp.doToast(mContext, "图片上传失败", true);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created in initView on the main thread, so it handles messages on the main looper; it turns
	 * the uploaded image URLs into a submitComment call.
	 */
	class CommitHandler extends android.os.Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CAST_COMMIT_CONTENT) {
				UserContent uContent = (UserContent) msg.obj;
				// The text is re-read and trimmed at submit time; the star comes from the value
				// captured when the upload finished.
				String cotent = commentEditText.getText().toString().trim();
				String contentImage = uContent.getImgUrl();
				String mobile = GlobalVar.phoneNumber;
				String star = uContent.getStar();
				submitComment(beauticianId, cotent, contentTime,
						contentImage, mobile, orderId, star, userId);
			}
		}
	}

	protected void onDestroy() {
		// Pairs with registerReceiver in initView.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	};

	/**
	 * Opens the full-screen viewer with all photo URI strings and the index to show first.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePageLocalActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
