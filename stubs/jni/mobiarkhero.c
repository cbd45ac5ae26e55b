/*
 * Stand-in for the game's native library libmobiarkhero.so (the Cocos2d-x game's C++ side, not
 * rebuilt here): each native callback of Main prints one line with its name and arguments to
 * Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_telridor_heroalert_Main_nativeExitGame(JNIEnv *env, jobject self) {
    say(env, "nativeExitGame");
}

JNIEXPORT void JNICALL Java_com_telridor_heroalert_Main_nativeWebViewClosed(JNIEnv *env, jobject self) {
    say(env, "nativeWebViewClosed");
}

JNIEXPORT void JNICALL Java_com_telridor_heroalert_Main_nativeMP4Finished(JNIEnv *env, jobject self) {
    say(env, "nativeMP4Finished");
}

JNIEXPORT void JNICALL Java_com_telridor_heroalert_Main_nativePurchaseCancel(JNIEnv *env, jobject self) {
    say(env, "nativePurchaseCancel");
}

JNIEXPORT void JNICALL Java_com_telridor_heroalert_Main_nativePurchaseFinish(JNIEnv *env, jobject self,
        jstring purchaseData, jstring dataSignature) {
    const char *data = purchaseData ? (*env)->GetStringUTFChars(env, purchaseData, NULL) : "null";
    const char *signature = dataSignature ? (*env)->GetStringUTFChars(env, dataSignature, NULL) : "null";
    char line[4096];
    snprintf(line, sizeof line, "nativePurchaseFinish %s %s", data, signature);
    if (purchaseData) (*env)->ReleaseStringUTFChars(env, purchaseData, data);
    if (dataSignature) (*env)->ReleaseStringUTFChars(env, dataSignature, signature);
    say(env, line);
}
