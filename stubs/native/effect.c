/*
 * Stand-in for the closed libeffect.so, the native half of the cocos2d-x gift renderer that
 * com.um.gift.GiftPlayer loads. The cocos2d-x Java classes are stand-ins too (stubs/java/org/cocos2dx/lib)
 * and call no native code, so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
