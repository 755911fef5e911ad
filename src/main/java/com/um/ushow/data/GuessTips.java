/*
 * Parses a tip text and, when the JSON carries a guessinfo object, a nested GuessInfo.
 */
package com.um.ushow.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class GuessTips extends BasePacket
{
public String tips;// 文案说明
public GuessInfo guessInfo;
@Override
public void parser(JSONObject o) throws JSONException
{
	tips=getString(o, "tips");
	// Without this key, guessInfo stays null.
	if(o.has("guessinfo"))
	{
		JSONObject jo=o.getJSONObject("guessinfo");
		guessInfo=new GuessInfo();
		guessInfo.parser(jo);
	}
}
}
