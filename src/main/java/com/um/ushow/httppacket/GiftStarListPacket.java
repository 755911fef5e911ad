package com.um.ushow.httppacket;

/**
 * The week's gift stars of a room (gstar.php): a title and its gifts, read as GiftListPacket
 * reads them.
 */
public class GiftStarListPacket extends GiftListPacket {
}
