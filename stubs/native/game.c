/*
 * Stand-in for the game's native library libgame.so (cocos2d-x engine with the game's C++ code).
 * It hands each Java->engine notice (NativeNotifyManager.onJavaToNativeNotify) to the Java
 * stand-in engine org.cocos2dx.lib.EngineStandIn, which answers through
 * NativeNotifyManager.onNativeToJavaNotify.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_melrolio_common_NativeNotifyManager_onJavaToNativeNotify(JNIEnv *env, jclass cls,
		jint code, jstring params)
{
	jclass engine = (*env)->FindClass(env, "org/cocos2dx/lib/EngineStandIn");
	jmethodID method;

	if (engine == NULL) {
		return; /* NoClassDefFoundError is pending and thrown in Java */
	}
	method = (*env)->GetStaticMethodID(env, engine, "onJavaToNativeNotify",
			"(ILjava/lang/String;)V");
	if (method != NULL) {
		(*env)->CallStaticVoidMethod(env, engine, method, code, params);
	}
	(*env)->DeleteLocalRef(env, engine);
}
