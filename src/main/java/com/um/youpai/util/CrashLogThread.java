/*
 * Runs on its own thread to append one crash entry to PathConfig.crashLogFile through
 * CrashHandler.writeCrashLog, using the message, type and stack taken from the crashing thread.
 */
package com.um.youpai.util;

import android.os.Looper;

class CrashLogThread extends Thread {
	final CrashHandler handler;
	private final String message;
	private final String exceptionType;
	private final StackTraceElement[] stackTrace;

	CrashLogThread(CrashHandler handler, String message, String exceptionType,
			StackTraceElement[] stackTrace) {
		this.handler = handler;
		this.message = message;
		this.exceptionType = exceptionType;
		this.stackTrace = stackTrace;
	}

	@Override
	public void run() {
		Looper.prepare();

		String logFile = PathConfig.crashLogFile;
		CrashHandler.writeCrashLog(logFile, this.message, this.exceptionType,
				this.stackTrace);

		Looper.loop();
	}
}
