/*
 * Lays out exactly nine bitmaps in one of five fixed templates chosen by photochecked, with
 * 4-pixel gutters and the inherited margin around the page. layout fills cellRects for the screen
 * and resets every crop and zoom. render recomputes the same template at the output size into a
 * local array and draws the bitmaps there, using the crops left by the user's panning and zooming.
 * Both methods hold their own copy of the geometry, so the rendered image matches the screen only
 * while the two copies agree.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class GridCollage extends CollageBase {

	/**
	 * Only allocates the arrays; cellRects and srcRects stay null until layout runs, so draw, the
	 * touch methods and render all need layout first.
	 */
	public GridCollage(Context context, Bitmap[] bs) {
		this.context = context;
		
		bitmaps = bs;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		
		scales = new float[bitmaps.length];
	}

	/**
	 * Needs bitmaps to hold exactly nine entries and photochecked to be 0 to 4: every case writes
	 * indices 0 to 8, and with any other template the cells stay null when fitRect is called
	 * below. The background and selection arguments are not read.
	 */
	@Override
	public void layout(int photochecked, int page_width, int page_height, Object background, Object selected) {
		switch (photochecked) {
		// Three by three equal cells, where the 8 covers two 4-pixel gutters. Example: width 600
		// and margin 6 give (600-12-8)/3 = 193, so columns start at 6, 203 and 400, and the last
		// ends at 593, leaving integer-division slack at the right.
		case 0:
			cellRects[0] = new Rect(margin, margin, margin + (page_width - margin * 2 - 8) / 3, margin + (page_height - margin * 2 - 8) / 3);
			cellRects[1] = new Rect(cellRects[0]);
				cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[1]);
				cellRects[2].offset(cellRects[1].width() + 4, 0);
			cellRects[3] = new Rect(cellRects[0]);
				cellRects[3].offset(0, cellRects[0].height() + 4);
			cellRects[4] = new Rect(cellRects[3]);
				cellRects[4].offset(cellRects[3].width() + 4, 0);
			cellRects[5] = new Rect(cellRects[4]);
				cellRects[5].offset(cellRects[4].width() + 4, 0);
			cellRects[6] = new Rect(cellRects[3]);
				cellRects[6].offset(0, cellRects[3].height() + 4);
			cellRects[7] = new Rect(cellRects[6]);
				cellRects[7].offset(cellRects[6].width() + 4, 0);
			cellRects[8] = new Rect(cellRects[7]);
				cellRects[8].offset(cellRects[7].width() + 4, 0);
			break;
		// A row of three cells a quarter of the usable height, then two half-width cells of twice
		// that height, then four quarter-width cells stretched down to the bottom margin.
		case 1:
			cellRects[0] = new Rect(margin, margin, margin + (page_width - margin * 2 - 8) / 3, margin + (page_height - margin * 2 - 8) / 4);
			cellRects[1] = new Rect(cellRects[0]);
				cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[1]);
				cellRects[2].offset(cellRects[1].width() + 4, 0);
			cellRects[3] = new Rect(cellRects[0]);
				cellRects[3].offset(0, cellRects[0].height() + 4);
				// Cell 3 is resized after the move, and cell 4 copies it, so both share the
				// doubled height.
				cellRects[3].right = margin + (page_width - margin * 2 - 4) / 2;
				cellRects[3].bottom = cellRects[3].top + cellRects[0].height() * 2;
			cellRects[4] = new Rect(cellRects[3]);
				cellRects[4].offset(cellRects[3].width() + 4, 0);
			cellRects[5] = new Rect(cellRects[3]);
				cellRects[5].offset(0, cellRects[3].height() + 4);
				// The four-cell row has three gutters, hence 12; only cell 5 sets its bottom to
				// the page edge, and its copies inherit it.
				cellRects[5].right = margin + (page_width - margin * 2 - 12) / 4;
				cellRects[5].bottom = page_height - margin;
			cellRects[6] = new Rect(cellRects[5]);
				cellRects[6].offset(cellRects[5].width() + 4, 0);
			cellRects[7] = new Rect(cellRects[6]);
				cellRects[7].offset(cellRects[6].width() + 4, 0);
			cellRects[8] = new Rect(cellRects[7]);
				cellRects[8].offset(cellRects[7].width() + 4, 0);
			break;
		// A 3 by 3 mosaic on a quarter-size unit, with a double-width middle column and a
		// double-height middle row. The right column and bottom row are stretched to the page
		// edges, so rounding slack lands there.
		case 2:
			cellRects[0] = new Rect(margin, margin, margin + (page_width - margin * 2 - 8) / 4, margin + (page_height - margin * 2 - 8) / 4);
			cellRects[1] = new Rect(cellRects[0]);
				cellRects[1].offset(cellRects[0].width() + 4, 0);
				cellRects[1].right += cellRects[0].width();
			cellRects[2] = new Rect(cellRects[1]);
				cellRects[2].offset(cellRects[1].width() + 4, 0);
				cellRects[2].right = page_width - margin;
			cellRects[3] = new Rect(cellRects[0]);
				cellRects[3].offset(0, cellRects[0].height() + 4);
				cellRects[3].bottom += cellRects[0].height();
			cellRects[4] = new Rect(cellRects[3]);
				cellRects[4].offset(cellRects[3].width() + 4, 0);
				// Cells 4 and 5 take their extents from cells 1 and 3, so the middle row lines up
				// with the columns above it and with the cell to its left.
				cellRects[4].right = cellRects[1].right;
			cellRects[5] = new Rect(cellRects[2]);
				cellRects[5].offset(0, cellRects[2].height() + 4);
				cellRects[5].bottom = cellRects[3].bottom;
			cellRects[6] = new Rect(cellRects[3]);
				cellRects[6].offset(0, cellRects[3].height() + 4);
				cellRects[6].bottom = page_height - margin;
			cellRects[7] = new Rect(cellRects[6]);
				cellRects[7].offset(cellRects[6].width() + 4, 0);
				cellRects[7].right += cellRects[6].width();
			cellRects[8] = new Rect(cellRects[7]);
				cellRects[8].offset(cellRects[7].width() + 4, 0);
				cellRects[8].right = page_width - margin;
			break;
		// One full-width cell over the top half, then two rows of four cells, each a quarter of
		// the usable width and height.
		case 3:
			cellRects[0] = new Rect(margin, margin, page_width - margin, margin + (page_height - margin * 2 - 8) / 2);
			cellRects[1] = new Rect(cellRects[0]);
				cellRects[1].offset(0, cellRects[0].height() + 4);
				cellRects[1].right = cellRects[1].left + (page_width - margin * 2 - 12) / 4;
				cellRects[1].bottom = cellRects[1].top + (page_height - margin * 2 - 8) / 4;
			cellRects[2] = new Rect(cellRects[1]);
				cellRects[2].offset(cellRects[1].width() + 4, 0);
			cellRects[3] = new Rect(cellRects[2]);
				cellRects[3].offset(cellRects[2].width() + 4, 0);
			cellRects[4] = new Rect(cellRects[3]);
				cellRects[4].offset(cellRects[3].width() + 4, 0);
			cellRects[5] = new Rect(cellRects[1]);
				cellRects[5].offset(0, cellRects[1].height() + 4);
			cellRects[6] = new Rect(cellRects[5]);
				cellRects[6].offset(cellRects[5].width() + 4, 0);
			cellRects[7] = new Rect(cellRects[6]);
				cellRects[7].offset(cellRects[6].width() + 4, 0);
			cellRects[8] = new Rect(cellRects[7]);
				cellRects[8].offset(cellRects[7].width() + 4, 0);
			break;
		// Rows of two, three and four cells, each a third of the usable height. Cell 2 sets the
		// width of the thirds and cell 5 the width of the quarters, and their copies inherit those
		// widths.
		case 4:
			cellRects[0] = new Rect(margin, margin, margin + (page_width - margin * 2 - 4) / 2, margin + (page_height - margin * 2 - 8) / 3);
			cellRects[1] = new Rect(cellRects[0]);
				cellRects[1].offset(cellRects[0].width() + 4, 0);
			cellRects[2] = new Rect(cellRects[0]);
				cellRects[2].offset(0, cellRects[0].height() + 4);
				cellRects[2].right = margin + (page_width - margin * 2 - 8) / 3;
			cellRects[3] = new Rect(cellRects[2]);
				cellRects[3].offset(cellRects[2].width() + 4, 0);
			cellRects[4] = new Rect(cellRects[3]);
				cellRects[4].offset(cellRects[3].width() + 4, 0);
			cellRects[5] = new Rect(cellRects[2]);
				cellRects[5].offset(0, cellRects[2].height() + 4);
				cellRects[5].right = margin + (page_width - margin * 2 - 12) / 4;
			cellRects[6] = new Rect(cellRects[5]);
				cellRects[6].offset(cellRects[5].width() + 4, 0);
			cellRects[7] = new Rect(cellRects[6]);
				cellRects[7].offset(cellRects[6].width() + 4, 0);
			cellRects[8] = new Rect(cellRects[7]);
				cellRects[8].offset(cellRects[7].width() + 4, 0);
			break;
		}
		
		// Every crop is refit to its new cell and every zoom reset to 1, so earlier panning is
		// dropped. Selection is cleared because an index may now cover a different area.
		for (int i = 0; i < bitmaps.length; i++) {
			scales[i] = 1f;
			srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
		}
		
		this.selected = -1;
		selectedRect = null;
	}

	/**
	 * Builds the output at width by height without touching cellRects, so the on-screen layout
	 * survives. The crops were fitted to the screen cells, so the photos roughly keep their shape
	 * only when the output size is proportional to the size given to layout; otherwise each crop
	 * is stretched into its output cell.
	 */
	@Override
	public Bitmap render(int photochecked, int width, int height, Object background, Object selected) {
		// Sized from cellRects, so it has the same nine slots and the same template rules as
		// layout.
		Rect[] mRects = new Rect[cellRects.length];
		switch (photochecked) {
		case 0:
			mRects[0] = new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin + (height - margin * 2 - 8) / 3);
			mRects[1] = new Rect(mRects[0]);
				mRects[1].offset(mRects[0].width() + 4, 0);
			mRects[2] = new Rect(mRects[1]);
				mRects[2].offset(mRects[1].width() + 4, 0);
			mRects[3] = new Rect(mRects[0]);
				mRects[3].offset(0, mRects[0].height() + 4);
			mRects[4] = new Rect(mRects[3]);
				mRects[4].offset(mRects[3].width() + 4, 0);
			mRects[5] = new Rect(mRects[4]);
				mRects[5].offset(mRects[4].width() + 4, 0);
			mRects[6] = new Rect(mRects[3]);
				mRects[6].offset(0, mRects[3].height() + 4);
			mRects[7] = new Rect(mRects[6]);
				mRects[7].offset(mRects[6].width() + 4, 0);
			mRects[8] = new Rect(mRects[7]);
				mRects[8].offset(mRects[7].width() + 4, 0);
			break;
		case 1:
			mRects[0] = new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin + (height - margin * 2 - 8) / 4);
			mRects[1] = new Rect(mRects[0]);
				mRects[1].offset(mRects[0].width() + 4, 0);
			mRects[2] = new Rect(mRects[1]);
				mRects[2].offset(mRects[1].width() + 4, 0);
			mRects[3] = new Rect(mRects[0]);
				mRects[3].offset(0, mRects[0].height() + 4);
				mRects[3].right = margin + (width - margin * 2 - 4) / 2;
				mRects[3].bottom = mRects[3].top + mRects[0].height() * 2;
			mRects[4] = new Rect(mRects[3]);
				mRects[4].offset(mRects[3].width() + 4, 0);
			mRects[5] = new Rect(mRects[3]);
				mRects[5].offset(0, mRects[3].height() + 4);
				mRects[5].right = margin + (width - margin * 2 - 12) / 4;
				mRects[5].bottom = height - margin;
			mRects[6] = new Rect(mRects[5]);
				mRects[6].offset(mRects[5].width() + 4, 0);
			mRects[7] = new Rect(mRects[6]);
				mRects[7].offset(mRects[6].width() + 4, 0);
			mRects[8] = new Rect(mRects[7]);
				mRects[8].offset(mRects[7].width() + 4, 0);
			break;
		case 2:
			mRects[0] = new Rect(margin, margin, margin + (width - margin * 2 - 8) / 4, margin + (height - margin * 2 - 8) / 4);
			mRects[1] = new Rect(mRects[0]);
				mRects[1].offset(mRects[0].width() + 4, 0);
				mRects[1].right += mRects[0].width();
			mRects[2] = new Rect(mRects[1]);
				mRects[2].offset(mRects[1].width() + 4, 0);
				mRects[2].right = width - margin;
			mRects[3] = new Rect(mRects[0]);
				mRects[3].offset(0, mRects[0].height() + 4);
				mRects[3].bottom += mRects[0].height();
			mRects[4] = new Rect(mRects[3]);
				mRects[4].offset(mRects[3].width() + 4, 0);
				mRects[4].right = mRects[1].right;
			mRects[5] = new Rect(mRects[2]);
				mRects[5].offset(0, mRects[2].height() + 4);
				mRects[5].bottom = mRects[3].bottom;
			mRects[6] = new Rect(mRects[3]);
				mRects[6].offset(0, mRects[3].height() + 4);
				mRects[6].bottom = height - margin;
			mRects[7] = new Rect(mRects[6]);
				mRects[7].offset(mRects[6].width() + 4, 0);
				mRects[7].right += mRects[6].width();
			mRects[8] = new Rect(mRects[7]);
				mRects[8].offset(mRects[7].width() + 4, 0);
				mRects[8].right = width - margin;
			break;
		case 3:
			mRects[0] = new Rect(margin, margin, width - margin, margin + (height - margin * 2 - 8) / 2);
			mRects[1] = new Rect(mRects[0]);
				mRects[1].offset(0, mRects[0].height() + 4);
				mRects[1].right = mRects[1].left + (width - margin * 2 - 12) / 4;
				mRects[1].bottom = mRects[1].top + (height - margin * 2 - 8) / 4;
			mRects[2] = new Rect(mRects[1]);
				mRects[2].offset(mRects[1].width() + 4, 0);
			mRects[3] = new Rect(mRects[2]);
				mRects[3].offset(mRects[2].width() + 4, 0);
			mRects[4] = new Rect(mRects[3]);
				mRects[4].offset(mRects[3].width() + 4, 0);
			mRects[5] = new Rect(mRects[1]);
				mRects[5].offset(0, mRects[1].height() + 4);
			mRects[6] = new Rect(mRects[5]);
				mRects[6].offset(mRects[5].width() + 4, 0);
			mRects[7] = new Rect(mRects[6]);
				mRects[7].offset(mRects[6].width() + 4, 0);
			mRects[8] = new Rect(mRects[7]);
				mRects[8].offset(mRects[7].width() + 4, 0);
			break;
		case 4:
			mRects[0] = new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin + (height - margin * 2 - 8) / 3);
			mRects[1] = new Rect(mRects[0]);
				mRects[1].offset(mRects[0].width() + 4, 0);
			mRects[2] = new Rect(mRects[0]);
				mRects[2].offset(0, mRects[0].height() + 4);
				mRects[2].right = margin + (width - margin * 2 - 8) / 3;
			mRects[3] = new Rect(mRects[2]);
				mRects[3].offset(mRects[2].width() + 4, 0);
			mRects[4] = new Rect(mRects[3]);
				mRects[4].offset(mRects[3].width() + 4, 0);
			mRects[5] = new Rect(mRects[2]);
				mRects[5].offset(0, mRects[2].height() + 4);
				mRects[5].right = margin + (width - margin * 2 - 12) / 4;
			mRects[6] = new Rect(mRects[5]);
				mRects[6].offset(mRects[5].width() + 4, 0);
			mRects[7] = new Rect(mRects[6]);
				mRects[7].offset(mRects[6].width() + 4, 0);
			mRects[8] = new Rect(mRects[7]);
				mRects[8].offset(mRects[7].width() + 4, 0);
			break;
		}
		
		// A new ARGB_8888 bitmap starts fully transparent, so with a null background the gutters
		// and margins stay transparent.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		if (background != null) {
			// A Bitmap background is stretched over the whole page, ignoring its aspect ratio; any
			// other non-null value is unboxed as an Integer colour.
			if (background instanceof Bitmap) {
				Bitmap bg = (Bitmap) background;
				canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, width, height), paint);
			} else {
				paint.setColor((Integer) background);
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				// Setting the colour also sets the paint's alpha, which drawBitmap applies, so
				// resetting to opaque white stops a translucent background colour from fading the
				// photos.
				paint.setColor(Color.WHITE);
			}
		}
		
		// srcRects are reused as they are, so pans and zooms made on screen carry over into the
		// output.
		for (int i = 0; i < bitmaps.length; i++) {
			canvas.drawBitmap(bitmaps[i], srcRects[i], mRects[i], paint);
		}
		
		return bmp;
	}

}
