/*
 * Runs on its own thread to append one uncaught exception's captured details to the trash log
 * file, with the email fallback enabled.
 */
package com.um.crash;

import android.os.Looper;

class CrashReportThread extends Thread {

    final CrashHandler crashHandler;

    private final String message;

    private final String exceptionName;

    private final StackTraceElement[] stackTrace;

    CrashReportThread(CrashHandler crashHandler, String message,
            String exceptionName, StackTraceElement[] stackTrace) {
        this.crashHandler = crashHandler;
        this.message = message;
        this.exceptionName = exceptionName;
        this.stackTrace = stackTrace;
    }

    @Override
    public void run() {
        // Write log file
        Looper.prepare();

        // Looper.prepare gives this thread a looper before the write, and Looper.loop afterwards
        // keeps the thread running its message loop.
        CrashHandler.writeExceptionLog(CrashHandler.trashFileName, message,
                this.exceptionName, this.stackTrace, true);

        Looper.loop();
    }
}
