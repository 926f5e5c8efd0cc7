/*
 * A plain string picker on BasePickerView. The list given to setData serves both as the displayed
 * labels and as the lookup for the selected string.
 */
package com.norralin.carwash.ui;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文字选择器（如预约日期），设置数据后选中第 0 项
 */
public class PickerView extends BasePickerView {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mData;
	private onSelectListener mListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<String> data) {
		// The same list is kept and shown, so the index from the base class indexes it directly.
		mData = data;
		setLabels(data);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSelected(int index) {
		if (mListener != null) {
			mListener.onSelect(mData.get(index));
		}
	}
}
