/*
 * Builds the rows of a car list, where each row has a full-width left area showing plate, type,
 * colour and seat, and a right area whose width is given to the constructor. A click on the right
 * area is passed, with the row position, to the listener registered through
 * setOnRightItemClickListener. Each text is written only when it is non-empty and not the literal
 * string "null", so such values leave the layout's own text in place.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.LoveCarManageInfo;

import java.util.List;

public class LoveCarInfoAdapter extends BaseAdapter {
	private Context mContext;  
	private List<LoveCarManageInfo> data; 
	 
	/**
	 * Width in pixels for the right area, applied as its LinearLayout width in every row.
	 */
	private int mRightWidth = 0;  

	/**
	 * 单击事件监听器
	 */
	private onRightItemClickListener mListener = null;

	/**
	 * Leaves data null and nothing sets it later, so getCount would throw; no caller uses this constructor.
	 */
	public LoveCarInfoAdapter(){  
	         
	}  
	public LoveCarInfoAdapter(Context context,List<LoveCarManageInfo> list ,int rightWidth){  
		
		mContext  = context;
		mRightWidth = rightWidth;
		 this.data = list;
	    
	}  

	@Override  
	public int getCount() {  
		return data.size();  
	}  

	@Override  
	public Object getItem(int position) {  
	 return null;  
	}  

	@Override  
	public long getItemId(int position) {  
		return 0;  
	}  	  
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {  
		   
		    // A new row is inflated on each call and convertView is not reused, so no listener or
		    // text carries over from an earlier row.
		    View view = LayoutInflater.from(mContext).inflate(R.layout.love_car_manage,parent,false);  
			RelativeLayout item_left = (RelativeLayout)view.findViewById(R.id. item_left);  
			RelativeLayout item_right = (RelativeLayout)view.findViewById(R.id.item_right); 
			
			TextView txt_carBrand = (TextView)view.findViewById(R.id.txt_brand);
			TextView txt_carColor = (TextView)view.findViewById(R.id.txt_color);
			TextView txt_carType = (TextView)view.findViewById(R.id.txt_type);
			TextView txt_carPlate = (TextView)view.findViewById(R.id.txt_plate);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
			item_left.setLayoutParams(lp1);  
			// The right area takes mRightWidth while the left one matches the parent.
			LinearLayout.LayoutParams  lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);  
			item_right.setLayoutParams(lp2);  	
			
			LoveCarManageInfo car = data.get(position);
		
		 if(!TextUtils.isEmpty(car.getCarPlate().toString())&&"null".equals(car.getCarPlate().toString())!=true){
			 txt_carPlate.setText(car.getCarPlate().toString());
		 }
		 
		 // The brand view is filled with the car type, and only when both brand and type pass the
		 // check.
		 if(!TextUtils.isEmpty(car.getCarBrand().toString())&&!TextUtils.isEmpty(car.getCarType().toString())&&"null".equals(car.getCarBrand().toString())!=true&&"null".equals(car.getCarType().toString())!=true){
			 txt_carBrand.setText(car.getCarType().toString());
		 }
		 
		 if(!TextUtils.isEmpty(car.getCarColor().toString())&&"null".equals(car.getCarColor().toString())!=true){
			 // A tab is appended after the colour text.
			 txt_carColor.setText(car.getCarColor().toString()+"\t");
		 }
		 
		 // The seat value goes into txt_carType.
		 if(!TextUtils.isEmpty(car.getCarSeat().toString())&&"null".equals(car.getCarSeat().toString())!=true){
			 txt_carType.setText(car.getCarSeat().toString());
		 }
		 
		 
			
			item_right.setOnClickListener(new View.OnClickListener() {  
				   
				@Override  
				public void onClick(View v) {  
					// mListener is read at click time, so a listener set after the rows were built
					// still receives their clicks.
					if (mListener!=null) {  
						mListener.onRightItemClick(v, position);  
					}  
				}  
			}); 
			 
			  
			return view;  
	 } 
	
	
	//设置右侧按钮的回调接口
		public void setOnRightItemClickListener(onRightItemClickListener  listener){
				mListener = listener;
		}
		/**
		 * position is the index into data of the row whose right area was tapped.
		 */
		public  interface onRightItemClickListener{
				  void onRightItemClick(View v,int position);
		}

	
	
}
