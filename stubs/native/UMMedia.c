/*
 * Stand-in for the closed libUMMedia.so, the media engine behind com.um.media.UMMedia (a decoder,
 * player, filter and renderer engine that is not rebuilt). It holds the functions the Java code
 * calls and gives the returns it needs:
 * - handles: non-zero ids from the Open/Create calls; the players keep a clock in microseconds
 *   (play, pause, seek, stop) over a duration estimated from the file size (128 kbit/s), and have
 *   no video;
 * - filters and scalers copy their input frame or samples to the output unchanged and return the
 *   byte count; mixers, effects and renderers leave the data as it is;
 * - AudioLrcParser reads lyric files (LRC: [mm:ss.xx] line times, <mm:ss.xx> word times, the
 *   ti/ar/al/by tags; UTF-8 or UTF-16 with a byte order mark) and, with no lyric file, the ID3
 *   tags of an audio file (ID3v2 text frames, else ID3v1), calling back
 *   LrcLineInfo.addLrcNode and LrcParser.addLrcLine;
 * - FFConvert copies the source file to the target.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define J(name) Java_com_um_media_UMMedia_##name

/* ---- handles and players ---- */

#define SLOTS 256

typedef struct {
	int used;
	long long duration; /* us, 0 = unknown (a stream) */
	long long position; /* us reached when the clock was last stopped */
	long long started;  /* clock us when playing began, 0 = not playing */
	int stopped;
} Player;

static Player players[SLOTS];
static long long nextHandle = 1000;

static long long now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000000 + ts.tv_nsec / 1000 + 1;
}

static jint newPlayer(void)
{
	for (int i = 1; i < SLOTS; i++) {
		if (!players[i].used) {
			memset(&players[i], 0, sizeof(Player));
			players[i].used = 1;
			return i;
		}
	}
	return 0;
}

static Player *player(jint handle)
{
	return handle > 0 && handle < SLOTS && players[handle].used ? &players[handle] : NULL;
}

static long long playTime(Player *p)
{
	long long t = p->position + (p->started ? now() - p->started : 0);
	return p->duration > 0 && t > p->duration ? p->duration : t;
}

static jlong newHandle(void)
{
	return (jlong) nextHandle++;
}

JNIEXPORT jint JNICALL J(PlayerCreate)(JNIEnv *env, jclass c, jboolean video, jboolean audio, jboolean drop, jboolean reserved) { return newPlayer(); }
JNIEXPORT jint JNICALL J(AudioPlayerCreate)(JNIEnv *env, jclass c, jint rate, jint channels, jboolean drop, jint stream) { return newPlayer(); }

JNIEXPORT jboolean JNICALL J(PlayerOpen)(JNIEnv *env, jclass c, jint handle, jstring url)
{
	Player *p = player(handle);
	if (p == NULL || url == NULL) return JNI_FALSE;
	const char *path = (*env)->GetStringUTFChars(env, url, NULL);
	jboolean ok = path[0] != 0;
	struct stat st;
	if (strstr(path, "://") == NULL || strncmp(path, "file://", 7) == 0) {
		const char *file = strncmp(path, "file://", 7) == 0 ? path + 7 : path;
		ok = stat(file, &st) == 0;
		p->duration = ok ? (long long) st.st_size * 1000000 / 16000 : 0;
	}
	(*env)->ReleaseStringUTFChars(env, url, path);
	p->position = 0;
	p->started = 0;
	p->stopped = !ok;
	return ok;
}

JNIEXPORT jboolean JNICALL J(PlayerPlay)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	if (p == NULL) return JNI_FALSE;
	if (!p->started) p->started = now();
	p->stopped = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL J(PlayerPause)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	if (p == NULL) return JNI_FALSE;
	p->position = playTime(p);
	p->started = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL J(PlayerSeek)(JNIEnv *env, jclass c, jint handle, jlong us)
{
	Player *p = player(handle);
	if (p == NULL || us < 0 || (p->duration > 0 && us > p->duration)) return JNI_FALSE;
	p->position = us;
	if (p->started) p->started = now();
	return JNI_TRUE;
}

