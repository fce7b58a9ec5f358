/*
 * Installs itself as the process-wide default handler for uncaught exceptions, writes each crash's
 * type, message and stack to a log file on a separate thread, then passes the exception on to the
 * handler that was the default before it. Nothing runs until register is called; uncaughtException
 * calls reportCrash, which starts a CrashLogThread that calls back into writeCrashLog and waits at
 * most two seconds for it.
 */
package com.um.youpai.util;

import android.util.Log;

import com.um.crash.TimeUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	 private static CrashHandler instance;
	 /**
	  * The log switch sets 2 and the upload switch sets 4, so with both on the value is 6;
	  * uncaughtException only checks for at least 2, so either switch turns on logging.
	  */
	 private static final int crashFlags = 0
			 | (AppConfig.crashLogEnabled?2:0)
			 | (AppConfig.crashUploadEnabled?4:0);

	 private Thread.UncaughtExceptionHandler defaultHandler;

	 private CrashHandler()
	  {
	    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	  }

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private void reportCrash(Thread thread, Throwable ex) {
		if (ex == null) {
			Log.w("CrashHandler", " throwable is null");
			return;
		}

		StackTraceElement[] stackTrace = ex.getStackTrace();
		String message = ex.getMessage();
		String exceptionType = ex.getClass().getName();
		CrashLogThread logThread = new CrashLogThread(this, message, exceptionType, stackTrace);
		logThread.start();
		try {
			// The log thread keeps its looper running after the write, so wait for the write only.
			logThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void writeCrashLog(String logFile, String message,
			String exceptionType, StackTraceElement[] stacks) {
		
		// The file is opened for append, so earlier crash entries stay; syncing the descriptor
		// after flush pushes the bytes to storage before the default handler gets the exception.
		PathConfig.ensureDir(logFile);
		
		try {
			OutputStream os = new FileOutputStream(logFile, true);
			Writer w = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			String time = TimeUtil.formatTime(System.currentTimeMillis(),
					"yyyy/MM/dd HH:mm:ss");

			w.write("++++++++++++++++  exception " + time
					+ "  ++++++++++++++++ \r\n");
			w.write("exception          " + exceptionType);
			w.write("\r\n");
			w.write("description           " + message);
			w.write("\r\n");

			if ((stacks != null) && (stacks.length > 0)) {
				for (int i = 0; i < stacks.length; i++) {
					w.write(time);
					w.write("    ");
					w.write(stacks[i].toString());
					w.write("\r\n");
				}
			}
			w.write("----------------  exception end  ----------------");
			w.write("\r\n \r\n");
			w.flush();

			((FileOutputStream) os).getFD().sync();

			w.close();

			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	  public void register()
	  {
	    // Keeps the earlier default handler before replacing it, so uncaughtException can still
	    // chain to it.
	    if (this.defaultHandler == null) {
	      this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    }
	    Thread.setDefaultUncaughtExceptionHandler(this);
	  }

	  @Override
	  public void uncaughtException(Thread thread, Throwable ex)
	  {
	    if ((ex != null) && (crashFlags >= 2)) {
	      reportCrash(thread, ex);
	    }

	    if (this.defaultHandler != null)
	      this.defaultHandler.uncaughtException(thread, ex);
	  }
}
