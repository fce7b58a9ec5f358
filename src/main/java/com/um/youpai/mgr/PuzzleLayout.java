/*
 * Arranges five bitmaps in one of four collage layouts and draws them onto a single output bitmap.
 * layoutRects computes the destination cells into the inherited dstRects and gets each bitmap's
 * source crop from computeSourceRect. It also resets the alpha and selection state. renderPuzzle
 * rebuilds the same cells in a local array and draws with the srcRects left by the last
 * layoutRects call, so layoutRects must run first with the same view size. The cells sit inside an
 * outer margin, with 4-pixel gaps between them.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class PuzzleLayout extends PuzzleBase {
	/**
	 * The arrays are sized from bitmaps.length, but every layout writes indexes 0 to 4. Fewer than
	 * five bitmaps throws ArrayIndexOutOfBoundsException, and more leaves the extra destination
	 * cells null.
	 */
	public PuzzleLayout(Context c, Bitmap[] b) {
		context = c;
		bitmaps = b;
		dstRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		paint = new Paint();
		alphas = new float[bitmaps.length];
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
	
	@Override
	public void layoutRects(int layoutType, int sviewW, int sviewH, final Object obj, final Object obj2) {
		// Layout 0 has a left column of two equal cells and a right column of three. With margin
		// 10 and a 600×800 view, the left cells are (10,10,298,398) and (10,402,298,790). The
		// right cells are 257 px tall and start at x 302: (302,10,590,267), (302,271,590,528) and
		// (302,532,590,789).
		switch (layoutType) {
		case 0:
			dstRects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 4) / 2), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dstRects[1] = new Rect(dstRects[0]);
			dstRects[1].offset(0, dstRects[0].height() + 4);
			
			dstRects[2] = new Rect(dstRects[0].right + 4, margin, sviewW - margin, margin + (int)((sviewH - margin * 2 - 8) / 3));
			dstRects[3] = new Rect(dstRects[2]);
			dstRects[3].offset(0, dstRects[2].height() + 4);
			dstRects[4] = new Rect(dstRects[3]);
			dstRects[4].offset(0, dstRects[3].height() + 4);
			break;
		// Layout 1 has three cells across the top and two halves across the bottom, reaching down
		// to the bottom margin.
		case 1:
			dstRects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 8) / 3), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dstRects[1] = new Rect(dstRects[0]);
			dstRects[1].offset(dstRects[0].width() + 4, 0);
			dstRects[2] = new Rect(dstRects[1]);
			dstRects[2].offset(dstRects[0].width() + 4, 0);
			
			dstRects[3] = new Rect(dstRects[0].left, dstRects[0].bottom + 4, margin + (int)((sviewW - margin * 2 - 4) / 2), sviewH - margin);
			dstRects[4] = new Rect(dstRects[3]);
			dstRects[4].offset(dstRects[3].width() + 4, 0);
			break;
		// Layout 2 has a left column of three stacked cells, each a third of the width. On the
		// right, cell 3 matches the first cell's height, and cell 4 runs from the second cell's
		// top to the third cell's bottom.
		case 2:
			dstRects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 4) / 3), margin + (int)((sviewH - margin * 2 - 8) / 3));
			dstRects[1] = new Rect(dstRects[0]);
			dstRects[1].offset(0, dstRects[0].height() + 4);
			dstRects[2] = new Rect(dstRects[1]);
			dstRects[2].offset(0, dstRects[1].height() + 4);
			
			dstRects[3] = new Rect(dstRects[0].right + 4, margin, sviewW - margin, dstRects[0].bottom);
			dstRects[4] = new Rect(dstRects[3].left, dstRects[1].top, dstRects[3].right, dstRects[2].bottom);
			break;
		// Layout 3 has two stacked cells on the left and two side-by-side cells at the top right,
		// each as wide as the left column. Cell 4 sits beneath those two, spans both, and ends
		// level with the lower left cell.
		case 3:
			dstRects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 8) / 3), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dstRects[1] = new Rect(dstRects[0]);
			dstRects[1].offset(0, dstRects[0].height() + 4);
			
			dstRects[2] = new Rect(dstRects[0].right + 4, margin, dstRects[0].right + 4 + dstRects[0].width(), margin + (int)((sviewH - margin * 2 - 4) / 3));
			dstRects[3] = new Rect(dstRects[2]);
			dstRects[3].offset(dstRects[2].width() + 4, 0);
			dstRects[4] = new Rect(dstRects[2].left, dstRects[2].bottom + 4, dstRects[3].right, dstRects[1].bottom);
			break;
		// Any other type leaves dstRects unchanged, possibly holding nulls, before the loop below
		// reads them.
		default:
			break;
		}
		
		for(int i = 0; i < bitmaps.length; i++) {
			srcRects[i] = computeSourceRect(0, dstRects[i], bitmaps[i]);
			alphas[i] = 1.0f;
		}
		
		// Clears any selection, since the cell geometry has just been replaced.
		selectedIndex = -1;
		tag = null;	
	}
	
	@Override
	public Bitmap renderPuzzle(int layoutType, int sviewW, int sviewH, final Object background, final Object recycle) {		
		// A local array leaves dstRects untouched; only the source crops are shared with
		// layoutRects.
		Rect[] dst_rects = new Rect[dstRects.length];
		switch (layoutType) {
		case 0:
			dst_rects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 4) / 2), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dst_rects[1] = new Rect(dst_rects[0]);
			dst_rects[1].offset(0, dst_rects[0].height() + 4);
			
			dst_rects[2] = new Rect(dst_rects[0].right + 4, margin, sviewW - margin, margin + (int)((sviewH - margin * 2 - 8) / 3));
			dst_rects[3] = new Rect(dst_rects[2]);
			dst_rects[3].offset(0, dst_rects[2].height() + 4);
			dst_rects[4] = new Rect(dst_rects[3]);
			dst_rects[4].offset(0, dst_rects[3].height() + 4);
			break;
		case 1:
			dst_rects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 8) / 3), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dst_rects[1] = new Rect(dst_rects[0]);
			dst_rects[1].offset(dst_rects[0].width() + 4, 0);
			dst_rects[2] = new Rect(dst_rects[1]);
			dst_rects[2].offset(dst_rects[0].width() + 4, 0);
			
			dst_rects[3] = new Rect(dst_rects[0].left, dst_rects[0].bottom + 4, margin + (int)((sviewW - margin * 2 - 4) / 2), sviewH - margin);
			dst_rects[4] = new Rect(dst_rects[3]);
			dst_rects[4].offset(dst_rects[3].width() + 4, 0);
			break;
		case 2:
			dst_rects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 4) / 3), margin + (int)((sviewH - margin * 2 - 8) / 3));
			dst_rects[1] = new Rect(dst_rects[0]);
			dst_rects[1].offset(0, dst_rects[0].height() + 4);
			dst_rects[2] = new Rect(dst_rects[1]);
			dst_rects[2].offset(0, dst_rects[1].height() + 4);
			
			dst_rects[3] = new Rect(dst_rects[0].right + 4, margin, sviewW - margin, dst_rects[0].bottom);
			dst_rects[4] = new Rect(dst_rects[3].left, dst_rects[1].top, dst_rects[3].right, dst_rects[2].bottom);
			break;
		case 3:
			dst_rects[0] = new Rect(margin, margin, margin + (int)((sviewW - margin * 2 - 8) / 3), margin + (int)((sviewH - margin * 2  - 4) / 2));
			dst_rects[1] = new Rect(dst_rects[0]);
			dst_rects[1].offset(0, dst_rects[0].height() + 4);
			
			dst_rects[2] = new Rect(dst_rects[0].right + 4, margin, dst_rects[0].right + 4 + dst_rects[0].width(), margin + (int)((sviewH - margin * 2 - 4) / 3));
			dst_rects[3] = new Rect(dst_rects[2]);
			dst_rects[3].offset(dst_rects[2].width() + 4, 0);
			dst_rects[4] = new Rect(dst_rects[2].left, dst_rects[2].bottom + 4, dst_rects[3].right, dst_rects[1].bottom);
			break;
		default:
			break;
		}
		
		// A new ARGB_8888 bitmap starts fully transparent, so with a null background the gaps
		// between cells stay transparent. The caller owns the returned bitmap.
		Bitmap result = Bitmap.createBitmap(sviewW, sviewH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if(background != null) {
			if(background instanceof Bitmap) {
				Bitmap tmp = ((Bitmap) background);
				// The background bitmap is stretched over the whole output, whatever its aspect
				// ratio.
				Rect rct = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
				canvas.drawBitmap(tmp, rct, new Rect(0, 0, sviewW, sviewH), paint);
			} else {
				// Any background that is not a Bitmap must be an Integer color; otherwise the cast
				// throws ClassCastException.
				paint.setColor(((Integer) background).intValue());
				canvas.drawRect(new Rect(0, 0, sviewW, sviewH), paint);
				// Puts the shared paint back to opaque white, so the alpha of a translucent
				// background color does not carry into the bitmap draws below.
				paint.setColor(Color.WHITE);
			}
		}
		
		for(int i=0; i< bitmaps.length; i++) {
			canvas.drawBitmap(bitmaps[i], srcRects[i], dst_rects[i], paint);
		}
		return result;
	}
}
