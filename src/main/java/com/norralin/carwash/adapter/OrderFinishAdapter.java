/*
 * Fills rows for completed orders with the state, date, item and car mark from each OrderInfo.
 * Each row's header opens OrderDetailActivity for that order, passing a fixed status text saying
 * all services are done, an ISFINISHORDER flag set to true and the order id. setList only swaps
 * the list reference, so callers must call notifyDataSetChanged to redraw.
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
 * 已完成界面适配器
 */
public class OrderFinishAdapter extends BaseAdapter implements View.OnClickListener{

	private List<OrderInfo> mList;
	private Context mContext;
	/**
	 * Holds the header of the row built most recently; each getView call overwrites it.
	 */
	private RelativeLayout moreRelativeLayout;
	
	public OrderFinishAdapter(Context context,List<OrderInfo> list) { 
		this.mContext=context;  
		this.mList = list;
	} 
	
	public void setList(List<OrderInfo> userinfoList){  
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
		// A fresh row is inflated on each call with no parent, and the ViewHolder is not stored as
		// a tag, so nothing is reused between calls.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.order_listview, null);
		ViewHolder viewHolder=new ViewHolder();
		moreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.head_id);
		//查看详情按钮
		moreRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override  
			public void onClick(View v) { 
				// position is captured when the row is built and looked up in mList at click time.
				if (mList != null && mList.size() > 0) {
					String orderId = mList.get(position).getOrderId();
					
					// The same fixed status text is sent for every completed order.
					String washStatus = "服务已全部完成,欢迎继续洗车";
					Intent intent=new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("washStatus", washStatus);
					intent.putExtra("ISFINISHORDER", true);
					intent.putExtra("orderId", orderId);
					mContext.startActivity(intent);
			   }
			}
		});
		viewHolder.title=(TextView) convertView.findViewById(R.id.title_text);  
		viewHolder.daTextView=(TextView) convertView.findViewById(R.id.date_text);  
		viewHolder.item=(TextView) convertView.findViewById(R.id.itme_text);  
		viewHolder.mark=(TextView) convertView.findViewById(R.id.car_code_text); 
		
		// Each field is read again from mList by position; no checks for empty or "null" values
		// are made here.
		viewHolder.title.setText(mList.get(position).getStateMark());
		viewHolder.daTextView.setText(mList.get(position).getDatetime());
		viewHolder.item.setText(mList.get(position).getItem());
		viewHolder.mark.setText(mList.get(position).getCarMark());
		return convertView;		
	}
	
	@Override  
	public void onClick(View v) { 
		switch (v.getId()) {
			case R.id.head_id:
				
				break;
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
