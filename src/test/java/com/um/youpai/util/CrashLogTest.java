/*
 * Checks that the app writes crash logs for two kinds of exceptions. After CrashHandler.register,
 * an exception that escapes a worker thread must appear in PathConfig.crashLogFile with its type
 * and a frame from this test. An exception passed to reportException must appear in
 * normal_exception.txt on external storage with its message and type. A com.um.crash.CrashHandler
 * installed over another default handler must still hand the crash on to that handler. Both blocks
 * restore the previous default handler in finally, so a failure here leaves no crash handler
 * behind for later tests.
 */
package com.um.youpai.util;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.um.youpai.Screens;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash log: an uncaught exception once the handler is registered, and an exception the code reports. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * A null from readBytes, as when the log has not been written yet, becomes "", so the contains
     * checks can be polled safely.
     */
    private static String text(String path) {
        byte[] b = PathConfig.readBytes(path);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void uncaughtAndReportedExceptionsAreWrittenToTheirLogs() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // nanoTime makes the message unique to this run, so a log left over from an earlier run
        // cannot satisfy the wait.
        String marker = "boom " + System.nanoTime();
        try {
            CrashHandler.getInstance().register();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException(marker);
            });
            worker.start();
            // join only shows that the thread has ended, so the log is polled for the marker
            // instead of being read once.
            worker.join();
            Screens.waitFor(() -> text(PathConfig.crashLogFile).contains(marker), 10000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        String log = text(PathConfig.crashLogFile);
        assertTrue(log.contains("java.lang.IllegalStateException"));
        // The class name appears only through the stack frame of the throwing lambda, which is
        // declared in this class, so this shows that the trace was written and not just the
        // exception line.
        assertTrue(log.contains("CrashLogTest"));

        // This is the CrashHandler in com.um.crash, not the same-package class registered above.
        com.um.crash.CrashHandler.reportException(new java.io.IOException("lost"), "upload " + marker);
        String reported = text(new File(Environment.getExternalStorageDirectory(), "normal_exception.txt").getPath());
        assertTrue(reported.contains("upload " + marker));
        assertTrue(reported.contains("java.io.IOException"));

        // The reporting handler, installed over another, passes the crash on to it.
        Throwable[] passedOn = {null};
        try {
            // The recorder stores the throwable in a one-element array because a lambda can only
            // capture effectively final locals.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
            // Order matters: the recorder must already be the default when this handler is created
            // and installed, since the crash should reach the recorder.
            Thread.setDefaultUncaughtExceptionHandler(new com.um.crash.CrashHandler());
            Thread worker = new Thread(() -> {
                throw new IllegalStateException(marker);
            });
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // join makes the write done by the handler on the worker thread visible here.
        assertTrue(passedOn[0] instanceof IllegalStateException);
    }
}
