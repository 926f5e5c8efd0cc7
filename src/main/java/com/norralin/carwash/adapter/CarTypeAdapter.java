/*
 * Binds each CarTypeBean's name into a car_type_item row, reusing recycled rows.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.CarTypeBean;

import java.util.List;

/**
 * 车型（品牌）列表适配器，每行显示名称
 */
public class CarTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarTypeBean> mList;

	public CarTypeAdapter(Context context, List<CarTypeBean> list) {
		this.mContext = context;
		// The list is kept by reference, so later changes made by the caller show after the next
		// redraw.
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_type_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.car_type_name)).setText(mList.get(position).getName());
		return convertView;
	}
}
