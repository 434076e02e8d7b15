package com.welmeza.anylibrary.myview;

/**
 * Indicator driven by a ViewFlow; it also receives view-switch callbacks and scroll offsets.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Provides the basic functionality to display a desired View.
	 * 
	 * @param viewFlow
	 */
	void setViewFlow(ViewFlow viewFlow);

	/**
	 * Hook to listen for onScroll events.
	 * 
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
