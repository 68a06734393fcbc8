/*
 * Stand-in for the native library "jni" that com.rensabex.Jni loads (outside code that can't be
 * had here). getEncryptString is a plain reversible block transform: each byte of the block is
 * XORed with MASK and written as two hex digits; the last block is padded to a whole 8 bytes,
 * each pad byte holding the pad length (1 to 8) before the XOR.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MASK 0x5A

JNIEXPORT jstring JNICALL Java_com_rensabex_Jni_getEncryptString(JNIEnv *env, jobject self,
        jstring text, jboolean last)
{
    static const char hex[] = "0123456789ABCDEF";
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t length = strlen(in);
    size_t pad = last ? 8 - length % 8 : 0;
    char *out = malloc((length + pad) * 2 + 1);
    size_t i;
    for (i = 0; i < length + pad; i++) {
        unsigned char b = (unsigned char) (i < length ? in[i] : pad) ^ MASK;
        out[2 * i] = hex[b >> 4];
        out[2 * i + 1] = hex[b & 15];
    }
    out[(length + pad) * 2] = '\0';
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
