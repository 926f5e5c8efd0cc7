package com.norralin.carwash.bannerview;

import android.view.View;

/***
 * 横向切换的视图；指示器 (FlowIndicator) 通过 ViewSwitchListener 得知切换
 */
public class ViewFlow {

	public interface ViewSwitchListener {
		/** view 为切换到的视图，position 为它的位置 */
		void onSwitched(View view, int position);
	}
}
