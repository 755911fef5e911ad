package um.marketsdk.android.network.tlv;

import android.util.Log;

import java.nio.ByteBuffer;

import um.marketsdk.android.network.crashlog.DebugConfig;

/**
 * Pack for tag 0xA104 whose value holds sub-TLVs; only 0xA10401 string children are kept.
 */
public class TLVBigPicPack extends TLVPack {
	public TLVBigPicPack() {
		setType(0xA104);
	}

	/**
	 * extract contents from byte buffer according to the tag value 0xA104 and add the sub tags as children.
	 * @param bb buffer holding the pack
	 * @param bytelength total length of the pack
	 * @return this pack, or null if the tag does not match
	 */
	public TLVBigPicPack parse(ByteBuffer bb, int bytelength) {
		TLVBigPicPack pack = this;

		bb.clear();
		// bytelength counts the 4-byte tag, the 4-byte length and the value, so fewer than 8 bytes
		// cannot be a pack.
		if (bytelength < 8 || bytelength > bb.capacity()) {
			return null;
		}
		// For example, a 20-byte pack has a 12-byte value.
		byte[] pointArray = new byte[bytelength-8]; // byte array of storing value
		bb.position(0);
		int tag = bb.getInt();

		if(tag==0xA104)
		{
			int byte_length= bb.getInt();

			bb.limit(bb.capacity());

			bb.get(pointArray);
			ByteBuffer pBuffer = ByteBuffer.wrap(pointArray);

			setType(tag);
			setLength(byte_length);
			setValue(pBuffer);

			if (DebugConfig.TRACE_ENABLED) {
				Log.i("TLVBigPicPack-->", "0xA104 : [" + tag + "] + ["
				        + byte_length + "] + [ too much, won't display ]");
			}
			
			int offset = 0;
			
			ByteBuffer bb2= pBuffer;
			
			
			offset= 0; // offset in the buffer
			// Parsing stops once 8 or fewer bytes remain, so a trailing sub tag with an empty
			// value is not read.
			int totalLen = bytelength-8;
			// the residual value length 
			while (totalLen > 8) {
				// locate current tag field:a. read tag field from byte buffer
				bb2.position(offset);
				int subType = bb2.getInt();
				// read length field
				int subLength = bb2.getInt();
				// A negative or overrunning sub length ends parsing; children added so far are
				// kept.
				if (subLength < 0 || subLength > totalLen - 8) {
					break;
				}
				// read value field
				pointArray = new byte[subLength]; // byte array of storing value
				bb2.limit(subLength+8);					
				bb2.get(pointArray);
				
				pBuffer= ByteBuffer.wrap(pointArray);	
				
				// check tag value in a stupid way....blame on this!
				switch (subType) {
					case 0xA10401:
						TLVPack tlvPack11 = new TLVPack();
						String value11 = StringDecoder.decodeString(pBuffer,
						        "UTF-8");
						// The stored length is the decoded character count, which addChild adds to
						// this pack's length.
						tlvPack11.setStringValue(subType, value11.length(),
						        value11);

						Log.i("TLVBigPicPack-->", "0xA10401 : [" + subType
						        + "] + [" + subLength + "] + [" + value11 + "]");

						this.addChild(tlvPack11);

						break;
					default: {
						break;
					}
					
				}
				
				
				bb2.position(offset + 8 + subLength); // move offset 
				bb2.limit(bb2.capacity());
				// The unread rest becomes a fresh buffer, so the next sub tag starts at offset 0.
				// For example, 30 bytes left with a 10-byte value leaves 12.
				pointArray = new byte[totalLen - 8 - subLength]; // reset bytarray size
				bb2.get(pointArray);
				ByteBuffer newpBuffer = ByteBuffer.wrap(pointArray);
				bb2= newpBuffer;
				totalLen = totalLen
				        - 8
				        - subLength;
				offset = 0;				

			}
		}
		else
			pack= null;


		
		return pack;
	}
}
