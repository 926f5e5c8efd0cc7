/*
 * Lists orders from the server in pages, with pull-to-refresh at both ends. A pull-down or an app
 * broadcast whose "author" is CAST_NET_HASNET loads page 1, and a pull-up asks for the next page.
 * GetDataTask calls pendingOrderList from a worker thread with the page size and page number as
 * strings. Its callback parses the JSON into OrderInfo objects, merges them into the list behind
 * the adapter, and toggles the empty-data view. toPage and isMore are shared by the refresh
 * listener, the handler and the callback; both receivers are registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.norralin.carwash.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norralin.carwash.adapter.OrderUnderWayAdapter;
import com.norralin.carwash.entity.OrderInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnderwayFragment extends Fragment implements View.OnClickListener,
		Handler.Callback {

	private static final String TAG = "UnderwayFragment";
	/**
	 * Value of the "author" extra that triggers a reload of page 1.
	 */
	private static final String CAST_NET_HASNET = "CAST_NET_HASNET";
	private static final int REQ_NET_HASNET = 91;
	/**
	 * Pages are numbered from 1; the callback recognizes the first page by the string "1".
	 */
	private static final int FIRST_PAGE = 1;

	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout ll_data_null;
	/**
	 * Handler without a callback, created on the main thread; also used to obtain the reload
	 * message.
	 */
	private Handler mHandler;
	/**
	 * Delivers messages to this fragment's handleMessage.
	 */
	private Handler mMyHandler;
	private static final int statusTag = 0;
	/**
	 * Last page asked for by a pull-up; reset to 1 on reload and stepped back when a later page
	 * fails or comes back empty.
	 */
	private int toPage = 1;
	/**
	 * Cleared by an empty page and reset by a reload; it only decides whether the pull-up labels
	 * are set.
	 */
	private boolean isMore = true;
	private int pageSize = 15;
	private int currentPage = 1;
	/**
	 * Backing list of the adapter; page 1 replaces its contents and later pages append.
	 */
	private List<OrderInfo> mOrderInfos;
	private OrderUnderWayAdapter mOrderAdapter;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Orders parsed from a single response, recreated per request.
	 */
	private List<OrderInfo> mList;
	private NetUtil mNetUtil;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.underway_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView and initEvent use getView(), which is available here because onCreateView has
		// returned.
		initView();
		initEvent();

		mOrderInfos = new ArrayList<OrderInfo>();

		mHandler = new Handler();
		mMyHandler = new Handler(this);
		// 判断网络状况
		mNetUtil = new NetUtil();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// NetUtil is registered as a receiver for connectivity changes.
		getActivity().registerReceiver(mNetUtil, filter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norralin.carwash.action.broadcast");
		// Listens for the app's own action, whose handler reloads page 1 when the author matches.
		getActivity().registerReceiver(mDataHasnet, intentFilter);
	
		// The adapter shares mOrderInfos, which the response callback later fills.
		mOrderAdapter = new OrderUnderWayAdapter(getActivity(), mOrderInfos);
		
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		// Rows are shown by the ListView inside the pull-to-refresh wrapper.
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mOrderAdapter);
	}

	private void initView() {
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mPullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout)getView().findViewById(R.id.ll_data_null);
		getView().findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.autoRefresh();
	}

	private void initEvent() {
		
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The last-updated label shows the time of this pull.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);// 显示下拉刷新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A pull-down always asks for page 1 and resets paging; the request
						// carries its page number, so setting toPage after execute does not change
						// it.
						if (Mode.PULL_FROM_START == mPullToRefreshListView
								.getCurrentMode()) {
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("请稍等...");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新...");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("松开自动刷新");
							// 下拉刷新操作
							new GetDataTask().execute(FIRST_PAGE);
							toPage = FIRST_PAGE;
							isMore = true;
						} else if (Mode.PULL_FROM_END == mPullToRefreshListView
								.getCurrentMode()) {
							// 上拉加载更多操作
							toPage++;
							if (isMore) {
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setPullLabel("上拉刷新...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setRefreshingLabel("正在为你加载更多内容...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setReleaseLabel("松开自动刷新...");
							}
							new GetDataTask().execute(toPage);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm_order:
			startActivity(new Intent(getActivity(),OrderWriteInfoActivity.class));
			Log.i("order_catch", "下单5");
			break;

		default:
			break;
		}
	}
	
	private BroadcastReceiver mDataHasnet = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the app's own action is handled; any other author value is ignored.
			if (intent.getAction().equals("com.norralin.carwash.action.broadcast")) {

				String author = intent.getStringExtra("author");
				if (author.equals(CAST_NET_HASNET)) {
					// The message comes from mHandler but is sent through mMyHandler, which
					// becomes its target, so it reaches handleMessage below.
					mMyHandler.sendMessage(mHandler.obtainMessage(REQ_NET_HASNET));
				}
			}
		}

	};

	@Override
	public boolean handleMessage(Message msg) {
		// Reloads the first page exactly like a pull-down. Returning false also lets the handler's
		// own handleMessage run, which does nothing here.
		switch (msg.what) {
		case REQ_NET_HASNET:
			
            new GetDataTask().execute(FIRST_PAGE);
			toPage = FIRST_PAGE;
			isMore = true;
			
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Both values are decimal strings, for example "15" and "3", and currentPage is compared with
	 * "1" to tell the first page from later ones.
	 */
	private void pendingOrderList(String pagesize, String currentPage) {
		mList = new ArrayList<OrderInfo>();
		HttpServerPost.getInstance(getActivity()).pendingOrderList(pagesize,	currentPage,
				new DataCallback() {
					private JSONObject resultJson;
					OrderInfo orderInfo;

					@Override
					public void pendingOrderList(JSONObject result) {
						mList.clear();
						if (result != null) {
							// An "error" key aborts this response with a toast and leaves the
							// shown list unchanged.
							if (result.has("error")) {
								Toast.makeText(getActivity(),
										"网络请求出错",
										Toast.LENGTH_SHORT).show();
								mPullToRefreshListView.onRefreshComplete(); // 刷新完成
								// A failed later page is asked again on the next pull-up.
								if (!currentPage.equals("1")) {
									toPage--;
								}
							} else {
								try {
									// The expected response shape is {"data":{"data":[orders]}}.
									resultJson = result.getJSONObject("data");
									JSONArray data = resultJson.getJSONArray("data");
									if(data!=null){
										for (int i = 0; i < data.length(); i++) {
											orderInfo = new OrderInfo();
											JSONObject jObject = data.getJSONObject(i);

											String userId = jObject.getString("userId");
											String beauticianId = jObject.getString("beauticianUserId");
											String orderId = jObject.getString("orderId");
											String carNumber = jObject.getString("carNumber");
											String orderState = jObject.getString("orderState");
											// bespeakTime is epoch milliseconds, formatted as
											// yyyy-MM-dd HH:mm in the device's default time zone.
											long time = jObject.getLong("bespeakTime");
											Date datetime = new Date(time);
											String timeStr = simpleDateFormat.format(datetime);
											JSONArray jArray = jObject.getJSONArray("items");
											String item = "";
											// One item gives its name and two give "A+B"; any
											// other count leaves the text empty.
											if(jArray!=null&&jArray.length()==1){
												item = jArray.getJSONObject(0).getString("item");
											}else if(jArray!=null&&jArray.length()==2){
												item = jArray.getJSONObject(0).getString("item")+"+"+jArray.getJSONObject(1).getString("item");
											}
											// State codes 2 to 6 map to their own labels, and
											// every other code gets the last label.
											if(orderState.equals("2")){
												orderState = "待支付";
											}else if(orderState.equals("3")){
												orderState = "待洗车";
											}else if(orderState.equals("4")){
												orderState = "在路上";
											}else if(orderState.equals("5")){
												orderState = "正在洗车";
											}else if(orderState.equals("6")){
												orderState = "完成";
											}else{
												orderState = "已评价";
											}
											orderInfo.setBeauticianId(beauticianId);
											orderInfo.setUserId(userId);
											orderInfo.setOrderId(orderId);
											orderInfo.setCarMark(carNumber);
											orderInfo.setStateMark(orderState);
											orderInfo.setDatetime(timeStr);
											orderInfo.setMoreIcon(R.drawable.icon_go_right);
											orderInfo.setItem(item);
											mList.add(orderInfo);
										}
										// Non-empty page: page 1 (a pull-down or a reload) replaces
										// the list and a later page is appended. Empty page: page 1
										// clears the list, further loading is marked as exhausted,
										// and toPage is stepped back.
										if(mList!=null&&mList.size()>0){
											if (currentPage.equals("1")) {
												mOrderInfos.clear();
											}
											mOrderInfos.addAll(mList);
										}else{
											if (currentPage.equals("1")) {
												mOrderInfos.clear();
											} 										
											isMore = false;
											mHandler.sendEmptyMessage(statusTag);
											toPage--;
										}
										// After onActivityCreated the adapter exists, so the first
										// branch normally runs and refreshes it over mOrderInfos.
										if(mOrderAdapter!=null){
											mOrderAdapter.setList(mOrderInfos);
											mOrderAdapter.notifyDataSetChanged();
										}else{
											mOrderAdapter = new OrderUnderWayAdapter(getActivity(), mOrderInfos);
											mPullToRefreshListView.setAdapter(mOrderAdapter);
											mOrderAdapter.notifyDataSetChanged();
										}
										mPullToRefreshListView.onRefreshComplete(); // 刷新完成
										// The list always stays visible; the empty-data view is
										// shown as well only when no orders remain.
										if(mOrderInfos!=null&&mOrderInfos.size()>0){
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.GONE);
										}else{
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.VISIBLE);
										}
									}else{
										mPullToRefreshListView.onRefreshComplete(); // 刷新完成
										if(mOrderInfos!=null&&mOrderInfos.size()>0){
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.GONE);
										}else{
											mPullToRefreshListView.setVisibility(View.VISIBLE);
											ll_data_null.setVisibility(View.VISIBLE);
										}
									}
								} catch (JSONException e) {
									// A missing key or wrong type anywhere drops the whole page,
									// and a later page is asked again on the next pull-up.
									e.printStackTrace();
									mPullToRefreshListView.onRefreshComplete(); // 刷新完成
									if (!currentPage.equals("1")) {
										toPage--;
									}
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean b) {
						// Passes the timeout flag straight back.
						return b;
					}
				});
	}

	@Override
	public void onDestroy() {
		// These unregistrations pair with the two registrations in onActivityCreated; the activity
		// is still attached during the fragment's onDestroy.
		getActivity().unregisterReceiver(mNetUtil);
		getActivity().unregisterReceiver(mDataHasnet);
		super.onDestroy();
	}

	/**
	 * The task only issues the request; for params[0] = 3 it calls pendingOrderList("15", "3").
	 * Any UI work happens in the response callback, not in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			pendingOrderList(Integer.toString(pageSize), Integer.toString(params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