JNIEXPORT jlong JNICALL J(PlayerGetPlayTime)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	return p == NULL ? 0 : playTime(p);
}

JNIEXPORT jlong JNICALL J(PlayerGetDuration)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	return p == NULL ? 0 : p->duration;
}

JNIEXPORT jboolean JNICALL J(PlayerIsCompleted)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	return p == NULL || (p->duration > 0 && playTime(p) >= p->duration);
}

JNIEXPORT jboolean JNICALL J(PlayerStop)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	if (p == NULL) return JNI_FALSE;
	p->position = 0;
	p->started = 0;
	p->stopped = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL J(PlayerClose)(JNIEnv *env, jclass c, jint handle)
{
	return J(PlayerStop)(env, c, handle);
}

JNIEXPORT void JNICALL J(PlayerRelease)(JNIEnv *env, jclass c, jint handle)
{
	Player *p = player(handle);
	if (p != NULL) p->used = 0;
}

JNIEXPORT jboolean JNICALL J(PlayerSetAudioSilience)(JNIEnv *env, jclass c, jint handle, jint on) { return player(handle) != NULL; }
JNIEXPORT void JNICALL J(PlayerSetVFormat)(JNIEnv *env, jclass c, jint handle, jint format) {}
JNIEXPORT void JNICALL J(PlayerSetVUseConvert)(JNIEnv *env, jclass c, jint handle, jint flag) {}
JNIEXPORT void JNICALL J(PlayerSetVolume)(JNIEnv *env, jclass c, jint handle, jint left, jint right) {}
JNIEXPORT jboolean JNICALL J(PlayerSetVideoView)(JNIEnv *env, jclass c, jint handle, jobject view) { return player(handle) != NULL; }
JNIEXPORT jboolean JNICALL J(PlayerHasVideo)(JNIEnv *env, jclass c, jint handle) { return JNI_FALSE; }
JNIEXPORT jint JNICALL J(PlayerGetVideoWidth)(JNIEnv *env, jclass c, jint handle) { return 0; }
JNIEXPORT jint JNICALL J(PlayerGetVideoHeight)(JNIEnv *env, jclass c, jint handle) { return 0; }
JNIEXPORT jboolean JNICALL J(PlayerShowNextVideoFrame)(JNIEnv *env, jclass c, jint handle) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL J(PlayerShowVideoFrame)(JNIEnv *env, jclass c, jint handle) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL J(PlayerOnEvent)(JNIEnv *env, jclass c, jint handle, jint id, jstring param) { return NULL; }
JNIEXPORT jint JNICALL J(PlayerSnapshotFrame)(JNIEnv *env, jclass c, jint handle, jbyteArray buf, jintArray format) { return 0; }

/* ---- audio render: a clock started by Play ---- */

JNIEXPORT jlong JNICALL J(PlayerOpenARender)(JNIEnv *env, jclass c, jint rate, jint channels)
{
	jint h = newPlayer();
	return h == 0 ? 0 : h;
}

JNIEXPORT void JNICALL J(PlayerCloseARender)(JNIEnv *env, jclass c, jlong handle) { J(PlayerRelease)(env, c, (jint) handle); }
JNIEXPORT jint JNICALL J(PlayerARenderProcess)(JNIEnv *env, jclass c, jlong handle, jbyteArray pcm, jint len, jint fmt, jint field, jlong ts) { return player((jint) handle) != NULL ? 1 : 0; }
JNIEXPORT void JNICALL J(PlayerARenderPlay)(JNIEnv *env, jclass c, jlong handle) { J(PlayerPlay)(env, c, (jint) handle); }
JNIEXPORT void JNICALL J(PlayerARenderPause)(JNIEnv *env, jclass c, jlong handle) { J(PlayerPause)(env, c, (jint) handle); }
JNIEXPORT void JNICALL J(PlayerARenderReset)(JNIEnv *env, jclass c, jlong handle) { J(PlayerStop)(env, c, (jint) handle); }
JNIEXPORT jboolean JNICALL J(PlayerARenderIsCompleted)(JNIEnv *env, jclass c, jlong handle) { return J(PlayerIsCompleted)(env, c, (jint) handle); }
JNIEXPORT jlong JNICALL J(PlayerARenderGetPlayTime)(JNIEnv *env, jclass c, jlong handle) { return J(PlayerGetPlayTime)(env, c, (jint) handle); }

