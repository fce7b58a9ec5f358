/*
 * Paints a decorative frame cut from one sprite bitmap, either straight onto a canvas or over a
 * photo into a new bitmap. BorderParser supplies the sprite and eight named regions (four corners
 * and four edges), each with x, y, w and h inside the sprite. Corners are copied at their own size
 * into the matching corners of the target. Each edge region is first cut into its own bitmap,
 * tiled a whole number of times by getHorMiddleImage or getVerMiddleImage, then scaled to the
 * exact gap between two corners and drawn. Every intermediate bitmap is handed to
 * BitmapUtil.recycle as soon as the next step has been built from it. handle runs BorderTask on a
 * fresh thread, and getBorderBitmap8001 reports its outcome through a status code in BorderResult.
 */
package com.um.youpai.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.util.BitmapUtil;

public class BorderHandler {

    /**
     * Builds a BorderLoader from a material id, looks up its "Border" record through MaterialDao,
     * parses it and then draws it. If no record matches border_id, nothing is parsed and the
     * canvas is left untouched.
     */
    public static void drawBitmap8001OnCanvas(Canvas canvas, int w, int h, int border_id) {
        BorderLoader n = new BorderLoader();
        n.request.sourceId = border_id;
        MaterialDao dao = new MaterialDao();
        ResourceItem item = dao.findBySourceId("Border", border_id);
        // A missing record ends the call quietly; no error is reported to the caller.
        if (item != null) {
            n.parser.parse(item);
            drawBitmap8001OnCanvas(canvas, w, h, n);
        }
    }

    /**
     * Draws all eight frame parts into a w by h area of canvas, starting at its top-left corner.
     * Unlike getBorderBitmap8001 it does not check that w and h leave room between the corners.
     * Callers must make sure every span, such as w minus leftTop.w minus rightTop.w, is above
     * zero, because Bitmap.createScaledBitmap rejects a width or height of zero or less.
     */
    public static void drawBitmap8001OnCanvas(Canvas canvas, int w, int h, BorderLoader n) {

        BorderParser parser = n.parser;

        // The frame is drawn only when the parser holds exactly eight elements; any other count
        // makes the whole call do nothing.
        if (parser.elements.size() == 8) {
            Bitmap bm = parser.bitmap;
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Each corner copies its sprite region, from (x, y) to (x + w, y + h), to a
            // destination of the same size, so corners are never stretched. leftTop lands at the
            // origin.
            canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("leftTop").x, parser.elements.get("leftTop").y,
                            parser.elements.get("leftTop").x + parser.elements.get("leftTop").w,
                            parser.elements.get("leftTop").y + parser.elements.get("leftTop").h),
                    new Rect(0, 0, parser.elements.get("leftTop").w, parser.elements.get("leftTop").h), paint);

