package com.um.youpai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public final class ImageViewUtils {

	public static void showBitmap(Context context, ImageView view, Bitmap bitmap) {
		view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}

	/** A button background for the normal, pressed, focused and disabled states. */
	public static StateListDrawable createStateListDrawable(Context context, int normal, int pressed,
			int focused, int disabled) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
				context.getResources().getDrawable(pressed));
		d.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				context.getResources().getDrawable(focused));
		d.addState(new int[] { android.R.attr.state_enabled },
				context.getResources().getDrawable(normal));
		d.addState(new int[] {}, context.getResources().getDrawable(disabled));
		return d;
	}
}
