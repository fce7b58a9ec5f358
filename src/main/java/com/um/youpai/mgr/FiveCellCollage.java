/*
 * Places five bitmaps into one of four fixed cell arrangements separated by 4px gaps and draws
 * them into a single output bitmap. layout builds the cell rectangles for the screen size, takes
 * each bitmap's source region from fitRect and resets the inherited scales, selected and
 * selectedRect. render rebuilds the same arrangement for the output size but reuses the source
 * regions from the last layout, so layout must run first. Every style writes indices 0 to 4, so
 * bitmaps needs at least five entries.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class FiveCellCollage extends CollageBase {
	/**
	 * Paint filtering, dithering and antialiasing smooth the scaling that render applies when it
	 * stretches each source region into a cell of another size.
	 */
	public FiveCellCollage(Context context, Bitmap[] bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		paint = new Paint();
        scales = new float[bitmaps.length];
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void layout(int style, int screenWidth, int screenHeight,
			Object background, Object border) {
		
		// cells are separated by a 4px gap
		switch (style) {
		// Style 0: two half-height cells on the left and three third-height cells on the right.
		// With margin 10 on a 720x1280 screen, cell 0 spans x 10..358 and y 10..638. The right
		// cells are (1280-28)/3 = 417 tall, so integer division ends cell 4 at y 1269, a pixel
		// above the bottom margin.
		case 0:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 4) / 2, margin
					+ (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			cellRects[2] = new Rect(cellRects[0].right + 4, margin,
					screenWidth - margin, margin
							+ (screenHeight - (margin*2) - 8) / 3);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(0, cellRects[2].height() + 4);
			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(0, cellRects[3].height() + 4);

			break;
		// Style 1: three third-width cells over two half-width cells; cell 2 is shifted by cell
		// 0's width, which equals cell 1's, so the top cells stay equal.
		case 1:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 8) / 3, margin
					+ (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[0].width() + 4, 0);
			cellRects[3] = new Rect(cellRects[0].left, cellRects[0].bottom
					+ 4, margin
					+ (screenWidth - (margin*2) - 4) / 2,
					screenHeight - margin);
			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width() + 4, 0);
			break;
		// Style 2: a third-width left column of three cells; on the right, cell 3 matches cell 0's
		// height and cell 4 spans from cell 1's top to cell 2's bottom.
		case 2:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 4) / 3, margin
					+ (screenHeight - (margin*2) - 8) / 3);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(0, cellRects[1].height() + 4);
			cellRects[3] = new Rect(cellRects[0].right + 4, margin,
					screenWidth - margin, cellRects[0].bottom);
			cellRects[4] = new Rect(cellRects[3].left, cellRects[1].top,
					cellRects[3].right, cellRects[2].bottom);
			break;
		// Style 3: two half-height cells on the left; to their right, two cells of cell 0's width
		// and a third of the height sit above cell 4, which spans both and ends level with cell 1.
		case 3:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenWidth - (margin*2) - 8) / 3, margin
					+ (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			cellRects[2] = new Rect(cellRects[0].right + 4, margin,
					cellRects[0].right + 4
							+ cellRects[0].width(), margin
							+ (screenHeight - (margin*2) - 4) / 3);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width() + 4, 0);
			cellRects[4] = new Rect(cellRects[2].left, cellRects[2].bottom
					+ 4, cellRects[3].right, cellRects[1].bottom);
			break;

		}
		
		// A style outside 0 to 3 skips the switch and keeps the previous cellRects; the source
		// regions are refitted to whatever rectangles are now stored.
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

		// A local array keeps the on-screen cellRects intact while the same arithmetic runs on the
		// output width and height.
		Rect[] _cellRects = new Rect[cellRects.length];
		switch (style) {
		case 0:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[2] = new Rect(_cellRects[0].right + 4, margin,
					width - margin, margin
							+ (height - (margin*2) - 8) / 3);
			_cellRects[3] = new Rect(_cellRects[2]);
			_cellRects[3].offset(0, _cellRects[2].height() + 4);
			_cellRects[4] = new Rect(_cellRects[3]);
			_cellRects[4].offset(0, _cellRects[3].height() + 4);

			break;
		case 1:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 8) / 3, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(_cellRects[0].width() + 4, 0);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(_cellRects[0].width() + 4, 0);
			_cellRects[3] = new Rect(_cellRects[0].left,
					_cellRects[0].bottom + 4, margin
							+ (width - (margin*2) - 4) / 2, height
							- margin);
			_cellRects[4] = new Rect(_cellRects[3]);
			_cellRects[4].offset(_cellRects[3].width() + 4, 0);
			break;
		case 2:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 3, margin
					+ (height - (margin*2) - 8) / 3);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(0, _cellRects[1].height() + 4);
			_cellRects[3] = new Rect(_cellRects[0].right + 4, margin,
					width - margin, _cellRects[0].bottom);
			_cellRects[4] = new Rect(_cellRects[3].left, _cellRects[1].top,
					_cellRects[3].right, _cellRects[2].bottom);
			break;
		case 3:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 8) / 3, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[2] = new Rect(_cellRects[0].right + 4, margin,
					_cellRects[0].right + 4
							+ _cellRects[0].width(), margin
							+ (height - (margin*2) - 4) / 3);
			_cellRects[3] = new Rect(_cellRects[2]);
			_cellRects[3].offset(_cellRects[2].width() + 4, 0);
			_cellRects[4] = new Rect(_cellRects[2].left, _cellRects[2].bottom
					+ 4, _cellRects[3].right, _cellRects[1].bottom);
			break;

		}
		Bitmap rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rs);
		
		if (background != null) {
			// A Bitmap background is stretched over the whole output; any other value is cast to
			// Integer as a fill colour, so another type throws ClassCastException.
			if (background instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) background;
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()), new Rect(0, 0, width, height),
						paint);
			} else {
				paint.setColor((Integer) background);
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				// The shared paint also draws the cell bitmaps, whose opacity follows the paint's
				// alpha, so the colour goes back to opaque white.
				paint.setColor(Color.WHITE);
			}
		}

		for (int i = 0; i < bitmaps.length; i++) {
			canvas.drawBitmap(bitmaps[i], srcRects[i], _cellRects[i], paint);
		}
		return rs;
	}
}
