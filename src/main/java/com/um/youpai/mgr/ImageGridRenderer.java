/*
 * Arranges eight bitmaps into one of six fixed collage templates and draws them onto a new bitmap.
 * layout() builds the cell rectangles for a preview size and stores them in the shared cellRects
 * field. It then asks fitRect for the part of each bitmap to show in its cell, stores that in
 * srcRects, resets the per-image scales to 1 and clears the selection. render() rebuilds the same
 * template geometry at the requested output size in a local array. It draws each bitmap's stored
 * source rectangle into its new cell over an optional background, reading srcRects as layout()
 * left them rather than computing them itself.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Every template fills indices 0 to 7, so the layouts expect eight bitmaps. Gaps between cells are
 * a fixed 4 pixels, and the outer border is the inherited margin.
 */
public class ImageGridRenderer extends CollageBase {
/**
 * Sizes the rectangle, crop and scale arrays to the bitmap count, so index i of each array belongs
 * to bitmaps[i].
 */
public ImageGridRenderer(Context context, Bitmap[] bitmaps){
		this.context = context;
		this.bitmaps = bitmaps;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// Filtering smooths the bitmaps as they are scaled from their source rectangles into cells
		// whose pixel size rarely matches.
		paint.setFilterBitmap(true);
		scales = new float[bitmaps.length];
	}
	
