/*
 * Turns the four word fields into a JSONObject under lowercase keys. Any exception from put is
 * swallowed, and the object filled so far is returned.
 */
package com.um.ushow.data;

import org.json.JSONObject;

public class WordsInfo {

	public String md5Key;
	public String url;
	public String words;
	public String wordsType;
	
	public WordsInfo(){}
	public JSONObject toJson(){
		
		JSONObject object = new JSONObject();
		try {
			object.put("md5key", md5Key);
			object.put("url", url);
			object.put("words", words);
			object.put("words_type",wordsType);
			
		} catch (Exception e) {

		}
		return object;
	}
}
