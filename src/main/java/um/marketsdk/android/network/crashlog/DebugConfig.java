package um.marketsdk.android.network.crashlog;

/**
 * 调试配置项
 */
public class DebugConfig {
	
	/**
     * 打印log控制
     */
    public static final boolean WARN_ENABLED = Boolean.TRUE;
	
    /**
     * 控制日志是否输出到文件
     */
    public static final boolean FILE_LOG_ENABLED = Boolean.TRUE;
    
    /**
     * 控制日志是否打印堆栈信息
     */
    public static final boolean TRACE_ENABLED = Boolean.FALSE;
}
