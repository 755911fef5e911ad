/*
 * Saves and restores an array of EmoticonInfo in the "face_list_db" SharedPreferences file, as a
 * count plus id, mark and url keys suffixed by the array index. Each save clears the file first,
 * so loadFaces rebuilds only the last saved array.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

public class FaceStore {
		
	/**
	 * A null or empty array still commits the cleared file, so a later load reads count 0 and
	 * returns null. Null entries are skipped but still counted, so their slots load back with id
	 * -1 and an empty mark and url.
	 */
	public static void saveFaces(Context context, EmoticonInfo[] faces) {
		SharedPreferences.Editor editor = context.getSharedPreferences("face_list_db", Context.MODE_PRIVATE).edit();
		editor.clear();
		
		if(faces != null && faces.length > 0) {
			
			editor.putInt("facecount", faces.length);
			
			for (int i = 0; i < faces.length; i++) {
				EmoticonInfo info = faces[i];
				if(info != null) {
					editor.putInt("id" + i, info.id);
					editor.putString("mark" + i, info.mark);
					editor.putString("url" + i, info.url);
				}
			}
			editor.commit();
		}else{
			editor.commit();
		}
	}
	
	/**
	 * Returns null when the stored count is 0 or when reading throws, because the exception is
	 * caught and ignored.
	 */
	public static EmoticonInfo[] loadFaces(Context context) {
		EmoticonInfo[] faces = null;
		SharedPreferences preferences;
		try {
			preferences = context.getSharedPreferences("face_list_db", Context.MODE_PRIVATE);
			int count = preferences.getInt("facecount", 0);
			if(count > 0){
				EmoticonInfo[] loaded = new EmoticonInfo[count];
				for(int i = 0; i < count; i++){
					EmoticonInfo info = new EmoticonInfo();
					info.id = preferences.getInt("id" + i, -1);
					info.mark = preferences.getString("mark" + i, "");
					info.url = preferences.getString("url" + i, "");
					loaded[i] = info;
				}
				return loaded;
			}
		} catch (Exception e) {
		}
		return faces;
	}
	
}
