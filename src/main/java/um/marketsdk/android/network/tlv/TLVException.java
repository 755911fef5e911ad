package um.marketsdk.android.network.tlv;

/**
 * Thrown inside TLVPack.toByteBuffer, where it is caught and turned into a null result.
 */
public class TLVException extends Exception
{
	private static final long serialVersionUID = 1984516350262535638L;

	/**
	 * exception intent description.
	 * @param des: description of exception info
	 */
	public TLVException(String des)
	{
		super(des);
	}
	
	/**
	 * exception trace info.
	 * @return : trace info 
	 */
	public static String getTraceInfo()
	{
		StringBuffer sb= new StringBuffer();
		
		Throwable t= new Throwable();
		StackTraceElement[] es= t.getStackTrace();
		// An empty stack trace yields an empty string.
		if(es.length>0){
			sb.append("\n class: ");
			sb.append(es[0].getClassName());
			sb.append(";\n method: ");
			sb.append(es[0].getMethodName());
			sb.append(";\n line number: ");
			sb.append(es[0].getLineNumber());
			
		}
		return sb.toString();
	}
}
