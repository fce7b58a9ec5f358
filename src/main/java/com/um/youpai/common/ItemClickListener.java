/*
 * Reports a tap on a photo, giving its group index first and then its position within the group.
 */
package com.um.youpai.common;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick3(View view, int p, int c);
}