/* ---- filters: copy in to out ---- */

static jint copyArray(JNIEnv *env, jarray in, jarray out, int elementSize)
{
	if (in == NULL || out == NULL) return 0;
	jsize n = (*env)->GetArrayLength(env, in);
	jsize m = (*env)->GetArrayLength(env, out);
	jsize count = n < m ? n : m;
	if (count <= 0) return 0;
	void *src = (*env)->GetPrimitiveArrayCritical(env, in, NULL);
	void *dst = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
	if (src != dst) memcpy(dst, src, (size_t) count * elementSize);
	(*env)->ReleasePrimitiveArrayCritical(env, out, dst, 0);
	(*env)->ReleasePrimitiveArrayCritical(env, in, src, JNI_ABORT);
	return count * elementSize;
}

/* A VideoFilterData: inBuf to outBuf (or inIntBuf to outIntBuf); returns the bytes copied. */
static jint copyFrame(JNIEnv *env, jobject data)
{
	if (data == NULL) return 0;
	jclass cls = (*env)->GetObjectClass(env, data);
	jfieldID inBuf = (*env)->GetFieldID(env, cls, "inBuf", "[B");
	jfieldID outBuf = (*env)->GetFieldID(env, cls, "outBuf", "[B");
	jfieldID inInt = (*env)->GetFieldID(env, cls, "inIntBuf", "[I");
	jfieldID outInt = (*env)->GetFieldID(env, cls, "outIntBuf", "[I");
	if (inBuf == NULL || outBuf == NULL || inInt == NULL || outInt == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	jint n = copyArray(env, (*env)->GetObjectField(env, data, inBuf), (*env)->GetObjectField(env, data, outBuf), 1);
	if (n == 0) n = copyArray(env, (*env)->GetObjectField(env, data, inInt), (*env)->GetObjectField(env, data, outInt), 4);
	return n;
}

JNIEXPORT jlong JNICALL J(PlayerOpenVFilter)(JNIEnv *env, jclass c) { return newHandle(); }
JNIEXPORT void JNICALL J(PlayerCloseVFilter)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT jint JNICALL J(PlayerVFilterProcess)(JNIEnv *env, jclass c, jlong h, jobject data) { return h == 0 ? 0 : copyFrame(env, data); }
JNIEXPORT void JNICALL J(PlayerVFilterSetVUseConvert)(JNIEnv *env, jclass c, jlong h, jint flag) {}
JNIEXPORT jlong JNICALL J(YuvBmpOpen)(JNIEnv *env, jclass c) { return newHandle(); }
JNIEXPORT void JNICALL J(YuvBmpClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT jint JNICALL J(YuvBmpProcess)(JNIEnv *env, jclass c, jlong h, jobject data) { return copyFrame(env, data); }
JNIEXPORT jlong JNICALL J(YuvBmpScaleOpen)(JNIEnv *env, jclass c, jint w, jint h) { return newHandle(); }
JNIEXPORT void JNICALL J(YuvBmpScaleClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT jint JNICALL J(YuvBmpScaleProcess)(JNIEnv *env, jclass c, jlong h, jobject data) { return h == 0 ? 0 : copyFrame(env, data); }
JNIEXPORT void JNICALL J(YuvBmpPremultiple)(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint alpha, jint mode) {}
JNIEXPORT void JNICALL J(YuvBmpPremultipleImage)(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jint id) {}
JNIEXPORT jint JNICALL J(YuvBmpRgbToYuvClr)(JNIEnv *env, jclass c, jlong h, jint yuv, jint rgb) { return rgb; }

/* ARGB colour with its alpha replaced by alpha and the colour channels scaled by it. */
JNIEXPORT jint JNICALL J(YuvBmpPremultiplePixWithAlpha)(JNIEnv *env, jclass c, jint color, jint alpha)
{
	unsigned a = (unsigned) alpha & 0xff;
	unsigned r = (((unsigned) color >> 16) & 0xff) * a / 255;
	unsigned g = (((unsigned) color >> 8) & 0xff) * a / 255;
	unsigned b = ((unsigned) color & 0xff) * a / 255;
	return (jint) ((a << 24) | (r << 16) | (g << 8) | b);
}

JNIEXPORT jlong JNICALL J(PlayerVRenderOpen)(JNIEnv *env, jclass c, jint w, jint h, jint format) { return newHandle(); }
JNIEXPORT jint JNICALL J(PlayerVRenderProcess)(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint size, jint pointer, jint scale) { return size; }
JNIEXPORT void JNICALL J(PlayerVRenderClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void JNICALL J(PlayerVRenderSetView)(JNIEnv *env, jclass c, jlong h, jobject view) {}

JNIEXPORT jlong JNICALL J(PlayerOpenAFilter)(JNIEnv *env, jclass c) { return newHandle(); }
JNIEXPORT void JNICALL J(PlayerCloseAFilter)(JNIEnv *env, jclass c, jlong h) {}
/* As AudioProcessThread calls it: (in rate, in channels, in, in offset, in length, out rate,
 * out channels, out, out offset, out room); the samples are copied, and their count returned. */
JNIEXPORT jint JNICALL J(PlayerAFilterProcess)(JNIEnv *env, jclass c, jlong h, jint inRate, jint inChannels, jbyteArray in,
		jint inOffset, jint inLength, jint outRate, jint outChannels, jbyteArray out, jint outOffset, jint outRoom)
{
	jint n = inLength < outRoom ? inLength : outRoom;
	if (in == NULL || out == NULL || n <= 0 || inOffset < 0 || outOffset < 0
			|| inOffset + n > (*env)->GetArrayLength(env, in) || outOffset + n > (*env)->GetArrayLength(env, out)) return 0;
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, outOffset, n, src + inOffset);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	return n;
}

/* ---- mixers and effects: the data stays as it is ---- */

JNIEXPORT jboolean JNICALL J(AudioMix)(JNIEnv *env, jclass c, jint type, jbyteArray buf, jint len, jint offset, jlong player, jint rate, jint channels, jint format, jint thr, jint percent) { return JNI_TRUE; }
JNIEXPORT void JNICALL J(AudioMixProcess)(JNIEnv *env, jclass c, jbyteArray dst, jint offset, jbyteArray src, jint samples, jint percent, jint channel) {}
JNIEXPORT jlong JNICALL J(AudioRMOpen)(JNIEnv *env, jclass c, jint rate, jint in, jint out, jint size) { return newHandle(); }
JNIEXPORT void JNICALL J(AudioRMClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void JNICALL J(AudioRMProcess)(JNIEnv *env, jclass c, jlong h, jbyteArray pcm, jint len) {}
JNIEXPORT void JNICALL J(ColorMix)(JNIEnv *env, jclass c, jbyteArray dst, jbyteArray src, jint format, jint color, jint alpha) {}
JNIEXPORT void JNICALL J(AudioDeNoisy)(JNIEnv *env, jclass c, jbyteArray out, jint outSize, jint inSize, jint rate, jint bytes) {}
JNIEXPORT jlong JNICALL J(AudioPlayEchoCreate)(JNIEnv *env, jclass c, jint size, jint channels) { return newHandle(); }
JNIEXPORT void JNICALL J(AudioPlayEchoPlay)(JNIEnv *env, jclass c, jlong h, jbyteArray buf, jint len, jint size, jint channels, jint fmt) {}
JNIEXPORT void JNICALL J(AudioPlayEchoClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void JNICALL J(FaceWhiteProcess)(JNIEnv *env, jclass c, jbyteArray rgb, jint pixels, jint skip, jint alpha) {}

/* No GL filters here: none is supported, and the GL calls draw nothing. */
JNIEXPORT jboolean JNICALL J(GLFilterIsSupportGLFilterType)(JNIEnv *env, jclass c, jint type) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL J(GLFilterIsGLFilter)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL J(GLFilterOpen)(JNIEnv *env, jclass c) { return newHandle(); }
JNIEXPORT void JNICALL J(GLFilterClose)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void JNICALL J(GLFilterSetMask)(JNIEnv *env, jclass c, jlong h, jboolean on, jint w, jint hh, jobject mask, jint pitch, jint len) {}
JNIEXPORT void JNICALL J(GLFilterProcess)(JNIEnv *env, jclass c, jlong h, jobject surface, jbyteArray data, jint pitch, jint mode, jboolean draw,
		jint px, jint py, jint mw, jint mh, jint type, jfloat alpha, jfloat contrast, jfloat bright, jfloat green) {}
JNIEXPORT void JNICALL J(GLFilterProcessWithBA)(JNIEnv *env, jclass c, jlong h, jbyteArray yuv, jbyteArray alphaData, jint pitch, jint mode, jboolean draw,
		jint px, jint py, jint mw, jint mh, jint type, jfloat alpha, jfloat contrast, jfloat bright, jfloat green) {}

/* ---- FFConvert(source, source format, target, target format): the bytes are copied ---- */

JNIEXPORT jint JNICALL J(FFConvert)(JNIEnv *env, jclass c, jstring source, jstring sourceFormat, jstring target, jstring targetFormat)
{
	if (source == NULL || target == NULL) return -1;
	const char *in = (*env)->GetStringUTFChars(env, source, NULL);
	const char *out = (*env)->GetStringUTFChars(env, target, NULL);
	FILE *from = fopen(in, "rb");
	FILE *to = from != NULL ? fopen(out, "wb") : NULL;
	int result = to != NULL ? 0 : -1;
	char buffer[8192];
	size_t n;
	while (to != NULL && (n = fread(buffer, 1, sizeof buffer, from)) > 0) {
		if (fwrite(buffer, 1, n, to) != n) result = -1;
	}
	if (from != NULL) fclose(from);
	if (to != NULL) fclose(to);
	(*env)->ReleaseStringUTFChars(env, source, in);
	(*env)->ReleaseStringUTFChars(env, target, out);
	return result;
}

/* ---- lyrics and ID3 tags ---- */

typedef struct {
	int time;
	int line;   /* order of appearance, to keep equal times stable */
	char *text; /* UTF-8, the rest of the line after its time tags */
} Entry;

static int compareEntries(const void *a, const void *b)
{
	const Entry *x = a, *y = b;
	return x->time != y->time ? (x->time > y->time) - (x->time < y->time) : x->line - y->line;
}

/* "mm:ss", "mm:ss.xx" or "mm:ss.xxx" at s, up to the closing character; -1 when it is none. */
static int parseTime(const char *s, char close, const char **end)
{
	int min = 0, sec = 0, frac = 0, digits = 0;
	const char *p = s;
	if (*p < '0' || *p > '9') return -1;
	while (*p >= '0' && *p <= '9') min = min * 10 + (*p++ - '0');
	if (*p++ != ':' || *p < '0' || *p > '9') return -1;
	while (*p >= '0' && *p <= '9') sec = sec * 10 + (*p++ - '0');
	if (*p == '.' || *p == ':') {
		p++;
		while (*p >= '0' && *p <= '9') {
			if (digits < 3) frac = frac * 10 + (*p - '0');
			digits++;
			p++;
		}
		while (digits < 3 && digits > 0) { frac *= 10; digits++; }
	}
	if (*p != close) return -1;
	*end = p + 1;
	return (min * 60 + sec) * 1000 + frac;
}

/* Java String from UTF-8 bytes (NewStringUTF wants modified UTF-8, so go through UTF-16). */
static jstring utf8String(JNIEnv *env, const char *s, size_t n)
{
	jchar *chars = malloc((n + 1) * sizeof(jchar));
	size_t count = 0;
	for (size_t i = 0; i < n;) {
		unsigned char b = (unsigned char) s[i];
		unsigned cp;
		int extra;
		if (b < 0x80) { cp = b; extra = 0; }
		else if ((b & 0xe0) == 0xc0) { cp = b & 0x1f; extra = 1; }
		else if ((b & 0xf0) == 0xe0) { cp = b & 0x0f; extra = 2; }
		else if ((b & 0xf8) == 0xf0) { cp = b & 0x07; extra = 3; }
		else { cp = 0xfffd; extra = 0; }
		i++;
		for (int k = 0; k < extra && i < n; k++, i++) cp = (cp << 6) | ((unsigned char) s[i] & 0x3f);
		if (cp >= 0x10000) {
			cp -= 0x10000;
			chars[count++] = (jchar) (0xd800 + (cp >> 10));
			chars[count++] = (jchar) (0xdc00 + (cp & 0x3ff));
		} else {
			chars[count++] = (jchar) cp;
		}
	}
	jstring result = (*env)->NewString(env, chars, (jsize) count);
	free(chars);
	return result;
}

static void setText(JNIEnv *env, jobject parser, const char *field, const char *s, size_t n)
{
	jclass cls = (*env)->GetObjectClass(env, parser);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
	if (id == NULL) { (*env)->ExceptionClear(env); return; }
	while (n > 0 && (s[n - 1] == ' ' || s[n - 1] == 0)) n--;
	(*env)->SetObjectField(env, parser, id, utf8String(env, s, n));
}

static jobject newObject(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	if (cls == NULL) return NULL;
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void addNode(JNIEnv *env, jobject line, int start, int end, const char *text, size_t n)
{
	jobject node = newObject(env, "com/um/lrc/LrcNodeInfo");
	if (node == NULL) return;
	jclass cls = (*env)->GetObjectClass(env, node);
	(*env)->SetIntField(env, node, (*env)->GetFieldID(env, cls, "mStartTs", "I"), start);
	(*env)->SetIntField(env, node, (*env)->GetFieldID(env, cls, "mEndTs", "I"), end);
	(*env)->SetObjectField(env, node, (*env)->GetFieldID(env, cls, "mLrcText", "Ljava/lang/String;"), utf8String(env, text, n));
	jclass lineCls = (*env)->GetObjectClass(env, line);
	(*env)->CallVoidMethod(env, line, (*env)->GetMethodID(env, lineCls, "addLrcNode", "(Lcom/um/lrc/LrcNodeInfo;)V"), node);
}

/* One line: plain text is one node up to the next line; <mm:ss.xx> marks start timed words. */
static void addLine(JNIEnv *env, jobject parser, jmethodID addLrcLine, Entry *e, int next)
{
	jobject line = newObject(env, "com/um/lrc/LrcLineInfo");
	if (line == NULL) return;
	jclass cls = (*env)->GetObjectClass(env, line);
	const char *p = e->text;
	int words = 0;
	if (*p == '<') {
		const char *end;
		int t = parseTime(p + 1, '>', &end);
		while (t >= 0) {
			const char *word = end;
			const char *stop = strchr(word, '<');
			int nextTime = -1;
			const char *after = NULL;
			if (stop != NULL) nextTime = parseTime(stop + 1, '>', &after);
			size_t n = stop != NULL ? (size_t) (stop - word) : strlen(word);
			if (n > 0) {
				addNode(env, line, t, nextTime >= 0 ? nextTime : next, word, n);
				words++;
			}
			if (nextTime < 0) break;
			t = nextTime;
			end = after;
		}
	}
	if (words == 0) {
		addNode(env, line, e->time, next, e->text, strlen(e->text));
		(*env)->SetIntField(env, line, (*env)->GetFieldID(env, cls, "mOnlyLrc", "I"), 1);
	}
	(*env)->CallVoidMethod(env, parser, addLrcLine, line);
}

/* The file as UTF-8: UTF-16 (with its byte order mark) is converted, a UTF-8 mark dropped. */
static char *readText(const char *path)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL) return NULL;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *raw = malloc(size + 2);
	size = (long) fread(raw, 1, size, f);
	fclose(f);
	raw[size] = raw[size + 1] = 0;
	if (size >= 2 && ((raw[0] == 0xff && raw[1] == 0xfe) || (raw[0] == 0xfe && raw[1] == 0xff))) {
		int little = raw[0] == 0xff;
		char *out = malloc(size * 2 + 1);
		size_t n = 0;
		for (long i = 2; i + 1 < size; i += 2) {
			unsigned cp = little ? raw[i] | (raw[i + 1] << 8) : (raw[i] << 8) | raw[i + 1];
			if (cp >= 0xd800 && cp < 0xdc00 && i + 3 < size) {
				unsigned lo = little ? raw[i + 2] | (raw[i + 3] << 8) : (raw[i + 2] << 8) | raw[i + 3];
				cp = 0x10000 + ((cp - 0xd800) << 10) + (lo - 0xdc00);
				i += 2;
			}
			if (cp < 0x80) out[n++] = (char) cp;
			else if (cp < 0x800) { out[n++] = (char) (0xc0 | (cp >> 6)); out[n++] = (char) (0x80 | (cp & 0x3f)); }
			else if (cp < 0x10000) { out[n++] = (char) (0xe0 | (cp >> 12)); out[n++] = (char) (0x80 | ((cp >> 6) & 0x3f)); out[n++] = (char) (0x80 | (cp & 0x3f)); }
			else { out[n++] = (char) (0xf0 | (cp >> 18)); out[n++] = (char) (0x80 | ((cp >> 12) & 0x3f)); out[n++] = (char) (0x80 | ((cp >> 6) & 0x3f)); out[n++] = (char) (0x80 | (cp & 0x3f)); }
		}
		out[n] = 0;
		free(raw);
		return out;
	}
	if (size >= 3 && raw[0] == 0xef && raw[1] == 0xbb && raw[2] == 0xbf) memmove(raw, raw + 3, size - 2);
	return (char *) raw;
}

static int parseLyrics(JNIEnv *env, const char *path, jobject parser)
{
	char *text = readText(path);
	if (text == NULL) return 0;
	jmethodID addLrcLine = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, parser), "addLrcLine", "(Lcom/um/lrc/LrcLineInfo;)V");
	if (addLrcLine == NULL) { free(text); return 0; }
	size_t capacity = 64, count = 0;
	Entry *entries = malloc(capacity * sizeof(Entry));
	int lineNo = 0;
	for (char *line = strtok(text, "\r\n"); line != NULL; line = strtok(NULL, "\r\n"), lineNo++) {
		int times[32], nTimes = 0;
		char *p = line;
		while (*p == '[') {
			const char *end;
			int t = parseTime(p + 1, ']', &end);
			if (t >= 0) {
				if (nTimes < 32) times[nTimes++] = t;
				p = (char *) end;
				continue;
			}
			char *close = strchr(p, ']');
			char *colon = strchr(p, ':');
			if (close == NULL || colon == NULL || colon > close) break;
			*close = 0;
			size_t keyLength = colon - p - 1;
			const char *field = keyLength == 2 && strncmp(p + 1, "ti", 2) == 0 ? "mTi"
					: keyLength == 2 && strncmp(p + 1, "ar", 2) == 0 ? "mAr"
					: keyLength == 2 && strncmp(p + 1, "al", 2) == 0 ? "mAl"
					: keyLength == 2 && strncmp(p + 1, "by", 2) == 0 ? "mBy" : NULL;
			if (field != NULL) setText(env, parser, field, colon + 1, strlen(colon + 1));
			p = close + 1;
		}
		for (int i = 0; i < nTimes; i++) {
			if (count == capacity) entries = realloc(entries, (capacity *= 2) * sizeof(Entry));
			entries[count].time = times[i];
			entries[count].line = lineNo;
			entries[count].text = p;
			count++;
		}
	}
	qsort(entries, count, sizeof(Entry), compareEntries);
	for (size_t i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
		addLine(env, parser, addLrcLine, &entries[i], i + 1 < count ? entries[i + 1].time : 0);
	}
	free(entries);
	free(text);
	return (*env)->ExceptionCheck(env) ? 0 : 1;
}

/* An ID3 text frame value (encoding byte first) as a Java String. */
static jstring id3Text(JNIEnv *env, const unsigned char *v, size_t n)
{
	if (n < 1) return NULL;
	int encoding = v[0];
	v++;
	n--;
	if (encoding == 1 || encoding == 2) {
		int little = 0;
		if (n >= 2 && v[0] == 0xff && v[1] == 0xfe) { little = 1; v += 2; n -= 2; }
		else if (n >= 2 && v[0] == 0xfe && v[1] == 0xff) { v += 2; n -= 2; }
		jchar *chars = malloc((n / 2 + 1) * sizeof(jchar));
		size_t count = 0;
		for (size_t i = 0; i + 1 < n; i += 2) {
			jchar ch = little ? (jchar) (v[i] | (v[i + 1] << 8)) : (jchar) ((v[i] << 8) | v[i + 1]);
			if (ch == 0) break;
			chars[count++] = ch;
		}
		jstring s = (*env)->NewString(env, chars, (jsize) count);
		free(chars);
		return s;
	}
	size_t length = 0;
	while (length < n && v[length] != 0) length++;
	if (encoding == 3) return utf8String(env, (const char *) v, length);
	jchar *chars = malloc((length + 1) * sizeof(jchar));
	for (size_t i = 0; i < length; i++) chars[i] = v[i];
	jstring s = (*env)->NewString(env, chars, (jsize) length);
	free(chars);
	return s;
}

static void setField(JNIEnv *env, jobject parser, const char *field, jstring value)
{
	if (value == NULL) return;
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, parser), field, "Ljava/lang/String;");
	if (id == NULL) { (*env)->ExceptionClear(env); return; }
	(*env)->SetObjectField(env, parser, id, value);
}

