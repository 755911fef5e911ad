/*
 * Stand-in for the closed libndktools.so of the SMS payment (com.bralenix.iap.LocalSmsSend), a
 * carrier billing service that is not rebuilt. It makes no billing SMS: getSmsString answers null,
 * so no charge can be sent.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_bralenix_iap_LocalSmsSend_getSmsString(JNIEnv *env, jobject self, jstring appChargeId,
		jstring transactionId, jstring options, jstring random, jstring merchantCode, jstring imsi)
{
	return NULL;
}
