/*
 * Callback that reports a dialog's new and old width and height.
 */
package com.um.widget;

public interface DialogListener
{
	void onResize(int w, int h, int oldw, int oldh);
}
