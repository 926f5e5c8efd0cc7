/*
 * A time-slot picker built on BasePickerView. setData keeps the beans and passes their timeName
 * labels up in the same order, so the index reported by the base class maps straight back to a
 * bean whose label and epoch-millisecond time go to the listener.
 */
package com.norralin.carwash.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;

import com.norralin.carwash.entity.OrderTodayTimeBean;

/**
 * 预约时间点选择器，显示 timeName，选中时给出 timeName 和毫秒时间；设置数据后选中第 0 项
 */
public class HoursPickerView extends BasePickerView {

	public interface onSelectHoursListener {
		void onSelect(String text, long time);
	}

	private List<OrderTodayTimeBean> mData;
	private onSelectHoursListener mListener;

	public HoursPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<OrderTodayTimeBean> data) {
		mData = data;
		List<String> labels = new ArrayList<String>();
		// One label per bean in list order. Reordering here would break the index lookup in
		// onSelected.
		for (OrderTodayTimeBean bean : data) {
			labels.add(bean.getTimeName());
		}
		setLabels(labels);
	}

	public void setOnSelectListener(onSelectHoursListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSelected(int index) {
		if (mListener != null) {
			// mData is set in setData. The base class only calls back after a touch on a non-empty
			// list, so setData must have been called first.
			OrderTodayTimeBean bean = mData.get(index);
			mListener.onSelect(bean.getTimeName(), bean.getTime());
		}
	}
}
