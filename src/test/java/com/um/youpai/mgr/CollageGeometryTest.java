/*
 * Checks the geometry of TwoCellCollage and ImageGridRenderer: the centre crop fitRect returns,
 * the cell rectangles that layout builds per template from the page size and margin, pressing and
 * releasing to swap cells, zoom clamping, drag clamping, and render painting cells over a
 * background colour.
 */
package com.um.youpai.mgr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageGeometryTest {

    private static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private TwoCellCollage collage(Bitmap a, Bitmap b) {
        return new TwoCellCollage(RuntimeEnvironment.getApplication(), new Bitmap[] {a, b});
    }

    @Test
    public void fitRectCropsTheCentreAtTheCellAspect() {
        TwoCellCollage c = collage(bmp(400, 400), bmp(400, 400));
        // Worked example: the 400x400 source meets a 2:1 cell, so the crop keeps the full width
        // 400 and a height of 200, centred with top (400-200)/2 = 100. The 1:2 cell gives width
        // 200 and left 100.
        assertEquals(new Rect(0, 100, 400, 300), c.fitRect(0, new Rect(0, 0, 200, 100), bmp(400, 400)));
        assertEquals(new Rect(100, 0, 300, 400), c.fitRect(0, new Rect(0, 0, 100, 200), bmp(400, 400)));
    }

    @Test
    public void layoutSplitsThePageWithAFourPixelGap() {
        TwoCellCollage c = collage(bmp(40, 40), bmp(40, 40));
        c.margin = 10;
        // Template 0 on 600x801 with margin 10 stacks two cells 580 wide. (801-20-4)/2 = 388 by
        // integer division, so the odd pixel is dropped and the second cell ends at 790, not 791.
        c.layout(0, 600, 801, null, null);
        assertEquals(new Rect(10, 10, 590, 398), c.cellRects[0]);
        assertEquals(new Rect(10, 402, 590, 790), c.cellRects[1]);
        // Template 2 splits the 776 pixels left after the gap into 258 (10 to 268) and 518 (272 to
        // 790).
        c.layout(2, 600, 800, null, null);
        assertEquals(268, c.cellRects[0].bottom);
        assertEquals(new Rect(10, 272, 590, 790), c.cellRects[1]);
        c.layout(1, 604, 800, null, null);
        // Template 1 at width 604 puts the cells side by side: (604-20-4)/2 = 290, so the second
        // cell spans 304 to 594.
        assertEquals(new Rect(304, 10, 594, 790), c.cellRects[1]);
    }

    @Test
    public void gridTemplateFiveEndsItsWideCellsAtTheBottomMarginLikeItsNarrowOnes() {
        Bitmap[] eight = new Bitmap[8];
        java.util.Arrays.fill(eight, bmp(40, 40));
        ImageGridRenderer grid = new ImageGridRenderer(RuntimeEnvironment.getApplication(), eight);
        grid.margin = 10;
        grid.layout(5, 600, 800, null, null);
        // Cells 4 and 7 both end at 800-10 = 790.
        assertEquals(790, grid.cellRects[4].bottom);
        assertEquals(790, grid.cellRects[7].bottom);
    }

    @Test
    public void dragOntoAnotherCellSwapsAndZoomStaysWithinOneToFour() {
        Bitmap a = bmp(40, 40), b = bmp(80, 40);
        TwoCellCollage c = collage(a, b);
        View view = new View(RuntimeEnvironment.getApplication());
        c.layout(0, 200, 400, null, null);
        // The press lands in the upper cell and the release in the lower one, so the two bitmaps
        // trade places and nothing stays selected.
        c.onPress(20, 20, view);
        c.onRelease(20, 300, view);
        assertEquals(b, c.bitmaps[0]);
        assertEquals(a, c.bitmaps[1]);
        assertEquals(-1, c.selected);

        c.onTap(20, 300, view);
        // Forty zoom-in steps would pass 4 by far, so reaching exactly 4, and later exactly 1,
        // shows the scale is clamped.
        for (int i = 0; i < 40; i++) c.onZoom(1, 2, view);
        assertEquals(4f, c.scales[1], 0.01f);
        for (int i = 0; i < 40; i++) c.onZoom(2, 1, view);
        assertEquals(1f, c.scales[1], 0.01f);
        // src is the same Rect object as srcRects[1]. The assertions rely on the drag clamping
        // that object in place, at 0,0 after a move of -1000.
        Rect src = c.srcRects[1];
        c.onDrag(0, 0, -1000, -1000, view);
        assertEquals(0, src.left);
        assertEquals(0, src.top);
    }

    @Test
    public void renderDrawsTheCellsOverTheBackground() {
        Bitmap red = bmp(10, 10);
        red.eraseColor(0xffff0000);
        TwoCellCollage c = collage(red, red);
        c.layout(0, 100, 200, null, null);
        Bitmap out = c.render(0, 100, 200, 0xff0000ff, null);
        // The test expects pixel (1,1) to lie outside every cell, showing the blue background, and
        // (50,50) inside a cell, showing red.
        assertEquals(0xff0000ff, out.getPixel(1, 1));
        assertEquals(0xffff0000, out.getPixel(50, 50));
    }
}
