package com.um.widget;

/**
 * A shape released without a drag (action) or held down (select); dir is the hit code.
 */
public interface OnHighlightViewClickListener {

	void onHighlightAction(CropShape shape, int dir, int edge, Object tag);

	void onHighlightSelect(CropShape shape, int dir, int edge, Object tag);
}
