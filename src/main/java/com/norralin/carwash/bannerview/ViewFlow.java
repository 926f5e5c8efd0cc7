package com.norralin.carwash.bannerview;

import android.view.View;

/***
 * 横向切换视图 ViewFlow 的切换回调；这里只保留 FlowIndicator 用到的 ViewSwitchListener
 */
public class ViewFlow {

	public interface ViewSwitchListener {
		/** view 为切换到的视图，position 为它的位置 */
		void onSwitched(View view, int position);
	}
}
