/*
 * Follows a sound diary from the camera to the list, the preview and the share screen, and checks
 * the recording paths that fail. photograph drives TakePhotoActivity's shutter and camera
 * callbacks by hand and follows it to TVoicePhotoWriteUI. microphone feeds ShadowAudioRecord a
 * tone paced to the wall clock, so record's press lasts as long as the voice seconds it waits for.
 * upload places diaries on the server directly through UploadRequest, giving the list and preview
 * known entries. The @After method clears the audio source so one test's microphone does not carry
 * into the next.
 */
package com.um.youpai.ui;

import static com.um.youpai.Screens.signInAndOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.um.widget.ViewFlow;
import com.um.youpai.App;
import com.um.youpai.Pictures;
import com.um.youpai.R;
import com.um.youpai.Requests;
import com.um.youpai.Screens;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.mgr.RecordListener;
import com.um.youpai.mgr.RecordManager;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Sound diaries: a voice recorded on a photo, made an MP3, saved and uploaded, listed, played and previewed. */
@RunWith(RobolectricTestRunner.class)
public class SoundDiaryTest {

    @After
    public void microphoneOff() {
        // Clearing the source here means a test that sets one cannot leave it to the next test.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone that hears a 440 Hz tone, delivering samples in real time. */
    private static void microphone() {
        long start = System.currentTimeMillis();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across reads, so the sine continues without a jump from one buffer
            // to the next.
            long n;

            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                // Writes 16-bit little-endian samples two bytes at a time, at 11025 samples per
                // second with amplitude 8000; with an odd len the last byte is left as it was.
                for (int i = off; i + 1 < off + len; i += 2, n++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 11025));
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeps until the wall clock reaches the time of the last sample written:
                    // after 11025 samples, that is one second past start; a time already past
                    // gives a wait of 0.
                    Thread.sleep(Math.max(0, start + n * 1000 / 11025 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                // len is reported as read in full, even when an odd last byte was not written.
                return len;
            }
        });
    }

    /** The write button opens the camera for a diary; its picture leads to the recording screen. */
    private static TVoicePhotoWriteUI photograph(TVoicePhotoUI list) throws Exception {
        ListView lv = (ListView) list.pullList.getRefreshableView();
        // The list is laid out first so that its header, with the write button, exists as a child
        // view.
        layout(lv);
        lv.findViewById(R.id.writeDiaryBtn).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TVoicePhotoWriteUI.ACTION_VOICE, intent.getAction());
        TakePhotoActivity cam = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().pause().resume().get();
        Screens.idle(100);
        Camera camera = cam.camera;
        // A YUV 4:2:0 frame takes width × height × 3/2 bytes, e.g. 460800 for a 640×480 preview,
        // filled here with 128.
        byte[] frame = new byte[cam.previewWidth * cam.previewHeight * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        View shutter = cam.findViewById(R.id.Takephoto_shutter_button);
        // The shutter is pressed and clicked, focus succeeds, the press is released, and two
        // preview frames arrive, all before the picture callbacks.
        shutter.setPressed(true);
        shutter.performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shutter.setPressed(false);
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        // A 320×240 JPEG at quality 95 is handed to the shutter and JPEG callbacks read from the
        // Camera's fields.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3080ff);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        ((Camera.ShutterCallback) ReflectionHelpers.getField(camera, "mShutterCallback")).onShutter();
        ((Camera.PictureCallback) ReflectionHelpers.getField(camera, "mJpegCallback")).onPictureTaken(jpeg.toByteArray(), camera);
        // The camera screen goes on to the recording screen only once the picture is handled,
        // hence the wait for its next activity.
        Screens.waitFor(() -> shadowOf(cam).peekNextStartedActivity() != null, 10000);
        return (TVoicePhotoWriteUI) Screens.follow(cam);
    }

    /** Holds the record button for a little over a second, then lets go. */
    private static void record(TVoicePhotoWriteUI write) throws Exception {
        View button = write.findViewById(R.id.recordParent);
        // The long click starts recording; the ACTION_UP is sent only once voiceSeconds reaches 1,
        // so the recording has at least a second.
        button.performLongClick();
        Screens.waitFor(() -> write.voiceSeconds >= 1, 10000);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void layout(View v) {
        // Exact 480×800 specs give the list a size, so its rows exist for findViewById and
        // getChildAt.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** A voice diary on the server, uploaded as DRService uploads a saved one; returns its server id (the list's rank). */
    private static int upload() throws Exception {
        File picture = Pictures.jpeg(new File(PathConfig.voiceDiaryDir, "p.jpg"), 64, 48, 0xff3080ff);
        // A two-byte file serves as the voice, since the server only stores it.
        PathConfig.writeFile(PathConfig.voiceDiaryDir + "v.mp3", new byte[] { 4, 5 }, 0, 2);
        Bundle r = Requests.send((id, cb) -> new UploadRequest(App.getInstance().getAccount().getUserId(), "", "", "jpg",
                picture.getPath(), "mp3", PathConfig.voiceDiaryDir + "v.mp3", 2, "0.0", "0.0", "", 2, id, cb));
        assertEquals(0, r.getInt("result_code"));
        // The rank of the returned PhotoInfo is the id the tests compare with the preview's
        // entries.
        return ((PhotoInfo) r.getSerializable("result_obj")).rank;
    }

    /** A finger flick to the right; its snap runs on the clock, not on the main looper, so nothing posted there runs meanwhile. */
    private static void swipeRight(ViewFlow flow) {
        long t = SystemClock.uptimeMillis();
        // The finger moves from 20% to 80% of the width in five 10 ms steps of 12% each (0.32,
        // 0.44 … 0.80) and lifts at 60 ms.
        int w = flow.getWidth();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, 200, 0));
        for (int i = 1; i <= 5; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + 0.12f * i), 200, 0));
        }
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.8f, 200, 0));
        // The clock is moved 2 s past the flick and computeScroll is run twice by hand, so the
        // snap is applied at the advanced time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        flow.computeScroll();
        flow.computeScroll();
    }

    private static boolean isMp3(byte[] b) {
        // An MP3 is taken to be over 100 bytes and start with an ID3 tag or a frame sync: first
        // byte 0xFF and the top three bits of the second set.
        return b.length > 100 && ((b[0] == 'I' && b[1] == 'D' && b[2] == '3') || ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0));
    }

    @Test
    public void aVoiceRecordedOnAPhotoIsEncodedSavedUploadedListedPlayedAndPreviewed() throws Exception {
        TVoicePhotoUI list = (TVoicePhotoUI) signInAndOpen(R.id.Tuqu_sounddiary, "voice" + System.nanoTime());
        TVoicePhotoWriteUI write = photograph(list);
        microphone();
        record(write);
        // Done means saving has finished, the temporary recording is gone and the play control
        // shows.
        Screens.waitFor(() -> !write.isSaving && !new File(write.tmpPath).exists() && write.findViewById(R.id.playParent).isShown(), 20000);
        byte[] mp3 = Files.readAllBytes(new File(write.voicePath).toPath());
        assertTrue(isMp3(mp3));
        // The size must be within 6000 bytes of 4000 per voice second, e.g. 2 s gives 8000 ± 6000.
        assertEquals(write.voiceSeconds * 4000, mp3.length, 6000);

        // ShadowMediaPlayer needs media info for the path before it can play it; here it is 1500
        // ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(write.voicePath), new ShadowMediaPlayer.MediaInfo(1500, 0));
        write.findViewById(R.id.playParent).performClick();
        // A playing voice shows the stop icon.
        Screens.waitFor(() -> shadowOf(write.playIcon.getDrawable()).getCreatedFromResId() == R.drawable.img_diarynew_stop, 5000);

        write.findViewById(R.id.topConfrimBtn).performClick();
        // Confirming starts the list screen again.
        Intent back = shadowOf(write).getNextStartedActivity();
        assertEquals(TVoicePhotoUI.class.getName(), back.getComponent().getClassName());
        // The list shows the diary; once the upload is done it carries the server's copy of the voice, byte for byte.
        Screens.waitFor(() -> ((PhotoInfo) list.items.get(0)).mimeType.startsWith("http"), 20000);
        PhotoInfo entry = (PhotoInfo) list.items.get(0);
        // The entry keeps the voice seconds in width and the voice's server address in mimeType.
        assertEquals(write.voiceSeconds, entry.width);
        try (InputStream in = new URL(entry.mimeType).openStream()) {
            assertTrue(java.util.Arrays.equals(mp3, in.readAllBytes()));
        }

        // The list entry opens the preview, which plays the voice; its share button leads to the share screen.
        ListView lv = (ListView) list.pullList.getRefreshableView();
        layout(lv);
        Screens.shot(list, "sounddiary-list");
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.thumPic).performClick();
        TVoicePhotoPreviewUI preview = (TVoicePhotoPreviewUI) Screens.follow(list);
        // The preview plays from the local copy at voiceDir plus the file name made from the
        // address, so the media info is registered under that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PathConfig.voiceDir + FileNameUtil.toFileName(entry.mimeType)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The play view for an entry is tagged "A:" followed by its voice address.
        View play = preview.photoFlow.findViewWithTag("A:" + entry.mimeType);
        play.performClick();
        Screens.waitFor(() -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.selector_button_diary_stop, 10000);
        preview.findViewById(R.id.topConfrimBtn).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(SharePreviewUI.class.getName(), share.getComponent().getClassName());
        assertEquals(entry.mimeType, ((PhotoInfo) share.getSerializableExtra("extraTBean")).mimeType);
    }

    /**
     * The preview's delete removes the diary it was asked for, though the user swiped to another before the answer came;
     * a preview or list torn down without finishing (a rotation) leaves no observer behind.
     */
    @Test
    public void thePreviewDeletesTheDiaryAskedForAfterASwipeAndARotationLeavesNoObserver() throws Exception {
        String name = "voice" + System.nanoTime();
        // The user is registered and logged in directly, and the older diary is uploaded first.
        Requests.register(name, "secret1");
        assertEquals(0, Requests.login(name, "secret1"));
        int older = upload();
        int newer = upload();
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Tuqu).performClick();
        Activity tuqu = Screens.follow(hub);
        tuqu.findViewById(R.id.Tuqu_sounddiary).performClick();
        // The list is built through a controller so it can be recreated at the end.
        ActivityController<TVoicePhotoUI> listScreen =
                Robolectric.buildActivity(TVoicePhotoUI.class, shadowOf(tuqu).getNextStartedActivity()).setup();
        TVoicePhotoUI list = listScreen.get();
        Screens.waitFor(() -> list.items.size() == 2, 10000);
        ListView lv = (ListView) list.pullList.getRefreshableView();
        layout(lv);
        // The row after the headers plus one is the second entry, the older diary, as the rank
        // check on the selected item confirms.
        lv.getChildAt(lv.getHeaderViewsCount() + 1).findViewById(R.id.thumPic).performClick();
        ActivityController<TVoicePhotoPreviewUI> screen =
                Robolectric.buildActivity(TVoicePhotoPreviewUI.class, shadowOf(list).getNextStartedActivity()).setup();
        TVoicePhotoPreviewUI preview = screen.get();
        assertEquals(older, ((PhotoInfo) preview.voiceList.get(preview.photoFlow.getSelectedItemPosition())).rank);

        preview.photoFlow.getSelectedView().findViewById(R.id.delBtn).performClick();
        // The dialog's left button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        // The answer waits on the paused main looper; meanwhile the user swipes back to the newer diary.
        swipeRight(preview.photoFlow);
        // The swipe moves the selection to position 0, the newer diary, before the delete's answer
        // arrives.
        assertEquals(0, preview.photoFlow.getSelectedItemPosition());
        // Only the newer diary may remain, although it is the one selected when the answer came.
        Screens.waitFor(() -> preview.voiceList.size() < 2, 10000);
        java.util.List<Integer> left = new java.util.ArrayList<>();
        for (Object diary : preview.voiceList) {
            left.add(((PhotoInfo) diary).rank);
        }
        assertEquals(java.util.Arrays.asList(newer), left);

        // Both screens are recreated, and the observer count must not change.
        int observers = MessageCenter.getInstance().countObservers();
        screen.recreate();
        listScreen.recreate();
        assertEquals(observers, MessageCenter.getInstance().countObservers());
    }

    /** A microphone that cannot be read ends the recording at once; its thread ends without an uncaught exception. */
    @Test
    public void anUnreadableMicrophoneEndsTheRecordingWithoutCrashing() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                // Every read fails with ERROR_INVALID_OPERATION.
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler gathers throwables from any thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            RecordManager.getInstance().startRecording(PathConfig.voiceDir + "mic.pcm", new RecordListener() {
                public void onStart(String path) {}
                public void onProgress(String path, int duration) {}
                public void onStop(String path, int duration) {
                    ended.countDown();
                }
            });
            // onStop must come within 5 s; the extra 300 ms lets the thread end and any late crash
            // be caught.
            assertTrue(ended.await(5, java.util.concurrent.TimeUnit.SECONDS));
            Thread.sleep(300);
        } finally {
            // The earlier handler is put back even if the wait fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the string with "[]" makes a failure print the exceptions that were caught.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void anEncoderFailureIsReportedAndTheScreenGoesBackToRecording() throws Exception {
        TVoicePhotoUI list = (TVoicePhotoUI) signInAndOpen(R.id.Tuqu_sounddiary, "voice" + System.nanoTime());
        TVoicePhotoWriteUI write = photograph(list);
        microphone();
        // The MP3 cannot be written where the diary's voice goes.
        new File(write.voicePath, "in-the-way").mkdirs();
        record(write);
        Screens.waitFor(() -> write.getString(R.string.Sounddiary_record_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(write.isSaving);
        assertTrue(write.findViewById(R.id.recordParent).isShown());
        // The temporary recording is kept and exceeds 11025 bytes, more than half a second of the
        // tone at two bytes per sample.
        assertTrue(new File(write.tmpPath).length() > 11025);
    }
}
