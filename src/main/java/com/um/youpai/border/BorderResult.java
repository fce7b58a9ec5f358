/*
 * Task outcome: BorderTask sets code 1 for an exception and 4 for an unknown type.
 */
package com.um.youpai.border;

import android.graphics.Bitmap;

public class BorderResult {

	public Bitmap bitmap;

	public int code;
}
