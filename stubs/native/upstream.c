/*
 * Stand-in for the closed libupstream.so, the live-stream encoder and RTMP publisher behind
 * com.um.publish.Upstream (a device and network engine that is not rebuilt). It keeps one session
 * per handle: UpStreamInit reads the stream address from the Java field rtmpurl and reports
 * "connecting" then "connected" (or "connect failed" for an empty address) through
 * jni_upstream_cb; the send calls accept and count the bytes; it encodes and sends nothing, and
 * has no media to read back.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define EVENT_NET_STATUS 0x0001
#define NET_CONNECTING (EVENT_NET_STATUS + 0x0001)
#define NET_CONNECTED (EVENT_NET_STATUS + 0x0002)
#define NET_CONNECT_FAIL (EVENT_NET_STATUS + 0x0003)

typedef struct {
	long long bytes;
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

JNIEXPORT jlong JNICALL Java_com_um_publish_Upstream_UpStreamInit(JNIEnv *env, jobject self, jint type)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID urlField = (*env)->GetFieldID(env, cls, "rtmpurl", "[B");
	jbyteArray url = (jbyteArray) (*env)->GetObjectField(env, self, urlField);
	jbyte first = 0;
	if (url != NULL && (*env)->GetArrayLength(env, url) > 0) {
		(*env)->GetByteArrayRegion(env, url, 0, 1, &first);
	}
	report(env, self, NET_CONNECTING);
	if (first == 0) {
		report(env, self, NET_CONNECT_FAIL);
		return 0;
	}
	Session *session = calloc(1, sizeof(Session));
	report(env, self, NET_CONNECTED);
	return (jlong) (intptr_t) session;
}

JNIEXPORT void JNICALL Java_com_um_publish_Upstream_UpStreamClose(JNIEnv *env, jobject self, jlong handle)
{
	free((Session *) (intptr_t) handle);
}

static jint accept(jlong handle, jint len)
{
	Session *session = (Session *) (intptr_t) handle;
	if (session == NULL || len < 0) return -1;
	session->bytes += len;
	return len;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendVideo(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint ts)
{
	return accept(handle, len);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAudio(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint ts)
{
	return accept(handle, len);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAac(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint session)
{
	return accept(handle, len);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamSendAvc(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint len, jint flag, jint session)
{
	return accept(handle, len);
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamGetVersion(JNIEnv *env, jobject self, jlong handle)
{
	return 1;
}

/* No media comes back from the stand-in: 0 = no frame. */
JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamReadMedia(JNIEnv *env, jobject self, jlong handle, jintArray session, jbyteArray buffer)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamWriteMedia(JNIEnv *env, jobject self, jlong handle, jint id, jint len, jbyteArray data, jint size, jint offset, jint session)
{
	return handle == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_UpStreamWriteToAACMedia(JNIEnv *env, jobject self, jlong handle, jint id, jint len, jbyteArray data, jint size, jint offset, jint session)
{
	return handle == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_um_publish_Upstream_OnEvent(JNIEnv *env, jobject self, jlong handle, jint type, jint id, jstring desc)
{
	return 0;
}
