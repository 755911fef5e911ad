package com.um.ushow.statistics;

/**
 * One recorded event: seconds since 2000-01-01 (elapsed), the event id and its three numbers and
 * text. Stored in database/StatisticsDb (columns time, type_id, number, duration, location,
 * Resource) and sent as a tlv/TlvRecord.
 */
public class StatisticsRecord {
	/**
	 * Whole seconds, not milliseconds: one day adds 86400. An int covers about 68 years from the
	 * base.
	 */
	private int elapsed;
	private int eventId;
	private int firstArg;
	private int secondArg;
	private int thirdArg;
	private String extra;

	/**
	 * Leaves every number 0 and extra null, for filling through the setters.
	 */
	public StatisticsRecord() {
	}

	public StatisticsRecord(int elapsed, int eventId, int firstArg, int secondArg, int thirdArg, String extra) {
		this.elapsed = elapsed;
		this.eventId = eventId;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.extra = extra;
	}

	public int getElapsed() {
		return elapsed;
	}

	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getFirstArg() {
		return firstArg;
	}

	public void setFirstArg(int firstArg) {
		this.firstArg = firstArg;
	}

	public int getSecondArg() {
		return secondArg;
	}

	public void setSecondArg(int secondArg) {
		this.secondArg = secondArg;
	}

	public int getThirdArg() {
		return thirdArg;
	}

	public void setThirdArg(int thirdArg) {
		this.thirdArg = thirdArg;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
