/*
 * Drives the luck face test under Robolectric. openLuck() reaches LuckActivity from the home hub
 * through the Tuqu screen. pick() fills a slot by handing back a picker result and pressing OK on
 * the crop screen. start() taps the test button and waits for the run to end. picture() writes
 * JPEGs with or without a drawn face. Tests then overwrite the slot files at
 * LuckActivity.ggPicPath and mmPicPath directly, to try combinations without repeating pick().
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.standin.server.PlatformApi;
import com.um.standin.server.StandInServer;
import com.um.youpai.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The luck face test: two pictures picked into the slots, the face score, its result screen. */
@RunWith(RobolectricTestRunner.class)
public class LuckTest {

    /** A picture: a skin-toned oval (or none) on a blue ground, as a JPEG file. */
    private static File picture(String name, boolean face) throws Exception {
        // A 400x400 picture with the oval spanning 130..270 by 110..290, which is 140x180 centred
        // at (200,200).
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2040a0);
        if (face) {
            Paint p = new Paint();
            p.setColor(0xffe0ac90);
            new Canvas(b).drawOval(130, 110, 270, 290, p);
            p.setColor(0xff302020);
            // Two dark dots on y=180, 50 apart, in the oval's upper half.
            new Canvas(b).drawCircle(175, 180, 10, p);
            new Canvas(b).drawCircle(225, 180, 10, p);
        }
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f;
    }

    private static ActivityController<LuckActivity> openLuck() throws Exception {
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Tuqu).performClick();
        Activity tuqu = Screens.follow(hub);
        // Tuqu_yanyuan starts LuckActivity; its intent is built with a controller so tests can
        // drive pause and resume around results.
        tuqu.findViewById(R.id.Tuqu_yanyuan).performClick();
        Intent next = shadowOf(tuqu).getNextStartedActivity();
        assertEquals(LuckActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LuckActivity> luck = Robolectric.buildActivity(LuckActivity.class, next).setup();
        Screens.idle(0);
        return luck;
    }

    /** Fills a slot as the user does: the system picker hands back a picture, the crop screen saves it. */
    private static void pick(ActivityController<LuckActivity> luck, int slot, File file) throws Exception {
        LuckActivity a = luck.get();
        a.findViewById(slot).performClick();
        // The slot opens a choice dialog, and its system option starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.luck_choicePic_fromSystem).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Paused before the result arrives, as the caller is while the picker is in front.
        luck.pause();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        luck.resume();
        // The picked picture is sent on to the crop screen.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(PushImageEditActivity.class.getName(), crop.getComponent().getClassName());
        luck.pause();
        Activity edit = Screens.open(PushImageEditActivity.class, crop);
        // Gives the crop screen time to load the picture before OK.
        Screens.idle(1000);
        edit.findViewById(R.id.PushImageEdit_Ok).performClick();
        Screens.idle(0);
        assertTrue(edit.isFinishing());
        // OK on the crop screen starts LuckActivity again; the pending crop request is then closed
        // with RESULT_CANCELED.
        assertEquals(LuckActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);
        luck.resume();
        Screens.idle(0);
    }

    private static void start(LuckActivity a) throws Exception {
        a.findViewById(R.id.luck_start_test).performClick();
        // Ends when the run is over or once it has started the result screen.
        Screens.waitFor(() -> !LuckActivity.testing || shadowOf(a).peekNextStartedActivity() != null, 10000);
    }

    @Test
    public void twoPicturesOfOneFaceScoreAHundredAndTheResultIsSharedWithTheLocation() throws Exception {
        ActivityController<LuckActivity> luck = openLuck();
        File face = picture("face", true);
        pick(luck, R.id.luck_add_ggPic, face);
        pick(luck, R.id.luck_add_mmPic, face);
        start(luck.get());
        Intent shown = shadowOf(luck.get()).getNextStartedActivity();
        assertEquals(LuckTestResultActivity.class.getName(), shown.getComponent().getClassName());
        // The device location is set before the result screen opens, so the share can carry it.
        Screens.deviceAt(31.2304167, 121.4737011);
        Activity result = Screens.open(LuckTestResultActivity.class, shown);
        String percent = ((TextView) result.findViewById(R.id.luck_testresult_Percent)).getText().toString();
        assertTrue(percent, percent.contains("100"));
        Screens.shot(result, "luck-result");

        // Nothing bound yet: share opens the share settings, where Tencent Weibo is bound through its sign-in page.
        result.findViewById(R.id.top_right).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(ShareMgrUI.class.getName(), next.getComponent().getClassName());
        Activity settings = Screens.open(ShareMgrUI.class, next);
        settings.findViewById(R.id.openPlatforms_parent).findViewWithTag(2).performClick();
        ShareMgrTest.signIn(settings);
        Screens.waitFor(() -> com.open.share.ShareManager.getInstance().isAuthorized(2, settings), 10000);

        PlatformApi api = PlatformApi.of(StandInServer.shared());
        // Counted first so the new post is the one at index before.
        int before = api.posts.size();
        result.findViewById(R.id.top_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        String text = ((TextView) share.findViewById(R.id.feedback_dialog_suggestion)).getText().toString();
        // The left button posts the text shown in the dialog.
        share.findViewById(R.id.feedback_dialog_button_left).performClick();
        Screens.waitFor(() -> api.posts.size() > before, 10000);
        PlatformApi.Post post = api.posts.get(before);
        assertEquals(2, post.platform);
        assertEquals(text, post.text);
        assertTrue(text.contains("100"));
        assertTrue(BitmapFactory.decodeByteArray(post.picture, 0, post.picture.length).getWidth() > 0);
        // The post carries the device's location.
        assertEquals(31.2304167, Double.parseDouble(post.lat), 1e-6);
        assertEquals(121.4737011, Double.parseDouble(post.lon), 1e-6);
    }

    @Test
    public void noFaceOrUnreadableSettingsGiveTheirMessages() throws Exception {
        ActivityController<LuckActivity> luck = openLuck();
        LuckActivity a = luck.get();
        File face = picture("face", true), none = picture("none", false);
        pick(luck, R.id.luck_add_ggPic, face);
        pick(luck, R.id.luck_add_mmPic, face);
        // Each case gives the gg/mm slot contents, and the slot without a face picks the message:
        // first, second, or both.
        String[] cases = { "none/face", "face/none", "none/none" };
        int[] messages = { R.string.luck_need_modify_pic1, R.string.luck_need_modify_pic2, R.string.luck_need_modify_twopic };
        for (int i = 0; i < cases.length; i++) {
            // Overwriting the saved slot file makes the next start read it without going through
            // pick().
            copy(cases[i].startsWith("none") ? none : face, new File(LuckActivity.ggPicPath));
            copy(cases[i].endsWith("none") ? none : face, new File(LuckActivity.mmPicPath));
            start(a);
            assertEquals(cases[i], a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        copy(face, new File(LuckActivity.ggPicPath));
        copy(face, new File(LuckActivity.mmPicPath));
        // The face settings file is saved here and restored in finally, since other tests read it.
        byte[] settings = java.nio.file.Files.readAllBytes(new File(App.faceXmlPath).toPath());
        try {
            // A truncated XML start makes the settings unreadable.
            java.nio.file.Files.write(new File(App.faceXmlPath).toPath(), "<face".getBytes());
            start(a);
            assertEquals(a.getString(R.string.luck_update_libs_error), ShadowToast.getTextOfLatestToast());
        } finally {
            java.nio.file.Files.write(new File(App.faceXmlPath).toPath(), settings);
        }
        // None of the failed starts opened the result screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** The screen closed mid-comparison (a rotation) drops the late result, and the next screen takes clicks again. */
    @Test
    public void aScreenClosedDuringTheComparisonLeavesTheNextOneWorking() throws Exception {
        ActivityController<LuckActivity> luck = openLuck();
        File face = picture("face", true);
        pick(luck, R.id.luck_add_ggPic, face);
        pick(luck, R.id.luck_add_mmPic, face);
        // Clicked but not waited for, so the comparison is running when the screen is destroyed.
        luck.get().findViewById(R.id.luck_start_test).performClick();
        Screens.idle(0);
        luck.pause().stop().destroy();
        // Waits until no thread's stack mentions FaceSimilarRunnable, meaning the comparison has
        // ended after the screen went away.
        Screens.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("FaceSimilarRunnable")), 10000);
        Screens.idle(100);
        // The flag ends cleared even though the result came after destroy, so a new screen can
        // start a test again.
        assertEquals(false, LuckActivity.testing);
    }

    private static void copy(File from, File to) throws Exception {
        // REPLACE_EXISTING because pick() has already written the slot files.
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
