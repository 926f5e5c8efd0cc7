/*
 * Shows the user's unpaid orders as a paged pull-to-refresh list that is filled from the server.
 * Pulling down, or the app broadcast that reports the network is back, loads page 1 and replaces
 * the list; pulling up loads the next page and appends it. Each load runs a GetDataTask that calls
 * unpayOrderList, whose callback parses the JSON reply into OrderDataInfo records, merges them
 * into mOrderInfos and updates the adapter and the empty-state view. toPage and isMore are shared
 * by the refresh listener, handleMessage and the callback; the callback steps toPage back when a
 * later page fails or comes back empty. The receivers registered in onActivityCreated are
 * unregistered in onDestroy.
 */
package com.norralin.carwash.fragment;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.OrderWriteInfoActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.adapter.OrderWaitPayAdapter;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.washdata.OrderDataInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitPayFragment extends Fragment implements View.OnClickListener, Handler.Callback{
	
	private static final String TAG = "WaitPayFragment";
	private OrderWaitPayAdapter mOrderAdapter;
	/**
	 * Holds only the orders parsed from the latest reply; it is recreated on each request and
	 * cleared when the reply arrives.
	 */
	private List<OrderDataInfo> mList;// http数据
	// 广播标志常量
	public static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";
	/**
	 * Value of the "author" extra that mDataHasnet treats as a signal to reload page 1.
	 */
	public static final String CAST_NET_HASNET = "CAST_NET_HASNET";
	public static final int ORDER_DELETA = 92;
	/**
	 * Message code that makes handleMessage reload the first page.
	 */
	private static final int REQ_NET_HASNET = 91;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Last page number requested by a pull-up; reset to 1 by each reload.
	 */
	private int toPage = 1;
	/**
	 * Cleared when a page returns no orders; it only decides whether the pull-up labels are set,
	 * not whether the request is sent.
	 */
	private boolean isMore = true;
	/**
	 * Sent to the server as the page size, so page 3 asks for orders 31 to 45.
	 */
	private int pageSize = 15;
	private int currentPage =1;
	/**
	 * Dispatches to this fragment's handleMessage; mHandler has no callback and is used only to
	 * build messages and to post statusTag.
	 */
	private Handler mMyHandler;
	private Handler mHandler;	
	private static final int statusTag = 0;
	/**
	 * All orders loaded so far across pages; the adapter is given this same list.
	 */
	private List<OrderDataInfo> mOrderInfos;
	private SimpleDateFormat simpleDateFormat;
	private static final int FIRST_PAGE = 1;
	private LinearLayout ll_data_null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.underway_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before initEvent, which uses the list view that initView looks up; getView() is
		// available because onCreateView has already returned.
		initView();
		mOrderInfos = new ArrayList<OrderDataInfo>();
		initEvent();
		mHandler = new Handler();
		// Created on the main thread, so messages handled here run on the main looper.
		mMyHandler = new Handler(this);
		
		mNetUtil = new NetUtil();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// NetUtil receives connectivity changes from here on; onDestroy unregisters it.
		getActivity().registerReceiver(mNetUtil, filter);						
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norralin.carwash.action.broadcast");
		// Listens for the app's own broadcast carrying the network-back notice.
		getActivity().registerReceiver(mDataHasnet, intentFilter);
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// mOrderAdapter is still null here unless a reply has already arrived; the callback
		// creates the adapter on the first data and sets it on the list.
		actualListView.setAdapter(mOrderAdapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		
	}
	
	private BroadcastReceiver mDataHasnet = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.norralin.carwash.action.broadcast")){
				if(intent.getStringExtra("author").equals(CAST_NET_HASNET)){
					// sendMessage retargets the message to mMyHandler, so it reaches handleMessage
					// even though mHandler built it.
					mMyHandler.sendMessage(mHandler.obtainMessage(REQ_NET_HASNET));
				}
			}
			
		}
	};

	private void initView() {
		// Minute precision in the device's default time zone, used to show bespeakTime.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mPullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);		
		
		ll_data_null = (LinearLayout) getView().findViewById(R.id.ll_data_null);
		
		getView().findViewById(R.id.bt_confirm_order).setOnClickListener(this);

		// BOTH enables pull-down to reload and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.autoRefresh();
	}

	private void initEvent() {

		//设置上下拉的监听  
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
				//更新刷新时间  
				String label = DateUtils.formatDateTime(getActivity(), System  
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
						| DateUtils.FORMAT_SHOW_DATE  
						| DateUtils.FORMAT_ABBREV_ALL); 

				// Shows when this refresh started.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (PullToRefreshBase.Mode.PULL_FROM_START == mPullToRefreshListView  
						.getCurrentMode()) {  
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("请稍等...");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新"); 
										    
				    // The task receives the page number as an argument, so resetting toPage and
				    // isMore after execute does not change this request.
				    new GetDataTask().execute(FIRST_PAGE);

				    toPage = FIRST_PAGE;
				    isMore = true;

				} else if (PullToRefreshBase.Mode.PULL_FROM_END == mPullToRefreshListView  
						.getCurrentMode()) {  
					// The page number is advanced before the request, even when isMore is false.
					// An empty or failed reply steps it back.
					toPage++ ;
					if (isMore) {
						mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
						mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
						mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
					}
					//执行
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
			Log.i("order_catch", "下单3");
			break;

		default:
			break;
		}
		
	}
    /**
     * Runs the page request off the main thread; onPostExecute changes nothing, because the
     * request callback updates the UI.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, Void> {	
		
		@Override
		protected Void doInBackground(Integer... params) {
			// 分页

			unpayOrderList(Integer.toString(pageSize),Integer.toString(params[0]));

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REQ_NET_HASNET:
			// Same reload as a pull-down, without changing the labels.
			new GetDataTask().execute(FIRST_PAGE);
			toPage = FIRST_PAGE;
			isMore = true;
			break;
		}
		// Returning false also passes the message to the handler's own handleMessage.
		return false;
	}	    
    private NetUtil mNetUtil;
    /**
     * 待支付列表
     * @param pagesize
     * @param currentPage
     */
	private void unpayOrderList(String pagesize,String currentPage) {
		
		// The callback reads this field rather than a local variable.
		mList = new ArrayList<OrderDataInfo>();
		
		HttpServerPost.getInstance(getActivity()).unpayOrderList(pagesize, currentPage, new DataCallback() {

			

			OrderDataInfo orderInfo;
			private JSONObject resultJson;

			@Override
			public void pendingOrderList(JSONObject result) {
				// Emptied so that only this reply's orders are merged below.
				mList.clear();
				if (result!= null) {
					// A reply with an "error" key counts as a failed request.
					if(result.has("error")){
						//有错误
						Toast.makeText(getActivity(), "网络请求出错", Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onRefreshComplete();
						// A failed later page is asked again on the next pull-up.
						if (!currentPage.equals("1")) {
							toPage--;
						}
					}else {
						try {
							
							// The order array sits under data.data in the reply.
							resultJson = result.getJSONObject("data");
							
							JSONArray data = resultJson.getJSONArray("data");
							
							if (data != null) {
								for (int i = 0; i< data.length(); i++) {
									orderInfo = new OrderDataInfo();
									JSONObject jObject = data.getJSONObject(i);
									
									orderInfo.setOrderId(jObject.getString("orderId"));
									orderInfo.setOrderNumber(jObject.getString("orderNumber"));
									orderInfo.setCarNumber(jObject.getString("carNumber"));
									orderInfo.setAddress(jObject.getString("address"));
									orderInfo.setMobile(jObject.getString("mobile"));								
									// Integer division by 60, so a timeLeft of 150 is stored as
									// "2".
									orderInfo.setTimeLeft(""+jObject.getLong("timeLeft")/60);
									// Read as epoch milliseconds by Date.
									long time = jObject.getLong("bespeakTime");
									Date datetime = new Date(time);
									String timeStr = simpleDateFormat.format(datetime);
									
									orderInfo.setBespeakTime(timeStr);
									orderInfo.setRedbag(jObject.getString("redbag"));
									orderInfo.setCouponPasswd(jObject.getString("couponPasswd"));
									
									// Items are joined with "+": a wash at 20 and a wax at 30 give
									// the name "wash+wax" and the price string "20+30", not a sum.
									String itemname = "",money = "";
									
									JSONArray items = jObject.getJSONArray("items");
									
									for (int j =0 ; j < items.length() ; j++) {
										JSONObject itemJson = items.getJSONObject(j);
										if (j == 0) {
											itemname = itemJson.getString("item");
											money = itemJson.getString("price");
										}else {
											itemname += "+"+itemJson.getString("item");
											money += "+"+itemJson.getString("price");
										}
									}
									orderInfo.setTotalPrices(money);
									orderInfo.setRealPrices(jObject.getString("realPrices"));
									
									orderInfo.setItemName(itemname);
									mList.add(orderInfo);
								}
								if (mList!= null&&mList.size()>0) {
									
									// Page 1 (a pull-down or a reload) replaces the accumulated
									// orders. A later page appends to them.
									if (currentPage.equals("1")) {
										mOrderInfos.clear();//下拉刷新
									}
									mOrderInfos.addAll(mList);
								}else {
									if (currentPage.equals("1")) {
										mOrderInfos.clear();//下拉刷新
									}
									// Example: an empty page 3 sets toPage back from 3 to 2, so
									// the next pull-up asks for page 3 again; an empty page 1
									// leaves toPage at 0, so the next pull-up asks for page 1.
									isMore = false;
									mHandler.sendEmptyMessage(statusTag);
									toPage--;
								}
								
								// The adapter is created on the first reply that gets this far and
								// refreshed on later ones.
								if (mOrderAdapter!= null) {
									mOrderAdapter.setList(mOrderInfos);
									mOrderAdapter.notifyDataSetChanged();
								}else {
									mOrderAdapter = new OrderWaitPayAdapter(getActivity(),mOrderInfos);
									mPullToRefreshListView.setAdapter(mOrderAdapter);
								}
								
								mPullToRefreshListView.onRefreshComplete();
								// The empty-state view is shown together with the list when no
								// order has been loaded.
								if (mOrderInfos!= null&&mOrderInfos.size()>0) {
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.GONE);
								}else {
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.VISIBLE);
								}
							}else {
								mPullToRefreshListView.onRefreshComplete();
								if (mOrderInfos!= null&&mOrderInfos.size()>0) {
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.GONE);
								}else {
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// A parse error ends the spinner and, for a later page, steps toPage
							// back so that page is asked again.
							e.printStackTrace();
							mPullToRefreshListView.onRefreshComplete();
							if (!currentPage.equals("1")) {
								toPage--;
							}
						}
						
					}
				}
				
			}

			@Override
			public boolean isTimeOut(boolean time) {
				
				// Returns the flag it is given, unchanged.
				return time;
			}

			
		});
		
	}
	@Override
	public void onDestroy() {
		// Pairs with the two registrations in onActivityCreated.
		getActivity().unregisterReceiver(mNetUtil);
		getActivity().unregisterReceiver(mDataHasnet) ;
		super.onDestroy();
	}

	
}
