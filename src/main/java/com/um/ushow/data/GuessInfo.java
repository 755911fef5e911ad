/*
 * Parses one guess event from JSON: its id, name, start and end times and status, then a nested
 * array of options, each handed to GuessOption's own parser.
 */
package com.um.ushow.data;

import java.util.ArrayList;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessInfo extends BasePacket
{
public int guessId;
public String showName;
public long startTime;
public long endTime;
public int status;
/**
 * Stays null when the JSON has no guessoption key or the array is empty, so callers must check it
 * before iterating.
 */
public ArrayList options;//ArrayList<GuessOption>
@Override
public void parser(JSONObject o) throws JSONException
{
	guessId=getInteger(o, "guessid");
	showName=getString(o, "showname");
	startTime=getLong(o, "starttime");
	endTime=getLong(o,"endtime");
	status=getInteger(o,"status");
	
	if(o.has("guessoption"))
	{
		// getJSONArray and getJSONObject throw JSONException when the value or an element has the
		// wrong type. That stops parsing, with the earlier fields already set.
		JSONArray array=o.getJSONArray("guessoption");
		int size=array.length();
		if(size>0)
		{
			options=new ArrayList();
			for(int i=0;i<size;i++)
			{
				JSONObject jo=array.getJSONObject(i);
				GuessOption option=new GuessOption();
				option.parser(jo);
				options.add(option);
			}
		}
	}
}

}
