/*
 * Shows each payment name with a radio button checked only at mSelectIndex. The caller sets the
 * choice with setSelectIndex and reads it back with getSelectIndex.
 */
package com.norralin.carwash.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norralin.carwash.R;

/**
 * 支付方式列表，单选；-1 表示未选
 */
public class RechargeItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mList;
	private int mSelectIndex = -1;

	public RechargeItemAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		// Redraws the list so the old button unchecks and the new one checks.
		notifyDataSetChanged();
	}

	/**
	 * Returns -1 while nothing is chosen.
	 */
	public int getSelectIndex() {
		return mSelectIndex;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_recharge_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.pay_name)).setText(mList.get(position));
		((RadioButton) convertView.findViewById(R.id.pay_check)).setChecked(position == mSelectIndex);
		return convertView;
	}
}
