/*
 * Lists unpaid orders (OrderDataInfo), and each row shows the car number and the minutes left to
 * pay. Tapping the row body opens OrderDetailActivity with only the order id. The pay button
 * starts CashierActivity with the id, item name, real price and order number, then finishes the
 * hosting Activity. The cancel button runs a DeleteOrder task. That task sends the id through
 * HttpServerPost; when the result code is "1" it removes the matching row, invalidates the list
 * and broadcasts a menu refresh. mList is shared by getView, the click handlers and that callback.
 */
package com.norralin.carwash.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.CashierActivity;
import com.norralin.carwash.OrderDetailActivity;
import com.norralin.carwash.R;
import com.norralin.carwash.entity.AllCapTransformationMethod;
import com.norralin.carwash.fragment.MenuFragment;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.washdata.OrderDataInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWaitPayAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Read by getView and the click handlers and shrunk by the DeleteOrder callback, so row
	 * positions can shift after a cancel succeeds.
	 */
	private List<OrderDataInfo> mList;
	private Context mContext;

	public OrderWaitPayAdapter(Context context, List<OrderDataInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Swaps the reference without notifying the list view; a refresh must follow for the rows to
	 * change.
	 */
	public void setList(List<OrderDataInfo> list) {
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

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
		// A new row is inflated on each call with a null parent, and the passed convertView is not
		// reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.order_waitpay_view, null);
		ViewHolder holder = new ViewHolder();

		holder.pay_btn = (TextView) convertView.findViewById(R.id.pay_rightnow);

		holder.cancel_btn = (TextView) convertView.findViewById(R.id.cancel_order);
		holder.mark = (TextView) convertView.findViewById(R.id.car_code_text);

		holder.time_left = (TextView) convertView.findViewById(R.id.title_text);

		RelativeLayout moreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.order_list_content);
		// Each listener captures the position, so it reads the order at that index of mList at tap
		// time.
		moreRelativeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mList != null && mList.size() > 0) {
					String orderId = mList.get(position).getOrderId();
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("orderId", orderId);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			}
		});
		holder.pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity here, because the handler casts it to finish the
				// current screen after starting the cashier; any other Context would throw
				// ClassCastException.
				if (mList != null && mList.size() > 0) {
					String orderId = mList.get(position).getOrderId();
					OrderDataInfo info = mList.get(position);
					Intent intent = new Intent(mContext, CashierActivity.class);
					intent.putExtra("ORDERID", orderId);
					intent.putExtra("TV_CAR_PROJECT", info.getItemName());
					intent.putExtra("REAL_MONEY", info.getRealPrices());
					intent.putExtra("ORDERNUM", info.getOrderNumber());
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
			}
		});

		holder.cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() > 0) {
					String orderId = mList.get(position).getOrderId();
					// Each tap creates a new task, because an AsyncTask instance can be executed
					// only once; the id is read now, at tap time.
					new DeleteOrder(orderId).execute();
				}
			}
		});

		holder.time_left.setText(mList.get(position).getBespeakTime());
		holder.mark.setTransformationMethod(new AllCapTransformationMethod());
		holder.mark.setText(mList.get(position).getCarNumber());

		// Replaces the bespeak time set just above, so the row shows only this text; for example,
		// a time left of 15 gives "您还有15分钟来支付".
		holder.time_left.setText("您还有" + mList.get(position).getTimeLeft() + "分钟来支付");

		return convertView;
	}

	public final class ViewHolder {
		public TextView pay_btn;
		public TextView cancel_btn;
		public TextView mark;
		public TextView time_left;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * The execute parameters are unused. The order id is fixed when the task is created.
	 */
	private class DeleteOrder extends AsyncTask<Integer, Void, Void> {
		/**
		 * Fixed when the task is built, so the callback searches mList by this id rather than by
		 * the tapped position.
		 */
		private String orderId;

		public DeleteOrder(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Hands the id and a callback to getOrderAmendApp and returns null right away; the
			// outcome is handled only inside the callback, and onPostExecute adds nothing to the
			// superclass behaviour.
			HttpServerPost.getInstance(mContext).getOrderAmendApp(orderId, new DataCallback() {
				private JSONObject resultJson;

				// A null result does nothing, and a result with an "error" key shows a toast.
				// Otherwise data.resCode is read; for example, {"data":{"resCode":"1"}} removes
				// the row. Any other code only prints, and missing keys end in the JSONException
				// catch.
				public void getOrderAmend(JSONObject result) {
					if (result != null) {
						if (result.has("error")) {
							Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
						} else {
							try {
								resultJson = result.getJSONObject("data");
								String resCode = resultJson.getString("resCode");
								if (resCode.equals("1")) {
									// Removes the row of this order id, wherever it is now (the
									// list may have changed since the tap); later rows shift down.
									for (int i = 0; i < mList.size(); i++) {
										if (mList.get(i).getOrderId().equals(orderId)) {
											mList.remove(i);
											break;
										}
									}
									// Runs after the search even when no row matched the id.
									notifyDataSetInvalidated();
									System.out.print("删除成功");
									// Tells MenuFragment, through its refresh action, to reload
									// its own data after the deletion.
									HttpServerPost.getInstance(mContext).sendBroadCast(MenuFragment.BROADCAST_ACTION_MENUFRAMENT_REFRESH);
								} else {
									System.out.print("删除失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
