/*
 * Fills rows for in-progress orders from OrderInfo entries, showing the state, date, item and car
 * mark. Tapping a row's header opens OrderDetailActivity with the order id and the order's own
 * state mark as washStatus; no ISFINISHORDER extra is added. setList replaces the list reference
 * only, so a redraw needs notifyDataSetChanged from the caller.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.carwash.OrderDetailActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.entity.OrderInfo;

import java.util.List;

/**
 * 进行中界面适配器
 */
public class OrderUnderWayAdapter extends BaseAdapter implements View.OnClickListener{

	private List<OrderInfo> mList;
	private Context mContext;
	/**
	 * Holds the header of the row built most recently.
	 */
	private RelativeLayout moreRelativeLayout;
	
	public OrderUnderWayAdapter(Context context,List<OrderInfo> list) { 
		this.mContext=context; 
		this.mList=list;  
	}  
	
	public void setList(List<OrderInfo> userinfoList) {  
		this.mList= userinfoList; 
	}

	@Override  
	public int getCount() { 
		return mList.size();  
	}	

	@Override  
	public Object getItem(int position) { 
		return position; 
	} 	

	@Override  
	public long getItemId(int position) { 
		return position; 
	}
	
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {  
		// Inflated anew on each call; neither convertView nor the ViewHolder is reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.order_listview, null); 
		ViewHolder viewHolder = new ViewHolder(); 
		moreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.head_id);
		moreRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) { 
				// mList is read at click time, so the index refers to whatever list setList has
				// put in place since the row was built.
				if (mList != null && mList.size() > 0) {
					String orderId = mList.get(position).getOrderId();
					// The status passed on is this order's state mark, the same text shown in the
					// row title.
					String washStatus = mList.get(position).getStateMark();
					
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("washStatus", washStatus);
					intent.putExtra("orderId", orderId);
					mContext.startActivity(intent);
			   }
			}
		}); 
		viewHolder.title = (TextView) convertView.findViewById(R.id.title_text); 
		viewHolder.daTextView = (TextView) convertView.findViewById(R.id.date_text); 
		viewHolder.item = (TextView) convertView.findViewById(R.id.itme_text); 
		viewHolder.mark = (TextView) convertView.findViewById(R.id.car_code_text);
		
		viewHolder.title.setText(mList.get(position).getStateMark());
		viewHolder.daTextView.setText(mList.get(position).getDatetime());
		viewHolder.item.setText(mList.get(position).getItem());
		viewHolder.mark.setText(mList.get(position).getCarMark());
		return convertView;		
	}
	
	@Override  
	public void onClick(View v) { 
		switch (v.getId()) {
			default:break;
		}

	}
	public final class ViewHolder{
		public TextView title; 
		public TextView daTextView;
		public TextView item;
		public TextView mark;
	}
}
