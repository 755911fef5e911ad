/*
 * Stand-in for the maker's closed libumutiltools.so, the native half of
 * com.um.UmUtilTools.UmUtilTools. EncDecInit(cacheDir) calls back into the Java object:
 * GetDataFromAssets(cacheDir + jarName) copies the asset, then ClassLoad(same path) loads the
 * class named by LoadClassObject. Returns 0 when the class instance was made, else -1.
 * The stand-in ships no asset: the class is on the app's class path, which the DexClassLoader
 * asks first, so the copy step only logs that the asset is missing.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_um_UmUtilTools_UmUtilTools_EncDecInit(JNIEnv *env, jobject self, jbyteArray dir)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID jarField = (*env)->GetFieldID(env, cls, "jarName", "Ljava/lang/String;");
	jmethodID copy = (*env)->GetMethodID(env, cls, "GetDataFromAssets", "([B)I");
	jmethodID load = (*env)->GetMethodID(env, cls, "ClassLoad", "([B)I");
	if (jarField == NULL || copy == NULL || load == NULL) return -1;
	jstring jar = (jstring) (*env)->GetObjectField(env, self, jarField);
	if (jar == NULL) return -1;

	jsize dirLength = (*env)->GetArrayLength(env, dir);
	const char *name = (*env)->GetStringUTFChars(env, jar, NULL);
	jsize nameLength = (jsize) strlen(name);
	jbyteArray path = (*env)->NewByteArray(env, dirLength + nameLength);
	jbyte *bytes = (*env)->GetByteArrayElements(env, dir, NULL);
	(*env)->SetByteArrayRegion(env, path, 0, dirLength, bytes);
	(*env)->ReleaseByteArrayElements(env, dir, bytes, JNI_ABORT);
	(*env)->SetByteArrayRegion(env, path, dirLength, nameLength, (const jbyte *) name);
	(*env)->ReleaseStringUTFChars(env, jar, name);

	(*env)->CallIntMethod(env, self, copy, path);
	if ((*env)->ExceptionCheck(env)) return -1;
	jint loaded = (*env)->CallIntMethod(env, self, load, path);
	if ((*env)->ExceptionCheck(env)) return -1;
	return loaded == 1 ? 0 : -1;
}
