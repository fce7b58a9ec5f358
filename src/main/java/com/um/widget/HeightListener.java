package com.um.widget;

/**
 * Told how far a pull view's content is pulled down, in pixels (0 at rest).
 */
public interface HeightListener {

	void onHeightChanged(int height);
}
