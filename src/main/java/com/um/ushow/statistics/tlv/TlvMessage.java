/*
 * Top-level TLV message for a statistics upload and for its reply. The list constructor builds an
 * outgoing message with tag 257 and one TlvRecord child per record, ready for encode. The buffer
 * constructor checks that the first int is 257 or 513 and then parses, routing the result-code and
 * result-message children into their own TlvPack fields. If the header check fails, nothing is
 * parsed and both results keep null values.
 */
package com.um.ushow.statistics.tlv;

import com.um.ushow.statistics.StatisticsRecord;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.tlv.StringDecoder;
import um.marketsdk.android.network.tlv.TLVDirection;

public class TlvMessage extends TlvPack {

	private TlvPack resultCode;
	private TlvPack resultMessage;
	
	public TlvMessage(TLVDirection dir) {
		super();
		resultCode = new TlvPack(131329, 0, null);
		resultMessage = new TlvPack(131330, 0, null);
		switch (dir) {
			case TLV_UPGOING:
				setTag(257);
				break;
			case TLV_DOWNCOMING:
				setTag(513);
				break;
			default:
				setTag(-9999);
				break;
		}
	}

  public TlvMessage(ByteBuffer bb, int size)
  {
    this(TLVDirection.TLV_DOWNCOMING);
    if (isValidHeader(bb))
      parse(bb,size);
  }

  public TlvMessage(List reports) {
    this(TLVDirection.TLV_UPGOING);
    fillReports(reports);
  }

  @Override
  protected void onChildParsed(int tag, int len, ByteBuffer bb)
  {
    // Called by parse for each child: tag 131329 becomes an Integer result code, 131330 becomes a
    // UTF-8 string message, and other tags are dropped.
    switch (tag) {
    case 131329:
      resultCode.setIntValue(tag, len, 
    		  Integer.valueOf(ByteUtils.decodeInt(bb.array(), 0)));
      break;
    case 131330:
      resultMessage.setStringValue(tag, len, 
    		  StringDecoder.decodeString(bb, "UTF-8"));
      break;
    default:
      break;
    }
  }

  public void fillReports(List reports) {
    // Clearing first means a second call replaces the records rather than appending to them; each
    // element must be a StatisticsRecord or the cast throws.
    children.clear();
    Iterator it = reports.iterator();
    while (it.hasNext()) {
      StatisticsRecord record = (StatisticsRecord)it.next();
      TlvRecord tlvRecord = new TlvRecord();
      tlvRecord.getElapsed().setValue(Integer.valueOf(record.getElapsed()));
      tlvRecord.getEventId().setValue(Integer.valueOf(record.getEventId()));
      tlvRecord.getFirstArg().setValue(Integer.valueOf(record.getFirstArg()));
      tlvRecord.getSecondArg().setValue(Integer.valueOf(record.getSecondArg()));
      tlvRecord.getThirdArg().setValue(Integer.valueOf(record.getThirdArg()));
      tlvRecord.getExtra().setValue(record.getExtra());
      addChild(tlvRecord);
    }
  }

  public boolean isValidHeader(ByteBuffer bb) {
    boolean b = false;
    try {    	
      // Moves the position to 0 before reading; a buffer shorter than 4 bytes throws, which is
      // printed and yields false.
      bb.position(0);
      int e = bb.getInt();

      // either the upgoing or the downcoming message tag
      if ((e == 257) || (e == 513))
        b = true;
      else
        b = false;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return b;
  }

  public TlvPack getResultCode()
  {
    return resultCode;
  }

  public TlvPack getResultMessage() {
    return resultMessage;
  }
}
