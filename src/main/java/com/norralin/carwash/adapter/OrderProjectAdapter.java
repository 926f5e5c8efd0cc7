/*
 * Lists service items with their name and price in yuan and marks one as chosen, using the same
 * selectedItem and lastselectedItem toggle as the coupon adapter. setSelectedItem moves the
 * current choice into lastselectedItem, and getView compares each position with both fields to
 * pick the row's look. Tapping the chosen row again clears it while that row is drawn. setList and
 * setSelectedItem do not redraw by themselves.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.OrderProjectItem;

import java.util.List;

/**
 * 选择服务界面适配器
 */
public class OrderProjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderProjectItem> mList;
	
	
	public OrderProjectAdapter(Context context,List<OrderProjectItem> list) {
		super();
		this.mContext = context;
		this.mList=list;
	}
	public void setList(List<OrderProjectItem> userinfoList){  
		this.mList = userinfoList;  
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_project_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_project_price);
			viewHolder.cb = (ImageView) convertView.findViewById(R.id.cb_order_project);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.name.setText(mList.get(position).getContent());
		// The amount is shown with the yuan suffix appended, e.g. 30 becomes "30元".
		viewHolder.price.setText(mList.get(position).getMoney()+"元");
		// Defaults: unchecked, with text in the text_content colour.
		viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
		viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_content));
		viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.text_content));
		// 再次点击已选中项时取消选中
		if(position == selectedItem){
			
			// The same value in both fields means the chosen row was chosen again, so it is
			// unchecked and selectedItem is reset to -1.
			if(lastselectedItem ==selectedItem)
			{	
				this.selectedItem = -1;
				viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_content));
				viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.text_content));
			
			}else{
				viewHolder.cb.setBackgroundResource(R.drawable.radio_checked);
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_content));
				viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.text_content));
				
			}
		}else if(lastselectedItem ==position){
			
			// Unlike the defaults, the previous choice gets text_color_order_project_text: after
			// switching from row 1 to row 4, row 1 is drawn in that colour while the other
			// unchecked rows keep text_content.
			viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
			viewHolder.price.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
		
		}
		return convertView;
	}
	
	/**
	 * -1 means nothing selected; callers read selectedItem directly.
	 */
	public int selectedItem = -1;
	public int lastselectedItem = -1;
	
	public void setSelectedItem(int selected){
		
		// Example: with selectedItem -1, setSelectedItem(4) gives lastselectedItem -1 and
		// selectedItem 4, so row 4 is drawn checked.
		this.lastselectedItem =this.selectedItem;
		this.selectedItem = selected;
		
		
		
	}

	public final class ViewHolder {
		public TextView name;
		public TextView price;
		public ImageView cb;
		
	}

}
