/*
 * Lists coupons with their content and end date, and shows one row as checked using the public
 * fields selectedItem and lastselectedItem. setSelectedItem records the new choice and keeps the
 * previous one, and getView then decides each row's look from both. Selecting the checked row
 * again clears the selection while that row is drawn. Callers must trigger a redraw after
 * setSelectedItem or setList.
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
import com.norralin.carwash.entity.OrderPreferentialItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券适配器
 */
public class OrderPreferentialAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderPreferentialItem> mList;
	private SimpleDateFormat mFormat;
	
	
	public OrderPreferentialAdapter(Context context, List<OrderPreferentialItem> list) {
		super();
		this.mContext = context;
		this.mList = list;
		// Dates show as year-month-day in the device's default locale.
		mFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	public void setList(List<OrderPreferentialItem> userinfoList){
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
					R.layout.order_preferential_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_text);
			viewHolder.endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			viewHolder.cb = (ImageView) convertView.findViewById(R.id.cb_order_preferential);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The item's datetime value is turned into a Date and formatted with mFormat.
		Date endTime = new Date(mList.get(position).getDatetime());
		
		viewHolder.title.setText(mList.get(position).getContent());
		viewHolder.endTime.setText(mFormat.format(endTime));
		// Every row first gets the unchecked look, so recycled views never keep an old check mark.
		viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
		viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
		viewHolder.endTime.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
		// 再次点击已选中项时取消选中
		if(position == selectedItem){
			
			// Example: calling setSelectedItem(3) twice leaves both fields at 3, so drawing row 3
			// unchecks it; a single call from -1 gives last -1 and selected 3, so row 3 is
			// checked.
			if(lastselectedItem ==selectedItem)
			{	
				// This reset happens as a side effect of drawing row 3, so callers see -1 only
				// after that row has been rendered.
				this.selectedItem = -1;
				viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
				viewHolder.endTime.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
			
			}else{
				viewHolder.cb.setBackgroundResource(R.drawable.radio_checked);
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_content));
				viewHolder.endTime.setTextColor(mContext.getResources().getColor(R.color.text_content));
				
			}
		}else if(lastselectedItem ==position){
			
			// The previously selected row gets the same unchecked look the defaults already gave
			// it.
			viewHolder.cb.setBackgroundResource(R.drawable.no_selected);
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
			viewHolder.endTime.setTextColor(mContext.getResources().getColor(R.color.text_color_order_project_text));
		
		}
		return convertView;
	}
	
	
	/**
	 * -1 means no row; callers read selectedItem directly.
	 */
	public int selectedItem = -1;
	public int lastselectedItem = -1;
	
	public void setSelectedItem(int selected){
		
		// Example: from selectedItem 2, setSelectedItem(5) leaves lastselectedItem 2 and
		// selectedItem 5.
		this.lastselectedItem =this.selectedItem;
		this.selectedItem = selected;
		
	
		
	}

	public final class ViewHolder {
		public TextView title;
		public TextView endTime;
		public ImageView cb;
		
	}

}
