/*
 * Lists the car models of one brand, fetched from the server. The CarBrand intent extra is a
 * comma-separated string of brand id, brand name and status. The id drives the request and the
 * name becomes the title. When status is "1", tapping a model sends its name, the brand id and the
 * model id to LoveCarManage.setDataPull, then closes this screen and the brand list. When status
 * is "0", taps do nothing.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.adapter.CarTypeAdapter;
import com.norralin.carwash.entity.CarTypeBean;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarTypeActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private TextView titleTextView;
	private ListView typeListView;
	private String carBrandId;
	private String carBrandName,status;
	private ImageView backImageView;
	private CarTypeAdapter mCarTypeAdapter;
	private List<CarTypeBean> mList;
	/**
	 * After loading, this refers to the same list object as mList, not a copy.
	 */
	private List<CarTypeBean> SourceDateList;
	private CharacterParser characterParser;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_type_activity);
		mContext = this;
		initView();
	}

	/**
	 * 初始化控件布局
	 */
	private void initView() {
		mList = new ArrayList<CarTypeBean>();
		SourceDateList = new ArrayList<CarTypeBean>();
		String data = getIntent().getStringExtra("CarBrand");
		// The extra must have at least three comma-separated fields, for example "12,BrandA,1"; a
		// brand name that contains a comma would shift the status field.
		String[] strings = data.split(",");

		carBrandId = strings[0];
		carBrandName = strings[1];

		status = strings[2];
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(carBrandName);
		typeListView = (ListView) findViewById(R.id.brand_list);
		backImageView = (ImageView) findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				if (status.equals("0")) {
					// 状态为0时不做处理
				} else if (status.equals("1")) {
					// The position indexes mList, the same list the adapter displays.
					LoveCarManage.setDataPull(mList.get(position).getName(),
							carBrandId, mList.get(position).getId());
					CarTypeActivity.this.finish();
					// Finishes the brand list held in a static field, so back does not return to
					// it; this assumes it is still set.
					BrandActivity.brandActivity.finish();
				}

			}
		});

		getCarType(carBrandId);
	}

	/**
	 * 获取车型信息
	 */
	public void getCarType(String brandId) {
		// Called once from initView; each response appends to mList, so a second call would
		// duplicate the rows.
		HttpServerPost.getInstance(mContext).getCarType(brandId,
				new DataCallback() {
					private JSONObject resultJson;
					private JSONArray jsonArray;

					@Override
					public void getCarType(JSONObject jsonObject) {
						if (jsonObject != null) {
							if (jsonObject.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = jsonObject
											.getJSONObject("data");
									// Models sit in a nested array, response.data.data, each entry
									// holding a "model" and an "id".
									jsonArray = resultJson.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										CarTypeBean mCarTypeItem = new CarTypeBean();
										mCarTypeItem.setName(jsonObj
												.getString("model"));
										mCarTypeItem.setId(jsonObj.getString("id"));
										mList.add(mCarTypeItem);
										
									}
									SourceDateList = mList;
									mCarTypeAdapter = new CarTypeAdapter(
											mContext, mList);
									typeListView.setAdapter(mCarTypeAdapter);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}

					@Override
					public boolean isTimeOut(boolean is) {
						// Returns the timeout flag it is given unchanged.
						return is;
					}

				});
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
}
