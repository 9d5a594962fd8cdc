/*
 * Stand-in for the app's native library libCSecretManager.so, which is not in the tree.
 * extractRealSecretFromSecret hands back the secret it is given, unchanged (it decodes nothing);
 * rehjfuiYTGHBNoin lists the package names that the PackageManager reports as installed.
 * JNI binds by class: each class that declares one of the two methods gets its own entry point.
 */
#include <jni.h>

static jstring extract_real_secret(JNIEnv *env, jstring secret) {
    (void) env;
    return secret;
}

static jobjectArray installed_packages(JNIEnv *env, jobject context) {
    jclass context_class = (*env)->GetObjectClass(env, context);
    jmethodID get_pm = (*env)->GetMethodID(env, context_class, "getPackageManager",
                                           "()Landroid/content/pm/PackageManager;");
    jobject pm = (*env)->CallObjectMethod(env, context, get_pm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass pm_class = (*env)->GetObjectClass(env, pm);
    jmethodID get_installed = (*env)->GetMethodID(env, pm_class, "getInstalledPackages",
                                                  "(I)Ljava/util/List;");
    jobject list = (*env)->CallObjectMethod(env, pm, get_installed, 0);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jmethodID size = (*env)->GetMethodID(env, list_class, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    jclass info_class = (*env)->FindClass(env, "android/content/pm/PackageInfo");
    jfieldID package_name = (*env)->GetFieldID(env, info_class, "packageName", "Ljava/lang/String;");
    jint count = (*env)->CallIntMethod(env, list, size);
    jobjectArray names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jint i = 0; i < count; i++) {
        jobject info = (*env)->CallObjectMethod(env, list, get, i);
        jobject name = (*env)->GetObjectField(env, info, package_name);
        (*env)->SetObjectArrayElement(env, names, i, name);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, info);
    }
    return names;
}

#define EXTRACT(cls) \
    JNIEXPORT jstring JNICALL Java_my_game_sntat_##cls##_extractRealSecretFromSecret( \
            JNIEnv *env, jobject self, jstring secret, jobject context) { \
        (void) self; (void) context; \
        return extract_real_secret(env, secret); \
    }

#define PACKAGES(cls) \
    JNIEXPORT jobjectArray JNICALL Java_my_game_sntat_##cls##_rehjfuiYTGHBNoin( \
            JNIEnv *env, jobject self, jobject context) { \
        (void) self; \
        return installed_packages(env, context); \
    }

EXTRACT(Splachscreen)
EXTRACT(ChoixLoginActivity)
EXTRACT(LoginActivity)
EXTRACT(ChoixDelegateActivity)
EXTRACT(ContactAdminActivity)
EXTRACT(ListOffreActivity)
EXTRACT(PublicationDetailsActivity)
EXTRACT(VideoAdapter)
EXTRACT(RecyclePubAccAdapter)
EXTRACT(acticitefriendslist)

PACKAGES(AcceuilActivity)
PACKAGES(ChoixChatGame)
PACKAGES(acticitefriendslist)
