/*
 * Shows MessageBean rows with the message text and time, each skipped when it is empty or the
 * literal "null". setList replaces the contents and addList appends, and both call
 * notifyDataSetChanged so the list redraws.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapt extends BaseAdapter{
	
	private Context mContext;  
	private List<MessageBean> data = new ArrayList<MessageBean>();
	
	private int mRightWidth = 0;  
	
	/**
	 * The list is kept by reference, so setList and addList change the caller's list object.
	 */
	public MessageAdapt(Context context,List<MessageBean> list){
		
		mContext  = context;
		 this.data = list;
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on each call; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_message,parent,false);  
		
		TextView txtMessageInfo = (TextView)view.findViewById(R.id.message_info);
		TextView txtMessageTime = (TextView)view.findViewById(R.id.message_time);
		
		MessageBean bean = data.get(position);
		
		 if(!TextUtils.isEmpty(bean.getMessageInfo().toString())&&"null".equals(bean.getMessageInfo().toString())!=true){
			 txtMessageInfo.setText(bean.getMessageInfo().toString());
		 }
		 
		 if(!TextUtils.isEmpty(bean.getMessageTime().toString())&&"null".equals(bean.getMessageTime().toString())!=true){
			 
			 txtMessageTime.setText(bean.getMessageTime().toString());
		 }
		
		return view;
	}
	
	
	  public void setList(List<MessageBean> userinfoList){  
		  
		  // A list already held is cleared and refilled in place; only a null list is replaced by
		  // the argument.
		  if (data != null) {
			  data.clear();
			  data.addAll(userinfoList);
		  }
		  else
			  data= userinfoList;
	  
		  notifyDataSetChanged();  
		  } 
	  
public void addList(List<MessageBean> list) {
		    
	 // New items go after the existing ones, with no check for repeats.
	 data.addAll(list);
	 notifyDataSetChanged();
		    
		}	
	
	

}
