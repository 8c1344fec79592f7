// The native library MainActivity loads ("native-lib"): stringFromJNI.
#include <jni.h>
#include <string>

extern "C" JNIEXPORT jstring JNICALL
Java_com_dradera_elisa_MainActivity_stringFromJNI(JNIEnv *env, jobject /* this */) {
    std::string hello = "Hello from C++";
    return env->NewStringUTF(hello.c_str());
}
