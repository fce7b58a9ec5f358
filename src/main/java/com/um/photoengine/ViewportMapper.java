package com.um.photoengine;

import android.graphics.Matrix;

/**
 * Maps points given on the shown preview (the frame layer turned by the display rotation) back into
 * frame layer pixels. Identity until a frame source is set.
 */
class ViewportMapper {
	private final Matrix inverse = new Matrix();

	ViewportMapper(EffectProcessor owner) {
	}

	/**
	 * width x height is the frame layer; rotation is the angle it is shown at.
	 */
	void setSource(int width, int height, int rotation) {
		boolean turned = rotation == 90 || rotation == 270;
		Matrix m = new Matrix();
		m.setRotate(rotation, width / 2f, height / 2f);
		m.postTranslate(((turned ? height : width) - width) / 2f, ((turned ? width : height) - height) / 2f);
		m.invert(inverse);
	}

	void mapPoints(float[] pts) {
		inverse.mapPoints(pts);
	}
}
