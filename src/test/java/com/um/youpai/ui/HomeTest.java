/*
 * Starts MainActivity with a chosen intent action through hub(), after marking the version notice
 * as seen, and checks what the hub does at start. The widget actions lead to the album or the
 * camera. A newer version on StandInServer leads to a confirm dialog, a download and an install
 * intent. Back opens an exit dialog whose confirm starts DRService. The update test restores the
 * server's version in finally so other tests start with no update on offer.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.crash.AppConfig;
import com.um.standin.server.StandInServer;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.service.DRService;
import com.um.youpai.util.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home hub's start jobs: the two widget deep links, the update check with its download, and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static MainActivity hub(String action) {
        // The version notice was seen on an earlier start, so this start goes on to the update check.
        RuntimeEnvironment.getApplication().getSharedPreferences("youpai", Context.MODE_PRIVATE).edit()
                .putString("MainActivity", MainActivity.appVersion).commit();
        // The update and exit tests pass a null action, which gives a plain start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Screens.open(MainActivity.class, intent.setAction(action));
    }

    private static TextView dialogText(Dialog d) {
        return (TextView) d.findViewById(R.id.common_dialog_text);
    }

    @Test
    public void widgetActionsOpenTheAlbumAndTheCamera() throws Exception {
        Activity album = Screens.follow(hub("com.um.youpai.widget.album"));
        assertEquals(MokaAlbumActivity.class, album.getClass());
        Activity camera = Screens.follow(hub("com.um.youpai.widget.takephoto"));
        assertEquals(TakePhotoActivity.class, camera.getClass());
        assertTrue(camera.getIntent().getBooleanExtra("show_album", false));
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // 100000 bytes with a nonzero last byte, so the byte-for-byte compare below catches a
        // truncated download.
        byte[] apk = new byte[100000];
        apk[99999] = 9;
        // One code above the running app's version counts as newer.
        StandInServer.shared().setAppVersion(AppConfig.appVersionCode + 1, "9.9", apk, "fixes");
        try {
            MainActivity main = hub(null);
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.more_discoverNewVersion), dialogText(confirm).getText().toString());
            // The left button accepts the download.
            confirm.findViewById(R.id.common_dialog_button_left).performClick();
            // The bar is captured now because progressDialog is cleared when the download ends.
            ProgressBar bar = main.progressBar;
            Screens.waitFor(() -> main.progressDialog == null, 20000);
            assertEquals(100, bar.getProgress());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, PathConfig.readBytes(install.getData().getPath()));
        } finally {
            // Reset to the app's own code so no update is offered to later tests.
            StandInServer.shared().setAppVersion(AppConfig.appVersionCode, "", null, "");
        }
    }

    @Test
    public void backOnTheHubAsksThenFinishesAndStartsTheReportService() {
        MainActivity main = hub(null);
        // Back is sent straight to onKeyDown; the hub asks before it exits.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.main_Exit), dialogText(exit).getText().toString());
        // Showing the dialog alone must not start the report service.
        assertEquals(0, reportServiceStarts());
        exit.findViewById(R.id.common_dialog_button_left).performClick();
        assertTrue(main.isFinishing());
        assertEquals(1, reportServiceStarts());
    }

    private static long reportServiceStarts() {
        // Counts the started service intents whose component class is DRService.
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> DRService.class.getName().equals(i.getComponent().getClassName())).count();
    }
}
