package com.um.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LrcParserTest {

	private static LrcNodeInfo node(int start, int end, String text) {
		LrcNodeInfo n = new LrcNodeInfo();
		n.mStartTs = start;
		n.mEndTs = end;
		n.mLrcText = text;
		return n;
	}

	/** A line is built from its timed words, empty lines are dropped, and a cut is shared by length. */
	@Test
	public void linesFromNodesAndProportionalCut() {
		LrcParser parser = new LrcParser();
		LrcLineInfo line = new LrcLineInfo();
		line.addLrcNode(node(1000, 1300, "la "));
		line.addLrcNode(node(1300, 1300, ""));
		line.addLrcNode(node(1300, 2000, "la"));
		parser.addLrcLine(line);
		parser.addLrcLine(new LrcLineInfo());
		assertEquals(1, parser.mLrcLineList.size());

		LrcLine lrc = (LrcLine) parser.mLrcLineList.get(0);
		assertEquals("la la", lrc.getLrcText());
		assertEquals(1000, lrc.getStartTs());
		assertEquals(2000, lrc.getEndTs());

		lrc.adjustTs(100);
		LrcNodeInfo first = (LrcNodeInfo) line.mLrcNodeList.get(0);
		LrcNodeInfo second = (LrcNodeInfo) line.mLrcNodeList.get(1);
		assertEquals(1270, first.mEndTs);
		assertEquals(1270, second.mStartTs);
		assertEquals(1900, second.mEndTs);
		assertEquals(1900, lrc.getEndTs());
	}
}