static int parseId3(JNIEnv *env, const char *path, jobject parser)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL) return 0;
	unsigned char header[10];
	int found = 0;
	if (fread(header, 1, 10, f) == 10 && memcmp(header, "ID3", 3) == 0 && (header[3] == 3 || header[3] == 4)) {
		int version = header[3];
		size_t size = (header[6] << 21) | (header[7] << 14) | (header[8] << 7) | header[9];
		unsigned char *tag = malloc(size);
		size = fread(tag, 1, size, f);
		for (size_t pos = 0; pos + 10 <= size && tag[pos] != 0;) {
			const unsigned char *h = tag + pos;
			size_t frame = version == 4 ? (size_t) ((h[4] << 21) | (h[5] << 14) | (h[6] << 7) | h[7])
					: ((size_t) h[4] << 24) | (h[5] << 16) | (h[6] << 8) | h[7];
			if (frame == 0 || pos + 10 + frame > size) break;
			const char *field = memcmp(h, "TIT2", 4) == 0 ? "mTi" : memcmp(h, "TPE1", 4) == 0 ? "mAr"
					: memcmp(h, "TALB", 4) == 0 ? "mAl" : NULL;
			if (field != NULL) {
				setField(env, parser, field, id3Text(env, h + 10, frame));
				found = 1;
			}
			pos += 10 + frame;
		}
		free(tag);
	}
	if (!found && fseek(f, -128, SEEK_END) == 0) {
		unsigned char v1[128];
		if (fread(v1, 1, 128, f) == 128 && memcmp(v1, "TAG", 3) == 0) {
			unsigned char text[31];
			const char *fields[] = { "mTi", "mAr", "mAl" };
			for (int i = 0; i < 3; i++) {
				text[0] = 0; /* ISO-8859-1 */
				memcpy(text + 1, v1 + 3 + 30 * i, 30);
				setField(env, parser, fields[i], id3Text(env, text, 31));
			}
			found = 1;
		}
	}
	fclose(f);
	return found;
}

/* lrcFile: the lyrics to parse; without one, audioFile's ID3 tags. Returns 1 when read, else 0. */
JNIEXPORT jint JNICALL J(AudioLrcParser)(JNIEnv *env, jclass c, jstring lrcFile, jstring audioFile, jobject parser)
{
	if (parser == NULL) return 0;
	jstring source = lrcFile != NULL ? lrcFile : audioFile;
	if (source == NULL) return 0;
	const char *path = (*env)->GetStringUTFChars(env, source, NULL);
	int result = lrcFile != NULL ? parseLyrics(env, path, parser) : parseId3(env, path, parser);
	(*env)->ReleaseStringUTFChars(env, source, path);
	return result;
}
