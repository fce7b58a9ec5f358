/*
 * Gives an EffectProcessor's outputBitmap, reading the field again on each call.
 */
package com.um.photoengine;

import android.graphics.Bitmap;

class FrameSourceImpl implements FrameSource {
	final EffectProcessor owner;

	FrameSourceImpl(EffectProcessor owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap getBitmap() {
		return owner.outputBitmap;
	}
}
