/* Stand-in for the host's native library mlapp_jni (app packages): each entry point of
 * com.mathworks.appmanagement.model.LegacyPackagingApi only forwards to the same-named static method of the
 * Java stand-in host.jni.MlappJni, which reads the package. A Java exception it throws stays pending. */
#include <jni.h>

static jclass reader(JNIEnv *env) {
    return (*env)->FindClass(env, "host/jni/MlappJni");
}

static jmethodID method(JNIEnv *env, jclass c, const char *name, const char *sig) {
    return c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
}

JNIEXPORT jobject JNICALL
Java_com_mathworks_appmanagement_model_LegacyPackagingApi_getMatlabAppInfo(JNIEnv *env, jobject self, jobject file) {
    jclass c = reader(env);
    jmethodID m = method(env, c, "getMatlabAppInfo", "(Ljava/io/File;)Ljava/util/Map;");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, m, file);
}

JNIEXPORT jbyteArray JNICALL
Java_com_mathworks_appmanagement_model_LegacyPackagingApi_getMatlabAppIcon(JNIEnv *env, jobject self, jobject file) {
    jclass c = reader(env);
    jmethodID m = method(env, c, "getMatlabAppIcon", "(Ljava/io/File;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, file);
}

JNIEXPORT jbyteArray JNICALL
Java_com_mathworks_appmanagement_model_LegacyPackagingApi_getMatlabAppScaledIcon(JNIEnv *env, jobject self, jobject file,
                                                                                 jint size) {
    jclass c = reader(env);
    jmethodID m = method(env, c, "getMatlabAppScaledIcon", "(Ljava/io/File;I)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, file, size);
}

JNIEXPORT jbyteArray JNICALL
Java_com_mathworks_appmanagement_model_LegacyPackagingApi_getMatlabAppScreenshot(JNIEnv *env, jobject self, jobject file) {
    jclass c = reader(env);
    jmethodID m = method(env, c, "getMatlabAppScreenshot", "(Ljava/io/File;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, file);
}

JNIEXPORT void JNICALL
Java_com_mathworks_appmanagement_model_LegacyPackagingApi_extractAppCode(JNIEnv *env, jobject self, jobject file,
                                                                         jobject outputDir) {
    jclass c = reader(env);
    jmethodID m = method(env, c, "extractAppCode", "(Ljava/io/File;Ljava/io/File;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, c, m, file, outputDir);
    }
}
