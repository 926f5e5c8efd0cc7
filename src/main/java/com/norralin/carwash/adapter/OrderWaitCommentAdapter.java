/*
 * Shows one list row per OrderInfo, with its state mark, date, item and car mark, and opens
 * OrderDetailActivity when a row's header area is tapped. getCount and getView both read the list
 * held in mList, which setList swaps out. getView inflates a fresh row on each call and ignores
 * the passed convertView. The detail screen gets a bundle with the serialized order, its id, a
 * fixed status text and flg set to 2.
 */
package com.norralin.carwash.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class OrderWaitCommentAdapter  extends BaseAdapter implements View.OnClickListener{  
      
    /**
     * Backs every row; getCount and getView read it directly, so it must be non-null while the
     * adapter is attached to a list view.
     */
    private List<OrderInfo> mList;  
    private Context mContext;  
    /**
     * Overwritten by each getView call, so it ends up holding the header of the most recently
     * built row.
     */
    private RelativeLayout moreRelativeLayout;  
 
      
    public OrderWaitCommentAdapter(Context c,List<OrderInfo> list) {  
        mContext = c;  
        mList = list;  
    } 
    
    /**
     * Only swaps the reference and does not notify the list view, so rows change only after a
     * later refresh.
     */
    public void setList(List<OrderInfo> list) {
		mList = list;
	}
      
    public int getCount() {   
        return mList.size();  
    }  
      
    /**
     * Returns the position boxed as an Integer, not the OrderInfo at that position.
     */
    public Object getItem(int position) {  
        return position;  
    }  
      
    public long getItemId(int position) {  
        return position;  
    }  
  
	@SuppressLint("InflateParams") 
	@Override  
    /** 获取表格的每一行数据 */  
    public View getView(final int position, View convertView, ViewGroup parent) {  
		// Inflating with a null parent is what the SuppressLint covers; any recycled convertView
		// is discarded.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.order_listview, null);
     	ViewHolder holder = new ViewHolder();
     	moreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.head_id); 
     	// The listener captures the position, so the order is read from whatever mList holds when
     	// the tap happens.
     	moreRelativeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(mList != null && mList.size() > 0){
					OrderInfo info = mList.get(position);
					String orderId = mList.get(position).getOrderId();
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("orderInfo", info);
					mBundle.putString("washStatus", "爱车已经清洗完成");
					mBundle.putString("orderId", orderId);
					mBundle.putInt("flg", 2);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				
				}
			}
		});
     	holder.title = (TextView) convertView.findViewById(R.id.title_text);
     	holder.daTextView = (TextView) convertView.findViewById(R.id.date_text);
     	holder.item = (TextView) convertView.findViewById(R.id.itme_text);
     	holder.mark = (TextView) convertView.findViewById(R.id.car_code_text);
     	holder.title.setText(mList.get(position).getStateMark());
     	holder.daTextView.setText(mList.get(position).getDatetime());
     	holder.item.setText(mList.get(position).getItem());
     	holder.mark.setText(mList.get(position).getCarMark());
     	
     	return convertView; 
   }  
  
    public final class ViewHolder {    
        public TextView title;    
        public TextView daTextView;   
        public TextView item; 
        public TextView mark; 	
    } 
    
	@Override
	public void onClick(View v) {
		v.getId();
	}

}
