/*
 * Identifiers for media filters: the seven video filter entries come first in ordinal order,
 * followed by the three audio filter entries.
 */
package com.um.publish;

public enum MediaFilterId {
	MediaFilterId_VideoToRGBAFilter,
	MediaFilterId_VideoFaceWhiteFilter,
	MediaFilterId_VideoGLFilter,
	MediaFilterId_VideoFaceMaskFilter,
	MediaFilterId_VideoMVFilter,
	MediaFilterId_VideoGLForMVFilter,
	MediaFilterId_VideoWaterMarkFilter,

	MediaFilterId_AudioMagicFilter,
	MediaFilterId_AudioReverbFilter,
	MediaFilterId_AudioVocalCutFilter
}
