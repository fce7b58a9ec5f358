/*
 * Drives UsageReporter with Robolectric's application context. Counts are recorded, reportAll
 * writes them for one account as TLV fields, and clearReportData removes them. The report helper
 * passes each report through a TlvWriter and back through a TlvReader, so the tests can read
 * fields by their ReportType code. Every call builds a fresh reader from the counts held at that
 * moment. Counts are kept per account, so a clear that empties account "0" still leaves the count
 * recorded for "42".
 */
package com.um.youpai.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.um.youpai.R;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usage counting: counts add up per account, the report carries them, and a sent report clears them. */
@RunWith(RobolectricTestRunner.class)
public class UsageReporterTest {

    private static TlvReader report(Context app, String account) {
        TlvWriter w = new TlvWriter();
        UsageReporter.reportAll(app, account, w);
        TlvReader r = new TlvReader();
        r.load(ByteBuffer.wrap(w.toByteArray()), "utf-8");
        return r;
    }

    /** A recommended app whose name is part of one already registered is registered too. */
    @Test
    public void anAppNameInsideARegisteredOneIsStillRegistered() {
        Context app = RuntimeEnvironment.getApplication();
        UsageReporter.saveAppNames(app, new ArrayList<>(Arrays.asList("com.um.camera")));
        UsageReporter.saveAppNames(app, new ArrayList<>(Arrays.asList("com.um.cam", "com.um.camera")));
        // The stored preference keeps both names, each followed by &. A substring match of
        // "com.um.cam" inside "com.um.camera" must therefore not count as already registered.
        assertEquals("com.um.cam&com.um.camera&",
                app.getSharedPreferences("app_data_report", Context.MODE_PRIVATE).getString("data_report_app_name", null));
    }

    @Test
    public void countsAddUpPerAccountAreReportedAndClearedAfterSending() {
        Context app = RuntimeEnvironment.getApplication();
        // Two counts for the same plugin name add up to 2. The MochaAlbum count with a null
        // account is reported under account "0", and the one for "42" only under that account, as
        // the reads below show.
        UsageReporter.countUsageByResource(app, ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
        UsageReporter.countUsageByResource(app, ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
        UsageReporter.countUsageByResource(app, ReportType.ReportType_MochaAlbum_UseCnt, 0, null);
        UsageReporter.countUsageByResource(app, ReportType.ReportType_MochaAlbum_UseCnt, 0, "42");

        TlvReader r = report(app, "0");
        ByteBuffer plugin = ByteBuffer.wrap(r.getBytes(ReportType.ReportType_Plugin.getCode()));
        assertEquals(ReportType.ReportType_Plugin_Type.getCode(), plugin.getInt());
        byte[] name = new byte[plugin.getInt()];
        plugin.get(name);
        assertEquals(app.getString(R.string.Plugin_timealbum), new String(name));
        // The use-count field follows the name in the same code, length, value shape: its code,
        // then 4 for the byte length of the int, then the count 2.
        assertEquals(ReportType.ReportType_Plugin_UseCnt.getCode(), plugin.getInt());
        assertEquals(4, plugin.getInt());
        assertEquals(2, plugin.getInt());
        ByteBuffer album = ByteBuffer.wrap(r.getBytes(ReportType.ReportType_MochaAlbum.getCode()));
        // This skips the code and length ints (8 bytes) to reach the count. The count is 1 because
        // only the null-account call is reported under "0".
        album.position(8);
        assertEquals(1, album.getInt());

        // Clearing with null empties account "0", so both getFields sizes are 0, yet leaves
        // account "42"'s field, which is checked next.
        UsageReporter.clearReportData(app, null);
        assertEquals(0, report(app, "0").getFields(ReportType.ReportType_Plugin.getCode()).size()
                + report(app, "0").getFields(ReportType.ReportType_MochaAlbum.getCode()).size());
        assertEquals(1, report(app, "42").getFields(ReportType.ReportType_MochaAlbum.getCode()).size());
    }
}
