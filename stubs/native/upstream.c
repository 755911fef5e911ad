/*
 * Stand-in for the closed libupstream.so, the live-stream encoder and RTMP publisher behind
 * com.um.publish.Upstream (a device and network engine that is not rebuilt). It keeps one session
 * per handle: UpStreamInit reads the stream address from the Java field rtmpurl and reports
 * "connecting" then "connected" (or "connect failed" for an empty address) through
 * jni_upstream_cb. It encodes nothing:
 * - with a file:// address (a song recording), the media the recorder writes is kept in one file
 *   per channel beside that file (<file>_dat<channel>) and read back in order, with its format,
 *   length and time and the span of the whole recording (0 to the latest time written); a write
 *   without data rewinds the reading: 0 all channels, 1 the video (1), 2 the audio (3 and 4);
 * - what is sent for encoding goes into that file as an FLV file: its header and one tag per
 *   frame, with the frame's type and time and no media;
 * - to a network address the send calls only count the bytes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define EVENT_NET_STATUS 0x0001
#define NET_CONNECTING (EVENT_NET_STATUS + 0x0001)
#define NET_CONNECTED (EVENT_NET_STATUS + 0x0002)
#define NET_CONNECT_FAIL (EVENT_NET_STATUS + 0x0003)

#define CHANNELS 33

typedef struct {
	long long bytes;
	char path[1024];        /* the file of a file:// address, "" for a network address */
	jint end;               /* the latest time written, ms */
	long offsets[CHANNELS]; /* where the reading of each channel stands */
} Session;

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamCheckSupport(JNIEnv *env, jclass cls)
{
	return 1;
}

/* CPU level: above the two low levels whose large frames are capped at 10 fps. */
JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_CheckCpu(JNIEnv *env, jclass cls)
{
	return 3;
}

static void report(JNIEnv *env, jobject self, int id)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID cb = (*env)->GetMethodID(env, cls, "jni_upstream_cb", "(IILjava/lang/Object;)V");
	if (cb != NULL) {
		(*env)->CallVoidMethod(env, self, cb, EVENT_NET_STATUS, id, NULL);
	}
}

static void channelFile(Session *session, int channel, char *name, size_t size)
{
	snprintf(name, size, "%s_dat%d", session->path, channel);
}

JNIEXPORT jlong JNICALL Java_com_um_publish_Upstream_UpStreamInit(JNIEnv *env, jobject self, jint type)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID urlField = (*env)->GetFieldID(env, cls, "rtmpurl", "[B");
	jbyteArray url = (jbyteArray) (*env)->GetObjectField(env, self, urlField);
	char address[1024] = { 0 };
	if (url != NULL) {
		jsize n = (*env)->GetArrayLength(env, url);
		(*env)->GetByteArrayRegion(env, url, 0, n < (jsize) sizeof address - 1 ? n : (jsize) sizeof address - 1, (jbyte *) address);
	}
	report(env, self, NET_CONNECTING);
	if (address[0] == 0) {
		report(env, self, NET_CONNECT_FAIL);
		return 0;
	}
	Session *session = calloc(1, sizeof(Session));
	if (strncmp(address, "file://", 7) == 0) {
		char name[1100];
		snprintf(session->path, sizeof session->path, "%s", address + 7);
		remove(session->path);
		for (int i = 0; i < CHANNELS; i++) {
			channelFile(session, i, name, sizeof name);
			remove(name);
		}
	}
	report(env, self, NET_CONNECTED);
	return (jlong) (intptr_t) session;
}

JNIEXPORT void JNICALL Java_com_um_publish_Upstream_UpStreamClose(JNIEnv *env, jobject self, jlong handle)
{
	free((Session *) (intptr_t) handle);
}

