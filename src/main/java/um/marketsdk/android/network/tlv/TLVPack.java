package um.marketsdk.android.network.tlv;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import um.marketsdk.android.network.crashlog.ByteUtils;

/**
 * Node of a tag-length-value tree holding either a String or Integer value or children. It
 * serializes as a 4-byte tag, a 4-byte length, then the content.
 */
public class TLVPack
{

	protected int	type;
	protected int	length;
	protected Object	value;
	protected ArrayList		children;

	
	/**
	 *  default constructor.
	 */
	public TLVPack() {
		children= new ArrayList();
		setType(-9999);
		setLength(0);
		setValue(null);
	}

	
	/**
	 * constructor with type, length and value.
	 * @param type
	 * @param length
	 * @param value
	 */
	public TLVPack(int type, int length, ByteBuffer value) {
		children= new ArrayList();
		setType(type);
		setLength(length);
		setValue(value);
	}

	/**
	 * get children set.
	 * @return : children array object
	 */
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * get value of this tlv node.
	 * @return : value object
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * get length of this tlv node.
	 * @return : length int type data
	 */
	public int getLength() {
		return length;
	}

	/**
	 * get the tag value.
	 * @return: type int type data.
	 */
	public int getType() {
		return type;
	}

	/**
	 * add child node.
	 * @param tLVPack: node of pack 
	 */
	public void addChild(TLVPack TLVPack) {
		children.add(TLVPack);
		// Grows by the child's 8-byte header plus its length; for example, a child of length 5
		// adds 13.
		length += 8 + TLVPack.getLength();
	}

	/**
	 * set value of pack object
	 * @param obj : value of object,defined in Object type
	 */
	public void setValue(Object obj) {
		value = obj;
	}

	/**
	 * set integer type value of object. 
	 * @param type: tag value of object pack. 
	 * @param valueCount: length value of object pack.
	 * @param value: integer type value of object pack.
	 */
	public void setIntegerValue(int type, int valueCount, Integer value) {
		setType(type);
		setLength(valueCount);
		setValue(value);
	}

	/**
	 * set string type value of object pack.
	 * @param type: tag value. 
	 * @param valueCount: length value of object pack.
	 * @param value: string type value of object pack
	 */
	public void setStringValue(int type, int valueCount, String value) {
		setType(type);
		setLength(valueCount);
		setValue(value);
	}

	/**
	 * set tag, length and value (an Integer or a String) of a parsed node.
	 */
	public void setTlv(int type, int length, Object value) {
		setType(type);
		setLength(length);
		setValue(value);
	}

	/**
	 *  set length of object pack.
	 * @param length: length of ojbect pack. 
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/** 
	 * set tag type value.
	 * @param type: tag value.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * interface of changing method of entire pack to ByteBuffer Array.
	 * 
	 * @return ByteBuffer packed in format of type+bytelength+value
	 */
	public ByteBuffer toByteBuffer() {
		ByteBuffer outPack = null;
		ByteBuffer bb = null;
		try
		{
			if (getValue() == null && getChildren() == null)
			{
				throw new TLVException("Neither V nor TLVPack children has value!"
				        + TLVException.getTraceInfo());
			}

			// When children exist they are written and this pack's own value is ignored.
			if (getChildren() != null && getChildren().size() != 0)
			{
				ArrayList bbs = new ArrayList();

				int length = 0;

				Iterator iterator = getChildren().iterator();
				while (iterator.hasNext())
				{
					TLVPack child = (TLVPack) iterator.next();
					ByteBuffer b = child.toByteBuffer();
					if (b != null)
					{
						// Children that serialize to null are left out. length counts the full
						// child buffers but not this pack's own header: children of 13 and 12
						// bytes give length 25 in a 33-byte buffer.
						length += b.capacity();
						bbs.add(b);
					}
				}

				bb = ByteBuffer.wrap(new byte[8 + length]);
				bb.putInt(getType());
				bb.putInt(length);
				Iterator iterator1 = bbs.iterator();
				while (iterator1.hasNext())
				{
					ByteBuffer b = (ByteBuffer) iterator1.next();
					bb.put(b.array());
				}
			}
			else
			{
				Object obj = getValue();
				if (obj != null)
				{
					if (obj instanceof String)
					{ // if it's String
						// The length field is the UTF-8 byte count, not the character count.
						byte abyte0[] = ((String) obj).getBytes("utf-8");
						bb = ByteBuffer.wrap(new byte[8 + abyte0.length]);
						bb.putInt(getType());
						bb.putInt(abyte0.length);
						bb.put(abyte0);
					}
					else if (obj instanceof Integer)
					{ // if it's Integer
						// The length field is the size of the array ByteUtils.intToBytes returns.
						byte abyte0[] = ByteUtils.intToBytes(((Integer) obj).intValue());
						bb = ByteBuffer.wrap(new byte[8 + abyte0.length]);
						bb.putInt(getType());
						bb.putInt(abyte0.length);
						bb.put(abyte0);
					}
					else
					{
						throw new TLVException("getmValue() is neither a object of String or Integer, NOT IMPLEMENTED YET!"
						        + TLVException.getTraceInfo());
					}
				}
				else
				{
					// A leaf without a value serializes to null, which a parent skips.
					bb = null;
				}
			}

			outPack = bb;
		}
		catch (Exception e)
		{
			// Any failure, including an unsupported value type, gives null instead of throwing.
			return null;
		}
		return outPack;
	}
}
