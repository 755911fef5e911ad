/*
 * Maps each Singer item to its firstc string; an item that is not a Singer throws
 * ClassCastException at the cast.
 */
package com.um.ushow.secsing;

import com.um.ushow.data.Singer;

/**
 * 截取sectionstring
 * 
 * 
 */
class SingerNameMapper implements ValueMapper {

	final SingerListHost owner;

	SingerNameMapper(SingerListHost owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object map(Object item) {
		Singer singer = (Singer) item;
		return firstCharOf(singer);
	}

	public String firstCharOf(Singer singer) {
		return singer.firstc;
	}
}
