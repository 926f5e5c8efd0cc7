/*
 * Shows a paged message list in a pull-to-refresh list view. Pulling down requests page 1 and
 * replaces the adapter's rows, and pulling up advances toPage and requests that page, which is
 * appended. Each request runs loadMessagePage from an AsyncTask. The HTTP callback parses the
 * reply into MessageBean rows, adjusts toPage and isMore, and ends the refresh animation. toPage
 * and isMore are shared between the refresh listener and that callback, so the callback reads the
 * list view's current mode to tell which kind of pull it is answering.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norralin.carwash.adapter.MessageAdapt;
import com.norralin.carwash.entity.MessageBean;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.washdata.OrderDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends Activity {
	private static final int FIRST_PAGE = 1;
	/**
	 * Page number of the latest pull-up request. It is reset to FIRST_PAGE on each pull-down, and
	 * the callback steps it back when a page comes back empty or a pull-up fails.
	 */
	private int toPage = FIRST_PAGE;
	/**
	 * Set false once a page comes back empty and back to true on a pull-down. It only chooses
	 * which labels the pull-up header shows, and the request is sent either way.
	 */
	private boolean  isMore= true;
	private int        currentPage = 1;
	/**
	 * Backing list handed to the adapter when the adapter is created; later content changes go
	 * through adapt.setList and adapt.addList.
	 */
	private List<MessageBean> messageList = new ArrayList<MessageBean>();
	private MessageAdapt adapt;
	private PullToRefreshListView mPullToRefreshListView;
	private  Context context ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = this;
		setContentView(R.layout.activity_message_center);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both pull-down and pull-up, and onRefresh tells them apart through
		// getCurrentMode.
		mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.autoRefresh();  
		adapt = new MessageAdapt(this, messageList);
		mPullToRefreshListView.setAdapter(adapt);

		initEvent();
	}

	private void initEvent() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 // Stamps the header with the current date and time, abbreviated, as the
				 // last-updated label before either kind of load starts.
				 String refreshTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_ABBREV_ALL);
		            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime);
					
				       if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
				    	   
				    	   mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("请稍等...");  
				           mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");  
				           mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新");

				    	   
				    	   // A pull-down always asks for page 1 and resets paging, so the next
				    	   // pull-up asks for page 2.
				    	   new GetDataTask().execute(FIRST_PAGE);
				    	   toPage = FIRST_PAGE;
				    	   isMore = true;
				       } else if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
				    	   // The page number is advanced before the request. If that page comes
				    	   // back empty or fails, the callback steps it back, so the next pull-up
				    	   // asks for the same page again. Example: toPage 2 becomes 3, page 3 is
				    	   // empty, and toPage returns to 2.
				    	   toPage ++;
				    	   // With isMore false only the labels change: toPage has already been
				    	   // advanced and the page is still requested.
				    	   if(isMore){
								mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
								mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
								mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
					   }else{
						   mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
						   mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多了...");
						   mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("没有更多了...");
						}
				    	 new GetDataTask().execute(toPage);
				       }
			}
		});
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends one page request off the UI thread. params[0] is the page number, passed on as a
	 * decimal string.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
	        loadMessagePage(Integer.toString(params[0]));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	   private void loadMessagePage(String currentPage) {
	        // The reply is handled in pendingOrderList, and a null result leaves paging state,
	        // rows and the refresh animation unchanged.
	        HttpServerPost.getInstance(this).getMessage( currentPage,new DataCallback() {

	            private JSONObject resultJson;
	            OrderDataInfo orderInfo;

	            @Override
	            public boolean isTimeOut(boolean isTimeout) {
	                // Reports the timeout flag back unchanged.
	                return isTimeout;
	            }

	            @Override
	            public void pendingOrderList(JSONObject result) {
	                if (result != null) {
	                    if (result.has("error")) {
	                    	// A failed pull-up steps toPage back, as an empty page does.
	                    	if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
	                    		toPage--;
	                    	}
	                    	mPullToRefreshListView.onRefreshComplete();
	                    	return;
	                    } else {
	                        try {
	                            // Rows are read from the array at data.data. Each item must carry
	                            // content, time and type strings, or the JSONException branch
	                            // below runs.
	                            resultJson = result.getJSONObject("data");
	                            JSONArray data   = resultJson.getJSONArray("data");
	                            List<MessageBean>    mList = new ArrayList<MessageBean>();
	                            if(data != null){
	            	                for (int i = 0; i < data.length(); i++) {
		           	           	  	MessageBean bean = new MessageBean();
		           	           	  	bean.setMessageInfo(data.getJSONObject(i).getString("content"));
		           	           	  	bean.setMessageTime(data.getJSONObject(i).getString("time"));
		           	           	  	bean.setType(data.getJSONObject(i).getString("type"));
		           	           	  	mList.add(bean);
	            	                 }	                            
	                            }
	                            // A pull-down replaces the adapter's rows with this page and a
	                            // pull-up appends it. mList is never null here, so its size alone
	                            // decides the branch.
	                            if(mList != null && mList.size() > 0){
					            	if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					            		adapt.setList(mList);
					            		
					            	}else{
					            		adapt.addList(mList);
					            	}
			                        
	                            }else{
					            	// An empty reply to a pull-down still replaces the list, which
					            	// clears the messages shown before.
					            	if (Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					            		adapt.setList(mList);
					            		
					            	}
	                            	// This also runs for a pull-down, where toPage drops from 1 to
	                            	// 0, so a following pull-up asks for page 1.
	                            	isMore = false ;
	                            	toPage--;
	                            } 
	        	   	            // Ends the refresh animation for non-empty and empty pages alike.
	        	   	            mPullToRefreshListView.onRefreshComplete();
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                            // A pull-down whose reply fails to parse leaves the list as it was
	                            // and only ends the animation.
	                            if (Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
	                            	toPage--;
	                            }
	        	   	            mPullToRefreshListView.onRefreshComplete();
	                        }
	                    }
	                }
	            }

	        });
	   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity before the key event is passed on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
