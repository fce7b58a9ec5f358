/*
 * A LinearLayout that reports every size change, after the base class has handled it, to one
 * optional DialogListener as onResize(w, h, oldw, oldh); setOnResizeListener replaces that
 * listener and null turns reports off.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout
{

	private DialogListener resizeListener;

	public ResizeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ResizeLayout(Context context)
	{
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (resizeListener != null)
		{
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(DialogListener o)
	{
		resizeListener = o;
	}

}
