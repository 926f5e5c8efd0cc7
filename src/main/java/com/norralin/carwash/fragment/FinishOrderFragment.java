/*
 * Shows the user's finished orders in a pull-to-refresh list that loads them page by page from the
 * server. A pull from the top asks for page 1 and replaces the list; a pull from the bottom asks
 * for the next page and appends it; autoRefresh is called at start and when a comment-finished
 * broadcast arrives. Each request runs GetDataTask, which calls finishOrderList; its callback
 * parses the JSON into OrderInfo objects, merges them into mOrderInfos, which the adapter shows,
 * and ends the refresh. toPage and isMore carry the paging state between pulls, and a broadcast
 * receiver forwards app broadcasts to handleMessage through mMyHandler.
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
import android.os.Handler.Callback;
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
import com.norralin.carwash.adapter.OrderFinishAdapter;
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

/**
 * 已完成
 *
 */
public class FinishOrderFragment extends Fragment implements OnClickListener ,Callback {

	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Rows the adapter shows; cleared on a pull from the top and appended to on a pull from the
	 * bottom.
	 */
	private List<OrderInfo> mOrderInfos;
	
	/**
	 * Rows parsed from the latest response only, merged into mOrderInfos afterwards.
	 */
	private List<OrderInfo> mList;
	
	/**
	 * Plain handler built without a callback, so its messages do not reach handleMessage.
	 */
	private Handler mHandler;
	
	/**
	 * Built with this fragment as its callback, so messages sent through it reach handleMessage.
	 */
	private Handler mMyHandler;
	
	private OrderFinishAdapter mOrderAdapter;
	
	private SimpleDateFormat simpleDateFormat;
	
	private LinearLayout ll_data_null;
	
	// 网络判断
	private NetUtil mNetUtil;
	
	/**
	 * Values of the "author" extra that mDataHasnet recognizes.
	 */
	private static final String CAST_NET_HASNET = "CAST_NET_HASNET";
	private static final String CAST_FINISH_COMMENT="CAST_FINISH_COMMENT";
	/**
	 * Message codes that mDataHasnet sends to mMyHandler for each of those values.
	 */
	private static final int REQ_NET_HASNET = 91;
	private static final int REQ_FINISH_COMMENT=1;
	
	private static final int FIRST_PAGE = 1;
	
	

	/**
	 * Last page requested; raised by one on each pull from the bottom and lowered again when that
	 * page comes back empty or fails, so the next pull-up asks for it again.
	 */
	private int toPage = 1;
	
	/**
	 * Set false after an empty page; it only decides whether the pull-up labels are set.
	 */
	private boolean isMore = true;
	
	/**
	 * Rows asked for per page, sent with each request.
	 */
	private int pageSize=15;
	
