/*
 * Stand-in for the native library "hdp_key" behind com.evretix.jni.DecodeKey, which cannot be had.
 * It decodes nothing: GetList gives back the server list that the setting "hdp.serverlist" (a Java
 * system property that the run passes in) holds, or "" when it is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_evretix_jni_DecodeKey_GetList(JNIEnv *env, jclass cls)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, "hdp.serverlist"), (*env)->NewStringUTF(env, ""));
}
