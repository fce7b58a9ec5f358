/*
 * Robolectric tests of MoreActivity and the screens it opens, run against the shared
 * StandInServer. Each test opens the More screen, clicks a row by its view id, and then follows
 * the started activity or reads the latest dialog or toast. Some tests change server state for
 * their checks: the advertised app version, a recommended app, or a failing recommend route. The
 * update and offline tests restore that state in finally blocks, so later tests see the server
 * unchanged.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.um.crash.AppConfig;
import com.um.standin.server.StandInServer;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.util.PathConfig;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More screen: its rows, about, the update check, feedback and recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private static MoreActivity more() {
        // Opens a fresh MoreActivity through Screens.open with an explicit intent.
        return Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
    }

    /**
     * Clicks a row and returns the activity it started, as resolved by Screens.follow.
     */
    private static Activity row(MoreActivity more, int id) throws Exception {
        more.findViewById(id).performClick();
        return Screens.follow(more);
    }

    /**
     * Reads the message from the common dialog layout, which both the update prompt and the
     * latest-version notice use.
     */
    private static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.common_dialog_text)).getText().toString();
    }

    @Test
    public void eachRowOpensItsScreenAndAboutShowsTheVersion() throws Exception {
        MoreActivity more = more();
        assertEquals(AccountLoginUI.class, row(more, R.id.more_include_0).getClass());
        assertEquals(ShareMgrUI.class, row(more, R.id.more_include_1).getClass());
        assertEquals(AccountLoginUI.class, row(more, R.id.more_include_2).getClass());
        assertEquals(PhotoSettingActivity.class, row(more, R.id.more_include_4).getClass());
        // Row 5 first shows a dialog; its left button must open AdjustCameraActivity with
        // CHOICE_MODE set to the front camera. The -1 default makes a missing extra fail.
        more.findViewById(R.id.more_include_5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        Activity adjust = Screens.follow(more);
        assertEquals(AdjustCameraActivity.class, adjust.getClass());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, adjust.getIntent().getIntExtra("CHOICE_MODE", -1));
        Activity about = row(more, R.id.more_include_8);
        // The about text is built from MainActivity.appVersion, so the expected string follows
        // that field.
        assertEquals("Version " + MainActivity.appVersion,
                ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        assertEquals(RecommendListActivity.class, row(more, R.id.more_include_9).getClass());
    }

    @Test
    public void checkUpdateDownloadsANewerVersionAndSaysLatestForTheSame() throws Exception {
        StandInServer server = StandInServer.shared();
        // 70000 bytes with a non-zero first byte, so the byte comparison cannot pass on a
        // zero-filled file of the same length.
        byte[] apk = new byte[70000];
        apk[0] = 3;
        // The advertised version code is one above the app's own, so the check must offer the
        // download.
        server.setAppVersion(AppConfig.appVersionCode + 1, "9.9", apk, "fixes");
        try {
            MoreActivity more = more();
            more.findViewById(R.id.more_include_6).performClick();
            // Waits until the screen's dialog field is cleared before reading the latest dialog.
            Screens.waitFor(() -> more.dialog == null, 10000);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(more.getString(R.string.more_discoverNewVersion), dialogText(confirm));
            confirm.findViewById(R.id.common_dialog_button_left).performClick();
            // progressText is captured before the download ends, so its final text can be read
            // after the dialog is gone; it must show the 100 percent progress string.
            TextView progress = more.progressText;
            Screens.waitFor(() -> more.dialog == null, 20000);
            assertEquals(String.format(more.getString(R.string.more_updateprogress), 100), progress.getText().toString());
            assertArrayEquals(apk, PathConfig.readBytes(PathConfig.baseDir + AppConfig.apkFileName));

            // With the same version code as the app, the second check must report the latest
            // version instead.
            server.setAppVersion(AppConfig.appVersionCode, "", null, "");
            more.findViewById(R.id.more_include_6).performClick();
            Screens.waitFor(() -> more.dialog == null, 10000);
            assertEquals(more.getString(R.string.more_latestVersion), dialogText(ShadowDialog.getLatestDialog()));
        } finally {
            // Resets the server to the app's own version even when an assertion fails, so other
            // tests do not get an update prompt.
            server.setAppVersion(AppConfig.appVersionCode, "", null, "");
        }
    }

    @Test
    public void feedbackTextReachesTheServer() throws Exception {
        MoreActivity more = more();
        more.findViewById(R.id.more_include_7).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        String text = "feedback " + System.nanoTime();
        ((EditText) form.findViewById(R.id.feedback_dialog_suggestion)).setText(text);
        form.findViewById(R.id.feedback_dialog_button_left).performClick();
        StandInServer server = StandInServer.shared();
        // Each server feedback entry is a string array whose index 1 is the text; the nanoTime
        // text picks out this submission, and its index 0 must be "0".
        Screens.waitFor(() -> server.feedback.stream().anyMatch(f -> f[1].equals(text)), 10000);
        assertEquals("0", server.feedback.stream().filter(f -> f[1].equals(text)).findFirst().get()[0]);
        Screens.waitFor(() -> more.getString(R.string.more_feedback_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void recommendedAppsAreListedWithTheirIcons() throws Exception {
        StandInServer server = StandInServer.shared();
        String title = "app " + System.nanoTime();
        // The icon is a 7×5 PNG, so a loaded icon is recognised by its width of 7.
        server.addRecommend(title, png(7, 5), "a good app", "http://127.0.0.1/app");
        RecommendListActivity list = (RecommendListActivity) row(more(), R.id.more_include_9);
        ListView view = (ListView) list.findViewById(R.id.RecommendedList_listView);
        RecommendViewHolder[] row = new RecommendViewHolder[1];
        // Rows are found through their RecommendViewHolder tags. Visible children are scanned
        // again on each poll because the list may fill after the screen opens.
        Screens.waitFor(() -> {
            for (int i = 0; i < view.getChildCount(); i++) {
                Object tag = view.getChildAt(i).getTag();
                if (tag instanceof RecommendViewHolder && title.equals(((RecommendViewHolder) tag).nameView.getText().toString())) {
                    row[0] = (RecommendViewHolder) tag;
                }
            }
            return row[0] != null;
        }, 10000);
        RecommendViewHolder holder = row[0];
        assertEquals(title, holder.nameView.getText().toString());
        assertEquals("a good app", holder.introductionView.getText().toString());
        Screens.waitFor(() -> holder.iconView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) holder.iconView.getDrawable()).getBitmap().getWidth() == 7, 10000);
    }

    /** Offline, the stored list is shown and the server is asked again only when the user asks (the footer). */
    @Test
    public void offlineRecommendationsFallBackToTheStoredListWithoutAskingAgainAndAgain() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Replaces the recommend-list route with one that counts each call and answers 500 with no
        // body (length -1), so every fetch fails.
        com.sun.net.httpserver.HttpContext down = StandInServer.shared().route("/Source/RecommendList.aspx", x -> {
            asked.incrementAndGet();
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        try {
            // Seeds one stored entry under the preference keys the screen reads, so it has a list
            // to show without the server.
            RuntimeEnvironment.getApplication().getSharedPreferences("recommend_setting", Context.MODE_PRIVATE).edit()
                    .putInt("recommend_data_num", 1).putString("rd_name0", "stored app").commit();
            RecommendListActivity list = (RecommendListActivity) row(more(), R.id.more_include_9);
            Screens.waitFor(() -> list.recommendItems.size() == 1, 10000);
            // Sleeping and then idling after the list appears gives any repeated requests time to
            // reach the server; at most two calls are allowed.
            Thread.sleep(1000);
            Screens.idle(1000);
            assertTrue(String.valueOf(asked.get()), asked.get() <= 2);
        } finally {
            // Removing the context restores the server's normal route for later tests.
            down.getServer().removeContext(down);
        }
    }

    /**
     * Encodes a blank w×h bitmap as PNG; only its dimensions are checked later.
     */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
