/*
 * Single callback that receives a parent view and an int value.
 */
package com.um.widget;

import android.view.View;

public interface ItemClickListener {

	void onItemClick2(final View parent, final int x);

	
}
