/*
 * Lists RechargeItem names. The row at mSelectIndex gets the main color with white text and the
 * others white with normal text; setSelectIndex moves the highlight and redraws.
 */
package com.norralin.carwash.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.RechargeActivity.RechargeItem;

/**
 * 充值档位列表，选中的一档高亮；-1 表示未选
 */
public class RechangeAdapter extends BaseAdapter {

	private Context mContext;
	private List<RechargeItem> mList;
	/**
	 * Starts at -1, which matches no position, so nothing is highlighted at first.
	 */
	private int mSelectIndex = -1;

	public RechangeAdapter(Context context, List<RechargeItem> list) {
		mContext = context;
		mList = list;
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_rechange_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.recharge_name);
		name.setText(mList.get(position).getName());
		// Both colors are set on every bind, so a recycled row that was highlighted is reset.
		boolean selected = position == mSelectIndex;
		name.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.main_color : R.color.white));
		name.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.text_color));
		return convertView;
	}
}
