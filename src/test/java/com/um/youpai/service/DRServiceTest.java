/*
 * Checks that one start of DRService sends counted usage to the shared StandInServer and uploads a
 * pending voice diary. The test registers and logs in a fresh user, counts one album use, and
 * writes a JPEG and a two-byte audio file. It stores them as a row in the t_p_voice table, then
 * starts the service once. It then polls the table until the row's paths point at the server's
 * /files/ URL. It also polls the server's report list for new entries carrying this device's id,
 * and decodes the last of them as TLV to check the album block.
 */
package com.um.youpai.service;

import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.um.network.params.DeviceParams;
import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.Screens;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.TlvReader;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report and voice upload service: counted usage reaches the server, pending voice diaries are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DRServiceTest {

    @Test
    public void startReportsCountedUsageAndUploadsPendingVoiceDiaries() throws Exception {
        // nanoTime in base 36 gives a short name that differs on each run, so registering never
        // meets a name left by an earlier test on the shared server.
        String name = "dr" + Long.toString(System.nanoTime(), 36);
        register(name, "secret1");
        assertEquals(0, login(name, "secret1"));
        App app = App.getInstance();
        // Counts one use under the album use-count type; the last assertions read this count back
        // out of the report the service sends.
        UsageReporter.countUsageByResource(app, ReportType.ReportType_MochaAlbum_UseCnt, 0, null);

        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        // An 8x8 bitmap compressed to JPEG makes a real, decodable image file for the diary row,
        // while the audio file below is just two arbitrary bytes.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
        PathConfig.writeFile(PathConfig.voiceDiaryDir + "d.jpg", jpg.toByteArray(), 0, jpg.size());
        PathConfig.writeFile(PathConfig.voiceDiaryDir + "d.mp3", new byte[] { 4, 5 }, 0, 2);
        PhotoInfo diary = new PhotoInfo();
        diary.rank = Integer.MAX_VALUE - 1;
        diary.dateAdded = System.currentTimeMillis();
        diary.path = PathConfig.voiceDiaryDir + "d.jpg";
        // The row keeps the audio file's path in mimeType, and the final check expects that field,
        // like path, to be rewritten to a server URL after upload.
        diary.mimeType = PathConfig.voiceDiaryDir + "d.mp3";
        diary.width = 2;
        diary.kind = 2;
        TimeLineDao dao = new TimeLineDao();
        dao.insert("t_p_voice", diary);

        StandInServer server = StandInServer.shared();
        // The report list belongs to the shared server and may already hold entries from other
        // tests, so its size is taken before the service starts and only entries after it are
        // examined.
        int reports = server.reports.size();
        // Creates the service and delivers a single start command with flags 0 and start id 1.
        Robolectric.buildService(DRService.class).create().startCommand(0, 1);

        String url = server.baseUrl() + "/files/";
        // Polls for up to 10000 ms until the table holds exactly one row whose path starts with
        // the server's file URL, which shows the image was uploaded and the row updated.
        Screens.waitFor(() -> {
            List<PhotoInfo> rows = dao.queryPage("t_p_voice", true, Integer.MAX_VALUE, 0, false, 10);
            return rows.size() == 1 && rows.get(0).path != null && rows.get(0).path.startsWith(url);
        }, 10000);
        PhotoInfo uploaded = (PhotoInfo) dao.queryPage("t_p_voice", true, Integer.MAX_VALUE, 0, false, 10).get(0);
        assertTrue(uploaded.mimeType.startsWith(url));

        Screens.waitFor(() -> server.reports.size() > reports, 10000);
        List<Object[]> mine = new ArrayList<>();
        // The list is locked while its new tail is copied, because the subList view would
        // misbehave if entries were added during the loop.
        synchronized (server.reports) {
            for (Object[] r : server.reports.subList(reports, server.reports.size())) {
                // Each report holds the device id at index 0 and the raw body bytes at index 1, so
                // only this app's reports are kept.
                if (DeviceParams.getDeviceId(app).equals(r[0])) {
                    mine.add(r);
                }
            }
        }
        assertTrue(mine.size() > 0);
        TlvReader reader = new TlvReader();
        // Only the most recent matching report is decoded, with strings read as UTF-8.
        reader.load(ByteBuffer.wrap((byte[]) mine.get(mine.size() - 1)[1]), "utf-8");
        // The album block holds big-endian ints, read in order: the use-count type code, then 4,
        // then 1.
        ByteBuffer album = ByteBuffer.wrap(reader.getBytes(ReportType.ReportType_MochaAlbum.getCode()));
        assertEquals(ReportType.ReportType_MochaAlbum_UseCnt.getCode(), album.getInt());
        assertEquals(4, album.getInt());
        assertEquals(1, album.getInt());
    }
}
