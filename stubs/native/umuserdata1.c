/*
 * Stand-in for the closed libumuserdata1.so, which reads the client id a device was built with
 * (com.um.getuserdata1.getclientID.GetClientID). The stand-in device holds the id given by the
 * JVM system property umuserdata1.id, and none when it is unset (the Java side then looks in the
 * app's meta-data and files). The id is returned in the stored form the Java side checks:
 * Base64 of the id XOR-ed with the key "qjkfjdijfek", ':', the id's Java hashCode.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "qjkfjdijfek";
static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_um_getuserdata1_getclientID_GetClientID(JNIEnv *env, jobject self)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "umuserdata1.id"));
	if (value == NULL) return NULL;

	/* hashCode over the UTF-16 chars, as String.hashCode */
	jsize length = (*env)->GetStringLength(env, value);
	const jchar *chars = (*env)->GetStringChars(env, value, NULL);
	unsigned int hash = 0;
	for (jsize i = 0; i < length; i++) hash = 31 * hash + chars[i];
	(*env)->ReleaseStringChars(env, value, chars);

	/* the Java side XORs the String's default-charset bytes: UTF-8 here */
	const char *id = (*env)->GetStringUTFChars(env, value, NULL);
	size_t n = strlen(id);
	unsigned char *x = malloc(n + 1);
	for (size_t i = 0; i < n; i++) x[i] = (unsigned char) (id[i] ^ KEY[i % (sizeof KEY - 1)]);
	(*env)->ReleaseStringUTFChars(env, value, id);

	char *out = malloc(n * 2 + 32);
	size_t o = 0;
	for (size_t i = 0; i < n; i += 3) {
		unsigned v = x[i] << 16 | (i + 1 < n ? x[i + 1] << 8 : 0) | (i + 2 < n ? x[i + 2] : 0);
		out[o++] = ALPHABET[v >> 18 & 63];
		out[o++] = ALPHABET[v >> 12 & 63];
		out[o++] = i + 1 < n ? ALPHABET[v >> 6 & 63] : '=';
		out[o++] = i + 2 < n ? ALPHABET[v & 63] : '=';
	}
	sprintf(out + o, ":%d", (int) hash);
	free(x);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}
