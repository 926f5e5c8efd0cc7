/*
 * Shows one car-wash order, fetched by the id in the launching intent, with its status, wash
 * details, before- and after-wash photos and any customer review. getOrderDetailApp posts the
 * request, and its callback fills the fields and text views straight away. It fills the three
 * photo lists and then sends messages to mHandler, which rebuilds each photo strip's adapter from
 * its list. Pulling down runs GetDataTask, which shows the loading dialog and posts the same
 * request again. The comment button and the photo strips open CommentActivity and
 * ImagePagerActivity.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norralin.carwash.adapter.AfterHorizontalScrollViewAdapter;
import com.norralin.carwash.adapter.BeforeHorizontalScrollViewAdapter;
import com.norralin.carwash.adapter.MyEvaluateHorizontalScrollViewAdapter;
import com.norralin.carwash.entity.OrderInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.ui.AfterWashHorizontalScrollView;
import com.norralin.carwash.ui.AfterWashHorizontalScrollView.AfterCurrentImageChangeListener;
import com.norralin.carwash.ui.AfterWashHorizontalScrollView.AfterOnItemClickListener;
import com.norralin.carwash.ui.BeforeWashHorizontalScrollView;
import com.norralin.carwash.ui.BeforeWashHorizontalScrollView.CurrentImageChangeListener;
import com.norralin.carwash.ui.BeforeWashHorizontalScrollView.OnItemClickListener;
import com.norralin.carwash.ui.MyEvaluateHorizontalScrollView;
import com.norralin.carwash.ui.MyEvaluateHorizontalScrollView.MyEvaluateCurrentImageChangeListener;
import com.norralin.carwash.ui.MyEvaluateHorizontalScrollView.MyEvaluateOnItemClickListener;
import com.norralin.carwash.util.NetLoadingDailog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views and the values parsed from the latest order response; the click handler
 * reuses them later, so they must be set before the comment button can send them on.
 */
