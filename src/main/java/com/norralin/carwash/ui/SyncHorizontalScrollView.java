/*
 * A HorizontalScrollView that adds nothing but the constructor used when it is inflated from XML.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 我的订单顶部的标签栏，随选中的标签滚动（由页面调用 smoothScrollTo）
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
