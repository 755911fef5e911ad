/*
 * Parses one guess option from JSON with the BasePacket helpers: its id, display name, proportion,
 * win flag and sort position.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class GuessOption extends BasePacket
{
public int optionId;
public String showName;
public int proportion;
public int isWin;
public int sort;
@Override
public void parser(JSONObject o) throws JSONException
{
	optionId=getInteger(o, "optionid");
	showName=getString(o,"showname");
	proportion=getInteger(o,"proportion");
	isWin=getInteger(o,"iswin");
	sort=getInteger(o,"sort");
}
}
