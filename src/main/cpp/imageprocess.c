/*
 * libimageprocess: ImageUtil.compressBitmap, the bitmap written as a JPEG through libjpeg.
 * The pixels are read with Bitmap.getPixels through JNI (not the NDK bitmap API), so the same
 * source builds for a device and for the test JVM's machine.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <jpeglib.h>

/* libjpeg's default error handler exits the process: jump back and report failure instead */
struct error_jump {
    struct jpeg_error_mgr pub;
    jmp_buf back;
};

static void error_exit(j_common_ptr cinfo) {
    longjmp(((struct error_jump *) cinfo->err)->back, 1);
}

JNIEXPORT jboolean JNICALL
Java_elrenia_camscanner_ElreniaUtils_ImageUtil_compressBitmap(JNIEnv *env, jclass clazz, jobject bitmap,
                                                               jstring fileName, jint quality, jboolean optimize) {
    if (bitmap == NULL || fileName == NULL) return JNI_FALSE;
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL) return JNI_FALSE;
    jint width = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if (width <= 0 || height <= 0) return JNI_FALSE;

    const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (path == NULL) return JNI_FALSE;
    FILE *out = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, fileName, path);
    if (out == NULL) return JNI_FALSE;

    jintArray argbRow = (*env)->NewIntArray(env, width);
    unsigned char *rgbRow = malloc((size_t) width * 3);
    if (argbRow == NULL || rgbRow == NULL) {
        free(rgbRow);
        fclose(out);
        return JNI_FALSE;
    }

    struct jpeg_compress_struct cinfo;
    struct error_jump jerr;
    cinfo.err = jpeg_std_error(&jerr.pub);
    jerr.pub.error_exit = error_exit;
    if (setjmp(jerr.back)) {
        jpeg_destroy_compress(&cinfo);
        free(rgbRow);
        fclose(out);
        return JNI_FALSE;
    }
    jpeg_create_compress(&cinfo);
    jpeg_stdio_dest(&cinfo, out);
    cinfo.image_width = (JDIMENSION) width;
    cinfo.image_height = (JDIMENSION) height;
    cinfo.input_components = 3;
    cinfo.in_color_space = JCS_RGB;
    jpeg_set_defaults(&cinfo);
    jpeg_set_quality(&cinfo, quality, TRUE);
    cinfo.optimize_coding = optimize ? TRUE : FALSE;
    jpeg_start_compress(&cinfo, TRUE);

    jboolean ok = JNI_TRUE;
    for (jint y = 0; y < height; y++) {
        /* one row at a time: bitmap.getPixels(row, 0, width, 0, y, width, 1) */
        (*env)->CallVoidMethod(env, bitmap, getPixels, argbRow, 0, width, 0, y, width, 1);
        if ((*env)->ExceptionCheck(env)) {
            /* cleared so that the Java side falls back to Bitmap.compress */
            (*env)->ExceptionClear(env);
            ok = JNI_FALSE;
            break;
        }
        jint *argb = (*env)->GetIntArrayElements(env, argbRow, NULL);
        for (jint x = 0; x < width; x++) {
            rgbRow[3 * x] = (unsigned char) (argb[x] >> 16);
            rgbRow[3 * x + 1] = (unsigned char) (argb[x] >> 8);
            rgbRow[3 * x + 2] = (unsigned char) argb[x];
        }
        (*env)->ReleaseIntArrayElements(env, argbRow, argb, JNI_ABORT);
        JSAMPROW row = rgbRow;
        jpeg_write_scanlines(&cinfo, &row, 1);
    }
    if (ok) jpeg_finish_compress(&cinfo);
    jpeg_destroy_compress(&cinfo);
    free(rgbRow);
    (*env)->DeleteLocalRef(env, argbRow);
    if (fclose(out) != 0) ok = JNI_FALSE;
    return ok;
}
