/*
 * libimg-dispose-c: native part of com.solvotix.imgdispose.ImgDisposeJniC.
 *
 * toFangdajing: magnifying glass. Inside the circle of radius r around (x, y) the image is shown
 * zoom times larger, centred on (x, y): the pixel at distance d from the centre shows the source
 * pixel at distance d / zoom in the same direction (bilinear sampling). Outside the circle the
 * pixels are unchanged. Pixels are Android ARGB ints, row by row (index = row * w + col). The input
 * is not changed; the result is a new array of w * h pixels.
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

static jint pixel_at(const jint *px, int w, int h, int col, int row)
{
    if (col < 0) col = 0;
    if (col >= w) col = w - 1;
    if (row < 0) row = 0;
    if (row >= h) row = h - 1;
    return px[(size_t) row * w + col];
}

/* bilinear sample of the four channels at (fx, fy) */
static jint sample(const jint *px, int w, int h, double fx, double fy)
{
    int x0 = (int) fx, y0 = (int) fy;
    double tx, ty;
    unsigned int c00, c10, c01, c11, out = 0;
    int shift;
    if (fx < 0) x0 = (int) fx - 1;
    if (fy < 0) y0 = (int) fy - 1;
    tx = fx - x0;
    ty = fy - y0;
    c00 = (unsigned int) pixel_at(px, w, h, x0, y0);
    c10 = (unsigned int) pixel_at(px, w, h, x0 + 1, y0);
    c01 = (unsigned int) pixel_at(px, w, h, x0, y0 + 1);
    c11 = (unsigned int) pixel_at(px, w, h, x0 + 1, y0 + 1);
    for (shift = 0; shift <= 24; shift += 8) {
        double top = ((c00 >> shift) & 0xff) * (1 - tx) + ((c10 >> shift) & 0xff) * tx;
        double bottom = ((c01 >> shift) & 0xff) * (1 - tx) + ((c11 >> shift) & 0xff) * tx;
        int v = (int) (top * (1 - ty) + bottom * ty + 0.5);
        if (v > 255) v = 255;
        if (v < 0) v = 0;
        out |= (unsigned int) v << shift;
    }
    return (jint) out;
}

JNIEXPORT jintArray JNICALL
Java_com_solvotix_imgdispose_ImgDisposeJniC_toFangdajing(JNIEnv *env, jclass clazz,
        jintArray rgb, jint w, jint h, jint x, jint y, jint r, jfloat zoom)
{
    jsize count;
    jint *src, *out;
    jintArray result;
    int row, col;
    long long r2 = (long long) r * r;

    (void) clazz;
    if (rgb == NULL) {
        throw_illegal_argument(env, "toFangdajing: null pixel array");
        return NULL;
    }
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, rgb) < (jsize) w * h) {
        throw_illegal_argument(env, "toFangdajing: the array holds fewer than w * h pixels");
        return NULL;
    }
    count = (jsize) w * h;
    src = (*env)->GetIntArrayElements(env, rgb, NULL);
    if (src == NULL) {
        return NULL;
    }
    out = (jint *) malloc(sizeof(jint) * (size_t) count);
    if (out == NULL) {
        jclass oom;
        (*env)->ReleaseIntArrayElements(env, rgb, src, JNI_ABORT);
        oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) {
            (*env)->ThrowNew(env, oom, "toFangdajing");
        }
        return NULL;
    }
    for (row = 0; row < h; row++) {
        for (col = 0; col < w; col++) {
            long long dx = col - x, dy = row - y;
            size_t i = (size_t) row * w + col;
            if (r > 0 && zoom > 0 && dx * dx + dy * dy <= r2) {
                out[i] = sample(src, w, h, x + dx / (double) zoom, y + dy / (double) zoom);
            } else {
                out[i] = src[i];
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, rgb, src, JNI_ABORT);

    result = (*env)->NewIntArray(env, count);
    if (result != NULL) {
        (*env)->SetIntArrayRegion(env, result, 0, count, out);
    }
    free(out);
    return result;
}
