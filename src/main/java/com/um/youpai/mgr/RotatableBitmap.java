/*
 * Pairs a bitmap with a rotation in degrees, and builds the matrix that draws it rotated inside a
 * box the size of its rotated extent.
 */
package com.um.youpai.mgr;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		rotation = 0;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {		
		return bitmap;
	}

	/**
	 * Moves the bitmap's center to the origin, rotates, then moves it to the center of the display
	 * box. Example: a 200x100 bitmap at 90 degrees has its center (100,50) placed at (50,100) in a
	 * 100x200 box; rotation 0 gives the identity.
	 */
	public Matrix buildMatrix() {
		Matrix matrix = new Matrix();

		if (rotation != 0) {
			int tx = bitmap.getWidth() / 2;
			int ty = bitmap.getHeight() / 2;

			matrix.preTranslate(-tx, -ty);
			matrix.postRotate(rotation);
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		
		return matrix;
	}

	/**
	 * True for 90, 270 and -90, but false for 180 and for any value under 90 in magnitude, such as
	 * 45, because of integer division.
	 */
	public boolean isSideways() {
		return (((rotation / 90) % 2) != 0);
	}

	public int getDisplayHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public int getDisplayWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
