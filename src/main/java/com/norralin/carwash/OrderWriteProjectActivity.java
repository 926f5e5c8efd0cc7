/*
 * Shows the required outside-wash entry and lets the user add at most one extra wash project, then
 * returns both to the caller. onCreate binds the views, reads the preselected extra's id and
 * requests page "1" with size "10". The callback treats the first JSON element as the required
 * entry, shown in two TextViews, and puts the rest in the ListView. Taps and the preselect match
 * set the projectValue_ck_* fields. OK always sends the required entry and sends the extra only
 * when the adapter has a selection, using result code 1000.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.adapter.OrderProjectAdapter;
import com.norralin.carwash.entity.OrderProjectItem;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderWriteProjectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds only the extras, because JSON element 0 is kept out of it; list position p is JSON
	 * index p+1.
	 */
	private List<OrderProjectItem> mOrderProjectItems=new ArrayList<OrderProjectItem>();
	private OrderProjectItem mOrderProjectItem;
	private ListView mlListView;
	private OrderProjectAdapter mOrderProjectAdapter;
	private String projectValue_ck_content,projectValue_ck_id;
	private double projectValue_ck_money;
	private JSONArray CarProjectListJson;
	private String strCarSeatId;
	private TextView tv_car_outside_wash;
	private TextView tv_car_outside_wash_money;
	/**
	 * The required entry's fields keep their defaults ("" content, 0 money, null id) until element
	 * 0 is parsed.
	 */
	private String str_require_content="";
	private double requireMoney;
	private String str_require_id;
	private String moreProjectID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_info_project_activity);
		intView();
		setListener();
		setData();
		
	}
		private void intView() {
			mlListView=(ListView) findViewById(R.id.lv_order_car_inside_wash);
			tv_car_outside_wash=(TextView) findViewById(R.id.tv_car_outside_wash);
			tv_car_outside_wash_money=(TextView) findViewById(R.id.tv_car_outside_wash_money);
			// Null when no "MOREPROJECT" extra was passed; the match below checks for null first.
			moreProjectID=getIntent().getStringExtra("MOREPROJECT");
		}
		
		private void setListener() {
			findViewById(R.id.back_image).setOnClickListener(this);
			findViewById(R.id.tv_ok).setOnClickListener(this);
			mlListView.setOnItemClickListener(this);
		}
		
		private void setData() {
			// Requests one page, page 1 with size 10. If ten entries come back, one becomes the
			// required item and nine fill the list.
			getCarProjectListApp("1", "10");
		}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.tv_ok:
			// Before the list has loaded there is nothing to choose from, so OK closes the screen
			// as back does and the caller keeps its projects.
			if (mOrderProjectAdapter == null) {
				finish();
				break;
			}
			
			Intent i = new Intent();
			// The required entry is sent whether or not an extra is chosen.
			i.putExtra("requireContent", str_require_content);
			i.putExtra("requireMoney", requireMoney);
			i.putExtra("requireProjectId", str_require_id);
			
			// -1 means no extra was chosen, so the extra is sent as empty content, 0 money and an
			// empty id. Otherwise the values from the last tap or the preselect are sent.
			if(mOrderProjectAdapter.selectedItem == -1){//没有额外选择
				projectValue_ck_content = "";
				projectValue_ck_money = 0;
				projectValue_ck_id = "";
			}
			
			i.putExtra("content", projectValue_ck_content);
			i.putExtra("money", projectValue_ck_money);
			i.putExtra("projectId", projectValue_ck_id);
			// Result code 1000, which the caller has to match. It differs from the discount
			// picker's 1001.
			setResult(1000, i);
			finish();
			break;
		
		default:
			break;
		}
	}
	
	private void getCarProjectListApp(String currentPage, String pagesize) {
		HttpServerPost.getInstance(this).CarProjectListApp(currentPage,
				pagesize, new DataCallback() {

					private JSONObject resultJson;
					private JSONObject Json;

					@Override
					public void getOrderProjectList(JSONObject result) {

						if (result != null) {

							// On an "error" response a toast is shown and the adapter stays null,
							// so OK just closes the screen.
							if (result.has("error")) {
								Toast.makeText(OrderWriteProjectActivity.this,
										"网络请求出错", Toast.LENGTH_SHORT).show();
								return;
							}

							try {
								resultJson = result.getJSONObject("data");
								if (resultJson != null) {
									CarProjectListJson = resultJson.getJSONArray("data");
									
									int preselectedPosition = -1;
									
									// With an empty array the adapter is still built over an empty
									// list, so OK returns the required defaults: "" content, 0
									// money and a null id.
									if(CarProjectListJson != null && !"".equals(CarProjectListJson)){
										for (int i = 0; i < CarProjectListJson.length(); i++) {
											
											Json = CarProjectListJson.getJSONObject(i);
											
											  // Example: for [A, B, C], A fills the required
											  // TextViews and B and C become list rows 0 and 1.
											  if (i==0) {
											   //车外冲洗
											   str_require_content = Json.getString("item");
											   requireMoney = Json.getDouble("price");
											   str_require_id = Json.getString("id");
											   tv_car_outside_wash.setText(str_require_content);
											   // Money is a double, so a price of 15 shows as
											   // "15.0元".
											   tv_car_outside_wash_money.setText(requireMoney + "元");
												
											  }else {
												  
												  	mOrderProjectItem=new OrderProjectItem();
												  	mOrderProjectItem.setContent(Json.getString("item"));
												  	mOrderProjectItem.setMoney(Json.getDouble("price"));
												  	mOrderProjectItem.setId(Json.getString("id"));
													 mOrderProjectItems.add(mOrderProjectItem);
													 
													 
													if(moreProjectID != null && moreProjectID.equals(mOrderProjectItem.getId())){
														// Subtracts one because element 0 is not in the
														// list; JSON index 2 maps to row 1. If several ids
														// match, the last one wins.
														preselectedPosition = i - 1;
														projectValue_ck_content = mOrderProjectItems.get(preselectedPosition).getContent();
														projectValue_ck_money = mOrderProjectItems.get(preselectedPosition).getMoney();
														projectValue_ck_id = mOrderProjectItems.get(preselectedPosition).getId();
														
													}
													 
												}
										}
										// The adapter is created only after the whole array is
										// parsed. A JSONException earlier leaves it null, so OK
										// behaves like back.
										mOrderProjectAdapter=new OrderProjectAdapter(OrderWriteProjectActivity.this, mOrderProjectItems);
										mlListView.setAdapter(mOrderProjectAdapter);
										if (preselectedPosition != -1) {
											mOrderProjectAdapter.setSelectedItem(preselectedPosition);
											mOrderProjectAdapter.notifyDataSetChanged();
										}
									}									

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public boolean isTimeOut(boolean result) {
						// Hands the timeout flag back unchanged.
						return result;
					}

				});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes mOrderProjectItems, which holds only the extras, so no offset applies
		// here.
		mOrderProjectAdapter.setSelectedItem(position);
		
		projectValue_ck_content = mOrderProjectItems.get(position).getContent();
		projectValue_ck_money = mOrderProjectItems.get(position).getMoney();
		projectValue_ck_id = mOrderProjectItems.get(position).getId();
		
		mOrderProjectAdapter.notifyDataSetChanged();
		
	}

}
