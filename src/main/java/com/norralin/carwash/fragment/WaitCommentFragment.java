/*
 * Shows a paged, pull-to-refresh list of the user's orders that are waiting for a review, loaded
 * from the server through HttpServerPost. A pull-down asks for page 1 and replaces the rows, and a
 * pull-up asks for the next page and appends to them. Each load starts a GetDataTask, which calls
 * waitCommentOrderList; the reply callback parses the JSON into OrderInfo rows and updates the
 * shared mOrderInfos list, the adapter, toPage, isMore and the empty-state view. A broadcast whose
 * "author" extra starts with CAST_FINISH_COMMENT reloads the list through handleMessage.
 */
package com.norralin.carwash.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.OrderWriteInfoActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.adapter.OrderWaitCommentAdapter;
import com.norralin.carwash.entity.OrderInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价
 */
public class WaitCommentFragment extends Fragment implements OnClickListener, Handler.Callback {

	private static final String TAG = "WaitCommentFragment";
	private Context mContext;

	private PullToRefreshListView mPullToRefreshListView;
	private SimpleDateFormat simpleDateFormat;
	public LinearLayout ll_data_null;

	// 页码
	private int toPage = 1;
	// 是否有更多内容
	private boolean isMore = true;
	// 每页数量
	private int pageSize = 15;
	// 当前页
	private int currentPage = 1;
	private static final int FIRST_PAGE = 1;

	/**
	 * Compared with the first comma-separated field of the broadcast's "author" extra, so a value
	 * such as CAST_FINISH_COMMENT followed by a comma and more text still matches.
	 */
	private static final String CAST_FINISH_COMMENT = "CAST_FINISH_COMMENT";
	/**
	 * Message code that handleMessage turns into a list reload.
	 */
	private static final int REQ_FINISH_COMMENT = 1;

