/*
 * Stand-in for the program's native library libsanitka (a device/OS layer on its original system).
 * It gives the natives of cz.jalrofen.sanitka.Sanitka and cz.jalrofen.lib.Config what they do there,
 * on this machine:
 *   Sanitka.SetJniLogPath  - the file that LogMemInfo appends to;
 *   Sanitka.LogMemInfo     - appends the process's memory figures (from /proc/self/statm) to it;
 *   Sanitka.SetDiskLabel   - labels a folder: writes the label into the file .label in it;
 *   Config.ReadKey/WriteKey - a registry kept in a file ($SANITKA_REGISTRY, or ~/.sanitka-registry),
 *                             one value a line: hive, key, name and the value's bytes in hex.
 * Built by the Maven build into target/native/libsanitka.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char log_path[4096];

static const char *chars(JNIEnv *env, jstring s) { return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; }
static void release(JNIEnv *env, jstring s, const char *c) { if (s && c) (*env)->ReleaseStringUTFChars(env, s, c); }

JNIEXPORT jint JNICALL Java_cz_jalrofen_sanitka_Sanitka_SetJniLogPath(JNIEnv *env, jclass cls, jstring path)
{
    const char *p = chars(env, path);
    if (!p) return -1;
    snprintf(log_path, sizeof log_path, "%s", p);
    release(env, path, p);
    return 0;
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_sanitka_Sanitka_LogMemInfo(JNIEnv *env, jclass cls)
{
    long size = 0, resident = 0;
    FILE *statm = fopen("/proc/self/statm", "r"), *log;
    if (!statm) return -1;
    if (fscanf(statm, "%ld %ld", &size, &resident) != 2) size = resident = 0;
    fclose(statm);
    if (!log_path[0] || !(log = fopen(log_path, "a"))) return 0;
    fprintf(log, "memory: %ld pages, %ld resident\n", size, resident);
    fclose(log);
    return 0;
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_sanitka_Sanitka_SetDiskLabel(JNIEnv *env, jclass cls, jstring drive, jstring label)
{
    const char *d = chars(env, drive), *l = chars(env, label);
    char file[4096];
    int result = -1;
    if (d && l) {
        size_t n = strlen(d);
        /* the folder is given with a trailing separator, "\\" or "/" */
        while (n > 1 && (d[n - 1] == '\\' || d[n - 1] == '/')) n--;
        snprintf(file, sizeof file, "%.*s/.label", (int)n, d);
        FILE *f = fopen(file, "w");
        if (f) { result = fprintf(f, "%s\n", l) < 0; fclose(f); }
    }
    release(env, drive, d);
    release(env, label, l);
    return result;
}

static void registry_file(char *file, size_t size)
{
    const char *env = getenv("SANITKA_REGISTRY"), *home = getenv("HOME");
    if (env && *env) snprintf(file, size, "%s", env);
    else snprintf(file, size, "%s/.sanitka-registry", home ? home : ".");
}

/* the registry line's head for one value: "hive\tkey\tname\t", with the strings' zero bytes left out */
static char *line_head(JNIEnv *env, jint hive, jbyteArray key, jbyteArray name)
{
    jsize kl = (*env)->GetArrayLength(env, key), nl = (*env)->GetArrayLength(env, name);
    char *head = malloc(kl + nl + 32);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL), *n = (*env)->GetByteArrayElements(env, name, NULL);
    int p = sprintf(head, "%d\t", (int)hive);
    for (jsize i = 0; i < kl && k[i]; i++) head[p++] = k[i];
    head[p++] = '\t';
    for (jsize i = 0; i < nl && n[i]; i++) head[p++] = n[i];
    head[p++] = '\t';
    head[p] = 0;
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, name, n, JNI_ABORT);
    return head;
}

JNIEXPORT jbyteArray JNICALL Java_cz_jalrofen_lib_Config_ReadKey(JNIEnv *env, jclass cls, jint hive, jbyteArray key, jbyteArray name)
{
    char file[4096], *line = NULL, *head = line_head(env, hive, key, name);
    size_t cap = 0, hl = strlen(head);
    jbyteArray result = NULL;
    registry_file(file, sizeof file);
    FILE *f = fopen(file, "r");
    while (f && !result && getline(&line, &cap, f) > 0) {
        if (strncmp(line, head, hl)) continue;
        char *hex = line + hl;
        size_t len = strcspn(hex, "\r\n") / 2;
        jbyte *bytes = malloc(len + 1);
        for (size_t i = 0; i < len; i++) { unsigned v; sscanf(hex + 2 * i, "%2x", &v); bytes[i] = (jbyte)v; }
        result = (*env)->NewByteArray(env, (jsize)len);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize)len, bytes);
        free(bytes);
    }
    if (f) fclose(f);
    free(line);
    free(head);
    return result;
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_lib_Config_WriteKey(JNIEnv *env, jclass cls, jint hive, jbyteArray key, jbyteArray name, jbyteArray value)
{
    char file[4096], temp[4110], *line = NULL, *head = line_head(env, hive, key, name);
    size_t cap = 0, hl = strlen(head);
    registry_file(file, sizeof file);
    snprintf(temp, sizeof temp, "%s.new", file);
    FILE *in = fopen(file, "r"), *out = fopen(temp, "w");
    if (!out) { if (in) fclose(in); free(head); return -1; }
    while (in && getline(&line, &cap, in) > 0)
        if (strncmp(line, head, hl)) fputs(line, out);
    jsize vl = (*env)->GetArrayLength(env, value);
    jbyte *v = (*env)->GetByteArrayElements(env, value, NULL);
    fputs(head, out);
    for (jsize i = 0; i < vl; i++) fprintf(out, "%02x", (unsigned char)v[i]);
    fputc('\n', out);
    (*env)->ReleaseByteArrayElements(env, value, v, JNI_ABORT);
    if (in) fclose(in);
    fclose(out);
    free(line);
    free(head);
    return rename(temp, file) == 0 ? 0 : -1;
}
