/*
 * Stand-in for the game's native engine libJNIMain, which is not here: the game and its renderer are not
 * rebuilt. Each native method of the Java shell only reports its call and its arguments through
 * android.util.Log, tag JNIMain, and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char text[512];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "JNIMain"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyActivity_nativeOnBuySuccess(JNIEnv *env, jobject self, jint goods)
{
	say(env, "nativeOnBuySuccess %d", goods);
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyActivity_nativeOnBuyFailUI(JNIEnv *env, jobject self)
{
	say(env, "nativeOnBuyFailUI");
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyActivity_nativeSensorChange(JNIEnv *env, jobject self, jfloat x)
{
	say(env, "nativeSensorChange %g", x);
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyActivity_nativeInitActivity(JNIEnv *env, jobject self)
{
	say(env, "nativeInitActivity");
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyRenderer_nativeInit(JNIEnv *env, jobject self, jboolean sdcard, jstring apkPath)
{
	const char *path = (*env)->GetStringUTFChars(env, apkPath, NULL);
	say(env, "nativeInit %d %s", sdcard, path);
	(*env)->ReleaseStringUTFChars(env, apkPath, path);
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyRenderer_nativeRender(JNIEnv *env, jobject self)
{
	say(env, "nativeRender");
}

JNIEXPORT void JNICALL Java_ooo_thunder_MyRenderer_nativeResize(JNIEnv *env, jobject self, jint w, jint h)
{
	say(env, "nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_ooo_thunder_MySurfaceView_nativePause(JNIEnv *env, jobject self)
{
	say(env, "nativePause");
}

JNIEXPORT void JNICALL Java_ooo_thunder_MySurfaceView_nativeResume(JNIEnv *env, jobject self)
{
	say(env, "nativeResume");
}

JNIEXPORT void JNICALL Java_ooo_thunder_MySurfaceView_nativeBack(JNIEnv *env, jobject self)
{
	say(env, "nativeBack");
}