	/**
	 * Rows on screen, and the same list instance the adapter holds: a pull-down reply clears it
	 * and a pull-up reply appends to it.
	 */
	private List<OrderInfo> mOrderInfos;
	private OrderWaitCommentAdapter mOrderAdapter;
	/**
	 * Buffer for one reply's rows, replaced at the start of every waitCommentOrderList call so
	 * rows from different requests are not mixed before they are merged.
	 */
	private List<OrderInfo> mList;
	private Handler mHandler;
	/**
	 * Messages sent through this handler reach this fragment's handleMessage; mHandler only
	 * supplies Message objects.
	 */
	private Handler mMyHandler;
	// Registered in initView and unregistered in onDestroy.
	private BroadcastReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied against the container.
		return inflater.inflate(R.layout.wait_comment_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**
		 * 获取待评价订单列表相关
		 */
		mContext = getActivity();
		// initView must come first because it looks up mPullToRefreshListView, which initEvent and
		// the lines below use.
		initView();
		initEvent();
		mOrderInfos = new ArrayList<OrderInfo>();
		// The adapter and the reply callback share mOrderInfos, so changes in the callback show
		// after notifyDataSetChanged.
		mOrderAdapter = new OrderWaitCommentAdapter(getActivity(), mOrderInfos);

		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mOrderAdapter);
	}

	private void initView() {
		mHandler = new Handler();
		mMyHandler = new Handler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norralin.carwash.action.broadcast");
		getActivity().registerReceiver(mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.norralin.carwash.action.broadcast")) {
					if (intent.getStringExtra("author").split(",")[0]
							.equals(CAST_FINISH_COMMENT)) {
						// sendMessage retargets the message to mMyHandler, so the reload runs in
						// handleMessage even though the message came from mHandler.
						mMyHandler.sendMessage(mHandler.obtainMessage(REQ_FINISH_COMMENT));

					}
				}
			}
		}, filter);
		// Turns bespeakTime milliseconds into year-month-day hour:minute text, using the default
		// time zone and locale.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mPullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout) getView().findViewById(R.id.ll_data_null);
		getView().findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		// Toggles the mode: a list already in BOTH becomes pull-down only, and any other mode
		// becomes BOTH, which enables pull-down refresh and pull-up paging.
		mPullToRefreshListView
				.setMode(mPullToRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
						: Mode.BOTH);

		// The same call is made in handleMessage to reload after a review is finished.
		mPullToRefreshListView.autoRefresh();
	}

	private void initEvent() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label for the current date and time with abbreviated month and weekday names.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-down reloads from page 1 and resets paging, so the next pull-up asks for
				// page 2.
				if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("请稍等...");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("松开自动刷新");
					new GetDataTask().execute(FIRST_PAGE);
					toPage = FIRST_PAGE;
					isMore = true;
				} else if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
					// The page number is advanced before the request. If that page comes back
					// empty or fails, the reply steps it back, so the next pull-up asks for the
					// same page again (on page 3, a pull makes 4, and an empty result returns it
					// to 3).
					toPage++;
					// isMore only picks the loading labels; the request below is sent whether or
					// not more rows are expected.
					if (isMore) {
						mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
						mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在为你加载更多内容...");
						mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
								"松开自动刷新...");
					}
					new GetDataTask().execute(toPage);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the confirm button is given this listener in initView.
		case R.id.bt_confirm_order:
			startActivity(new Intent(getActivity(), OrderWriteInfoActivity.class));
			Log.i("order_catch", "下单4");
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户待评价订单列表
	 * 
	 * @param pagesize
	 *            每页显示数
	 * @param currentPage
	 *            当前页
	 */
	private void waitCommentOrderList(String pagesize, String currentPage) {

		mList = new ArrayList<OrderInfo>();
		// Runs from GetDataTask.doInBackground, so the request is started off the main thread.
		HttpServerPost.getInstance(mContext).waitCommentOrderList(pagesize, currentPage,
				new DataCallback() {
					OrderInfo orderInfo;
					private JSONObject resultJson;

					@Override
					public boolean isTimeOut(boolean time) {

						// Passes the timeout flag back unchanged.
						return time;
					}

					@Override
					public void waitCommentOrderList(JSONObject result) {
						// 返回结果非空
						if (result != null) {
							// 网络请求出错
							if (result.has("error")) {
								Toast.makeText(getActivity(), "网络请求出错", Toast.LENGTH_SHORT).show();
								mPullToRefreshListView.onRefreshComplete();
								// A failed later page is asked again on the next pull-up.
								if (!currentPage.equals("1")) {
									toPage--;
								}

							} else {
								try {
									// Expects the reply shaped as an object holding "data", which
									// holds a "data" array; a missing key or a wrong type throws
									// JSONException, which the catch below handles.
									resultJson = result.getJSONObject("data");
									JSONArray data = resultJson.getJSONArray("data");
									if (null != data) {
										for (int i = 0; i < data.length(); i++) {
											orderInfo = new OrderInfo();
											JSONObject jObject = data.getJSONObject(i);
											// 用户id、美容师id
											String userId = jObject.getString("userId");
											String BeauticianId = jObject.getString("beauticianUserId");
											// 订单号
											String orderId = jObject.getString("orderId");
											// 车牌号
											String carNumber = jObject.getString("carNumber");
											// 订单状态 2:待支付 3:待洗车 4:在路上 5:正在洗车 6:待评价
											// 其他:已评价
											String orderState = jObject.getString("orderState");
											// 预约时间
											long time = jObject.getLong("bespeakTime");
											Date datetime = new Date(time);
											String datetimeStr = simpleDateFormat.format(datetime);
											// 下单项目
											JSONArray jArray = jObject.getJSONArray("items");
											String item = "";
											// Only one or two items produce text: one gives "A"
											// and two give "A+B"; zero items or three or more
											// leave the item text empty.
											if (null != jArray && jArray.length() == 1) {
												JSONObject firstItem = jArray.getJSONObject(0);
												item = firstItem.getString("item");
											} else if (null != jArray && jArray.length() == 2) {
												JSONObject firstItem = jArray.getJSONObject(0);

												JSONObject secondItem = jArray.getJSONObject(1);
												item = firstItem.getString("item") + "+"
														+ secondItem.getString("item");
											}

											// Codes 2 to 6 get their own label; any other value,
											// including an unknown one, is shown as already
											// reviewed.
											if (orderState.equals("2")) {
												orderState = "待支付";
											} else if (orderState.equals("3")) {
												orderState = "待洗车";
											} else if (orderState.equals("4")) {
												orderState = "在路上";
											} else if (orderState.equals("5")) {
												orderState = "正在洗车";
											} else if (orderState.equals("6")) {
												orderState = "待评价";
											} else {
												orderState = "已评价";
											}
											orderInfo.setBeauticianId(BeauticianId);
											orderInfo.setUserId(userId);
											orderInfo.setOrderId(orderId);
											orderInfo.setCarMark(carNumber);
											orderInfo.setStateMark(orderState);
											orderInfo.setDatetime(datetimeStr);
											orderInfo.setMoreIcon(R.drawable.icon_go_right);
											orderInfo.setItem(item);
											mList.add(orderInfo);
										}

										// mList is never null at this point, so this branch means
										// the page had no rows. On a pull-down the old rows are
										// cleared so the empty-state view appears; on a pull-up
										// they stay, and isMore stops the loading-more labels.
										if (null == mList || mList.size() == 0) { // 数据为null
											if (Mode.PULL_FROM_START == mPullToRefreshListView
													.getCurrentMode()) { // 下拉;refresh
												mOrderInfos.clear();

											}
											isMore = false;
											toPage--;

										} else { // 数据非null
											if (Mode.PULL_FROM_START == mPullToRefreshListView
													.getCurrentMode()) { // 下拉;refresh
												mOrderInfos.clear();
											}
											mOrderInfos.addAll(mList);
										}

										// adapter 刷新
										if (null != mOrderAdapter) {
											mOrderAdapter.setList(mOrderInfos);
											mOrderAdapter.notifyDataSetChanged();
										} else {
											mOrderAdapter = new OrderWaitCommentAdapter(
													getActivity(), mOrderInfos);
											mPullToRefreshListView.setAdapter(mOrderAdapter);
											mOrderAdapter.notifyDataSetChanged();
										}
										mPullToRefreshListView.onRefreshComplete();

										// The list stays visible in both branches; only the
										// empty-state layout is shown or hidden.
										if (null != mOrderInfos && mOrderInfos.size() > 0) {
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.GONE);
										} else {
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.VISIBLE);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// On a parse failure, the spinner still stops, the
									// previously shown rows are kept and a failed later page is
									// asked again on the next pull-up.
									mPullToRefreshListView.onRefreshComplete();
									if (!currentPage.equals("1")) {
										toPage--;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 下拉刷新，上拉加载
	 * 
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the page to load; the page size is fixed at 15, and both are sent as
			// decimal strings.
			waitCommentOrderList(Integer.toString(pageSize), Integer.toString(params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters on the same activity that registered the receiver in initView, so the
		// receiver does not outlive the fragment.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQ_FINISH_COMMENT:
			// A finished review removes an order from this list, so the whole list is reloaded.
			mPullToRefreshListView.autoRefresh();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback, which does
		// nothing for a plain Handler.
		return false;
	}
}
