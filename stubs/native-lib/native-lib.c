/*
 * Stand-in for the app's JNI library "native-lib", whose source is not part of this project.
 * Each native method returns a value from the settings file (stubs/native-lib/settings.properties,
 * or the file that the environment variable NATIVE_LIB_SETTINGS names), so that the app talks to
 * the stand-in server on this machine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *path = getenv("NATIVE_LIB_SETTINGS");
    FILE *f = fopen(path ? path : "stubs/native-lib/settings.properties", "r");
    char line[4096];
    size_t len = strlen(name);
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, name, len) == 0 && line[len] == '=') {
            char *value = line + len + 1;
            value[strcspn(value, "\r\n")] = '\0';
            fclose(f);
            return (*env)->NewStringUTF(env, value);
        }
    }
    fclose(f);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_ixraria_city_updated_data_database_DataBaseHelper_stringFromJNI(JNIEnv *env, jclass cls) {
    return setting(env, "databaseKey");
}

JNIEXPORT jstring JNICALL
Java_com_ixraria_city_updated_data_API_APIManager_getPublicKeyFromJNI(JNIEnv *env, jclass cls) {
    return setting(env, "serverPublicKey");
}
