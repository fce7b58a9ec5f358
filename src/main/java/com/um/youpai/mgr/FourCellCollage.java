/*
 * Places four bitmaps into one of four fixed arrangements with 4px gaps and draws them into one
 * output bitmap. layout computes cells for the screen size and fits a source region per bitmap.
 * render recomputes the cells for the output size and draws each stored source region into its
 * cell over an optional background, so it depends on a prior layout. Each style writes indices 0
 * to 3, so bitmaps needs at least four entries.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class FourCellCollage extends CollageBase {
	/**
	 * Arrays are sized to the bitmap count; bitmap filtering smooths the scaling render performs
	 * between source regions and cells.
	 */
	public FourCellCollage(Context context, Bitmap[] bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		scales = new float[bitmaps.length];
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void layout(int style, int screenWidth, int screenHeight,
			Object background, Object border) {
		// cells are separated by a 4px gap
		switch (style) {
		// Style 0: a 2x2 grid of equal cells, each copied from cell 0 and offset by its width or
		// height plus the gap.
		case 0:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 4) / 2, margin
					+ (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(0, cellRects[0].height() + 4);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width() + 4, 0);
			break;
		// Style 1: three third-width cells across the top half, with cell 3 spanning the full
		// width of the bottom half.
		case 1:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 8) / 3, margin
					+ (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width() + 4, 0);
			cellRects[3] = new Rect(cellRects[0].left, cellRects[0].bottom
					+ 4, screenWidth - margin, screenHeight - margin);

			break;
		// Style 2: cell 0 fills the left half at full height; cells 1 to 3 stack in the right
		// half, a third of the height each.
		case 2:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 4) / 2,
					screenHeight - margin);
			cellRects[1] = new Rect(cellRects[0].right + 4, margin,
					screenWidth - margin, margin
							+ (screenHeight - (margin*2) - 8) / 3);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(0, cellRects[1].height() + 4);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(0, cellRects[2].height() + 4);

			break;
		// Style 3: the left column is tall over short and the right is short over tall.
		// Multiplying by 2 before dividing by 3 keeps precision: with margin 10 and height 1280,
		// cell 0 is 1256*2/3 = 837 tall, where 1256/3*2 would give 836.
		case 3:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 4) / 2, margin
					+ (screenHeight - (margin*2) - 4) * 2 / 3);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			// The offset copy still has cell 0's 837px height, so its bottom is clamped to the
			// margin, leaving 419px (y 851..1270 in the example).
			cellRects[1].bottom = screenHeight - margin;

			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(cellRects[1].width() + 4, 0);
			// Cell 2 takes cell 1's 419px height, so cell 3 below it, clamped to the margin, gets
			// the taller share.
			cellRects[2].bottom = margin + cellRects[1].height();

			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(0, cellRects[2].height() + 4);
			cellRects[3].bottom = screenHeight - margin;

			break;

		}
		// Refits source regions to the new cells and resets scales, selected and selectedRect on
		// every call; a style outside 0 to 3 leaves the previous cellRects in place.
		for (int i = 0; i < bitmaps.length; i++) {
			srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
			scales[i] = 1;
		}
		selected = -1;
		selectedRect = null;
	}

	@Override
	public Bitmap render(int style, int width, int height, Object background,
			Object border) {

		Rect[] _cellRects = new Rect[cellRects.length];
		switch (style) {
		case 0:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(_cellRects[0].width() + 4, 0);
			_cellRects[2] = new Rect(_cellRects[0]);
			_cellRects[2].offset(0, _cellRects[0].height() + 4);
			_cellRects[3] = new Rect(_cellRects[2]);
			_cellRects[3].offset(_cellRects[2].width() + 4, 0);
			break;
		case 1:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 8) / 3, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(_cellRects[0].width() + 4, 0);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(_cellRects[1].width() + 4, 0);
			_cellRects[3] = new Rect(_cellRects[0].left, _cellRects[0].bottom
					+ 4, width - margin, height - margin);

			break;
		case 2:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, height - margin);
			_cellRects[1] = new Rect(_cellRects[0].right + 4, margin,
					width - margin, margin
							+ (height - (margin*2) - 8) / 3);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(0, _cellRects[1].height() + 4);
			_cellRects[3] = new Rect(_cellRects[2]);
			_cellRects[3].offset(0, _cellRects[2].height() + 4);

			break;
		case 3:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, margin
					+ (height - (margin*2) - 4) * 2 / 3);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[1].bottom = height - margin;

			_cellRects[2] = new Rect(_cellRects[0]);
			_cellRects[2].offset(_cellRects[1].width() + 4, 0);
			_cellRects[2].bottom = margin + _cellRects[1].height();

			_cellRects[3] = new Rect(_cellRects[2]);
			_cellRects[3].offset(0, _cellRects[2].height() + 4);
			_cellRects[3].bottom = height - margin;

			break;

		}
		Bitmap rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rs);

		if (background != null) {
			if (background instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) background;
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()), new Rect(0, 0, width, height),
						paint);
			} else {

				// A non-Bitmap background must be an Integer colour or the cast throws. The paint
				// is then reset to opaque white, because its alpha also governs how the cell
				// bitmaps are drawn.
				paint.setColor((Integer) background);
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				paint.setColor(Color.WHITE);
			}
		}

		for (int i = 0; i < bitmaps.length; i++) {
			canvas.drawBitmap(bitmaps[i], srcRects[i], _cellRects[i], paint);
		}
		return rs;
	}
}
