/* nativelabs: the shared secret that encrypts the "settings" store (TokenInterceptor). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_braratia_resimliyilbasimesajlari2018_api_TokenInterceptor_getNativeSharedSecret(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "2r2elfwlhAoPkisWgkq4DLAaHHCH3CCz");
}
