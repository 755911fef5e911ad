/*
 * A thread that carries one crash's class name, message and stack frames and appends them to
 * trash_exception.txt through CrashHandler2.writeLog.
 */
package um.marketsdk.android.network.crashlog;

import android.os.Looper;

/**
 * 异常写入线程
 */
class ExceptionWriteThread extends Thread {
	
	final CrashHandler2 handler;
	private final String description;
	private final String exception;
	private final StackTraceElement[] stackTraceElements;
	
	ExceptionWriteThread(CrashHandler2 handler, String description, String exception, StackTraceElement[] stackTraceElements) {
		this.handler = handler;
		this.description = description;
		this.exception = exception;
		this.stackTraceElements = stackTraceElements;
	}

	@Override
	public void run() {
		// Looper.prepare gives this thread a message queue. Looper.loop then blocks, serving that
		// queue, until the looper is quit.
		Looper.prepare();
		CrashHandler2.writeLog("trash_exception.txt", description, exception, stackTraceElements);
		Looper.loop();
	}


}
