package com.um.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.um.publish.Publish;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in Robolectric's sandbox: the native lyric parser (libUMMedia) binds to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

	private static LrcNodeInfo node(int start, int end, String text) {
		LrcNodeInfo n = new LrcNodeInfo();
		n.mStartTs = start;
		n.mEndTs = end;
		n.mLrcText = text;
		return n;
	}

	private static File file(String name, byte[] data) throws Exception {
		File f = File.createTempFile("lrc", name);
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** A line is built from its timed words, empty lines are dropped, and a cut is shared by length. */
	@Test
	public void linesFromNodesAndProportionalCut() {
		LrcParser parser = new LrcParser();
		LrcLineInfo line = new LrcLineInfo();
		line.addLrcNode(node(1000, 1300, "la "));
		// A zero-length word adds no text: the line reads "la la", not "la la" with an extra gap.
		line.addLrcNode(node(1300, 1300, ""));
		line.addLrcNode(node(1300, 2000, "la"));
		parser.addLrcLine(line);
		// A line with no words is not added, so the list still holds one line.
		parser.addLrcLine(new LrcLineInfo());
		assertEquals(1, parser.mLrcLineList.size());

		LrcLine lrc = (LrcLine) parser.mLrcLineList.get(0);
		assertEquals("la la", lrc.getLrcText());
		assertEquals(1000, lrc.getStartTs());
		assertEquals(2000, lrc.getEndTs());

		// The 100 ms cut is shared by each word's duration. The first word (300 of 1000 ms) loses
		// 30 and ends at 1270. The last word (700 ms) loses 70 and runs 1270–1900. Index 1 is that
		// 700 ms word, so the zero-length node is not kept.
		lrc.adjustTs(100);
		LrcNodeInfo first = (LrcNodeInfo) line.mLrcNodeList.get(0);
		LrcNodeInfo second = (LrcNodeInfo) line.mLrcNodeList.get(1);
		assertEquals(1270, first.mEndTs);
		assertEquals(1270, second.mStartTs);
		assertEquals(1900, second.mEndTs);
		assertEquals(1900, lrc.getEndTs());
	}

	/**
	 * A lyric file through the media engine: tags, lines in time order (one text with two times),
	 * word-timed lines; a missing file parses to nothing. Song titles come from an MP3's ID3 tags.
	 */
	@Test
	public void parsesLyricFilesAndId3Tags() throws Exception {
		// Starts with a byte-order mark. One text with two times gives two lines. <mm:ss.xx> marks
		// give per-word times. The empty [00:30.00] line only ends the line before it, so 4 lines
		// remain, sorted by start time.
		String lrc = "\uFEFF[ti:小城故事]\n[ar:歌手]\n[00:05.00][00:20.50]副歌\n[00:01.00]<00:01.00>小<00:01.40>城\n"
				+ "[00:10.00]第二句\n[00:30.00]\n";
		LrcHandler handler = new LrcHandler();
		// parseLrc gives 1 on success; a missing file gives 0 (see below).
		assertEquals(1, handler.parseLrc(file(".lrc", lrc.getBytes(StandardCharsets.UTF_8)).getPath(), null));
		assertEquals("小城故事", handler.getTi());
		assertEquals("歌手", handler.getAr());
		assertEquals(4, handler.getLrcLineCount());
		String[] texts = { "小城", "副歌", "第二句", "副歌" };
		int[] starts = { 1000, 5000, 10000, 20500 };
		for (int i = 0; i < 4; i++) {
			assertEquals(texts[i], handler.getLrcLineInfo(i).getLrcText());
			assertEquals(starts[i], handler.getLrcLineInfo(i).getStartTs());
		}
		// A word-timed line is not lyric-only.
		assertFalse(handler.getLrcLineInfo(0).isOnlyLrc());
		assertEquals(30000, handler.getLrcLineInfo(3).getEndTs());
		assertTrue(handler.isParseOk());

		assertEquals(0, new LrcHandler().parseLrc("/no/such/song.lrc", null));

		// A minimal ID3v2.3 tag. The header ("ID3", version 3) has its size in the last byte: a
		// 10-byte frame header plus 1 + 4 bytes of body, so 15. The TIT2 frame size sits in bytes
		// 14–17. The encoding byte at offset 20 stays 0 (ISO-8859-1), and the title starts at 21.
		// The 100 bytes after it are zeros.
		byte[] title = "Song".getBytes(StandardCharsets.ISO_8859_1);
		byte[] mp3 = new byte[10 + 10 + 1 + title.length + 100];
		System.arraycopy("ID3".getBytes(StandardCharsets.ISO_8859_1), 0, mp3, 0, 3);
		mp3[3] = 3;
		mp3[9] = (byte) (10 + 1 + title.length);
		System.arraycopy("TIT2".getBytes(StandardCharsets.ISO_8859_1), 0, mp3, 10, 4);
		mp3[17] = (byte) (1 + title.length);
		System.arraycopy(title, 0, mp3, 21, title.length);
		String[] info = Publish.publishParseIDV3(file(".mp3", mp3).getPath());
		assertEquals("Song", info[Publish.SongInfo_Ti]);
	}
}
