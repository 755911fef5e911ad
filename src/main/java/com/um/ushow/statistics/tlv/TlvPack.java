/*
 * Generic tag-length-value node that holds either a single value or a list of child nodes, and
 * converts between that tree and bytes. encode writes each node as a 4-byte tag, a 4-byte length
 * and then the value or the concatenated encoded children, recursing through the children. parse
 * reads the same layout back and hands each child to the onChildParsed hook that subclasses
 * override. A node with children also puts an app-information node from buildAppInfo ahead of its
 * own header, unless a subclass returns null there.
 */
package com.um.ushow.statistics.tlv;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.tlv.TLVException;

public class TlvPack {
	protected int tag;
	protected int length;
	protected Object value;
	protected ArrayList children;
	
	public TlvPack() {
		children = new ArrayList();
		setTag(-9999);
		setLength(0);
		setValue(null);
	}
	
	public TlvPack(int tag, int len, Object value) {
		children = new ArrayList();
		setTag(tag);
		setLength(len);
		setValue(value);
	}

  public int getTag()
  {
    return this.tag;
  }

  /**
   * clear resets to the start before the outer tag and length are read. The loop consumes children
   * while more than 8 bytes remain, subtracting each child's 8-byte header plus its length: a
   * length of 24 holding two 4-byte children goes 24, 12, 0.
   */
  public TlvPack parse(ByteBuffer bb, int size) {
    bb.clear();

    int t = bb.getInt();
    int length = bb.getInt();

    ByteBuffer newbb = MusicSource.slice(bb, 8, length);

    setTag(t);
    setLength(length);
    setValue(newbb);

    int currentLength = length;
    while (currentLength > 8) {
      int childTag = newbb.getInt();
      int childLength = newbb.getInt();

      ByteBuffer childbb = MusicSource.slice(newbb, 8, childLength);
      try {
        onChildParsed(childTag, childLength, childbb);
      } catch (Exception e) {
        e.printStackTrace();
      }
      newbb.limit(newbb.capacity());

      currentLength -= (8 + childLength);

      newbb = MusicSource.slice(newbb, childLength + 8, currentLength);
    }
    return this;
  }

	public void setTag(int tag) {
		this.tag = tag;
	}

  public void setIntValue(int tag, int length, Integer value) {
    setTag(tag);
    setLength(length);
    setValue(value);
  }

  public void setStringValue(int tag, int length, String value) {
    setTag(tag);
    setLength(length);
    setValue(value);
  }

	protected void onChildParsed(int tag, int len, ByteBuffer bb) {
	}
	
	public void addChild(TlvPack child) {
		children.add(child);
		// Adds the child's current length plus its 8-byte header. encode does not use this field
		// for packs with children; it writes the summed size of the encoded children instead.
		length += child.getLength() + 8;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getLength() {
		return length;
	}
	
	public void setLength(int len) {
		length = len;
	}

	public Object getValue() {
		return value;
	}

	public ArrayList getChildren() {
		return children;
	}

	//将TlvPack编码至ByteBuffer
	public ByteBuffer encode(){
		ByteBuffer buf=null;
		
		try{
			if (getValue()==null && getChildren()==null){
				throw new TLVException("Neither V nor TLVPack children has value!" + TLVException.getTraceInfo());
			}
			// Children that fail to encode come back null and are left out of both the size and
			// the output.
			if (getChildren()!=null && getChildren().size()!=0){
				ByteBuffer temp_buf;
				ArrayList childrenBuffs
				=new ArrayList();
				int childrenSize=0;
				for(Iterator it=getChildren().iterator();it.hasNext();)
				{
					temp_buf=((TlvPack)it.next()).encode();
					if(temp_buf!=null){
						childrenSize+=temp_buf.capacity();
						childrenBuffs.add(temp_buf);
					}
				}
				// The written length covers only the children, not this header or the app-info
				// block placed in front. Two 12-byte children give a length of 24 and a buffer of
				// 32 bytes plus the app-info block.
				int packSize=8+childrenSize;
				ByteBuffer tmpHeadBuff=null;
				TlvPack headTlv=buildAppInfo();
				if (headTlv!=null){
					tmpHeadBuff=headTlv.encode();
					if (tmpHeadBuff!=null){
						packSize+=tmpHeadBuff.capacity();
					}
				}
				buf=ByteBuffer.wrap(new byte[packSize]);
				if (tmpHeadBuff!=null){
					buf.put(tmpHeadBuff.array());
				}
				buf.putInt(getTag());
				buf.putInt(childrenSize);
				for (Iterator it=childrenBuffs.iterator();it.hasNext();){
					temp_buf=(ByteBuffer)it.next();
					buf.put(temp_buf.array());
				}
				return buf;
			}
			// A node with no value and no children matches neither branch and returns null, which
			// its parent then skips.
			if (getValue()!=null){
				int packSize;
				if (getValue() instanceof String){
					byte[] value=((String)getValue()).getBytes("utf-8");
					packSize=value.length+8;
					buf=ByteBuffer.wrap(new byte[packSize]);
					buf.putInt(getTag());
					buf.putInt(value.length);
					buf.put(value);
				}else if (getValue() instanceof Integer){
					byte[] value=ByteUtils.intToBytes((Integer)getValue());
					packSize=value.length+8;
					buf=ByteBuffer.wrap(new byte[packSize]);
					buf.putInt(getTag());
					buf.putInt(value.length);
					buf.put(value);
				}else if (getValue() instanceof ByteBuffer){
          ByteBuffer tmpBb = (ByteBuffer) getValue();
					// Writes the whole backing array, regardless of the buffer's position or
					// limit.
					byte[] value = tmpBb.array();
					packSize=value.length+8;
					buf=ByteBuffer.wrap(new byte[packSize]);
					buf.putInt(getTag());
					buf.putInt(value.length);
					buf.put(value);
				}else{
					throw new TLVException("getmValue() is neither a object of String or Integer, NOT IMPLEMENTED YET!" + TLVException.getTraceInfo());
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			buf=null;
		}
		
		return buf;
	}
	
	/**
	 * A string node with tag Integer.MAX_VALUE holding the app name, then &apid= and the aid
	 * value.
	 */
	protected TlvPack buildAppInfo(){
		String appName=AppUtil.appendPackageName(UShowApp.getInstance());
		StringBuilder sb = new StringBuilder(String.valueOf(appName));
		sb.append("&apid=");
		sb.append(UMCommonNetworkParams.getAid());
		return new TlvPack(Integer.MAX_VALUE, 0, sb.toString());
	}
}
