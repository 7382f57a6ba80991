/*
 * libimg-dispose-cpp: native part of com.solvotix.imgdispose.ImgDisposeJniCpp.
 *
 * autoExplosure: auto exposure. The mean brightness of src (e.g. the face in the source image) is
 * compared with the mean brightness of ref (the face in the reference image); every pixel of dst
 * (e.g. the whole source image) is multiplied by ref / src, so the source face comes out as bright
 * as the reference face. Pixels are Android ARGB ints; alpha is kept, channels are clamped to 0..255.
 * The inputs are not changed; the result is a new array of dst's length.
 */
#include <jni.h>
#include <stdlib.h>

static void throw_illegal_argument(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

/* mean luma (0.299 R + 0.587 G + 0.114 B) of the pixels */
static double mean_luma(const jint *pixels, jsize count)
{
    double sum = 0.0;
    jsize i;
    if (count <= 0) {
        return 0.0;
    }
    for (i = 0; i < count; i++) {
        unsigned int c = (unsigned int) pixels[i];
        sum += 0.299 * ((c >> 16) & 0xff) + 0.587 * ((c >> 8) & 0xff) + 0.114 * (c & 0xff);
    }
    return sum / count;
}

static int clamp_channel(double v)
{
    if (v <= 0.0) {
        return 0;
    }
    if (v >= 255.0) {
        return 255;
    }
    return (int) (v + 0.5);
}

JNIEXPORT jstring JNICALL
Java_com_solvotix_imgdispose_ImgDisposeJniCpp_getResultFromJni(JNIEnv *env, jclass clazz)
{
    (void) clazz;
    return (*env)->NewStringUTF(env, "img-dispose-cpp: autoExplosure");
}

JNIEXPORT jintArray JNICALL
Java_com_solvotix_imgdispose_ImgDisposeJniCpp_autoExplosure(JNIEnv *env, jclass clazz,
        jintArray src, jintArray ref, jintArray dst)
{
    jsize src_len, ref_len, dst_len, i;
    jint *src_px, *ref_px, *out_px;
    double src_mean, ref_mean, gain;
    jintArray result;

    (void) clazz;
    if (src == NULL || ref == NULL || dst == NULL) {
        throw_illegal_argument(env, "autoExplosure: null pixel array");
        return NULL;
    }
    src_len = (*env)->GetArrayLength(env, src);
    ref_len = (*env)->GetArrayLength(env, ref);
    dst_len = (*env)->GetArrayLength(env, dst);

    src_px = (*env)->GetIntArrayElements(env, src, NULL);
    if (src_px == NULL) {
        return NULL;
    }
    src_mean = mean_luma(src_px, src_len);
    (*env)->ReleaseIntArrayElements(env, src, src_px, JNI_ABORT);

    ref_px = (*env)->GetIntArrayElements(env, ref, NULL);
    if (ref_px == NULL) {
        return NULL;
    }
    ref_mean = mean_luma(ref_px, ref_len);
    (*env)->ReleaseIntArrayElements(env, ref, ref_px, JNI_ABORT);

    /* a black (or empty) source gives no ratio: the pixels stay as they are */
    gain = src_mean > 0.0 ? ref_mean / src_mean : 1.0;

    out_px = (jint *) malloc(sizeof(jint) * (dst_len > 0 ? (size_t) dst_len : 1));
    if (out_px == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) {
            (*env)->ThrowNew(env, oom, "autoExplosure");
        }
        return NULL;
    }
    (*env)->GetIntArrayRegion(env, dst, 0, dst_len, out_px);
    for (i = 0; i < dst_len; i++) {
        unsigned int c = (unsigned int) out_px[i];
        unsigned int a = c & 0xff000000u;
        int r = clamp_channel(((c >> 16) & 0xff) * gain);
        int g = clamp_channel(((c >> 8) & 0xff) * gain);
        int b = clamp_channel((c & 0xff) * gain);
        out_px[i] = (jint) (a | ((unsigned int) r << 16) | ((unsigned int) g << 8) | (unsigned int) b);
    }

    result = (*env)->NewIntArray(env, dst_len);
    if (result != NULL) {
        (*env)->SetIntArrayRegion(env, result, 0, dst_len, out_px);
    }
    free(out_px);
    return result;
}
