/*
 * Records exceptions in text files at the external storage root. uncaughtException logs a crash
 * and then passes it to the handler that was the default when this object was created.
 * logException records exceptions the caller has already handled. Crash records are written by an
 * ExceptionWriteThread into trash_exception.txt, while handled ones go straight to
 * normal_exception.txt through writeLog. LOG_LEVEL, built from DebugConfig flags, gates both
 * paths.
 */
package um.marketsdk.android.network.crashlog;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 增加未捕获异常处理，记录崩溃日志
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

	/**
	 * Bit 2 comes from WARN_ENABLED and bit 4 from FILE_LOG_ENABLED, so with both set the value is
	 * 6. logException needs at least 4 and uncaughtException at least 2, so file logging alone (4)
	 * still enables crash logging.
	 */
	private static final int LOG_LEVEL = 0 
			| ((DebugConfig.WARN_ENABLED) ? 2 : 0)
			| ((DebugConfig.FILE_LOG_ENABLED) ? 4 : 0);
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	/**
	 * 用于写入已经捕获和已经处理了的异常日志
	 * @param e 捕获到的异常
	 */
	public static void logException(Exception e){
		logException(e, null);
	}
	
	/**
	 * 用于写入已经捕获和已经处理了的异常日志
	 * @param e 捕获到的异常
	 * @param description 异常描述，为null时使用异常信息
	 */
	public static void logException(Exception e , String description){
		if(LOG_LEVEL < 4){
			return;
		}
		e.printStackTrace();
		try {
			// A null description falls back to the exception message. If that message is also
			// null, the text "null" is written.
			writeLog("normal_exception.txt", description == null ? e.getMessage() : description, e.getClass().getName(), e.getStackTrace());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
    /**
     * 自定义处理
     *  
     * @param t 抛出异常的线程
     * @param e 异常
     */
    private void handleCrash(Thread t, Throwable e) {
    	if(e == null){
    		Log.w("CrashHandler", " throwable is null");
    		return;
    	}

    	StackTraceElement stackTraceElements[] = e.getStackTrace();
    	String description = e.getMessage();
    	String exception = e.getClass().getName();
        // The write runs on its own thread, so handleCrash returns at once and uncaughtException
        // goes on to the default handler.
        new ExceptionWriteThread(this, description, exception, stackTraceElements).start();
		
    }
    
    /**
     * 异常信息写入日志文件
     */
	static void writeLog(String logFile, String description, String exception, StackTraceElement stackTraceElements[]) {
		// Nothing is written when external storage is unavailable. Each record is appended, and
		// every stack frame is prefixed with the same timestamp. The file descriptor is synced
		// before closing, and any I/O failure is printed and swallowed.
		String sdcardState = ByteUtils.getSdcardPath();
		if(!TextUtils.isEmpty(sdcardState)){
			String filePath = sdcardState+java.io.File.separator+logFile;
			try {	
				FileOutputStream fileOutputStream = new FileOutputStream(filePath, true);
				BufferedWriter output = new BufferedWriter(new OutputStreamWriter(fileOutputStream,"UTF-8"));
				String time = ByteUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");  
				output.write("++++++++++++++++  exception "+time+"  ++++++++++++++++ \r\n");
				output.write("exception          "+exception);
				output.write("\r\n");
				output.write("description           "+description);
				output.write("\r\n");
				if(stackTraceElements != null && stackTraceElements.length > 0){
					for (int i = 0; i < stackTraceElements.length; i++) {
						output.write(time);
						output.write("    ");
						output.write(stackTraceElements[i].toString());
						output.write("\r\n");
					}
				}
				output.write("----------------  exception end  ----------------");
				output.write("\r\n \r\n");
				output.flush();
				fileOutputStream.getFD().sync();//写文件
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  捕获到未处理异常，写入日志文件
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) { 
		if(e != null && LOG_LEVEL >= 2){
			handleCrash(t, e);
		}
	    if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}

}
