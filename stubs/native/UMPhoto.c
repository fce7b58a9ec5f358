/* Stand-in for the photo engine library UMPhoto: each native of com.um.photoengine.UMPhotoJNI is handed to com.um.photoengine.UMPhotoStandIn. */
#include <jni.h>
#include <stdarg.h>

static jint call(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass impl = (*env)->FindClass(env, "com/um/photoengine/UMPhotoStandIn");
    if (impl == NULL) return -1;
    jint r = -1;
    jmethodID m = (*env)->GetStaticMethodID(env, impl, name, sig);
    if (m != NULL) {
        va_list args;
        va_start(args, sig);
        r = (*env)->CallStaticIntMethodV(env, impl, m, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, impl);
    return r;
}

static jobject objectField(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return f == NULL ? NULL : (*env)->GetObjectField(env, obj, f);
}

static jint intField(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "I");
    (*env)->DeleteLocalRef(env, cls);
    return f == NULL ? 0 : (*env)->GetIntField(env, obj, f);
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeInit(JNIEnv *env, jobject self) {
    return call(env, "init", "(Ljava/lang/Object;)I", self);
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeRelease(JNIEnv *env, jobject self) {
    return call(env, "release", "(Ljava/lang/Object;)I", self);
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeReset(JNIEnv *env, jobject self) {
    return call(env, "reset", "(Ljava/lang/Object;)I", self);
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeSetMask(JNIEnv *env, jobject self, jint type,
        jint subType, jint index, jobject mask) {
    return call(env, "setMask", "(Ljava/lang/Object;IIILandroid/graphics/Bitmap;)I", self, type, subType, index, mask);
}

/* src and dst are the engine's mNativeSrc/mNativeDst; the op's fields are read by name. */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeProcessImage(JNIEnv *env, jobject self, jobject op) {
    if (op == NULL) return -1;
    jobject src = objectField(env, self, "mNativeSrc", "Landroid/graphics/Bitmap;");
    jobject dst = objectField(env, self, "mNativeDst", "Landroid/graphics/Bitmap;");
    jobject ltrb = objectField(env, op, "ltrb", "[I");
    jobject param = objectField(env, op, "param", "[F");
    if ((*env)->ExceptionCheck(env)) return -1;
    return call(env, "processImage", "(Ljava/lang/Object;Landroid/graphics/Bitmap;Landroid/graphics/Bitmap;III[I[F)I",
            self, src, dst, intField(env, op, "type"), intField(env, op, "subtype"), intField(env, op, "mode"), ltrb, param);
}

/* Called as (out, width, height, rotation, 0) for an EGL window surface. */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeRender(JNIEnv *env, jobject self, jobject out,
        jint width, jint height, jint rotation, jint unused) {
    return call(env, "render", "(Landroid/graphics/Bitmap;IIII)I", out, width, height, rotation, unused);
}

/* Called with a ConvertBuffer's (width, height, cropX, cropWidth, cropHeight): unused, flags, rotation, NV21 size. */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeConvertToARGB(JNIEnv *env, jobject self, jbyteArray in,
        jint inWidth, jint inHeight, jint corpY, jint outWidth, jint outHeight, jobject out) {
    return call(env, "convertToARGB", "([BIIIILandroid/graphics/Bitmap;)I", in, inHeight, corpY, outWidth, outHeight, out);
}