	private int currentPage=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.finish_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView calls getView(), which returns a view only after onCreateView has returned, and
		// initEvent uses the list view that initView finds there.
		initView();
		initEvent();
		// The adapter built below holds this same list object, so later changes to it show after
		// notifyDataSetChanged.
		mOrderInfos = new ArrayList<OrderInfo>();
		mHandler = new Handler();
		mMyHandler=new Handler(this);
		// 判断网络状态
		mNetUtil = new NetUtil();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Both receivers registered here are unregistered in onDestroy.
		getActivity().registerReceiver(mNetUtil, mFilter);
		IntentFilter mFilter2=new IntentFilter();
		mFilter2.addAction("com.norralin.carwash.action.broadcast");
		getActivity().registerReceiver(mDataHasnet, mFilter2);
		mOrderAdapter=new OrderFinishAdapter(getActivity(), mOrderInfos);
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		// The adapter and context menu go on the inner ListView held by the pull-to-refresh
		// wrapper.
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		// 添加长按监听
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mOrderAdapter);
	};
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the date format used when parsing, finds the views and flips the mode: a list in BOTH
	 * becomes PULL_FROM_START, any other becomes BOTH; then it starts a refresh.
	 */
	private void initView() {
		simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mPullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		ll_data_null=(LinearLayout) getView().findViewById(R.id.ll_data_null);
		getView().findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		mPullToRefreshListView.setMode(mPullToRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START : Mode.BOTH);
		 mPullToRefreshListView.autoRefresh();
	}

	

	private void initEvent() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新 加载和刷新都会进入
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The current mode tells which edge was pulled: the start reloads page 1 and
				// resets paging, the end asks for the next page.
				if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					// 刷新下拉刷新
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("请稍等...");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新");
					new GetDataTask().execute(FIRST_PAGE);
					toPage = FIRST_PAGE;
					isMore = true;
				} else if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
					// 刷新上拉刷新
					toPage = toPage + 1;
					// Example: after page 2, toPage becomes 3 and page 3 is requested even when
					// isMore is false; only the labels are skipped.
					if (isMore) {
						mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
						mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
						mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
					}
					new GetDataTask().execute(toPage);
				}
			};
		});
	}

	/**
	 * Runs the request off the main thread with the page number as its one parameter; the
	 * callback, not onPostExecute, updates the list.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, Void> {
		

		@Override
		protected Void doInBackground(Integer... params) {
			finishOrderList(Integer.toString(pageSize),Integer.toString(params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Returning false lets the handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Only REQ_FINISH_COMMENT reloads the list; REQ_NET_HASNET and any other code are ignored.
		switch (msg.what) {
		case REQ_FINISH_COMMENT:
			mPullToRefreshListView.autoRefresh();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the form for placing a new order.
		case R.id.bt_confirm_order:
			startActivity(new Intent(getActivity(), OrderWriteInfoActivity.class));
			  Log.i("order_catch","下单7");
			break;
		}
	}
/**
 * Makes a fresh mList, then posts the page request; currentPage here is the requested page as a
 * string and shadows the field of the same name, and the callback compares it with "1" to tell
 * page 1 from later pages.
 */