	// Computes the eight cell rectangles for the given template and fits each bitmap into its cell.
	@Override
	public void layout(int type, int width, int height, Object bg, Object extra){
		// Each case derives a base cell from the free space: subtract twice the margin and the
		// gaps, then divide by the number of columns or rows. Other cells are copies offset by one
		// cell size plus the 4-pixel gap, with some edges stretched to span columns.
		switch(type){
		case 0:
			// Two columns by four rows, filled left to right, then top down. With margin 4, width
			// 408 and height 420, the cell is (408-8-4)/2 = 198 wide and (420-8-12)/4 = 100 high.
			// That gives cell 0 as (4,4)-(202,104) and cell 1 as (206,4)-(404,104), whose right
			// edge meets width minus margin.
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-12)/4);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);

			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(0, cellRects[0].height()+4);

			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			cellRects[4] = new Rect(cellRects[2]);
			cellRects[4].offset(0, cellRects[2].height()+4);
			
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(cellRects[4].width()+4, 0);
			
			cellRects[6] = new Rect(cellRects[4]);
			// Offsetting by cell 2's height works because every cell in this template has the same
			// height.
			cellRects[6].offset(0, cellRects[2].height()+4);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 1:
			// Rows of three, two and three cells. The base cell is a third of the inner width and
			// a third of the inner height, with two gaps counted in each direction.
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-8)/3);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);
			// Widening cell 3 to half the inner width makes the middle row two cells. For width
			// 400 and margin 4 that right edge is 4+(400-8-4)/2 = 198, so cell 4 runs from 202 to
			// 396, the inner right edge.
			cellRects[3].right = margin+(width-margin*2-4)/2;

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);

			cellRects[5] = new Rect(cellRects[3]);
			cellRects[5].offset(0, cellRects[3].height()+4);
			// Restores the one-third width for the bottom row by copying cell 0's right edge.
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 2:
			// Two large cells on top, then two rows of three small cells. The height reserves two
			// gaps because the lower half holds two rows.
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-8)/2);

			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(0, cellRects[0].height()+4);
			cellRects[2].right = margin+(width-margin*2-8)/3;
			// Half of cell 0's height means the two lower rows plus their gap take about the same
			// space as the top row: H + 4 + H/2 + 4 + H/2 uses the whole inner height.
			cellRects[2].bottom = cellRects[2].top+cellRects[0].height()/2;

			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);
			
			cellRects[5] = new Rect(cellRects[2]);
			cellRects[5].offset(0, cellRects[2].height()+4);
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 3:
			// Rows of three, one, one and three cells on a quarter-height grid.
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-12)/4);
			
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);
			// Cells 3 and 4 each span the full inner width as single-image rows.
			cellRects[3].right = width-margin;

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(0, cellRects[3].height()+4);
			cellRects[4].right = width-margin;
			
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(0, cellRects[4].height()+4);
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 4:
			// Rows of three, two and three. The middle row pairs a one-third cell with a cell
			// stretched to the right border.
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-8)/3);
			
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);
			// Cell 4 keeps its left edge just after cell 3 and takes the remaining width, about
			// two thirds plus one gap.
			cellRects[4].right = width-margin;
			
			cellRects[5] = new Rect(cellRects[3]);
			cellRects[5].offset(0, cellRects[3].height()+4);
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 5:
			// Quadrants split by a half-width column. The top left holds two stacked wide cells
			// (0, 1), the top right two tall narrow cells (2, 3), the bottom left two tall narrow
			// cells (4, 5) and the bottom right two stacked wide cells (6, 7).
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-12)/4);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height()+4);
			
			// Cell 2 starts one gap right of the left column and is half of cell 0's width less a
			// gap, so cells 2 and 3 with their gap match cell 0's width. Its height runs from the
			// top margin down to cell 1's bottom.
			cellRects[2] = new Rect(cellRects[1].right+4, margin, cellRects[1].right+4+(cellRects[0].width()-4)/2, cellRects[1].bottom);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			// Cell 4 reuses cell 2's narrow width and runs down to height minus margin, filling
			// the lower left.
			cellRects[4] = new Rect(cellRects[0].left, cellRects[1].bottom+4, cellRects[0].left+cellRects[2].width(), height-margin);
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(cellRects[4].width()+4, 0);
			
			// Cell 6 spans from cell 2's left to cell 3's right and takes cell 0's height,
			// mirroring the top-left pair in the lower right.
			cellRects[6] = new Rect(cellRects[2].left, cellRects[4].top, cellRects[3].right, cellRects[4].top+cellRects[0].height());
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(0, cellRects[6].height()+4);
			break;
		// An unknown type leaves cellRects as they were before the call.
		default:
			break;
		}
		
		// Each pass restores scale 1 and recomputes the source crop from the fresh cell, so any
		// earlier per-image scale is discarded along with the old geometry.
		for(int i=0; i<bitmaps.length; i++){
			scales[i] = 1.0f;
			srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
		}
		
		// Clearing the selection drops any index or rectangle that belonged to the previous
		// geometry.
		selected = -1;
		selectedRect = null;
	}
	
	// Renders the collage at the given size, using the source rectangles computed by layout().
	@Override
	public Bitmap render(int type, int width, int height, Object bg, Object extra){
		// A local array of the same length shadows the field, so rendering at another size leaves
		// the cells computed by layout() untouched.
		Rect[] cellRects = new Rect[this.cellRects.length];
		
		// Repeats layout()'s template arithmetic for the output size. A change to one template has
		// to be made in both switches, or the drawn cells stop matching the preview.
		switch(type){
		case 0:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-12)/4);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);

			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(0, cellRects[0].height()+4);

			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			cellRects[4] = new Rect(cellRects[2]);
			cellRects[4].offset(0, cellRects[2].height()+4);
			
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(cellRects[4].width()+4, 0);
			
			cellRects[6] = new Rect(cellRects[4]);
			cellRects[6].offset(0, cellRects[2].height()+4);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 1:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-8)/3);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);
			cellRects[3].right = margin+(width-margin*2-4)/2;

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);

			cellRects[5] = new Rect(cellRects[3]);
			cellRects[5].offset(0, cellRects[3].height()+4);
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 2:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-8)/2);

			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[0]);
			cellRects[2].offset(0, cellRects[0].height()+4);
			cellRects[2].right = margin+(width-margin*2-8)/3;
			cellRects[2].bottom = cellRects[2].top+cellRects[0].height()/2;

			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);
			
			cellRects[5] = new Rect(cellRects[2]);
			cellRects[5].offset(0, cellRects[2].height()+4);
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 3:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-12)/4);
			
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);
			cellRects[3].right = width-margin;

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(0, cellRects[3].height()+4);
			cellRects[4].right = width-margin;
			
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(0, cellRects[4].height()+4);
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 4:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-8)/3, margin+(height-margin*2-8)/3);
			
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width()+4, 0);
			
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width()+4, 0);
			
			cellRects[3] = new Rect(cellRects[0]);
			cellRects[3].offset(0, cellRects[0].height()+4);

			cellRects[4] = new Rect(cellRects[3]);
			cellRects[4].offset(cellRects[3].width()+4, 0);
			cellRects[4].right = width-margin;
			
			cellRects[5] = new Rect(cellRects[3]);
			cellRects[5].offset(0, cellRects[3].height()+4);
			cellRects[5].right = cellRects[0].right;
			
			cellRects[6] = new Rect(cellRects[5]);
			cellRects[6].offset(cellRects[5].width()+4, 0);
			
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(cellRects[6].width()+4, 0);
			break;
		case 5:
			cellRects[0] = new Rect(margin, margin, margin+(width-margin*2-4)/2, margin+(height-margin*2-12)/4);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height()+4);
			
			cellRects[2] = new Rect(cellRects[1].right+4, margin, cellRects[1].right+4+(cellRects[0].width()-4)/2, cellRects[1].bottom);
			cellRects[3] = new Rect(cellRects[2]);
			cellRects[3].offset(cellRects[2].width()+4, 0);
			
			cellRects[4] = new Rect(cellRects[0].left, cellRects[1].bottom+4, cellRects[0].left+cellRects[2].width(), height-margin);
			cellRects[5] = new Rect(cellRects[4]);
			cellRects[5].offset(cellRects[4].width()+4, 0);
			
			cellRects[6] = new Rect(cellRects[2].left, cellRects[4].top, cellRects[3].right, cellRects[4].top+cellRects[0].height());
			cellRects[7] = new Rect(cellRects[6]);
			cellRects[7].offset(0, cellRects[6].height()+4);
			break;
		default:
			break;
		}
		
		// An ARGB_8888 bitmap starts fully transparent, so with a null bg the gaps and margin stay
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if(bg != null){
			if(bg instanceof Bitmap){
				// A Bitmap background is stretched over the whole output, ignoring its aspect
				// ratio.
				canvas.drawBitmap((Bitmap)bg, new Rect(0, 0, ((Bitmap)bg).getWidth(), ((Bitmap)bg).getHeight()), 
						new Rect(0, 0, width, height), paint);
			}else{
				// Any other non-null bg is read as an Integer color and fills the canvas.
				paint.setColor((Integer)bg);
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				// The shared paint's color also carries the alpha that drawBitmap applies.
				// Resetting it to opaque white keeps a translucent background color from fading
				// the images drawn next.
				paint.setColor(Color.WHITE);
			}
		}
		
		for(int i=0; i<bitmaps.length; i++){
			// Each source rectangle was fitted to the cell of the same index at layout() size.
			// When the output's proportions differ, the crop is stretched to the new cell shape.
			canvas.drawBitmap(bitmaps[i], srcRects[i], cellRects[i], paint);
		}
		
		return bitmap;
	}
}
