/*
 * Lets an indicator follow a ViewFlow's scrolling and view switches.
 */
package com.norralin.carwash.bannerview;

/***
 * 滚动条的接口
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void onScrolled(int h, int v, int oldh, int oldv);

	public void setViewFlow(ViewFlow view);

}
