/* Stand-in for the host's native library nativei18n: each JNI entry point forwards to the Java stand-in
   host.nativei18n.MessageCatalogs, which reads the XML message catalogs under the stand-in host root. */
#include <jni.h>

#define CATALOGS "host/nativei18n/MessageCatalogs"

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, CATALOGS);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_mathworks_fl_i18n_XMLMessageSystem_nativeInitializeMessageCatalog(JNIEnv *env, jclass self, jstring cat)
{
    jclass cls;
    jmethodID m = method(env, &cls, "initialize", "(Ljava/lang/String;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m, cat) : JNI_FALSE;
}

JNIEXPORT jobject JNICALL
Java_com_mathworks_fl_i18n_XMLMessageSystem_nativeGetGlobalMwMessagesLocale(JNIEnv *env, jclass self)
{
    jclass cls;
    jmethodID m = method(env, &cls, "globalLocale", "()Ljava/util/Locale;");
    return m ? (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jobject JNICALL
Java_com_mathworks_fl_i18n_XMLResourceBundleControl_nativeLoadMessageCatalog(JNIEnv *env, jclass self,
                                                                           jstring cat, jstring locale)
{
    jclass cls;
    jmethodID m = method(env, &cls, "load", "(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Locale;");
    return m ? (*env)->CallStaticObjectMethod(env, cls, m, cat, locale) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_mathworks_fl_i18n_XMLResourceBundleControl_nativeGetMessageFromCatalog(JNIEnv *env, jclass self,
                                                                              jstring cat, jstring key,
                                                                              jstring locale)
{
    jclass cls;
    jmethodID m = method(env, &cls, "message",
                         "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, cat, key, locale) : NULL;
}

JNIEXPORT jobjectArray JNICALL
Java_com_mathworks_fl_i18n_XMLResourceBundleControl_nativeGetKeysFromCatalog(JNIEnv *env, jclass self,
                                                                           jstring cat, jstring locale)
{
    jclass cls;
    jmethodID m = method(env, &cls, "keys", "(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;");
    return m ? (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, m, cat, locale) : NULL;
}
