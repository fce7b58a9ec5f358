/*
 * Exercises the camera screen, and the More settings that feed it, through Robolectric's camera
 * shadow. The frame helper builds synthetic NV21 frames. preview pushes a frame through the
 * shadow's preview callback and waits until the filter manager's result bitmap changes. picture
 * fires the shutter and JPEG callbacks stored on the camera by reflection and follows the screen
 * started with the capture. Screens come up through front, which pauses and resumes them because
 * the preview only starts on resume. Settings are read back from the "youpai" shared preferences,
 * and kept originals are counted as files in App.photoDir.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.contrast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera: live filter preview through the engine, the shutter (half press focuses, click shoots) and the
 * picture handed on to the embellish screen; tap focus, blur mode and the 3-2-1 timer; calibration and photo
 * settings from More. The host has no preview surface, so the preview starts when the screen comes back to the
 * front (its onResume path); frames and the JPEG come through the camera's own callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    /** Opens the screen the activity started; after wait ms it goes to the back and comes to the front again. */
    private static <T extends Activity> T front(Class<T> type, Activity from, long wait) {
        // getNextStartedActivity consumes the intent, so each started screen can be built from it
        // only once.
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        // The wait lets delayed work run before the cycle, such as the calibration question that
        // appears after 2 seconds.
        Screens.idle(wait);
        // The pause and resume cycle runs the resume path, which is where the preview gets
        // started.
        c.pause().resume();
        Screens.idle(100);
        return c.get();
    }

    private static TakePhotoActivity camera() {
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_TakePhoto).performClick();
        // Opens the camera the way the hub does, with its preview running.
        return front(TakePhotoActivity.class, hub, 100);
    }

    /** An NV21 frame of the preview size: 4-pixel squares of luma y0/y1 over one chroma (u, v). */
    private static byte[] frame(TakePhotoActivity a, int y0, int y1, int u, int v) {
        // previewWidth and previewHeight are the size the screen chose, so the frame matches what
        // its callbacks expect.
        int w = a.previewWidth, h = a.previewHeight;
        // NV21 holds w*h luma bytes followed by half as many interleaved chroma bytes; a 4x2 frame
        // takes 8 + 4 = 12 bytes.
        byte[] b = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            // Checkerboard of 4-pixel squares: pixel (x=5, y=1) gives 5/4 + 1/4 = 1, which is odd,
            // so it takes y1.
            b[i] = (byte) (((i % w) / 4 + (i / w) / 4) % 2 == 0 ? y0 : y1);
        }
        for (int i = w * h; i < b.length; i += 2) {
            // NV21 stores each chroma pair as V first, then U.
            b[i] = (byte) v;
            b[i + 1] = (byte) u;
        }
        return b;
    }

    private static Bitmap preview(TakePhotoActivity a, byte[] frame) throws InterruptedException {
        Bitmap before = a.filterManager.getResult();
        shadowOf(a.camera).invokePreviewCallback(frame);
        // The wait compares references, so it ends only when the filter manager produces a new
        // Bitmap object for this frame.
        Screens.waitFor(() -> a.filterManager.getResult() != before, 5000);
        return a.filterManager.getResult();
    }

    /** Half press (focus), click (shoot); the camera reports focus done. */
    private static void shutter(TakePhotoActivity a) {
        View button = a.findViewById(R.id.Takephoto_shutter_button);
        // Pressing without releasing is the half press, and it must already have asked the camera
        // to focus.
        button.setPressed(true);
        assertTrue(shadowOf(a.camera).hasRequestedAutoFocus());
        button.performClick();
        // The click waits on focus, so focus success is reported after it, and only then is the
        // button released.
        shadowOf(a.camera).invokeAutoFocusCallback(true, a.camera);
        button.setPressed(false);
    }

    /** Two preview frames reach the capture callback, which asks for the picture; the camera delivers a JPEG. */
    private static Activity picture(TakePhotoActivity a, int color) throws Exception {
        Camera cam = a.camera;
        // The capture callback asks for the picture only after the second frame, so two identical
        // neutral frames are sent.
        shadowOf(cam).invokePreviewCallback(frame(a, 128, 128, 128, 128));
        shadowOf(cam).invokePreviewCallback(frame(a, 128, 128, 128, 128));
        // A landscape 320x240 photo in one flat colour, so both the rotation and the filter show
        // in the result.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        ((Camera.ShutterCallback) ReflectionHelpers.getField(cam, "mShutterCallback")).onShutter();
        ((Camera.PictureCallback) ReflectionHelpers.getField(cam, "mJpegCallback")).onPictureTaken(jpeg.toByteArray(), cam);
        // peek leaves the intent in place so that Screens.follow can still take it.
        Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        return Screens.follow(a);
    }

    private static boolean grey(int c) {
        // A pixel counts as grey when all three channels are equal.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    private static int photoFiles() {
        // list returns null when the folder does not exist yet, which counts as zero files.
        String[] names = new File(App.photoDir).list();
        return names == null ? 0 : names.length;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which the frame layout treats as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void takesAPhotoWithTheLiveFilterAndHandsItToTheEmbellishScreen() throws Exception {
        TakePhotoActivity cam = camera();
        cam.filterIcons[10].performClick(); // grey
        // The chroma (u 90, v 200) is strongly coloured, so a grey result shows the filter ran and
        // not just the frame's own colour.
        Bitmap live = preview(cam, frame(cam, 120, 120, 90, 200));
        // The back camera's sensor lies at 90 degrees: the landscape frame shows upright, filtered.
        assertEquals(cam.previewHeight, live.getWidth());
        // The width and height are swapped against the frame, which is the 90-degree turn.
        assertEquals(cam.previewWidth, live.getHeight());
        // Red above 60 shows the luma of 120 survived as brightness and was not lost to black.
        assertTrue(grey(live.getPixel(10, 10)) && Color.red(live.getPixel(10, 10)) > 60);

        int saved = photoFiles();
        shutter(cam);
        Activity next = picture(cam, Color.rgb(200, 60, 40));
        assertEquals(EmbellishPhotoActivity.class, next.getClass());
        // The 320x240 JPEG comes out as 240x320, turned like the preview.
        assertEquals(240, App.cachedBitmap.getWidth());
        assertEquals(320, App.cachedBitmap.getHeight());
        // The centre of the portrait picture is grey although the shot was reddish, so the chosen
        // filter is applied to the capture too.
        assertTrue(grey(App.cachedBitmap.getPixel(120, 160)));
        // The original is kept in the photo folder ("save original" is on by default).
        Screens.waitFor(() -> photoFiles() > saved, 5000);
    }

    @Test
    public void tapFocusesBlurModeKeepsTheCircleSharpAndTheTimerShootsAfterThreeSeconds() throws Exception {
        TakePhotoActivity cam = camera();
        View box = cam.findViewById(R.id.Takephoto_focus_rectangle);
        View frame = cam.findViewById(R.id.Takephoto_frame_layout);
        // A tap in the middle of the preview frame requests focus there.
        tap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        assertTrue(shadowOf(cam.camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, box.getVisibility());
        shadowOf(cam.camera).invokeAutoFocusCallback(true, cam.camera);
        // After focus succeeds, the box is hidden again within the 300 ms idled here.
        Screens.idle(300);
        assertEquals(View.INVISIBLE, box.getVisibility());

        cam.findViewById(R.id.Takephoto_btn_fuzzle).performClick();
        // Luma alternates between 40 and 220 in 4-pixel squares, a 180 step wherever the image is
        // left sharp.
        Bitmap blurred = preview(cam, frame(cam, 40, 220, 128, 128));
        // As Pictures.contrast measures it, the patch at the centre keeps most of the step, while
        // the corner at 0,0 loses it to the blur.
        assertTrue(contrast(blurred, blurred.getWidth() / 2 - 8, blurred.getHeight() / 2 - 8) > 150);
        assertTrue(contrast(blurred, 0, 0) < 100);

        cam.findViewById(R.id.Takephoto_btn_type).performClick(); // timer
        // In timer mode the shutter starts a countdown instead of shooting.
        shutter(cam);
        View count = cam.findViewById(R.id.TakePhoto_auto_img);
        assertEquals(View.VISIBLE, count.getVisibility());
        // At 2.9 seconds the capture callback is not yet installed.
        Screens.idle(2900);
        assertFalse(ReflectionHelpers.getField(shadowOf(cam.camera), "previewCallback") instanceof TakePhotoPreviewCallback);
        // By 3.1 seconds the countdown image is gone and the capture callback is in place, so
        // picture can shoot.
        Screens.idle(200);
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(ReflectionHelpers.getField(shadowOf(cam.camera), "previewCallback") instanceof TakePhotoPreviewCallback);
        assertEquals(EmbellishPhotoActivity.class, picture(cam, Color.BLUE).getClass());
        assertEquals(100, cam.getSharedPreferences("youpai", Context.MODE_PRIVATE).getInt("lastposition", 0));
    }

    @Test
    public void calibrationTurnsThePreviewOnWrongAndSavesTheAngleOnRight() throws Exception {
        MoreActivity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        more.findViewById(R.id.more_include_5).performClick();
        // The dialog's right button chooses the back camera to calibrate.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_right).performClick(); // back camera
        // The 2000 ms wait covers the delay before the calibration question is shown.
        AdjustCameraActivity adjust = front(AdjustCameraActivity.class, more, 2000); // the question waits 2 s
        // At first the preview is turned upright, so its width equals the preview height.
        Bitmap upright = preview(adjust, frame(adjust, 100, 100, 128, 128));
        assertEquals(adjust.previewHeight, upright.getWidth());
        Dialog ask = adjust.adjustDialog;
        // Answering wrong turns the preview back, so its width becomes the preview width and the
        // screen stays open.
        ask.findViewById(R.id.common_dialog_button_right).performClick(); // wrong
        assertEquals(adjust.previewWidth, preview(adjust, frame(adjust, 100, 100, 128, 128)).getWidth());
        assertFalse(adjust.isFinishing());
        // Answering right closes the screen and stores the 90-degree angle under
        // camera_back_angle_key.
        ask.findViewById(R.id.common_dialog_button_left).performClick(); // right
        assertTrue(adjust.isFinishing());
        assertEquals(90, adjust.getSharedPreferences("youpai", Context.MODE_PRIVATE).getInt("camera_back_angle_key", 0));
    }

    @Test
    public void photoSettingsTogglesPersist() throws Exception {
        MoreActivity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        more.findViewById(R.id.more_include_4).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        Activity settings = Screens.open(PhotoSettingActivity.class, intent);
        // Both rows start checked, since both settings default to on, and one click on each turns
        // it off.
        for (int row : new int[] {R.id.photosetting_soundswitch_layout, R.id.photosetting_previewsave_layout}) {
            CheckBox box = settings.findViewById(row).findViewById(R.id.photoSetting_item_checkbox);
            assertTrue(box.isChecked());
            box.performClick();
        }
        SharedPreferences prefs = settings.getSharedPreferences("youpai", Context.MODE_PRIVATE);
        // The default passed is true, so reading false proves the value was written.
        assertFalse(prefs.getBoolean("soundSwitch", true));
        assertFalse(prefs.getBoolean("previewSave", true));
        // Opening the same intent again must read the stored value rather than the default.
        Activity again = Screens.open(PhotoSettingActivity.class, intent);
        assertFalse(((CheckBox) again.findViewById(R.id.photosetting_previewsave_layout)
                .findViewById(R.id.photoSetting_item_checkbox)).isChecked());

        // The camera keeps to them: a silent shot, and no original kept.
        TakePhotoActivity cam = camera();
        AudioManager audio = (AudioManager) cam.getSystemService(Context.AUDIO_SERVICE);
        shutter(cam);
        // During the shot the ringer is silenced, and picture checks it is back to normal
        // afterwards.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        int saved = photoFiles();
        picture(cam, Color.GREEN);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Absence cannot be awaited, so the test gives saving a fixed 300 ms before checking that
        // no original was kept.
        Thread.sleep(300);
        assertEquals(saved, photoFiles());
    }
}
