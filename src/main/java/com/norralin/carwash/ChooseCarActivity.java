/*
 * Shows the user's cars as a single-choice checkbox list and returns the chosen car to the caller.
 * onCreate registers a broadcast receiver and calls getCarInfo, whose HttpServerPost callback
 * parses the reply into data and calls initView to rebuild one row per car. A broadcast with
 * author "insert" fetches the list again and sets isAdd, so the refresh ticks the first row.
 * chooseCarIndex is shared by the row listeners and the confirm button, which finishes with result
 * code 1002.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.entity.AllCapTransformationMethod;
import com.norralin.carwash.entity.LoveCarManageInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCarActivity extends Activity {
	private List<LoveCarManageInfo> data = new ArrayList<LoveCarManageInfo>();
	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * Set only by the broadcast receiver; initView reads it once and resets it to false.
	 */
	private boolean isAdd;
	/**
	 * Index into data, or -1 when nothing is ticked; it also indexes chooseItem's children,
	 * because initView adds exactly one row per data entry in the same order.
	 */
	private int chooseCarIndex = -1;
	private LinearLayout chooseItem;
	/**
	 * Plate from the "MPRENCARNUM" extra; initView ticks the row whose plate equals it when the
	 * list is first drawn.
	 */
	private String morenCarNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		inflate = LayoutInflater.from(ChooseCarActivity.this);
        setContentView(R.layout.activity_choose_car);
        morenCarNum = getIntent().getStringExtra("MPRENCARNUM");
        
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norralin.carwash.action.broadcast");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		mContext.registerReceiver(mDataBroadcastReceiver, intentFilter);
		
        chooseItem = (LinearLayout) findViewById(R.id.lin_layout);
        getCarInfo();
        
        TextView addcar = (TextView) findViewById(R.id.txt_insert_car_info);
        addcar.setOnClickListener(new View.OnClickListener(){

        	public void onClick(View v){
        		Intent intent = new Intent(ChooseCarActivity.this, LoveCarManage.class);
        		intent.putExtra("insert", "insert");
        		startActivity(intent);
        	}
        });
        
        View backbtn = findViewById(R.id.back_image);
        backbtn.setOnClickListener(new View.OnClickListener(){

        	public void onClick(View v){
        		finish();
        	}
        });
	}
	BroadcastReceiver mDataBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.norralin.carwash.action.broadcast")) {
				// Only the "insert" author triggers a reload; other broadcasts on this action are
				// ignored.
				if (intent.getStringExtra("author").equals("insert")) {
					//增加完成之后调用
					isAdd = true;
					getCarInfo();
				}
			}
		}
	};
	
	/**
	 * Asynchronous fetch whose callback replaces data and redraws only when resCode is "1". An
	 * "error" key shows a toast, and a parse failure is only logged, so in both cases the previous
	 * list and rows stay on screen.
	 */
	public void getCarInfo(){
		HttpServerPost.getInstance(mContext).selectAllCarInfo(new DataCallback() {
					JSONObject resultObject = new JSONObject();

					public void selectAllCarInfo(JSONObject jsonObject) {
						if(jsonObject != null) {
							if(jsonObject.has("error")) {
								// 网络请求错误  
								Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show(); 
								    
							} else {
								try {
									resultObject = jsonObject.getJSONObject("data");
									String resCode = resultObject.getString("resCode");
									// The inner array is read before resCode is checked, so a
									// reply without it goes to the catch block whatever the code.
									JSONArray jsonArray = resultObject.getJSONArray("data");
									if(resCode.equals("1")) {
										// The list is cleared before refilling, so a reload after
										// adding a car does not duplicate entries.
										data.clear();
										for(int i = 0;i<jsonArray.length();i++){
											LoveCarManageInfo loveCarManageInfo = new LoveCarManageInfo();
											JSONObject json = new JSONObject();
											json = jsonArray.getJSONObject(i);
											loveCarManageInfo.setCarBrand(json.getString("carBrand"));
											loveCarManageInfo.setCarColor(json.getString("carColour"));
											loveCarManageInfo.setCarPlate(json.getString("carNumber"));
											loveCarManageInfo.setCarType(json.getString("carStyle"));
											loveCarManageInfo.setCarId(json.getString("id"));
											loveCarManageInfo.setCarSeat(json.getString("carSeat"));
											loveCarManageInfo.setCarSeatId(json.getString("carSeatId"));
											loveCarManageInfo.setCarColorId(json.getString("carColourId"));
											loveCarManageInfo.setCarBrandId(json.getString("carBrandId"));
											loveCarManageInfo.setCarTypeId(json.getString("carStyleId"));
											data.add(loveCarManageInfo);
										}
										initView();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}	
					}
				});
	}
	/**
	 * Rebuilds every row from data and rebinds the confirm button.
	 */
	private void initView(){
		chooseItem.removeAllViews();
		int size = data.size();
		for(int i = 0;i < size;i++){
			final int itemIndex = i;
			LoveCarManageInfo carInfo = data.get(i);
			View itemView = inflate.inflate(R.layout.item_choose_car, null);
			final CheckBox check = (CheckBox) itemView.findViewById(R.id.checkbox);
			TextView carbrand = (TextView) itemView.findViewById(R.id.car_brand_info);
			TextView carseat = (TextView) itemView.findViewById(R.id.car_seat_info);
			TextView carnum = (TextView) itemView.findViewById(R.id.car_number);
			TextView carcolor = (TextView) itemView.findViewById(R.id.car_color);
			// org.json's getString returns the text "null" for a JSON null, so both a Java null
			// and that string hide the field.
			if(carInfo.getCarType() != null && !carInfo.getCarType().equals("null")){
				carbrand.setText(carInfo.getCarType());
			}else{
				carbrand.setVisibility(View.GONE);
			}
			if(carInfo.getCarSeat() != null && !carInfo.getCarSeat().equals("null")){
				carseat.setText(carInfo.getCarSeat());
			}else{
				carseat.setVisibility(View.GONE);
			}
			if(carInfo.getCarPlate() != null && !carInfo.getCarPlate().equals("null")){
				carnum.setText(carInfo.getCarPlate());
				carnum.setTransformationMethod(new AllCapTransformationMethod());  
				// The checkbox is ticked before its listener is attached below, so no
				// listener runs here and the index must be recorded by hand.
				if(morenCarNum.equals(carInfo.getCarPlate())){
					CheckBox checkone = (CheckBox) itemView.findViewById(R.id.checkbox);
					checkone.setChecked(true);
					chooseCarIndex = itemIndex;
				}
			}else{
				carnum.setVisibility(View.GONE);
			}
			if(carInfo.getCarColor() != null && !carInfo.getCarColor().equals("null")){
				carcolor.setText(carInfo.getCarColor());
			}else{
				carcolor.setVisibility(View.GONE);
			}
			
			// Keeps the selection single. Example: with row 0 ticked, tapping row 2 unticks row 0,
			// and row 0's own listener resets chooseCarIndex from 0 to -1. Row 1 is already
			// unticked, so setChecked(false) fires nothing there. The loop then reaches i=2 and
			// sets chooseCarIndex to 2.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						int count = chooseItem.getChildCount();
						for(int i=0;i<count;i++){
							if(itemIndex != i){
								View itemView = chooseItem.getChildAt(i);
								CheckBox checkone = (CheckBox) itemView.findViewById(R.id.checkbox);
								checkone.setChecked(false);
							}else{
								chooseCarIndex = itemIndex;
							}
						}
					}else{
						if(chooseCarIndex == itemIndex){
							chooseCarIndex = -1;
						}
					}
				}
			});
			
			// Tapping anywhere on the card toggles the checkbox, which runs the listener above.
			LinearLayout carinfobg = (LinearLayout) itemView.findViewById(R.id.car_info_bg);
			carinfobg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(check.isChecked()){
						check.setChecked(false);
					}else{
						check.setChecked(true);
					}
				}
			});
			chooseItem.addView(itemView);
		}
		// Rebound on each rebuild; it reads chooseCarIndex when tapped, not when bound.
		Button sure_btn = (Button) findViewById(R.id.sure);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(chooseCarIndex != -1){
					LoveCarManageInfo info = data.get(chooseCarIndex);
					// Reuses the launching intent, so its original extras go back with the result.
					// Both branches return 1002, and a missing "CAR_INFO" entry means no car was
					// chosen.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("CAR_INFO", info);
					intent.putExtras(bundle);
					setResult(1002,intent);
					 finish();
				}else{
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					setResult(1002,intent);
					 finish();
				}
					
			}
		});
		// after a car was added, select the first one in the list
		int childCount = chooseItem.getChildCount();
		// The row listeners are attached by now, so each setChecked here runs the single-selection
		// logic, and chooseCarIndex ends at 0.
		if(childCount > 0 && isAdd){
			int count = chooseItem.getChildCount();
			for(int i=0;i<count;i++){
				if(0 != i){
					View itemView = chooseItem.getChildAt(i);
					CheckBox checkone = (CheckBox) itemView.findViewById(R.id.checkbox);
					checkone.setChecked(false);
				}else{
					View itemView = chooseItem.getChildAt(i);
					CheckBox checkone = (CheckBox) itemView.findViewById(R.id.checkbox);
					checkone.setChecked(true);
					chooseCarIndex = 0;
				}
			}
			// Cleared so that only the refresh right after an insert overrides the user's choice.
			isAdd = false;
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; leaving the receiver registered past this point
		// would leak the activity.
		unregisterReceiver(mDataBroadcastReceiver);
		super.onDestroy();
	}
}
