package com.um.widget;

/**
 * Interface to abstract indicators for the ViewFlow.
 */
public interface ViewFlowIndicator extends ItemClickListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 *            the ViewFlow this indicator belongs to
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Updates the indicator with the row and paging values exactly as passed.
	 */
	void setRegion(int currentrow, int currentRowFirst, int pageCount,
			int pageSize, int page);
}
