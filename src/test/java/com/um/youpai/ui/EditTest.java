/*
 * Drives the photo-editing flow end to end under Robolectric. embellish() puts a checkerboard
 * photo in App.cachedBitmap and starts the hub. tool() clicks through to an editor and returns the
 * activity the hub started. result() waits for that editor to finish and reads back the temp file
 * it returned. edit() chains these for EditActivity tools, with a caller-supplied step between
 * opening the tool and pressing OK, and rub() supplies a touch gesture for that step. Each test
 * builds a fresh hub from the same checkerboard, so pixel checks can compare against the known
 * RED/BLUE pattern.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.contrast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The embellish hub as the camera opens it (App.cachedBitmap holds the photo) and the tools it starts: each tool
 * changes the photo, saves it as the next temp file and hands it back; the hub saves to the album and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /**
     * Two distinct colours for the checkerboard; a tool that leaves a pixel untouched keeps one of
     * these exact values, which the pixel asserts rely on.
     */
    private static final int RED = Color.rgb(220, 60, 40), BLUE = Color.rgb(30, 90, 200);

    /** A 240x320 photo of 4-pixel red and blue squares, as the camera leaves it. */
    static ActivityController<EmbellishPhotoActivity> embellish() {
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                // Squares alternate every 4 pixels on both axes: (0,0) to (3,3) is RED since
                // (0+0)%2==0, (4,0) is BLUE since (1+0)%2==1, and (4,4) is RED again.
                photo.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? RED : BLUE);
            }
        }
        // Must be set before setup() so the hub finds the camera photo when it is created.
        App.cachedBitmap = photo;
        ActivityController<EmbellishPhotoActivity> c = Robolectric.buildActivity(EmbellishPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmbellishPhotoActivity.class)).setup();
        // Lets the hub's pending startup work run before the controller is returned and a test
        // starts clicking.
        Screens.idle(0);
        return c;
    }

    /**
     * Opens the edit menu first, then the given tool button; Screens.follow returns the started
     * activity, which callers cast to the tool's class.
     */
    static Activity tool(EmbellishPhotoActivity e, int button) throws Exception {
        e.findViewById(R.id.EmbellishPhoto_EditButton).performClick();
        e.findViewById(button).performClick();
        return Screens.follow(e);
    }

    /** Waits for the tool to close and returns the photo it handed back (its temp file). */
    static Bitmap result(Activity tool) throws InterruptedException {
        // The tool saves and finishes asynchronously, so isFinishing is polled for up to 10
        // seconds before the result code can be read.
        Screens.waitFor(tool::isFinishing, 10000);
        ShadowActivity s = shadowOf(tool);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        String path = s.getResultIntent().getStringExtra("CHOICE_MODE");
        // 1.tmp because the hub already saved the camera photo as 0.tmp and a tool writes the next
        // temp file.
        assertEquals(App.appDir + "/1.tmp", path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Compared with App.cachedBitmap as it stands after the tool, not with the checkerboard:
        // the crop test expects width 60 here, so the saved file must agree with the bitmap the
        // app now holds.
        assertEquals(App.cachedBitmap.getWidth(), saved.getWidth());
        assertEquals(App.cachedBitmap.getPixel(5, 5), saved.getPixel(5, 5));
        return saved;
    }

    /**
     * Each call builds a new hub, so edits in one test do not stack; every tool starts from the
     * checkerboard.
     */
    private static Bitmap edit(int button, java.util.function.Consumer<EditActivity> use) throws Exception {
        EditActivity edit = (EditActivity) tool(embellish().get(), button);
        use.accept(edit);
        // OK saves and closes the tool; result() then checks the file it handed back.
        edit.findViewById(R.id.Edit_TopControl_Botton_Ok).performClick();
        return result(edit);
    }

    private static void touch(View v, int action, float x, float y) {
        // One timestamp serves as both down time and event time, so the synthetic gesture takes no
        // elapsed time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Touches the edit view at the photo's centre: down, a small drag, up; waits for the engine's answer. */
    private static void rub(EditActivity edit) {
        // The photo's centre in bitmap coordinates (240/2, 320/2), mapped through the view's image
        // matrix to the point on screen the touch must hit.
        float[] c = {120, 160};
        edit.imageView.getImageMatrix().mapPoints(c);
        // The engine's answer replaces edit.bitmap with another object, so reference inequality
        // marks completion.
        Bitmap before = edit.bitmap;
        touch(edit.imageView, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // A 2-pixel move between down and up so the gesture is a drag rather than a bare tap.
        touch(edit.imageView, MotionEvent.ACTION_MOVE, c[0] + 2, c[1] + 2);
        touch(edit.imageView, MotionEvent.ACTION_UP, c[0] + 2, c[1] + 2);
        try {
            Screens.waitFor(() -> edit.bitmap != before, 5000);
        } catch (InterruptedException e) {
            // Rethrown unchecked because this runs inside a Consumer, which cannot throw checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void embellishSavesThePhotoToTheAlbumAndSharesIt() throws Exception {
        EmbellishPhotoActivity e = embellish().get();
        File tmp = new File(App.appDir, "0.tmp");
        // The hub writes the camera photo to 0.tmp in the background; saving or sharing before it
        // exists would race.
        Screens.waitFor(tmp::exists, 5000);
        String[] before = new File(App.photoDir).list();
        e.findViewById(R.id.topConfrimBtn).performClick();
        // The dialog's upper button saves to the album.
        e.confirmDialog.findViewById(R.id.button_dialog_up).performClick();
        List<String> added = new ArrayList<>(Arrays.asList(new File(App.photoDir).list()));
        added.removeAll(before == null ? Collections.emptyList() : Arrays.asList(before));
        // Exactly one new file, so both a double save and no save fail here.
        assertEquals(1, added.size());
        Bitmap saved = BitmapFactory.decodeFile(App.photoDir + "/" + added.get(0));
        assertEquals(240, saved.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        e.findViewById(R.id.topConfrimBtn).performClick();
        // The lower button shares instead; the share screen receives the 0.tmp path as its stream.
        e.confirmDialog.findViewById(R.id.button_dialog_down).performClick();
        Activity share = Screens.follow(e);
        assertEquals(SharePreviewUI.class, share.getClass());
        assertEquals(Uri.parse(tmp.getPath()), share.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        SharePreviewUI preview = (SharePreviewUI) share;
        // The preview sets imagePath asynchronously, so it is polled.
        Screens.waitFor(() -> preview.imagePath != null, 5000);
        assertEquals(240, BitmapFactory.decodeFile(preview.imagePath).getWidth());
    }

    @Test
    public void filterAppliesAnEffectThroughTheEngineAndTheHubShowsIt() throws Exception {
        // The controller is kept because the test later feeds the filter's result back into the
        // hub and cycles its lifecycle.
        ActivityController<EmbellishPhotoActivity> hub = embellish();
        FilterActivity filter = (FilterActivity) tool(hub.get(), R.id.EmbellishPhoto_FilterButton);
        // The moka filters need a login: a guest gets the tip and nothing is applied.
        ViewGroup moka = filter.findViewById(R.id.Filter_BottomControl_moka_layout);
        ((ViewGroup) moka.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(filter.getString(R.string.filter_tips), ShadowToast.getTextOfLatestToast());
        // selectIndex still 0 confirms the refused tap selected no filter.
        assertEquals(0, filter.selectIndex);
        ViewGroup classic = filter.findViewById(R.id.Filter_BottomControl_jingdian_layout);
        ((ViewGroup) classic.getChildAt(10)).getChildAt(0).performClick(); // grey
        // The effect is applied asynchronously; processing clears once the new photo is in place.
        Screens.waitFor(() -> !filter.processing, 5000);
        int grey = filter.photo.getPixel(5, 5);
        // Grey means equal channels, checked on red and blue at (5,5).
        assertEquals(Color.red(grey), Color.blue(grey));
        filter.findViewById(R.id.Filter_TopControl_Botton_Ok).performClick();
        Bitmap saved = result(filter);
        assertEquals(grey, saved.getPixel(5, 5));

        // Robolectric does not route a finished activity's result to its caller, so it is handed
        // to the hub by hand with the filter's own start intent.
        shadowOf(hub.get()).receiveResult(filter.getIntent(), Activity.RESULT_OK,
                shadowOf(filter).getResultIntent());
        // Cycling pause and resume mirrors a real return to the hub after a result.
        hub.pause().resume();
        // Two paths: the camera's 0.tmp and the filter's 1.tmp; with a second photo present,
        // Embellish_prePhoto is expected to take clicks.
        assertEquals(2, hub.get().photoPaths.size());
        assertTrue(hub.get().findViewById(R.id.Embellish_prePhoto).isClickable());
    }

    @Test
    public void editToolsChangeColourSkinBlurMosaicCropAndRotation() throws Exception {
        Bitmap colour = edit(R.id.EmbellishPhoto_MixcolorButton, edit -> {
            View bar = edit.findViewById(R.id.Edit_seekbar_brightness).findViewById(R.id.Edit_bottom_seekbar_seekbar);
            Bitmap before = edit.bitmap;
            // Twenty right-key presses on the brightness seek bar raise it by twenty key steps.
            for (int i = 0; i < 20; i++) {
                bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            try {
                Screens.waitFor(() -> edit.bitmap != before, 5000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // At (0,0), a RED square, brightening must lift green more than 10 above RED's 60.
        assertTrue(Color.green(colour.getPixel(0, 0)) > Color.green(RED) + 10);

        // No input: the skin tool is expected to change the photo on opening alone, and OK saves
        // that.
        Bitmap skin = edit(R.id.EmbellishPhoto_SkinwhiteButton, edit -> { });
        assertTrue(Color.blue(skin.getPixel(0, 0)) > Color.blue(RED));

        Bitmap blur = edit(R.id.EmbellishPhoto_FUZZYButton, EditTest::rub);
        // The point near the rubbed centre (120,160) and the untouched corner are expected to give
        // contrast on opposite sides of these thresholds.
        assertTrue(contrast(blur, 112, 152) > 150);
        assertTrue(contrast(blur, 0, 0) < 100);

        Bitmap mosaic = edit(R.id.EmbellishPhoto_MosaicButton, EditTest::rub);
        int block = mosaic.getPixel(120, 160);
        // The centre pixel takes a block colour that is neither checkerboard colour, while the
        // corner away from the rub keeps RED exactly.
        assertTrue(block != RED && block != BLUE);
        assertEquals(RED, mosaic.getPixel(0, 0));

        Bitmap crop = edit(R.id.EmbellishPhoto_CropButton, edit -> { });
        // With no input the crop keeps 60x80, a quarter of each side of 240x320.
        assertEquals(60, crop.getWidth());
        assertEquals(80, crop.getHeight());

        Bitmap turned = edit(R.id.EmbellishPhoto_RotateButton, edit -> edit.findViewById(R.id.Edit_Roatabutton).performClick());
        // A quarter turn swaps the sides: 240x320 becomes 320x240.
        assertEquals(320, turned.getWidth());
        assertEquals(BLUE, turned.getPixel(319, 4)); // the photo's (4, 0) turned clockwise
    }

    @Test
    public void frameDrawsABundledBorderOverThePhoto() throws Exception {
        FrameActivity frame = (FrameActivity) tool(embellish().get(), R.id.EmbellishPhoto_FramButton);
        // Gives the frame list time to load before frames is checked.
        Screens.idle(100);
        assertTrue(frame.frames.size() > 0);
        frame.frameViews[0].performClick();
        // A border shows up either as a drawn bitmap or as the visible border view, so the wait
        // accepts either.
        Screens.waitFor(() -> frame.bitmap != null || frame.borderView.getVisibility() == View.VISIBLE, 5000);
        frame.findViewById(R.id.Frame_TopControl_Botton_Ok).performClick();
        Bitmap framed = result(frame);
        assertEquals(240, framed.getWidth());
        // The border covers the corner, so (0,0) no longer holds the checkerboard's RED.
        assertNotEquals(RED, framed.getPixel(0, 0));
    }

    @Test
    public void frameCancelledBeforeItsBorderIsDrawnJustCloses() throws Exception {
        FrameActivity frame = (FrameActivity) tool(embellish().get(), R.id.EmbellishPhoto_FramButton);
        Screens.idle(100);
        frame.frameViews[0].performClick(); // a composed border: drawn on its own thread
        // Cancel comes right after the tap, while the border is still being drawn.
        frame.findViewById(R.id.Frame_TopControl_Botton_Cancel).performClick();
        for (int i = 0; i < 50; i++) { // the drawn border lands meanwhile
            Thread.sleep(20);
            Screens.idle(20);
        }
        // The screen still finishes even though the border arrived after cancel.
        assertTrue(frame.isFinishing());
    }

    @Test
    public void stickerIsAddedOnThePhoto() throws Exception {
        ScrawActivity scraw = (ScrawActivity) tool(embellish().get(), R.id.EmbellishPhoto_ScrawButton);
        Screens.idle(100);
        assertTrue(scraw.pendants.size() > 0);
        // The checks below expect the sticker over (116,156), near the centre, and nothing at the
        // corner.
        scraw.pendantViews[0].performClick();
        scraw.findViewById(R.id.Scraw_TopControl_Botton_Ok).performClick();
        Bitmap stuck = result(scraw);
        assertNotEquals(RED, stuck.getPixel(116, 156));
        assertEquals(RED, stuck.getPixel(0, 0));
    }
}
