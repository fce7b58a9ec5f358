/*
 * Arranges children left to right in wrapping rows, giving each child 8dp of spacing on every
 * side. onMeasure measures each child unconstrained and counts rows, then onLayout repeats the
 * same wrapping walk to place them. Both use one child's height for every row, so children of
 * equal height lay out as measured.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.um.youpai.util.StorageUtil;

public class ShareViewGroup extends ViewGroup {

	private int spacingLeft;
	private int spacingRight;
	private int spacingTop;
	private int spacingBottom;

	public ShareViewGroup(Context context) {
		super(context);
		spacingLeft = StorageUtil.dip2px(context, 8.0F);
		spacingTop = StorageUtil.dip2px(context, 8.0F);
		spacingRight = StorageUtil.dip2px(context, 8.0F);
		spacingBottom = StorageUtil.dip2px(context, 8.0F);
	}

	public ShareViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacingLeft = StorageUtil.dip2px(context, 8.0F);
		spacingTop = StorageUtil.dip2px(context, 8.0F);
		spacingRight = StorageUtil.dip2px(context, 8.0F);
		spacingBottom = StorageUtil.dip2px(context, 8.0F);
	}

	public ShareViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacingLeft = StorageUtil.dip2px(context, 8.0F);
		spacingTop = StorageUtil.dip2px(context, 8.0F);
		spacingRight = StorageUtil.dip2px(context, 8.0F);
		spacingBottom = StorageUtil.dip2px(context, 8.0F);
	}
	
	/**
	 * 获得此ViewGroup上级容器为其推荐的宽和高，以及计算模式
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

		int tempX = 0;
		
		int row = 1;
		int height = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);

			/* 设置未知参数会父组件会提供自己最大的大小 */
			childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int childW = childView.getMeasuredWidth();
			height = childView.getMeasuredHeight();
			// Each child claims its width plus left and right spacing; when the running total
			// passes the parent width that child opens a new row. Parent 300 with 100+16 slots:
			// two fit (232), the third reaches 348 and wraps.
			tempX += childW + spacingLeft + spacingRight;
			if (tempX > parentWidth) {
				/* 如果x方向宽度累计超过了版面宽度，则此元素换行 */
				tempX = 0 + childW + spacingLeft + spacingRight;
				row++;
			}
		}
		// Rows times (last child's height + top + bottom spacing); with no children this is one
		// row of spacing only.
		int measuredHeight = height * row + spacingTop * row + spacingBottom * row;
		setMeasuredDimension(parentWidth, measuredHeight);
	}

	/**
	 * 确定此ViewGroup的每个子组件在自己的位置上排版
	 * */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int tempX = 0;
		int tempY = 0;
		int tempOffset = 0;
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			int childW = childView.getMeasuredWidth();
			int childH = childView.getMeasuredHeight();
			tempX += childW + spacingLeft + spacingRight;
			// tempX and tempY are the right and bottom edges of the current slot. First child
			// 100x40 with 16 px total spacing per axis: tempX 132, tempY 72, laid out at (16, 16,
			// 116, 56).
			tempY = (1 + tempOffset) *  (childH + spacingTop + spacingBottom);
			if (tempX > getMeasuredWidth()) {
				/* 超出版面宽度，换行 */
				tempX = 0 + childW +  spacingLeft + spacingRight;
				tempOffset ++;
				tempY = (1 + tempOffset) *  (childH + spacingTop + spacingBottom);
			}
			/* layout的四个参数分别是该组件所在矩形区域的左边、上边、又边和下边距本ViewGroup布局边界的距离 */
			childView.layout(tempX - childW - spacingRight, tempY - childH - spacingBottom, tempX  - spacingRight, tempY - spacingBottom);
		}
	}
}
