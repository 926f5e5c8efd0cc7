/*
 * Fetches the brand list through HttpServerPost, fills mList and shows it with CarTypeAdapter.
 * Tapping a row opens CarTypeActivity with that brand and the incoming "status" extra. The search
 * box opens EdittextSearch without a transition, and the static brandActivity lets fous refocus
 * that box from outside.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norralin.carwash.adapter.CarTypeAdapter;
import com.norralin.carwash.entity.CarTypeBean;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汽车品牌列表：点击品牌进入车型列表，点击搜索框进入车型搜索
 */
public class BrandActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to the latest created instance in onCreate; fous reads it.
	 */
	public static Activity brandActivity;
	private ListView mBrandList;
	private List<CarTypeBean> mList = new ArrayList<CarTypeBean>();
	/**
	 * Passed through unchanged to the car type page.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_brand_activity);
		brandActivity = this;
		status = getIntent().getStringExtra("status");
		findViewById(R.id.car_brand_search).setOnClickListener(this);
		findViewById(R.id.back_image).setOnClickListener(this);
		mBrandList = (ListView) findViewById(R.id.car_brand_list);
		mBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mList directly because the adapter is built on this same
				// list.
				CarTypeBean brand = mList.get(position);
				Intent intent = new Intent(BrandActivity.this, CarTypeActivity.class);
				// The values are joined with commas: id "7", name "N" and status "1" give "7,N,1".
				intent.putExtra("CarBrand", brand.getId() + "," + brand.getName() + "," + status);
				startActivity(intent);
			}
		});
		getCarBrandList();
	}

	/**
	 * 搜索页关闭后，搜索框重新获得焦点
	 */
	static void fous() {
		if (brandActivity != null) {
			brandActivity.findViewById(R.id.car_brand_search).requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.car_brand_search:
			startActivity(new Intent(this, EdittextSearch.class));
			// Zero animations make the search page appear in place over the list.
			overridePendingTransition(0, 0);
			break;
		}
	}

	private void getCarBrandList() {
		HttpServerPost.getInstance(this).getCarBrandList(new DataCallback() {
			@Override
			public void getCarBrandList(JSONObject result) {
				// On an error reply the previous list stays as it was.
				if (result.has("error")) {
					Toast.makeText(BrandActivity.this, "网络请求出错", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// The brands sit in the data array nested inside the data object.
					JSONArray array = result.getJSONObject("data").getJSONArray("data");
					// Clearing first keeps a repeated load from adding duplicates.
					mList.clear();
					for (int i = 0; i < array.length(); i++) {
						CarTypeBean brand = new CarTypeBean();
						brand.setId(array.getJSONObject(i).getString("id"));
						brand.setName(array.getJSONObject(i).getString("name"));
						mList.add(brand);
					}
					mBrandList.setAdapter(new CarTypeAdapter(BrandActivity.this, mList));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