public class OrderDetailActivity extends  Activity implements
		View.OnClickListener {

	/**
	 * Set in onCreate to the most recently created instance, so other code can reach it, and
	 * cleared when that instance is destroyed.
	 */
	public static OrderDetailActivity instance = null;

	private Context mContext;

	private TextView txt_meicheshi_name, txt_xiche_time, txt_tel, txt_car_card,
			txt_car_address,txt_xiche_type, txt_xiche_money;
	private TextView washStatusView;
	private LinearLayout ll_my_evaluate,ll_my_evaluate_content;
	private ImageView backImageView;
	private TextView tv_comment_time,tv_my_evaluate_content;
	private RatingBar rb_comment_star;
	private Button commentBtn ;

	/**
	 * Item names joined with "+" by the response callback; reset to empty at the start of each
	 * response.
	 */
	private String carPrjects = "";
	private String address;
	private String mobile;
	private String name;
	private String bespeakTime;
	private String carNumber;
	private String carSeat;
	private String orderId;
	/**
	 * Holds orderState, or allStatus when isFinishOrder is true, whichever was read last.
	 */
	private String orderStateCode;
	private String userId;
	private String realPrices;
	/**
	 * Created on the first response and reused after, so later refreshes overwrite its ids and
	 * time.
	 */
	private OrderInfo orderInfo = null;

	private String comment;
	private String commentTime;
	private String commentStar;
	private String commentPics;
	/**
	 * Chooses which status field and which code-to-label mapping the callback uses; false unless
	 * the intent says otherwise.
	 */
	private boolean isFinishOrder;

	private BeforeWashHorizontalScrollView mBeforeHorizontalScrollView;
	private BeforeHorizontalScrollViewAdapter mBeforeAdapter;
	private AfterHorizontalScrollViewAdapter mAfterAdapter;
	private AfterWashHorizontalScrollView mAfterHorizontalScrollView;
	private MyEvaluateHorizontalScrollView mMyEvaluateHorizontalScrollView;
	private MyEvaluateHorizontalScrollViewAdapter mMyEvaluateAdapter;

	/**
	 * Filled by the response callback and read by the adapters built in mHandler and by showImage;
	 * cleared at the start of each response.
	 */
	private List<String> beforeImagesList = new ArrayList<String>();
	private List<String> afterImagesList = new ArrayList<String>();
	private List<String> commentImagesList = new ArrayList<String>();

	// formats the booked wash time
	private SimpleDateFormat mFormat;

	/**
	 * Handed to each photo adapter, so its requests run on this queue.
	 */
	private RequestQueue mQueue;

	/**
	 * Its refresh listener starts GetDataTask, and GetDataTask ends its refreshing state in
	 * onPostExecute.
	 */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Shown by GetDataTask before a refresh and dismissed when a response reaches the callback.
	 */
	private NetLoadingDailog dlgLoad;

	/**
	 * Each message code builds one adapter from the list named in that case; the callback sends
	 * the code only after that list is filled, so the strip shows the full set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mBeforeAdapter = new BeforeHorizontalScrollViewAdapter(
							mContext, mQueue, beforeImagesList);
					mBeforeHorizontalScrollView.initDatas(mBeforeAdapter);
					break;
				case 2:
					mAfterAdapter = new AfterHorizontalScrollViewAdapter(
							mContext, mQueue, afterImagesList);
					mAfterHorizontalScrollView.initDatas(mAfterAdapter);
					break;
				case 3:
					mMyEvaluateAdapter = new MyEvaluateHorizontalScrollViewAdapter(
							mContext, mQueue, commentImagesList);
					mMyEvaluateHorizontalScrollView.initDatas(mMyEvaluateAdapter);
					break;
				// Code 4 starts the same reload a pull-down does.
				case 4:
					new GetDataTask().execute();
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail03);
		mContext = this;
		instance = this;
		// One queue for this screen, shared by the picture adapters, stopped when it is destroyed.
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		dlgLoad = new NetLoadingDailog(mContext);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
		// Texts for the pull, refreshing and release states of the pull-down indicator.
		mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
		mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u4e3a\u4f60\u52aa\u529b\u52a0\u8f7d");
		mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("\u677e\u5f00\u81ea\u52a8\u5237\u65b0...");
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// Only pulling down from the top starts a refresh.
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		commentBtn = (Button) findViewById(R.id.bt_comment);
		txt_meicheshi_name = (TextView) findViewById(R.id.txt_meicheshi_name);
		txt_xiche_time = (TextView) findViewById(R.id.txt_xiche_time);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_car_card = (TextView) findViewById(R.id.txt_car);
		txt_car_address = (TextView) findViewById(R.id.txt_car_address);
		txt_xiche_type = (TextView) findViewById(R.id.txt_xiche_type);
		txt_xiche_money = (TextView) findViewById(R.id.txt_xiche_money);

		rb_comment_star = (RatingBar) findViewById(R.id.rb_comment_star);
		tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
		ll_my_evaluate = (LinearLayout) findViewById(R.id.ll_my_evaluate);
		ll_my_evaluate_content = (LinearLayout) findViewById(R.id.ll_my_evaluate_content);
		tv_my_evaluate_content = (TextView) findViewById(R.id.tv_my_evaluate_content);
		washStatusView = (TextView) findViewById(R.id.tv_wash_status);
		// With no extra in the intent, the field's default of false is kept.
		isFinishOrder = getIntent().getBooleanExtra("ISFINISHORDER",isFinishOrder);
		orderId = getIntent().getStringExtra("orderId");
		// Starts the first load using the order id from the intent; a null id is passed on as it
		// is.
		getOrderDetailApp(orderId);
		findViewById(R.id.bt_comment).setOnClickListener(this);
		mBeforeHorizontalScrollView = (BeforeWashHorizontalScrollView) findViewById(R.id.horizontalScrollView_before_wash);
		mBeforeHorizontalScrollView
				.setCurrentImageChangeListener(new CurrentImageChangeListener() {
					@Override
					public void onCurrentImgChanged(int position, View viewIndicator) {
					}
				});
		mBeforeHorizontalScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Opens the viewer only when there is at least one photo, so an empty strip does
				// nothing on tap.
				if(beforeImagesList!=null&&beforeImagesList.size()>0){
					showImage(beforeImagesList, position);
				}
			}
		});
		mAfterHorizontalScrollView = (AfterWashHorizontalScrollView) findViewById(R.id.horizontalScrollView_after_wash);
		mAfterHorizontalScrollView.setAfterCurrentImageChangeListener(new AfterCurrentImageChangeListener() {
			@Override
			public void onCurrentImgChanged(int position, View viewIndicator) {
			}
		});
		mAfterHorizontalScrollView.setAfterOnItemClickListener(new AfterOnItemClickListener(){
			@Override
			public void onClick(View view, int position) {
			    if(afterImagesList!=null&&afterImagesList.size()>0){
				   showImage(afterImagesList, position);
			    }

			}
		});
		mMyEvaluateHorizontalScrollView = (MyEvaluateHorizontalScrollView) findViewById(R.id.horizontalScrollView_my_evaluate_pic);
		mMyEvaluateHorizontalScrollView.setMyEvaluateCurrentImageChangeListener(new MyEvaluateCurrentImageChangeListener() {
			@Override
			public void onCurrentImgChanged(int position, View viewIndicator) {
			}
		});
		mMyEvaluateHorizontalScrollView.setMyEvaluateOnItemClickListener(new MyEvaluateOnItemClickListener(){

			@Override
			public void onClick(View view, int position) {
				showImage(commentImagesList, position);
			}
		});

		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		txt_tel.setOnClickListener(this);
	}

	/**
	 * Copies the URLs into an array and passes it with the tapped index; for three photos and a
	 * tap on the second, the viewer gets three URLs and index 1.
	 */
	private void showImage(List<String> imageList, int position) {
		String[] imageUrls = new String[imageList.size()];
		for (int i = 0; i < imageList.size(); i++) {
			imageUrls[i] = imageList.get(i);
		}
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("images", imageUrls);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				this.finish();
				break;

			case R.id.bt_comment:
				Intent i = new Intent(mContext,CommentActivity.class);
				// Passes on the ids, time, item list, seat and price kept from the latest
				// response.
				i.putExtra("beauticianId", orderInfo.getBeauticianId());
				i.putExtra("contentTime", orderInfo.getDatetime());
				i.putExtra("orderId", orderId);
				i.putExtra("userId", orderInfo.getUserId());
				i.putExtra("orderProject", carPrjects);
				i.putExtra("carSeat", carSeat);
				i.putExtra("realPrices", realPrices);
				startActivity(i);
				break;
			case R.id.txt_tel:
				// Opens the dialer with the number filled in, without placing the call; does
				// nothing until a number has been loaded.
				if (!TextUtils.isEmpty(mobile))
					startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mobile)));
				break;
		}
	}

	/**
	 * Posts the detail request for one order; the anonymous callback parses the reply and updates
	 * the screen.
	 */
	private void getOrderDetailApp(String mOrderId){
		HttpServerPost.getInstance(this).OrderDetailApp(mOrderId, new DataCallback() {
			// Scratch holders for parts of the reply; they belong to this callback, so each
			// request starts with fresh ones.
			private JSONObject resultJson, Json, CarSeatJson, orderUserCommentJson;
			private JSONArray orderDetailJson, projectJsonArray;
			@Override
			public void getOrderDetail(JSONObject result) {
				dlgLoad.dismissDialog();
				// Clearing first keeps a refresh from adding photos to the ones from the last
				// response.
				beforeImagesList.clear();
				afterImagesList.clear();
				commentImagesList.clear();
				carPrjects = "";
				if (result != null) {
					// A reply with an "error" key, like a parse failure below, ends in the same
					// error toast.
					if (!result.has("error")) {// data returned, parse it
						try {
							resultJson = result.getJSONObject("data");
							Log.i("resultJson>>", "resultJson="+resultJson);
							if (resultJson != null) {
								orderDetailJson = resultJson.getJSONArray("data");
								if(orderInfo == null) {
									orderInfo = new OrderInfo();
								}
								if (orderDetailJson != null && !"".equals(orderDetailJson)) {
									// Each item overwrites the same fields and views, so with
									// several items the last one is what the screen shows.
									for (int i = 0; i < orderDetailJson.length(); i++) {
										Json = orderDetailJson.getJSONObject(i);
										name = Json.getString("beauticianName");
										 userId = Json.getString("userId");
										orderInfo.setUserId(userId);
										String beauticianId = Json.getString("beauticianUserId");
										orderInfo.setBeauticianId(beauticianId);
										mobile = Json.getString("beauticianNumber");
										orderStateCode =  Json.getString("orderState");
										// Finished orders read allStatus and map only codes 1 to
										// 3; any other code leaves the status text as it was.
										if(isFinishOrder) {
											orderStateCode =  Json.getString("allStatus");
											if (orderStateCode.equals("1")) {
													washStatusView.setText("\u5df2\u5b8c\u6210");
											}else if(orderStateCode.equals("2")){
												washStatusView.setText("\u5df2\u53d6\u6d88");
											}else if(orderStateCode.equals("3")){
               									washStatusView.setText("\u5df2\u653e\u5f03");
											}
										}else{
											showOrderState(orderStateCode);
										}

										// bespeakTime is read as epoch milliseconds and shown in
										// the device time zone as year-month-day hour:minute.
										bespeakTime = mFormat.format(new Date(Json.getLong("bespeakTime")));
										orderInfo.setDatetime(bespeakTime);
										projectJsonArray = Json.getJSONArray("items");
										carNumber = Json.getString("carNumber");
										address = Json.getString("address");
										// A JSON null seat gives a null holder, and carSeat then
										// keeps its earlier value.
										CarSeatJson = Json.isNull("carSeat")? null : Json.getJSONObject("carSeat");
										realPrices = Json.getString("realPrices");
										if (name != null) {
											txt_meicheshi_name.setText(name);
										}
										if (bespeakTime != null) {
											txt_xiche_time.setText(bespeakTime);
										}
										if (mobile != null) {
											txt_tel.setText(mobile);
											txt_tel.setText(Html.fromHtml("<u>"+ mobile+ "</u>"));
										}
										if (carNumber != null) {
											txt_car_card.setText(carNumber);
										}
										if (address != null) {
											txt_car_address.setText(address);
										}

										if (CarSeatJson != null) {
											carSeat = CarSeatJson.getString("name");
										}

										// Joins the item names in order; items A, B and C give
										// "A+B+C", and an empty array leaves the text empty.
										for(int k=0; k< projectJsonArray.length();k++){
											if(k == 0){
												carPrjects =  projectJsonArray.getJSONObject(k).getString("item");
											}else{
												carPrjects = carPrjects + "+"+ projectJsonArray.getJSONObject(k).getString("item");
											}
										}
										txt_xiche_type.setText(carPrjects);
										// With items A and B and a seat named S, the text becomes
										// "A+B(S)"; a seat name read as the text null is left off.
										if (carSeat != null && carPrjects != null && !carSeat.equals("null")) {
											txt_xiche_type.setText(carPrjects+"("+carSeat+")");
										}
										if (realPrices != null) {
											txt_xiche_money.setText(realPrices+"\u5143");
										}

										// photos taken before the wash
										JSONArray beforeWashFiles =  Json.getJSONArray("beforeWashFiles");
										// Each entry's showUrl becomes one photo in list order; a
										// missing array throws and falls into the catch.
										if(beforeWashFiles != null && beforeWashFiles.length() > 0){
											for (int j = 0; j < beforeWashFiles.length(); j++) {
												String url = beforeWashFiles.getJSONObject(j)
														.getString("showUrl");
												beforeImagesList.add(url);
											}
										}

										// Sent after the list is filled, so the adapter built in
										// mHandler sees every before-wash URL.
										mHandler.sendEmptyMessage(1);

										// photos taken after the wash
										JSONArray afterWashFiles =  Json.getJSONArray("afterWashFiles");
										if(afterWashFiles != null && afterWashFiles.length() > 0){
											for (int j = 0; j < afterWashFiles.length(); j++) {
												String url = afterWashFiles.getJSONObject(j)
														.getString("showUrl");
												afterImagesList.add(url);
											}
										}
                                         mHandler.sendEmptyMessage(2);

										// userContent that reads as the text null means no review;
										// otherwise it must be an object or the catch runs.
										if(!Json.getString("userContent").equals("null")){
											orderUserCommentJson =  Json.getJSONObject("userContent");
										}

										// A review found on an earlier item stays in the holder,
										// so later items in the same reply still show it.
										if(orderUserCommentJson != null){
											comment = orderUserCommentJson.getString("conTent");
											commentTime = orderUserCommentJson.getString("contentTime");
											commentStar = orderUserCommentJson.getString("star");
											if(!orderUserCommentJson.isNull("showUrl")){
												commentPics = orderUserCommentJson.getString("showUrl");
												// The review's photo URLs come as one
												// comma-separated string; "a.jpg,b.jpg" adds two
												// entries.
												String[] picsArray = commentPics.split(",");
												if(picsArray != null && picsArray.length > 0) {
													for(int picIndex = 0; picIndex < picsArray.length; picIndex++){
														commentImagesList.add(picsArray[picIndex]);
													}
												}
											}
											mHandler.sendEmptyMessage(3);
											// The star text is parsed as a float, so "4" gives
											// four stars; text that is not a number throws
											// NumberFormatException.
											rb_comment_star.setRating(Float.valueOf(commentStar));
											tv_comment_time.setText(commentTime);
											tv_my_evaluate_content.setText(comment);
											ll_my_evaluate.setVisibility(View.VISIBLE);
											ll_my_evaluate_content.setVisibility(View.VISIBLE);
										}else {
											ll_my_evaluate.setVisibility(View.GONE);
											ll_my_evaluate_content.setVisibility(View.GONE);
										}

									}

								}
							}
						} catch (JSONException e) {
							// Any parse failure stops the loop and shows the request error. Fields
							// already set stay on screen.
							e.printStackTrace();
							Toast.makeText(mContext,
									"\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext,
								"\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Gives back the flag it is passed, unchanged.
			@Override
			public boolean isTimeOut(boolean time) {
				return time;
			}

			// Maps status codes 2 to 7 to their labels; any other code leaves the text as it was.
			private void showOrderState(String mOrderState) {
				if ("3".equals(mOrderState)) {
					washStatusView.setText("\u5f85\u6d17\u8f66");
				} else if ("4".equals(mOrderState)) {
					washStatusView.setText("\u5728\u8def\u4e0a");
				} else if ("5".equals(mOrderState)) {
					washStatusView.setText("\u6b63\u5728\u6d17\u8f66");
				} else if ("6".equals(mOrderState)) {
					washStatusView.setText("\u7231\u8f66\u5df2\u7ecf\u6e05\u6d17\u5b8c\u6210");
					// Only code 6 makes the comment button visible; no code here hides it again.
					commentBtn.setVisibility(View.VISIBLE);
				} else if ("7".equals(mOrderState)) {
					washStatusView.setText("\u670d\u52a1\u5df2\u5168\u90e8\u5b8c\u6210,\u6b22\u8fce\u7ee7\u7eed\u6d17\u8f66");
				}else if("2".equals(mOrderState)){
					washStatusView.setText("\u5f85\u652f\u4ed8");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so no more photo loads run for this screen.
		mQueue.stop();
		// Cleared only if no newer instance has replaced this one, so the static handle keeps
		// pointing to a live screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs a pull-down refresh, wrapping the request between the loading dialog and the end of the
	 * refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {
		@Override
		protected void onPreExecute() {
			dlgLoad.loading();
		}
		@Override
		protected LinearLayout doInBackground(Void... params) {
			// Only posts the request; its result comes back through the callback, not as this
			// method's return value.
			getOrderDetailApp(orderId);
			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			// Ends the pull-down refresh state that the scroll view entered when the user let go.
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