private void finishOrderList(String pagesize,String currentPage){
		
		mList=new ArrayList<OrderInfo>();
		HttpServerPost.getInstance(getActivity()).finishOrderList(pagesize, currentPage, new DataCallback() {
			OrderInfo orderInfo;
			private JSONObject resultJson;


			@Override
			public boolean isTimeOut(boolean timeout) {
				// 判断是否超时
				return timeout;
			}

			// Expects the list under result.data.data; a top-level "error" key shows a toast,
			// ends the refresh and leaves the list as it is.
			@Override
			public void finishOrderList(JSONObject result) {
				mList.clear();
				if(result!=null){
					if(result.has("error")){
						Toast.makeText(getActivity(), "网络请求出错", Toast.LENGTH_SHORT).show();
						mPullToRefreshListView.onRefreshComplete();
						// A failed later page is asked again on the next pull-up.
						if (!currentPage.equals("1")) {
							toPage--;
						}
				}else{
					try {
						resultJson=result.getJSONObject("data");
						JSONArray data=resultJson.getJSONArray("data");
						if(data!=null){
							
						
						// Each array element becomes one OrderInfo row.
						for(int i=0;i<data.length();i++){
							orderInfo=new OrderInfo();
							JSONObject jObject=data.getJSONObject(i);
							 String userId=jObject.getString("userId");
							 String beauticianId=jObject.getString("beauticianUserId");
							 String orderId=jObject.getString("orderId");
							 String carNumber=jObject.getString("carNumber");
							 String allStatus=jObject.getString("allStatus");
							 // bespeakTime is read as epoch milliseconds and shown as yyyy-MM-dd
							 // HH:mm.
							 long time=jObject.getLong("bespeakTime");
							 Date datetime=new Date(time);
							 String timeStr=simpleDateFormat.format(datetime);
							 JSONArray jArray=jObject.getJSONArray("items");
							 String item="";
							 // Only one or two items give a label: one gives its name, two are
							 // joined with a plus, so A and B give A+B; zero or three or more
							 // leave it empty.
							 if(jArray!=null&&jArray.length()==1){
								 item=jArray.getJSONObject(0).getString("item");
							 }else if(jArray!=null&&jArray.length()==2){
								 item=jArray.getJSONObject(0).getString("item")+"+"+jArray.getJSONObject(1).getString("item");
							 }
							 
							// Codes 1, 2 and 3 become text labels; any other value is shown as
							// received.
							if (allStatus.equals("1")) {
								// 已完成
								allStatus = "已完成";
							 } else if (allStatus.equals("2")) {
								 // 已取消
								allStatus = "已取消";
							} else if (allStatus.equals("3")) {
								 // 已放弃
								allStatus = "已放弃";
							}
							orderInfo.setBeauticianId(beauticianId);
							orderInfo.setUserId(userId);
							orderInfo.setOrderId(orderId);
							orderInfo.setCarMark(carNumber);
							orderInfo.setStateMark(allStatus);
							orderInfo.setDatetime(timeStr);
							orderInfo.setMoreIcon(R.drawable.icon_go_right);
							orderInfo.setItem(item);
							mList.add(orderInfo);
						}
						// A non-empty page is appended, after first clearing the list when the
						// pull came from the top.
						if(mList!=null&&mList.size()>0){
							 if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
							 mOrderInfos.clear();
							 }
							mOrderInfos.addAll(mList);
						}else{
							 if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
							 mOrderInfos.clear();
							 }
							 // An empty page ends paging: isMore goes false and toPage drops back
							 // by one, so if page 3 is empty toPage goes from 3 to 2 and the next
							 // pull-up asks for page 3 again.
							 isMore = false;
							 mHandler.sendEmptyMessage(0);
							 toPage = toPage - 1;
						}
						// Either branch leaves the adapter showing mOrderInfos.
						if (mOrderAdapter != null) {
							 mOrderAdapter.setList(mOrderInfos);
							 mOrderAdapter.notifyDataSetChanged();
							} else {
							 mOrderAdapter = new OrderFinishAdapter(getActivity(), mOrderInfos);
							 mPullToRefreshListView.setAdapter(mOrderAdapter);
							 mOrderAdapter.notifyDataSetChanged();
							}
							 mPullToRefreshListView.onRefreshComplete();
							 // The empty-data layout shows when no rows are held; the list itself
							 // stays visible either way.
							 if (mOrderInfos != null && mOrderInfos.size() > 0) {
								mPullToRefreshListView.setVisibility(View.VISIBLE);
								ll_data_null.setVisibility(View.GONE);
							 } else {
								 
								mPullToRefreshListView.setVisibility(View.VISIBLE);
								ll_data_null.setVisibility(View.VISIBLE);
							 }
							
							
							
					}else{
						// No page array only ends the refresh spinner.
						mPullToRefreshListView.onRefreshComplete();
						if (mOrderInfos != null && mOrderInfos.size() > 0) {
							mPullToRefreshListView.setVisibility(View.VISIBLE);
							ll_data_null.setVisibility(View.GONE);
						 } else {
							mPullToRefreshListView.setVisibility(View.VISIBLE);
							ll_data_null.setVisibility(View.VISIBLE);
						 }
					}
					 
					}catch(JSONException e)  
					{  
					e.printStackTrace();  
					// Ends the spinner on malformed JSON so the list does not stay stuck
					// refreshing, and asks a failed later page again on the next pull-up.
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
	
	@Override  
	   public void onDestroy() {
	        // Undoes both registrations made in onActivityCreated.
	        getActivity().unregisterReceiver(mNetUtil);
	        getActivity().unregisterReceiver(mDataHasnet);
	        super.onDestroy();  
	    } 
	
	 // 接收网络恢复和评价完成的广播
	 private BroadcastReceiver mDataHasnet = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The author extra picks the message code; sendMessage on mMyHandler makes it the
				// target of the message obtained from mHandler, so the message reaches this
				// fragment's handleMessage.
				if (intent.getAction().equals("com.norralin.carwash.action.broadcast")) {
					String author = intent.getStringExtra("author");
					if (author.equals(CAST_NET_HASNET)) {
						mMyHandler.sendMessage(mHandler.obtainMessage(REQ_NET_HASNET));
					}else if(author.equals(CAST_FINISH_COMMENT)){
						
						mMyHandler.sendMessage(mHandler.obtainMessage(REQ_FINISH_COMMENT));
					}
				}
			}
		};
}
