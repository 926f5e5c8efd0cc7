/*
 * Fills one item_record_money row per RecordMoney with its time and its amount after a yuan sign.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.RecordMoney;

import java.util.List;

/**
 * 充值记录列表适配器：时间和金额
 */
public class RecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecordMoney> mList;

	public RecordAdapter(Context context, List<RecordMoney> list) {
		this.mContext = context;
		// The list is held by reference, not copied.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_money, parent, false);
		}
		// The time string is shown as given. The amount is concatenated after the sign, so it
		// prints in its value's own string form.
		RecordMoney record = mList.get(position);
		((TextView) convertView.findViewById(R.id.record_time)).setText(record.getDatetime());
		((TextView) convertView.findViewById(R.id.record_money)).setText("￥" + record.getMoney());
		return convertView;
	}
}
