package com.um.widget;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.um.youpai.R;

/**
 * Shows the camera focus box (the layout's focus rectangle view): plain while focusing, green on
 * success, red on failure.
 */
public class FocusIndicator {
	private final View view;

	private FocusIndicator(View view) {
		this.view = view;
	}

	public static FocusIndicator create(Activity activity) {
		return new FocusIndicator(activity.findViewById(R.id.Takephoto_focus_rectangle));
	}

	public void showFocusing() {
		show(0);
	}

	public void showSuccess() {
		show(0xFF00C000);
	}

	public void showFail() {
		show(0xFFE00000);
	}

	private void show(int tint) {
		Drawable d = view.getResources().getDrawable(R.drawable.img_photograph_duijiao).mutate();
		if (tint != 0) {
			d.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
		}
		view.setBackgroundDrawable(d);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the box; with recenter it also goes back to its place in the layout.
	 */
	public void clear(boolean recenter) {
		view.setVisibility(View.INVISIBLE);
		if (recenter) {
			view.setTranslationX(0);
			view.setTranslationY(0);
		}
	}

	public int getFocusWidth() {
		return view.getWidth();
	}

	public int getFocusHeight() {
		return view.getHeight();
	}

	/**
	 * Moves the box's top left corner to (x, y) on the screen.
	 */
	public void setFocusPosition(int x, int y) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		view.setTranslationX(x - (loc[0] - view.getTranslationX()));
		view.setTranslationY(y - (loc[1] - view.getTranslationY()));
	}

	/**
	 * A photo leaving the camera resets the box for the next shot.
	 */
	public void setFromCamera(boolean fromCamera) {
		if (fromCamera) {
			clear(true);
		}
	}
}