/* Counts the bytes; to a file, appends an FLV tag (8 audio, 9 video) with the time and no media. */
static jint accept(jlong handle, jint len, int tagType, jint time)
{
	Session *session = (Session *) (intptr_t) handle;
	if (session == NULL || len < 0) return -1;
	session->bytes += len;
	FILE *f = session->path[0] != 0 ? fopen(session->path, "ab") : NULL;
	if (f != NULL) {
		fseek(f, 0, SEEK_END);
		if (ftell(f) == 0) {
			static const unsigned char header[13] = { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 };
			fwrite(header, 1, sizeof header, f);
		}
		unsigned t = time < 0 ? 0 : (unsigned) time;
		unsigned char tag[15] = { (unsigned char) tagType, 0, 0, 0, (unsigned char) (t >> 16), (unsigned char) (t >> 8),
				(unsigned char) t, (unsigned char) (t >> 24), 0, 0, 0, 0, 0, 0, 11 };
		fwrite(tag, 1, sizeof tag, f);
		fclose(f);
	}
	return len;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendVideo(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint ts)
{
	return accept(handle, len, 9, ts);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAudio(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint ts)
{
	return accept(handle, len, 8, ts);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAac(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint session)
{
	return accept(handle, len, 8, 0);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAvc(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint flag, jint session)
{
	return accept(handle, len, 9, 0);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamGetVersion(JNIEnv *env, jobject self, jlong handle)
{
	return 1;
}

/*
 * The next unit of channel info[0] into buffer; info[1..5] get its format, length, time, and the
 * span of the recording. Returns the length, 0 when the channel has no more.
 */
JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamReadMedia(JNIEnv *env, jobject self, jlong handle, jintArray info, jbyteArray buffer)
{
	Session *session = (Session *) (intptr_t) handle;
	if (session == NULL || session->path[0] == 0 || info == NULL || buffer == NULL || (*env)->GetArrayLength(env, info) < 6) return 0;
	jint slots[6];
	(*env)->GetIntArrayRegion(env, info, 0, 6, slots);
	int channel = slots[0];
	if (channel < 0 || channel >= CHANNELS) return 0;
	char name[1100];
	channelFile(session, channel, name, sizeof name);
	FILE *f = fopen(name, "rb");
	if (f == NULL) return 0;
	jint header[3]; /* format, length, time */
	jint n = 0;
	if (fseek(f, session->offsets[channel], SEEK_SET) == 0 && fread(header, sizeof header, 1, f) == 1 && header[1] > 0) {
		jsize room = (*env)->GetArrayLength(env, buffer);
		n = header[1] < room ? header[1] : room;
		char *bytes = malloc(n);
		if (fread(bytes, 1, n, f) == (size_t) n) {
			(*env)->SetByteArrayRegion(env, buffer, 0, n, (jbyte *) bytes);
			session->offsets[channel] += (long) sizeof header + header[1];
		} else {
			n = 0;
		}
		free(bytes);
	}
	fclose(f);
	if (n > 0) {
		slots[1] = header[0];
		slots[2] = n;
		slots[3] = header[2];
		slots[4] = 0;
		slots[5] = session->end > 0 ? session->end : 1;
		(*env)->SetIntArrayRegion(env, info, 1, 5, slots + 1);
	}
	return n;
}

/* Keeps a unit of channel id (len: its format, offset: its time); no data rewinds the reading. */
JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamWriteMedia(JNIEnv *env, jobject self, jlong handle, jint id, jint len, jbyteArray data, jint size, jint offset, jint session)
{
	Session *s = (Session *) (intptr_t) handle;
	if (s == NULL) return -1;
	if (data == NULL) {
		for (int i = 0; i < CHANNELS; i++) {
			if (id == 0 || (id == 1 && i == 1) || (id == 2 && (i == 3 || i == 4))) s->offsets[i] = 0;
		}
		return 0;
	}
	if (s->path[0] == 0 || id < 0 || id >= CHANNELS || size <= 0 || size > (*env)->GetArrayLength(env, data)) return -1;
	char name[1100];
	channelFile(s, id, name, sizeof name);
	FILE *f = fopen(name, "ab");
	if (f == NULL) return -1;
	jint header[3] = { len, size, offset };
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	int written = fwrite(header, sizeof header, 1, f) == 1 && fwrite(bytes, 1, size, f) == (size_t) size;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	fclose(f);
	if (offset > s->end) s->end = offset;
	return written ? size : -1;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamWriteToAACMedia(JNIEnv *env, jobject self, jlong handle, jint id, jint len, jbyteArray data, jint size, jint offset, jint session)
{
	return handle == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_OnEvent(JNIEnv *env, jobject self, jlong handle, jint type, jint id, jstring desc)
{
	return 0;
}
