/*
 * Shows a paged list of money records for the phone number in GlobalVar.phoneNumber, inside a
 * pull-to-refresh list. Pulling from the start clears the rows and asks for page 1. Pulling from
 * the end moves toPage forward and asks for that page. Each request runs in a GetDataTask, which
 * stores a new latch in replied, posts the request through HttpServerPost and waits. The reply
 * callback parses rows into the shared field list and counts the latch down. onPostExecute then
 * moves those rows into mList, which backs the adapter.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.adapter.RecordAdapter;
import com.norralin.carwash.entity.RecordMoney;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpRequest;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.ToastHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity implements OnClickListener {
    /**
     * Pages are numbered from 1, and a refresh from the start always resets toPage to this value.
     */
    private static final int FIRST_PAGE = 1;
	private static final String TAG = "RecordActivity";
	
	private ImageView backImageView;
	private List<RecordMoney> mList;
	private Context mContext;
	private RecordAdapter mRecordAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	// 页码
	private int toPage = FIRST_PAGE;
	// 是否还有更多数据
	private boolean isMore = true;
	// 每页显示的条数
	private int pageSize = 15;
	/**
	 * Filled by the reply callback and drained by onPostExecute; each reply with resCode 1
	 * replaces it with a new list.
	 */
	private List<RecordMoney> list;
	// Counted down once the reply of the latest request has been handled.
	private CountDownLatch replied;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_activity);
		
		mContext = RecordActivity.this;
		
		initView();
		initEvent();
	}
	
	private void initView() {
		mList = new ArrayList<RecordMoney>();
		mRecordAdapter = new RecordAdapter(RecordActivity.this, mList);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_rechange_list);
		// Toggles the mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH.
		mPullToRefreshListView.setMode(mPullToRefreshListView.getMode() 
				== Mode.BOTH ? Mode.PULL_FROM_START : Mode.BOTH);
		mPullToRefreshListView.autoRefresh();
		
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		ListView mListview = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListview);
		// 设置数据适配器
		mListview.setAdapter(mRecordAdapter);
		
		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
	}
	
	
	private void initEvent() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current date and time in abbreviated form, shown as the last-updated label of
				// the pulled header or footer.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy().
					setRefreshingLabel("请稍等...");
					mPullToRefreshListView.getLoadingLayoutProxy().
					setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().
					setReleaseLabel("松开自动刷新");
					// Old rows vanish at once; the task then fills mList from page 1. toPage and
					// isMore are reset before onPostExecute can run, because that runs later on
					// this same thread.
					mList.clear();
					mRecordAdapter.notifyDataSetChanged();
					new GetDataTask().execute(FIRST_PAGE);
					toPage = FIRST_PAGE;
					isMore = true;
				} else if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
					// Moved forward before the request. An empty page moves it back, so the next
					// pull retries that page: after page 2, toPage goes to 3, page 3 is empty, and
					// toPage returns to 2.
					toPage ++;
					// isMore only picks the labels; the page request is sent either way.
					if(isMore == true) {
						mPullToRefreshListView.getLoadingLayoutProxy().
						setPullLabel("上拉刷新...");
						mPullToRefreshListView.getLoadingLayoutProxy().
						setRefreshingLabel("正在为你加载更多内容...");
						mPullToRefreshListView.getLoadingLayoutProxy().
						setReleaseLabel("松开自动刷新...");
					}else {
						mPullToRefreshListView.getLoadingLayoutProxy().
						setPullLabel("没有更多数据了...");
					}
					new GetDataTask().execute(toPage);
				}
			}
		});
	}
	
	/**
	 * Takes a page number and produces no result; the rows travel through the field list.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			// A new latch for each task, stored in replied so that rechangeRecordList hands this
			// latch to its callback.
			CountDownLatch reply = replied = new CountDownLatch(1);
			// The page number and the page size (15 rows) are sent as decimal strings.
			rechangeRecordList(GlobalVar.phoneNumber, Integer.toString(params[0]), Integer.toString(pageSize));
			
			try {
				// Waits for the reply, at most as long as the request may take: offline or on a
				// lost session no reply comes.
				reply.await(HttpRequest.CTIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			// Reached once the callback counts down or the wait times out; on a timeout, list may
			// still be null or empty, and onPostExecute treats that as an empty page.
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			// Rows are taken here, on the list view's thread, only if the callback has filled
			// list. Otherwise the page counts as empty, isMore is cleared and toPage steps back.
			// The list is emptied after copying so the same rows are not added twice.
			if(list != null && list.size() > 0) {
				mList.addAll(list);
				list.clear();
			}else {
				isMore = false;
				mHandler.sendEmptyMessage(0);
				toPage --;
			}
			if (mRecordAdapter == null) {
                        mPullToRefreshListView.setAdapter(mRecordAdapter);
                } else {
                        mRecordAdapter.notifyDataSetChanged();
                }
    		// Ends the refresh animation on both paths, with or without new rows.
    		mPullToRefreshListView.onRefreshComplete();
    		super.onPostExecute(result);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void rechangeRecordList(String phoneNumber, String currentPage, String pageSize) {
		// Captured now, so the callback counts down the latch that the calling task is waiting on.
		final CountDownLatch reply = replied;
		HttpServerPost.getInstance(mContext).rechangeRecordList(phoneNumber,
				currentPage,pageSize, new DataCallback() {
					private JSONObject resultJson;
					@Override
					public void rechangeRecordList(JSONObject result) {
						if(result != null) {
							// An error reply shows a toast and adds no rows; list keeps its
							// earlier state, so the page counts as empty.
							if(result.has("error")) {
            					Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
            				}else {
            					try {
									resultJson = result.getJSONObject("data");
									int resCode = resultJson.getInt("resCode");
									String resMsg = resultJson.getString("resMsg");
									 
									// Any resCode other than 1 shows the server's message and
									// leaves list untouched.
									if(resCode != 1) {
										ToastHelp.doToast(mContext, resMsg, true);
									}else {
										// A new list for each successful reply keeps rows from an
										// earlier reply from mixing in.
										list = new ArrayList<RecordMoney>();
										
										JSONArray jsonArray = resultJson.getJSONArray("data");
										if(jsonArray.length() > 0) {
											for (int i = 0; i < jsonArray.length(); i++) {
												RecordMoney recordMoney = new RecordMoney();
												JSONObject jsonObject = jsonArray.getJSONObject(i);
												// createtime is read as milliseconds since the
												// epoch, the unit Date(long) expects, and is shown
												// as year-month-day hour:minute:second in the
												// default time zone.
												long createtime = jsonObject.getLong("createtime");
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												Date date = new Date(createtime);
												recordMoney.setDatetime(sdf.format(date));
												recordMoney.setMoney(jsonObject.getString("amount"));
												
												list.add(recordMoney);
											}
										}else {
											System.out.println("jsonArray为空!");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
            				}
						}
						// Runs for every reply that does not throw, including a null one, so the
						// waiting task wakes before its timeout.
						reply.countDown();
					}

					@Override
					public boolean isTimeOut(boolean isTimeOut) {
						return isTimeOut;
					}
			});
	}
	
}
