/*
 * Background thread that writes one crash report to trash_exception.txt through CrashHandler2,
 * using the message, class name and stack trace taken on the crashing thread.
 */
package com.um.analytics.util;

import android.os.Looper;

class ExceptionWriter extends Thread {
    final CrashHandler2 crashHandler;
    private final String message;
	private final String exceptionName;
    private final StackTraceElement[] stackTrace;

    ExceptionWriter(CrashHandler2 handler, String message, String name, StackTraceElement[] elements) {
        super();
        crashHandler = handler;
        this.message = message;
        exceptionName = name;
        stackTrace = elements;
    }

    @Override
    public void run() {
    	// prepare gives this thread a message queue, and loop then blocks, so the thread does not
    	// end after writing.
    	Looper.prepare();
        CrashHandler2.writeExceptionLog("trash_exception.txt", message, exceptionName, stackTrace);
        Looper.loop();
    }
	
}
