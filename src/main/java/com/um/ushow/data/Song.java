package com.um.ushow.data;

/**
 * A song of a room's song list, with who ordered it and its state where the list has them.
 */
public class Song {
	public int id;
	public String name;
	public String singer;
	public long uid;
	public String userName;
	public int status;

	/**
	 * uid, userName and status stay 0 or null unless set afterwards, as for lists that do not
	 * carry them.
	 */
	public Song(int id, String name, String singer) {
		this.id = id;
		this.name = name;
		this.singer = singer;
	}
}