            // rightTop is placed flush against the right edge by starting at w minus its own
            // width. The same pattern places leftBottom and rightBottom against the bottom edge
            // using h.
            canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("rightTop").x, parser.elements.get("rightTop").y,
                            parser.elements.get("rightTop").x + parser.elements.get("rightTop").w,
                            parser.elements.get("rightTop").y + parser.elements.get("rightTop").h),
                    new Rect(w - parser.elements.get("rightTop").w, 0, w, parser.elements.get("rightTop").h + 0), paint);

            canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("leftBottom").x, parser.elements.get("leftBottom").y,
                            parser.elements.get("leftBottom").x + parser.elements.get("leftBottom").w,
                            parser.elements.get("leftBottom").y + parser.elements.get("leftBottom").h),
                    new Rect(0, h - parser.elements.get("leftBottom").h, parser.elements.get("leftBottom").w, h),
                    paint);

            canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("rightBottom").x, parser.elements.get("rightBottom").y,
                            parser.elements.get("rightBottom").x + parser.elements.get("rightBottom").w,
                            parser.elements.get("rightBottom").y + parser.elements.get("rightBottom").h),
                    new Rect(w - parser.elements.get("rightBottom").w, h - parser.elements.get("rightBottom").h, w, h),
                    paint);

            // The top edge region is first copied out of the sprite into a bitmap of its own. This
            // lets it be tiled without drawing neighbouring parts of the sprite.
            Bitmap tmp_bm = Bitmap.createBitmap(parser.elements.get("top").w, parser.elements.get("top").h,
                    Bitmap.Config.ARGB_8888);
            Canvas tmp_canvas = new Canvas(tmp_bm);
            tmp_canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("top").x, parser.elements.get("top").y,
                            parser.elements.get("top").x + parser.elements.get("top").w,
                            parser.elements.get("top").y + parser.elements.get("top").h),
                    new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
            // The tile count is the gap between the top corners divided by the tile width, rounded
            // and held at no less than 1. For example, w = 500 with two 40-pixel corners and a
            // 60-pixel tile gives 420 / 60 = 7 copies. A gap of 400 gives 6.67, which rounds to 7,
            // and a gap of 20 rounds to 0, which is raised to 1.
            Bitmap middle_bm = getHorMiddleImage(tmp_bm,
                    Math.max(Math.round((w - parser.elements.get("leftTop").w - parser.elements.get("rightTop").w)
                            / (float) parser.elements.get("top").w), 1), paint);
            BitmapUtil.recycle(tmp_bm);
            // The tiled strip rarely matches the gap exactly, so it is scaled to the precise gap
            // width at the tile's own height. In the 400-pixel case the 420-pixel strip is
            // squeezed to 400, which keeps the seams even without leaving a partial tile.
            Bitmap scaled_bm = Bitmap.createScaledBitmap(middle_bm, w - parser.elements.get("leftTop").w
                    - parser.elements.get("rightTop").w, parser.elements.get("top").h, true);
            // The tiled strip is recycled only after createScaledBitmap has produced the scaled
            // copy it is read from.
            BitmapUtil.recycle(middle_bm);
            canvas.drawBitmap(
                    scaled_bm,
                    new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                    new Rect(parser.elements.get("leftTop").w, 0, w - parser.elements.get("rightTop").w,
                            parser.elements.get("top").h), paint);
            BitmapUtil.recycle(scaled_bm);

            tmp_bm = Bitmap.createBitmap(parser.elements.get("bottom").w, parser.elements.get("bottom").h,
                    Bitmap.Config.ARGB_8888);
            tmp_canvas = new Canvas(tmp_bm);
            tmp_canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("bottom").x, parser.elements.get("bottom").y,
                            parser.elements.get("bottom").x + parser.elements.get("bottom").w,
                            parser.elements.get("bottom").y + parser.elements.get("bottom").h),
                    new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
            // The bottom edge measures its gap between the two bottom corners rather than the top
            // ones, so the top and bottom corners may have different widths.
            middle_bm = getHorMiddleImage(tmp_bm,
                    Math.max(Math.round((w - parser.elements.get("leftBottom").w - parser.elements.get("rightBottom").w)
                            / (float) parser.elements.get("bottom").w), 1), paint);
            BitmapUtil.recycle(tmp_bm);
            scaled_bm = Bitmap.createScaledBitmap(middle_bm, w - parser.elements.get("leftBottom").w
                    - parser.elements.get("rightBottom").w, parser.elements.get("bottom").h, true);
            BitmapUtil.recycle(middle_bm);
            canvas.drawBitmap(
                    scaled_bm,
                    new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                    new Rect(parser.elements.get("leftBottom").w, h - parser.elements.get("bottom").h, w
                            - parser.elements.get("rightBottom").w, h), paint);
            BitmapUtil.recycle(scaled_bm);

            tmp_bm = Bitmap.createBitmap(parser.elements.get("left").w, parser.elements.get("left").h,
                    Bitmap.Config.ARGB_8888);
            tmp_canvas = new Canvas(tmp_bm);
            tmp_canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("left").x, parser.elements.get("left").y,
                            parser.elements.get("left").x + parser.elements.get("left").w, parser.elements.get("left").y
                                    + parser.elements.get("left").h),
                    new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
            // The left edge repeats the same cut, tile and scale steps vertically, using the gap
            // between the left-side corners' heights divided by left.h.
            middle_bm = getVerMiddleImage(tmp_bm,
                    Math.max(Math.round((h - parser.elements.get("leftTop").h - parser.elements.get("leftBottom").h)
                            / (float) parser.elements.get("left").h), 1), paint);
            BitmapUtil.recycle(tmp_bm);
            scaled_bm = Bitmap.createScaledBitmap(middle_bm, parser.elements.get("left").w,
                    h - parser.elements.get("leftTop").h - parser.elements.get("leftBottom").h, true);
            BitmapUtil.recycle(middle_bm);
            canvas.drawBitmap(
                    scaled_bm,
                    new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                    new Rect(0, parser.elements.get("leftTop").h, parser.elements.get("left").w, h
                            - parser.elements.get("leftBottom").h), paint);
            BitmapUtil.recycle(scaled_bm);

            tmp_bm = Bitmap.createBitmap(parser.elements.get("right").w, parser.elements.get("right").h,
                    Bitmap.Config.ARGB_8888);
            tmp_canvas = new Canvas(tmp_bm);
            tmp_canvas.drawBitmap(
                    bm,
                    new Rect(parser.elements.get("right").x, parser.elements.get("right").y,
                            parser.elements.get("right").x + parser.elements.get("right").w, parser.elements.get("right").y
                                    + parser.elements.get("right").h),
                    new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
            // The right edge uses the right-side corners' heights for its gap and is drawn flush
            // against x = w.
            middle_bm = getVerMiddleImage(tmp_bm,
                    Math.max(Math.round((h - parser.elements.get("rightTop").h - parser.elements.get("rightBottom").h)
                            / (float) parser.elements.get("right").h), 1), paint);
            BitmapUtil.recycle(tmp_bm);
            scaled_bm = Bitmap.createScaledBitmap(middle_bm, parser.elements.get("right").w,
                    h - parser.elements.get("rightTop").h - parser.elements.get("rightBottom").h, true);
            BitmapUtil.recycle(middle_bm);
            canvas.drawBitmap(
                    scaled_bm,
                    new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                    new Rect(w - parser.elements.get("right").w, parser.elements.get("rightTop").h, w, h
                            - parser.elements.get("rightBottom").h), paint);
            BitmapUtil.recycle(scaled_bm);
        }
    }

    /**
     * 生成水平放大之后的图片
     * 
     * @param bm
     *            基础图片
     * @param n
     *            放大倍数
     */
    private static Bitmap getHorMiddleImage(Bitmap bm, int n, Paint paint) {
        // Returns a new bitmap in every case, so the caller can recycle both the tile and the
        // result independently of each other.
        Bitmap tmp_bm = null;
        // When n is 1 or less (the callers never pass less than 1), a mutable ARGB_8888 copy
        // stands in for the tiled strip.
        if (n <= 1) {
            tmp_bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            // Tiles are laid side by side from x = 0. For example, a 60-pixel tile with n = 3
            // gives a 180-pixel strip with copies at x = 0, 60 and 120.
            tmp_bm = Bitmap.createBitmap(bm.getWidth() * n, bm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tmp_canvas = new Canvas(tmp_bm);
            for (int i = 0; i < n; i++) {
                tmp_canvas.drawBitmap(bm, i * bm.getWidth(), 0, paint);
            }
        }

        return tmp_bm;
    }

    /**
     * 垂直放大之后的图片
     * 
     * @param bm
     *            基础图片
     * @param n
     *            放大倍数
     */
    private static Bitmap getVerMiddleImage(Bitmap bm, int n, Paint paint) {
        Bitmap tmp_bm = null;
        if (n <= 1) {
            // As in the horizontal case, an n of 1 or less still yields a separate copy, so the
            // input can be recycled right away.
            tmp_bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            // Tiles are stacked top to bottom from y = 0. For example, a 50-pixel-high tile with n
            // = 4 gives a strip 200 pixels high.
            tmp_bm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight() * n, Bitmap.Config.ARGB_8888);
            Canvas tmp_canvas = new Canvas(tmp_bm);
            for (int i = 0; i < n; i++) {
                tmp_canvas.drawBitmap(bm, 0, i * bm.getHeight(), paint);
            }
        }
        return tmp_bm;
    }

    /**
     * 
     * @param src
     *            照片
     * @param n
     *            边框
     * @param callback
     *            回调
     */
    public static void handle(Context context, Bitmap src, BorderLoader n, BorderCallback callback) {
        // Returns as soon as the thread is started. BorderTask, along with whatever it does with
        // callback, runs off the calling thread, and context is not passed to it.
        Thread t = new Thread(new BorderTask(n, src, callback));
        t.start();
    }


    /**
     * 将照片与边框合成，结果写入 output
     */
    public void getBorderBitmap8001(Bitmap bitmap, BorderLoader n, BorderResult output) {
        // Sets output.code to 3 when the frame is incomplete, 2 when the photo is too small, and 0
        // on success. On success output.bitmap holds the framed result; on either failure it is
        // set to null.
        BorderParser parser = n.parser;
        if (parser.elements.size() != 8) {
            // 边框元素缺失
            output.code = 3;
            output.bitmap = null;
            return;
        }

        // The result keeps the photo's own size. The frame is painted over the photo's outer
        // margin rather than added around it.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean is_w;
        boolean is_h;

        // The top span (against top.w) and the left span (against left.h) must hold at least one
        // whole edge tile. The bottom and right spans must be above zero.
        is_w = w - parser.elements.get("leftTop").w - parser.elements.get("rightTop").w < parser.elements
                        .get("top").w
                || w - parser.elements.get("leftBottom").w - parser.elements.get("rightBottom").w <= 0;
        // Example: for h = 300 with leftTop.h = 80, leftBottom.h = 80 and left.h = 100, the left
        // span is 140. Since 140 is not less than 100, that half of the check passes.
        is_h = h - parser.elements.get("leftTop").h - parser.elements.get("leftBottom").h < parser.elements
                        .get("left").h
                || h - parser.elements.get("rightTop").h - parser.elements.get("rightBottom").h <= 0;
        // Because the top and left spans here are at least one full tile, their rounded tile
        // counts start at 1 before Math.max is applied. The bottom and right spans are only
        // required to be positive.
        if (is_w || is_h) {
            // 照片太小，放不下边框的拉伸元素
            output.code = 2;
            output.bitmap = null;
            return;
        }

        Bitmap bm = parser.bitmap;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap tmp_bm;
        Canvas tmp_canvas;
        Bitmap middle_bm;
        Bitmap scaled_bm;
        // 合成边框图片
        Bitmap dst_bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas dst_canvas = new Canvas(dst_bm);
        // With a null source rect the whole photo is scaled into an inset rectangle, which is
        // pulled in by a third of leftTop on the top-left and a third of rightBottom on the
        // bottom-right, using integer division. For example, a 600 by 400 photo with a 90 by 60
        // leftTop corner starts at (30, 20). The photo must be drawn before the frame so the
        // frame's parts cover its edges.
        dst_canvas.drawBitmap(
                bitmap,
                null,
                new Rect(parser.elements.get("leftTop").w / 3, parser.elements.get("leftTop").h / 3, bitmap
                        .getWidth() - parser.elements.get("rightBottom").w / 3, bitmap.getHeight()
                        - parser.elements.get("rightBottom").h / 3), paint);
        // The corners are placed exactly as in drawBitmap8001OnCanvas, but onto dst_canvas sized
        // to the photo.
        dst_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("leftTop").x, parser.elements.get("leftTop").y,
                        parser.elements.get("leftTop").x + parser.elements.get("leftTop").w,
                        parser.elements.get("leftTop").y + parser.elements.get("leftTop").h),
                new Rect(0, 0, parser.elements.get("leftTop").w, parser.elements.get("leftTop").h), paint);
        dst_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("rightTop").x, parser.elements.get("rightTop").y,
                        parser.elements.get("rightTop").x + parser.elements.get("rightTop").w,
                        parser.elements.get("rightTop").y + parser.elements.get("rightTop").h),
                new Rect(w - parser.elements.get("rightTop").w, 0, w, parser.elements.get("rightTop").h + 0), paint);
        dst_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("leftBottom").x, parser.elements.get("leftBottom").y,
                        parser.elements.get("leftBottom").x + parser.elements.get("leftBottom").w,
                        parser.elements.get("leftBottom").y + parser.elements.get("leftBottom").h),
                new Rect(0, h - parser.elements.get("leftBottom").h, parser.elements.get("leftBottom").w, h),
                paint);
        dst_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("rightBottom").x, parser.elements.get("rightBottom").y,
                        parser.elements.get("rightBottom").x + parser.elements.get("rightBottom").w,
                        parser.elements.get("rightBottom").y + parser.elements.get("rightBottom").h),
                new Rect(w - parser.elements.get("rightBottom").w, h - parser.elements.get("rightBottom").h, w, h),
                paint);
        // The four edges follow the same steps as the canvas variant: cut the region from the
        // sprite, tile it, scale it to the gap between corners, draw it, and recycle each
        // intermediate bitmap once the next one exists.
        tmp_bm = Bitmap.createBitmap(parser.elements.get("top").w, parser.elements.get("top").h,
                Bitmap.Config.ARGB_8888);
        tmp_canvas = new Canvas(tmp_bm);
        tmp_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("top").x, parser.elements.get("top").y,
                        parser.elements.get("top").x + parser.elements.get("top").w,
                        parser.elements.get("top").y + parser.elements.get("top").h),
                new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
        middle_bm = getHorMiddleImage(tmp_bm,
                Math.max(Math.round((w - parser.elements.get("leftTop").w - parser.elements.get("rightTop").w)
                        / (float) parser.elements.get("top").w), 1), paint);
        BitmapUtil.recycle(tmp_bm);
        scaled_bm = Bitmap.createScaledBitmap(middle_bm, w - parser.elements.get("leftTop").w
                - parser.elements.get("rightTop").w, parser.elements.get("top").h, true);
        BitmapUtil.recycle(middle_bm);
        dst_canvas.drawBitmap(
                scaled_bm,
                new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                new Rect(parser.elements.get("leftTop").w, 0, w - parser.elements.get("rightTop").w,
                        parser.elements.get("top").h), paint);
        BitmapUtil.recycle(scaled_bm);

        tmp_bm = Bitmap.createBitmap(parser.elements.get("bottom").w, parser.elements.get("bottom").h,
                Bitmap.Config.ARGB_8888);
        tmp_canvas = new Canvas(tmp_bm);
        tmp_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("bottom").x, parser.elements.get("bottom").y,
                        parser.elements.get("bottom").x + parser.elements.get("bottom").w,
                        parser.elements.get("bottom").y + parser.elements.get("bottom").h),
                new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
        middle_bm = getHorMiddleImage(tmp_bm,
                Math.max(Math.round((w - parser.elements.get("leftBottom").w - parser.elements.get("rightBottom").w)
                        / (float) parser.elements.get("bottom").w), 1), paint);
        BitmapUtil.recycle(tmp_bm);
        scaled_bm = Bitmap.createScaledBitmap(middle_bm, w - parser.elements.get("leftBottom").w
                - parser.elements.get("rightBottom").w, parser.elements.get("bottom").h, true);
        BitmapUtil.recycle(middle_bm);
        dst_canvas.drawBitmap(
                scaled_bm,
                new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                new Rect(parser.elements.get("leftBottom").w, h - parser.elements.get("bottom").h, w
                        - parser.elements.get("rightBottom").w, h), paint);
        BitmapUtil.recycle(scaled_bm);

        tmp_bm = Bitmap.createBitmap(parser.elements.get("left").w, parser.elements.get("left").h,
                Bitmap.Config.ARGB_8888);
        tmp_canvas = new Canvas(tmp_bm);
        tmp_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("left").x, parser.elements.get("left").y,
                        parser.elements.get("left").x + parser.elements.get("left").w, parser.elements.get("left").y
                                + parser.elements.get("left").h),
                new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
        middle_bm = getVerMiddleImage(tmp_bm,
                Math.max(Math.round((h - parser.elements.get("leftTop").h - parser.elements.get("leftBottom").h)
                        / (float) parser.elements.get("left").h), 1), paint);
        BitmapUtil.recycle(tmp_bm);
        scaled_bm = Bitmap.createScaledBitmap(middle_bm, parser.elements.get("left").w,
                h - parser.elements.get("leftTop").h - parser.elements.get("leftBottom").h, true);
        BitmapUtil.recycle(middle_bm);
        dst_canvas.drawBitmap(
                scaled_bm,
                new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                new Rect(0, parser.elements.get("leftTop").h, parser.elements.get("left").w, h
                        - parser.elements.get("leftBottom").h), paint);
        BitmapUtil.recycle(scaled_bm);

        tmp_bm = Bitmap.createBitmap(parser.elements.get("right").w, parser.elements.get("right").h,
                Bitmap.Config.ARGB_8888);
        tmp_canvas = new Canvas(tmp_bm);
        tmp_canvas.drawBitmap(
                bm,
                new Rect(parser.elements.get("right").x, parser.elements.get("right").y,
                        parser.elements.get("right").x + parser.elements.get("right").w, parser.elements.get("right").y
                                + parser.elements.get("right").h),
                new Rect(0, 0, tmp_bm.getWidth(), tmp_bm.getHeight()), paint);
        middle_bm = getVerMiddleImage(tmp_bm,
                Math.max(Math.round((h - parser.elements.get("rightTop").h - parser.elements.get("rightBottom").h)
                        / (float) parser.elements.get("right").h), 1), paint);
        BitmapUtil.recycle(tmp_bm);
        scaled_bm = Bitmap.createScaledBitmap(middle_bm, parser.elements.get("right").w,
                h - parser.elements.get("rightTop").h - parser.elements.get("rightBottom").h, true);
        BitmapUtil.recycle(middle_bm);
        dst_canvas.drawBitmap(
                scaled_bm,
                new Rect(0, 0, scaled_bm.getWidth(), scaled_bm.getHeight()),
                new Rect(w - parser.elements.get("right").w, parser.elements.get("rightTop").h, w, h
                        - parser.elements.get("rightBottom").h), paint);
        BitmapUtil.recycle(scaled_bm);

        // The parsed sprite is passed to BitmapUtil.recycle only after all eight parts have been
        // read from it. For that reason this step must stay after the last edge is drawn.
        BitmapUtil.recycle(parser.bitmap);
        // The success code and bitmap are set last, so both failure paths above leave
        // output.bitmap null and never reach this point.
        output.code = 0;
        output.bitmap = dst_bm;
    }
}
