package com.um.photoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.um.youpai.Screens;
import com.um.youpai.mgr.FilterController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo engine through the UMPhoto stand-in, on its worker thread with no EGL on this host: effect, editor,
 * commit and cancel commands and their results; NV21 camera frames turned and mirrored as ConvertBuffer says.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(Message.obtain(msg));
        }
    };

    /** Posts the op and waits for the session's result message; returns the result bitmap. */
    private Bitmap apply(EngineSession session, EffectOp op) throws InterruptedException {
        int n = results.size();
        session.postCommand(op);
        Screens.waitFor(() -> results.size() > n, 5000);
        assertEquals(op.type.getValue(), results.get(n).arg1);
        return session.createFrameSource().getBitmap();
    }

    /** 1-pixel checks of (r, g, b) and its swap (b, g, r). */
    private static Bitmap checker(int w, int h, int r, int g, int b) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bmp.setPixel(x, y, (x + y) % 2 == 0 ? Color.rgb(r, g, b) : Color.rgb(b, g, r));
            }
        }
        return bmp;
    }

    private static EffectOp effect(SubType sub, Rect rect, float a) {
        return new EffectOp(OpType.eTypeEffect, sub, 0, rect, a, 0);
    }

    @Test
    public void effectsEditsCommitAndCancelChangePixelsAsTheySay() throws Exception {
        Bitmap src = checker(128, 128, 200, 100, 40);
        EngineSession s = EngineManager.getInstance().startBitmapSession(handler, src);

        Bitmap light = apply(s, effect(SubType.eSubTypeEffectLight, null, 0.25f));
        assertEquals(Color.rgb(232, 132, 72), light.getPixel(0, 0));
        int grey = apply(s, effect(SubType.eSubTypeEffectGray, null, 0)).getPixel(1, 0);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertEquals(Color.rgb(55, 155, 215), apply(s, effect(SubType.eSubTypeEffectInvert, null, 0)).getPixel(0, 0));
        // Mosaic: blocks of one average colour inside the rect, untouched outside.
        Bitmap mosaic = apply(s, effect(SubType.eSubTypeEffectMosaic, new Rect(0, 0, 64, 64), 0.5f));
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(1, 0));
        assertEquals(Color.rgb(120, 100, 120), mosaic.getPixel(0, 0));
        assertEquals(Color.rgb(40, 100, 200), mosaic.getPixel(101, 90));
        // A mask (stretched to the photo) weighs where it is opaque: here a black left half multiplies to black.
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        mask.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap old = apply(s, new EffectOp(OpType.eTypeEffect, SubType.eSubTypeEffectOldTime, new ByteArrayInputStream(png.toByteArray())));
        assertEquals(Color.BLACK, old.getPixel(10, 64));
        int sepia = old.getPixel(100, 64);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

        assertEquals(src.getPixel(1, 0), apply(s, new EffectOp(OpType.eTypeCancel)).getPixel(1, 0));
        // Editors: a cut keeps its region; commit makes it the base a later cancel returns to.
        Bitmap cut = apply(s, new EffectOp(OpType.eTypeEditor, SubType.eSubTypeEditorCut, 0, new Rect(10, 10, 50, 30), 0, 0));
        assertEquals(40, cut.getWidth());
        assertEquals(20, cut.getHeight());
        apply(s, new EffectOp(OpType.eTypeCommit));
        apply(s, effect(SubType.eSubTypeEffectInvert, null, 0));
        assertEquals(40, apply(s, new EffectOp(OpType.eTypeCancel)).getWidth());
        EngineManager.getInstance().endSession(s);
    }

    @Test
    public void everyFilterOfTheListChangesThePhotoAndNoneGivesItBack() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                photo.setPixel(x, y, Color.rgb(2 * x, y, 128));
            }
        }
        FilterController filters = new FilterController(false);
        filters.setSourceBitmap(handler, photo);
        for (int i = filters.getCount() - 1; i >= 0; i--) {
            int n = results.size();
            filters.applyFilter(i);
            Screens.waitFor(() -> results.size() > n, 5000);
            Bitmap out = filters.getResult();
            int changed = 0;
            for (int p = 0; p < 120 * 160; p += 7) {
                changed += out.getPixel(p % 120, p / 120) != photo.getPixel(p % 120, p / 120) ? 1 : 0;
            }
            assertEquals("filter " + i, i == 0, changed == 0);
        }
        filters.release();
    }

    /** A w x h NV21 frame without colour: 1-pixel checks, or all dark but a white top-left pixel. */
    private static byte[] frame(int w, int h, boolean checks) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            nv21[i] = (byte) (i == 0 || checks && (i % w + i / w) % 2 == 0 ? 235 : 16);
        }
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    /** A camera frame: flags, the rotation the conversion applies, the display rotation, the NV21 size. */
    private Bitmap convert(EngineSession s, int flags, int rotation, int display, int w, int h, boolean checks)
            throws InterruptedException {
        List<byte[]> returned = new ArrayList<>();
        int n = results.size();
        s.submitFrame(new ConvertBuffer(frame(w, h, checks), 0, flags, rotation, display, w, h, returned::add));
        Screens.waitFor(() -> results.size() > n, 5000);
        assertEquals(1, returned.size());
        return s.createFrameSource().getBitmap();
    }

    private Bitmap convert(EngineSession s, int flags, int rotation) throws InterruptedException {
        return convert(s, flags, rotation, 0, 4, 2, false);
    }

    private static int whiteAt(Bitmap b) {
        for (int i = 0; i < b.getWidth() * b.getHeight(); i++) {
            if (Color.red(b.getPixel(i % b.getWidth(), i / b.getWidth())) > 200) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void cameraFramesAreTurnedAndMirroredAndTheEngineGoesOnWithoutEgl() throws Exception {
        EngineSession s = EngineManager.getInstance().startBitmapSession(handler, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Bitmap straight = convert(s, 0, 0);
        assertEquals(4, straight.getWidth());
        assertEquals(0, whiteAt(straight));
        Bitmap back = convert(s, 0, 90); // 2x4; the top-left pixel turns to the top right
        assertEquals(2, back.getWidth());
        assertEquals(1, whiteAt(back));
        assertEquals(6, whiteAt(convert(s, 0, 270)));
        assertEquals(7, whiteAt(convert(s, 4, 270))); // front camera: mirrored, then turned
        assertEquals(7, whiteAt(convert(s, 0, 180)));
        // Blur mode with the phone turned: the circle is placed on the shown (turned) preview and lands on the
        // frame's pixels; here shown (8, 8) is the frame's (8, 23).
        apply(s, new EffectOp(OpType.eTypeEffect, SubType.eSubTypeEffectBlur, 0, new Rect(8, 8, 0, 0), 10, 4));
        Bitmap turned = convert(s, 0, 0, 90, 64, 32, true);
        assertTrue(Math.abs(Color.red(turned.getPixel(8, 23)) - Color.red(turned.getPixel(9, 23))) > 150);
        assertTrue(Math.abs(Color.red(turned.getPixel(8, 8)) - Color.red(turned.getPixel(9, 8))) < 50);

        // A command that throws (a cut with no area) leaves the worker running for the next session.
        apply(s, effect(SubType.eSubTypeEffectGray, null, 0));
        s.postCommand(new EffectOp(OpType.eTypeEditor, SubType.eSubTypeEditorCut, 0, new Rect(4, 0, 4, 0), 0, 0));
        EngineManager.getInstance().endSession(s);

        // A preview session on a surface (no EGL here) hands each frame to its listener.
        List<Bitmap> shown = new ArrayList<>();
        SurfaceView view = new SurfaceView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        EngineSession preview = EngineManager.getInstance().startSurfaceSession(view.getHolder(), (t, st, b) -> shown.add(b));
        preview.submitFrame(new ConvertBuffer(frame(4, 2, false), 0, 0, 90, 0, 4, 2, null));
        Screens.waitFor(() -> !shown.isEmpty(), 5000);
        assertNotEquals(null, shown.get(0));
        assertEquals(1, whiteAt(shown.get(0)));
        EngineManager.getInstance().endSession(preview);
    }
}
