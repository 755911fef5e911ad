package com.um.ushow.httppacket;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One permission/parameter entry (uppms.php "infos", cfg "params"); read from the keys of
 * the same names.
 */
public class UppmsInfo extends BasePacket implements Parcelable {

	public static final Parcelable.Creator CREATOR = new UppmsInfoCreator();

	public String name;
	public int id;
	public String value;
	public int type;
	public int state;
	public int level;
	public int count;
	public int total;
	public int flags;
	public int option;
	public int extra;
	/** Upstream (publish) settings: url and the video/audio encoder parameters. */
	public String url;
	public int width;
	public int height;
	public int fps;
	public int videoBps;
	public int videoQp;
	public int channels;
	public int sampleRate;
	public int audioBps;

	@Override
	public void parser(JSONObject json) throws JSONException {
		name = getString(json, "name");
		id = getInteger(json, "id");
		value = getString(json, "value");
		type = getInteger(json, "type");
		state = getInteger(json, "state");
		level = getInteger(json, "level");
		count = getInteger(json, "count");
		total = getInteger(json, "total");
		flags = getInteger(json, "flags");
		option = getInteger(json, "option");
		extra = getInteger(json, "extra");
		url = getString(json, "url");
		width = getInteger(json, "width");
		height = getInteger(json, "height");
		fps = getInteger(json, "fps");
		videoBps = getInteger(json, "videobps");
		videoQp = getInteger(json, "videoqp");
		channels = getInteger(json, "channels");
		sampleRate = getInteger(json, "samplerate");
		audioBps = getInteger(json, "audiobps");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** In the order UppmsInfoCreator reads. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(id);
		dest.writeString(value);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeInt(level);
		dest.writeInt(count);
		dest.writeInt(total);
		dest.writeInt(this.flags);
		dest.writeInt(option);
		dest.writeInt(extra);
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(fps);
		dest.writeInt(videoBps);
		dest.writeInt(videoQp);
		dest.writeInt(channels);
		dest.writeInt(sampleRate);
		dest.writeInt(audioBps);
	}
}
