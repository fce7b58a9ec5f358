/*
 * Records exceptions as text blocks appended to files on external storage. Caught exceptions go
 * through reportException and are written at once to the normal log file. Uncaught ones reach
 * uncaughtException, which passes their details to a CrashReportThread; that thread writes the
 * trash log file or, when no storage path is available, offers an email chooser. The previous
 * default handler is then invoked. Both paths are gated by bits of reportFlags, fixed from
 * AppConfig's switches when the class loads.
 */
package com.um.crash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 
 * 捕获程序异常
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read only by sendExceptionByEmail to reach a context for starting the chooser; while it is
     * null the email step does nothing.
     */
    private static CrashHandler instance;

    /** 一般异常日志文件 */
    private static String logFileName = AppConfig.normalExceptionFile;

    /** 未捕获异常的日志文件 */
    static String trashFileName = AppConfig.trashExceptionFile;

    /** 使用说明：
     * 
     * 日志开关：logEnabled ；
     * 上报开关：uploadEnabled ;
     * reportFlags 保存开关标志;
     * 
     */

    private static boolean logEnabled = AppConfig.logEnabled;
    private static boolean uploadEnabled = AppConfig.uploadEnabled;

    /**
     * Bit 0x02 gates recording of uncaught exceptions and bit 0x04 gates writing manually reported
     * ones; e.g. uploadEnabled true and logEnabled false gives 0x02, so crashes are recorded but
     * reportException writes nothing.
     */
    private static int reportFlags = (uploadEnabled ? 0x02 : 0x00)
            | (logEnabled ? 0x04 : 0x00);

    /**
     * Captured when this handler object is created, so it holds whatever default handler was
     * installed before; uncaughtException chains to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Context context;

    /** 手动上报异常 ；包含stacktrace信息及错误信息*/
    public static void reportException(Exception a_ex) {
        reportException(a_ex, null);
    }

    /**
     * Prints the stack trace and synchronously appends a block to the normal exception file; a
     * non-null a_error replaces the exception message as the description. Write failures are
     * printed and swallowed so reporting never throws to the caller.
     */
    public static void reportException(Exception a_ex, String a_error) {
        // 写出到sd卡
        if ((reportFlags & 0x04) > 0) {
            a_ex.printStackTrace();

            try {
                writeExceptionLog(logFileName,
                        (a_error != null ? a_error : a_ex.getMessage()), a_ex
                                .getClass().getName(), a_ex.getStackTrace(),
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the same text block that writeExceptionLog writes, with each frame prefixed by the
     * timestamp, and offers it through a chooser as a plain-text email to fixed recipients. Any
     * failure is printed and swallowed.
     */
    private static void sendExceptionByEmail(String throwableInfo,
            String exceptionClass, StackTraceElement[] stackTrace) {
        try {
            StringBuilder xbuilder = new StringBuilder();
            String timmer = TimeUtil.formatNow("yyyy/MM/dd HH:mm:ss");
            xbuilder.append("++++++++++++++++  exception " + timmer
                    + "  ++++++++++++++++ \r\n");
            xbuilder.append("exception          " + exceptionClass);
            xbuilder.append("\r\n");
            xbuilder.append("description           " + throwableInfo);
            xbuilder.append("\r\n");

            if (stackTrace != null && stackTrace.length > 0) {
                for (int i = 0; i < stackTrace.length; i++) {
                    xbuilder.append(timmer + "    ");
                    xbuilder.append(stackTrace[i].toString() + "\r\n");
                }
            }

            xbuilder.append("----------------  exception end  ----------------")
                    .append("\r\n \r\n");

            String result = xbuilder.toString();

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_SUBJECT, "Exception");
            i.putExtra(Intent.EXTRA_TEXT, result);

            String[] tos = { "developer1@mail.example" };
            String[] ccs = { "developer2@mail.example" };
            i.putExtra(Intent.EXTRA_EMAIL, tos);
            i.putExtra(Intent.EXTRA_CC, ccs);
            i = Intent.createChooser(i, "Choose Email Client");

            if (instance != null)
                instance.context.startActivity(i);

        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Copies the message, class name and frames out of the throwable and hands them to a new
     * thread, so the file work does not run on the crashing thread.
     */
    private void handleCrash(Thread thread, Throwable ex) {
        if (ex == null) {
            Log.w("CrashHandler", " throwable is null");
            return;
        }

        StackTraceElement[] stackTrace = ex.getStackTrace();
        String throwableInfo = ex.getMessage();
        String exceptionClass = ex.getClass().getName();

        CrashReportThread crashLogThread = new CrashReportThread(this,
                throwableInfo, exceptionClass, stackTrace);
        crashLogThread.start();
    }

    /**
     * Appends one UTF-8 block to fileName under the external storage root: a timestamped header,
     * class name, description, one timestamped line per frame and an end marker. When no storage
     * path is available nothing is written, and an email is offered only if sendByEmail is true.
     */
    static void writeExceptionLog(String fileName, String errorInfo,
            String exceptionClass, StackTraceElement[] stackTrace,
            boolean sendByEmail) {
        String path = TimeUtil.getSdCardPath();
        if (!TextUtils.isEmpty(path)) {
            FileOutputStream fos = null;
            BufferedWriter writer = null;
            try {
                // Opened in append mode so each report is added after earlier ones instead of
                // replacing them.
                fos = new FileOutputStream(path + File.separator + fileName,
                        true);
                writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

                String timmer = TimeUtil.formatTime(System.currentTimeMillis(),
                        "yyyy/MM/dd HH:mm:ss");
                writer.write("++++++++++++++++  exception " + timmer
                        + "  ++++++++++++++++ \r\n");
                writer.write("exception          " + exceptionClass);
                writer.write("\r\n");
                writer.write("description           " + errorInfo);
                writer.write("\r\n");

                if (stackTrace != null && stackTrace.length > 0) {
                    for (int i = 0; i < stackTrace.length; i++) {
                        writer.write(timmer);
                        writer.write("    ");
                        writer.write(stackTrace[i].toString());
                        writer.write("\r\n");
                    }
                }
                writer.write("----------------  exception end  ----------------");
                writer.write("\r\n \r\n");

                writer.flush();
                // Flushing and then syncing the descriptor pushes the bytes to storage before the
                // process can be killed after a crash.
                fos.getFD().sync();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the writer also closes fos; fos is closed on its own only when the
                // writer was never created.
                try {
                    if (writer != null)
                        writer.close();
                    else if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sendByEmail) {
                sendExceptionByEmail(errorInfo, exceptionClass, stackTrace);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only a non-null throwable with bit 0x02 set is recorded; the previous default handler is
        // called in every case so the platform's usual crash handling still runs.
        if (ex != null && (reportFlags & 0x02) > 0) {
            handleCrash(thread, ex);
        }

        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
        
    }

}
