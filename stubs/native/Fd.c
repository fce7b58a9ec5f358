/* Stand-in for the face match library Fd: com.um.facedetect.FdJni.fdSimilar is handed to com.um.facedetect.FdStandIn. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_um_facedetect_FdJni_fdSimilar(JNIEnv *env, jobject self, jstring path1, jstring path2,
        jstring path3, jdoubleArray partresult) {
    jclass impl = (*env)->FindClass(env, "com/um/facedetect/FdStandIn");
    if (impl == NULL) return -1;
    jint r = -1;
    jmethodID m = (*env)->GetStaticMethodID(env, impl, "fdSimilar",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[D)I");
    if (m != NULL) r = (*env)->CallStaticIntMethod(env, impl, m, path1, path2, path3, partresult);
    (*env)->DeleteLocalRef(env, impl);
    return r;
}
