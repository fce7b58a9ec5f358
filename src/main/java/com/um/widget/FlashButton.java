package com.um.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Shutter button. Pressing it reports checked (half press, e.g. to focus), a click reports the
 * flash start (the shot), and the release is reported after the click.
 */
public class FlashButton extends Button {
	private FlashButtonListener listener;
	private boolean checked = false;

	public FlashButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlashButtonListener(FlashButtonListener listener) {
		this.listener = listener;
	}

	public void setDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	static void setCheckedState(FlashButton button, boolean checked) {
		if (button.listener != null) {
			button.listener.onCheckedChanged(button, checked);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		boolean pressed = isPressed();
		if (pressed != checked) {
			checked = pressed;
			if (pressed) {
				setCheckedState(this, true);
			} else {
				// Posted, so a click on this release is reported first.
				post(new FlashButtonRunnable(this, false));
			}
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		if (listener != null) {
			listener.onFlashStarted(this);
		}
		return result;
	}
}
