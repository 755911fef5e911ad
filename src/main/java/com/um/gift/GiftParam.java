/*
 * One queued GiftPlayer request, copied into the renderer when playback starts.
 */
package com.um.gift;

public class GiftParam
{
	public String	path;
	public int		id;
	public int		type;
	public int		loop;
}
