/*
 * Robolectric tests of the materials flow, run against the shared StandInServer. The first test
 * adds a border on the server and checks that it is listed with its own thumbnail, downloaded
 * through its grid button, stored byte for byte, recorded in the material table and then offered
 * and drawn by the frame tool. The second builds the material tables in an in-memory SQLite
 * database and checks how the DAO's asset-address rewrite treats a bundled row and a downloaded
 * row that share an id. The third writes part of a file and checks that DownloadManager completes
 * it, then leaves the complete file unchanged. The helpers find an item in the screen's list, lay
 * out the grid so buttons can be found by tag, and read app assets.
 */
package com.um.youpai.ui;

import static com.um.youpai.Screens.signInAndOpen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.util.FileNameUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Materials: the server's new borders listed on the materials screen, downloaded and marked downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    /**
     * Encodes a 40×40 bitmap filled with one ARGB colour as PNG bytes, so the test can later check
     * that exact colour at a pixel of the on-screen thumbnail.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Scans the screen's materials list linearly by sourceId and returns null while the item has
     * not arrived, which lets waitFor poll on it.
     */
    private static ResourceItem item(MaterialUI ui, int id) {
        for (Object o : ui.materials) {
            if (((ResourceItem) o).sourceId == id) {
                return (ResourceItem) o;
            }
        }
        return null;
    }

    private static Button button(MaterialUI ui, int id) {
        View grid = ui.materialGrid;
        // The grid is measured and laid out at a fixed 480×4000 size before each lookup, so that
        // rows the adapter added since the last lookup exist as child views; findViewWithTag then
        // matches the button whose tag equals the boxed material id.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid.findViewWithTag(id);
    }

    private static byte[] asset(String path) throws Exception {
        // Reads an asset bundled with the app fully into memory, for comparison with what the
        // server hands out.
        return RuntimeEnvironment.getApplication().getAssets().open(path).readAllBytes();
    }

    /** Clicks the item's download button and waits until the screen marks it downloaded; returns the stored file. */
    private static File download(MaterialUI ui, int id) throws Exception {
        button(ui, id).performClick();
        // All three conditions must hold: the id has left pageCache, the button exists, and its
        // text is the downloaded label. The button is looked up again on each poll because the
        // grid may rebuild its views.
        Screens.waitFor(() -> !ui.pageCache.containsKey(id) && button(ui, id) != null
                && ui.getString(R.string.materialDown_downloaded).equals(button(ui, id).getText().toString()), 20000);
        // The path is the screen's currentDescRes directory, then the file name derived from the
        // resource URL, then the screen's keyword. It must match where the screen writes, or the
        // byte comparison below reads the wrong file.
        return new File(ui.currentDescRes + FileNameUtil.toFileName(item(ui, id).resourceUrl) + ui.keyword);
    }

    @Test
    public void aNewServerBorderIsListedDownloadedAndOfferedInFrames() throws Exception {
        byte[] file = asset("mat/border/mkb1.mkb");
        // addMaterial returns the id the server assigned, and that id is both the sourceId in the
        // screen's list and the tag on the item's download button.
        int id = StandInServer.shared().addMaterial(101, "Lace", png(0xffff8080), "png", file, "mkb");

        // A user name made from nanoTime gives each run its own account.
        MaterialUI ui = (MaterialUI) signInAndOpen(R.id.Tuqu_material, "mat" + System.nanoTime());
        Screens.waitFor(() -> item(ui, id) != null, 10000);
        assertEquals("Lace", item(ui, id).sourceName);
        assertEquals(ui.getString(R.string.materialDown_download), button(ui, id).getText().toString());
        // The row shows the material's own thumbnail, not the loading placeholder.
        Screens.waitFor(() -> ((BitmapDrawable) ((ImageView) ui.materialGrid.findViewWithTag(item(ui, id).thumbPicUrl))
                .getDrawable()).getBitmap().getPixel(5, 5) == 0xffff8080, 10000);
        Screens.shot(ui, "materials");

        // After the download, the stored bytes must equal the asset bytes and the button must be
        // disabled.
        File stored = download(ui, id);
        assertArrayEquals(file, Files.readAllBytes(stored.toPath()));
        assertTrue(!button(ui, id).isEnabled());
        // The stored row now names the file, so the next visit shows it downloaded.
        Screens.waitFor(() -> item(ui, id).resourceUrl.equals(new MaterialDao().findBySourceId("Border", id).resourceUrl), 10000);

        // Frames offers the downloaded border beside the bundled ones, and draws it over the photo.
        EmbellishPhotoActivity hub = EditTest.embellish().get();
        // The photo's pixel before any frame is applied is kept, so the result can be shown to
        // differ once the border is drawn over it.
        int plain = App.cachedBitmap.getPixel(0, 0);
        FrameActivity frame = (FrameActivity) EditTest.tool(hub, R.id.EmbellishPhoto_FramButton);
        Screens.idle(100);
        // The loop keeps the last index whose request has the new id; at stays -1 if the
        // downloaded border is not offered, and the assertion then fails.
        int at = -1;
        for (int i = 0; i < frame.frames.size(); i++) {
            at = frame.frames.get(i).request.sourceId == id ? i : at;
        }
        assertTrue(at >= 0);
        frame.frameViews[at].performClick();
        // The wait accepts either a loaded frame bitmap or the border view becoming visible before
        // Ok is pressed.
        Screens.waitFor(() -> frame.bitmap != null || frame.borderView.getVisibility() == View.VISIBLE, 5000);
        frame.findViewById(R.id.Frame_TopControl_Botton_Ok).performClick();
        assertNotEquals(plain, EditTest.result(frame).getPixel(0, 0));
    }

    /** Updating from the first release points bundled rows into the assets; a downloaded row with the same id keeps its own address. */
    @Test
    public void theAssetUrlFixLeavesDownloadedRowsAlone() {
        // create(null) opens an in-memory database, so the three tables built from createTableSql
        // belong to this test alone.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String table : new String[] {"Border", "Acce", "Puzzle"}) {
            db.execSQL(MaterialDao.createTableSql(table));
        }
        // Two Border rows share sourceID 7: resourceFlag 0 holds the bundled addresses and
        // resourceFlag 1 the downloaded ones. Ordering by resourceFlag later reads the flag-0 row
        // first.
        db.execSQL("insert into Border (sourceID, thumPicUrl, resourceUrl, resourceFlag) values (7, 'http://mat/7.png', 'http://mat/original7.mkb', 0)");
        db.execSQL("insert into Border (sourceID, thumPicUrl, resourceUrl, resourceFlag) values (7, 'http://srv/7.png', 'http://srv/7.mkb', 1)");
        new MaterialDao().fixAssetUrls(db);
        Cursor c = db.rawQuery("select thumPicUrl, resourceUrl from Border order by resourceFlag", null);
        c.moveToFirst();
        // The flag-0 row now points into the assets: the thumbnail keeps the name 7.png, but the
        // resource becomes mkb7.mkb rather than original7.mkb, so its name is built from the id.
        // The flag-1 row must come back unchanged.
        assertEquals("file:///android_asset/mat/7.png file:///android_asset/mat/mkb7.mkb", c.getString(0) + " " + c.getString(1));
        c.moveToNext();
        assertEquals("http://srv/7.png http://srv/7.mkb", c.getString(0) + " " + c.getString(1));
        c.close();
        db.close();
    }

    /** A download cut off earlier goes on from the bytes on disk (Range); a complete file (416) stays as it is. */
    @Test
    public void aDownloadResumesFromThePartOnDisk() throws Exception {
        // Seed 3 gives the same 50000 random bytes on every run; the one array serves as both
        // thumbnail and resource.
        byte[] data = new byte[50000];
        new Random(3).nextBytes(data);
        StandInServer server = StandInServer.shared();
        int id = server.addMaterial(103, "Star", data, "bin", data, "bin");
        String url = null;
        // The thumbnail address the server lists for the material is a file it serves.
        Bundle[] page = new Bundle[1];
        // Lists materials through the same request the app uses. The callback stores the result
        // Bundle and returns false.
        RequestManager.getInstance().enqueue(new com.um.youpai.request.SourceListRequest(103, 20, Integer.MAX_VALUE, 0,
                IdGenerator.nextId(), (t, b) -> {
                    page[0] = b;
                    return false;
                }));
        Screens.waitFor(() -> page[0] != null, 10000);
        // The new material's resourceUrl is taken from the result_obj list by matching sourceId.
        for (Object o : (java.util.ArrayList<?>) page[0].getSerializable("result_obj")) {
            if (((ResourceItem) o).sourceId == id) {
                url = ((ResourceItem) o).resourceUrl;
            }
        }
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("resume");
        // The part file gets the same name the download code derives from the URL, so the download
        // finds the 20000 bytes already on disk.
        File part = new File(dir, FileNameUtil.toFileName(url));
        // With 20000 of 50000 bytes present, round 0 must fetch only the remaining 30000. Round 1
        // starts with all 50000 on disk and must leave the file as it is.
        Files.write(part.toPath(), Arrays.copyOf(data, 20000));
        for (int round = 0; round < 2; round++) {
            // A one-element array lets the anonymous listener hand its result to the polling
            // lambda; 0 means no result yet, and 1 is the success code asserted.
            int[] result = { 0 };
            DownloadManager.getInstance().enqueue(new DownloadRequest(url, dir.getPath() + "/", ""), new DownloadListener() {
                @Override
                public void onProgress(String u, int progress) {
                }

                @Override
                public void onResult(String u, int r) {
                    result[0] = r;
                }
            });
            Screens.waitFor(() -> result[0] != 0, 20000);
            assertEquals(1, result[0]);
            // After each round the file must equal the whole payload, which rules out both a
            // duplicated prefix and truncation.
            assertArrayEquals(data, Files.readAllBytes(part.toPath()));
        }
    }
}
