/*
 * One statistics record as a TLV node with tag 10 and six value children, tags 2561 to 2566,
 * holding elapsed time, event id, three arguments and the extra text. Callers set these values
 * through the getters before encoding.
 */
package com.um.ushow.statistics.tlv;

public class TlvRecord extends TlvPack {
	private TlvPack elapsed;
	private TlvPack eventId;
	private TlvPack firstArg;
	private TlvPack secondArg;
	private TlvPack thirdArg;
	private TlvPack extra;

	TlvRecord() {
    this.elapsed = new TlvPack(2561, 0, null);
    this.eventId = new TlvPack(2562, 0, null);
    this.firstArg = new TlvPack(2563, 0, null);
    this.secondArg = new TlvPack(2564, 0, null);
    this.thirdArg = new TlvPack(2565, 0, null);
    this.extra = new TlvPack(2566, 0, null);

    setTag(10);
    // Children are encoded in the order they are added here.
    addChild(this.elapsed);
    addChild(this.eventId);
    addChild(this.firstArg);
    addChild(this.secondArg);
    addChild(this.thirdArg);
    addChild(this.extra);
  }
	
	 /**
	  * Returning null keeps each record from carrying its own app-info block, so only the
	  * enclosing message adds one.
	  */
	 @Override
	 protected TlvPack buildAppInfo()
	  {
	    return null;
	  }

	  public TlvPack getElapsed() {
	    return this.elapsed;
	  }

	  public TlvPack getEventId() {
	    return this.eventId;
	  }

	  public TlvPack getFirstArg() {
	    return this.firstArg;
	  }

	  public TlvPack getSecondArg() {
	    return this.secondArg;
	  }

	  public TlvPack getThirdArg() {
	    return this.thirdArg;
	  }

	  public TlvPack getExtra() {
	    return this.extra;
	  }
}
