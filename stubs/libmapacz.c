/*
 * Stand-in for the route planner and map renderer library libmapacz (MapaCZ) that
 * cz.jalrofen.gdbservice.Client loads. It computes from its input, on this machine:
 *   InitKLM/DeinitKLM - connects to the data folder: 0 for an existing folder (or none given),
 *                       -3 for a path that is not a folder;
 *   GetPathEx1        - the route between two places given by coordinates (x = longitude,
 *                       y = latitude, WGS-84): the great-circle line between them, its length in
 *                       metres and the time at 60 km/h divided by the route type's first speed
 *                       factor. The answer is the text that RouteDialog.decodeTrack reads (the
 *                       itinerary rows OD_STARTU|CAS|MISTO|DELKA, the line's points as UTM 33N
 *                       "easting,northing" rows, then the length), zero-padded to 16-byte blocks,
 *                       AES-128 encrypted and XORed with the RC4 stream, both keyed with the first
 *                       16 bytes of RouteDialog's SERVICE_KEY. A place given without coordinates
 *                       gives -2 (not found);
 *   Gdb*              - an offline "map file" is any existing file; it is drawn as a plain
 *                       background with a 10 km UTM grid computed from the view's centre and scale.
 * Built by the Maven build into target/native/libmapacz.so.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define SERVICE_KEY "SERVICE_KEY_PLACEHOLDER"
#define BACKGROUND 0xF2EFE9
#define GRID 0xB4B4B4

/* ---- AES-128 (encryption) ------------------------------------------------------------------ */

static const unsigned char sbox[256] = {
    0x63,0x7c,0x77,0x7b,0xf2,0x6b,0x6f,0xc5,0x30,0x01,0x67,0x2b,0xfe,0xd7,0xab,0x76,
    0xca,0x82,0xc9,0x7d,0xfa,0x59,0x47,0xf0,0xad,0xd4,0xa2,0xaf,0x9c,0xa4,0x72,0xc0,
    0xb7,0xfd,0x93,0x26,0x36,0x3f,0xf7,0xcc,0x34,0xa5,0xe5,0xf1,0x71,0xd8,0x31,0x15,
    0x04,0xc7,0x23,0xc3,0x18,0x96,0x05,0x9a,0x07,0x12,0x80,0xe2,0xeb,0x27,0xb2,0x75,
    0x09,0x83,0x2c,0x1a,0x1b,0x6e,0x5a,0xa0,0x52,0x3b,0xd6,0xb3,0x29,0xe3,0x2f,0x84,
    0x53,0xd1,0x00,0xed,0x20,0xfc,0xb1,0x5b,0x6a,0xcb,0xbe,0x39,0x4a,0x4c,0x58,0xcf,
    0xd0,0xef,0xaa,0xfb,0x43,0x4d,0x33,0x85,0x45,0xf9,0x02,0x7f,0x50,0x3c,0x9f,0xa8,
    0x51,0xa3,0x40,0x8f,0x92,0x9d,0x38,0xf5,0xbc,0xb6,0xda,0x21,0x10,0xff,0xf3,0xd2,
    0xcd,0x0c,0x13,0xec,0x5f,0x97,0x44,0x17,0xc4,0xa7,0x7e,0x3d,0x64,0x5d,0x19,0x73,
    0x60,0x81,0x4f,0xdc,0x22,0x2a,0x90,0x88,0x46,0xee,0xb8,0x14,0xde,0x5e,0x0b,0xdb,
    0xe0,0x32,0x3a,0x0a,0x49,0x06,0x24,0x5c,0xc2,0xd3,0xac,0x62,0x91,0x95,0xe4,0x79,
    0xe7,0xc8,0x37,0x6d,0x8d,0xd5,0x4e,0xa9,0x6c,0x56,0xf4,0xea,0x65,0x7a,0xae,0x08,
    0xba,0x78,0x25,0x2e,0x1c,0xa6,0xb4,0xc6,0xe8,0xdd,0x74,0x1f,0x4b,0xbd,0x8b,0x8a,
    0x70,0x3e,0xb5,0x66,0x48,0x03,0xf6,0x0e,0x61,0x35,0x57,0xb9,0x86,0xc1,0x1d,0x9e,
    0xe1,0xf8,0x98,0x11,0x69,0xd9,0x8e,0x94,0x9b,0x1e,0x87,0xe9,0xce,0x55,0x28,0xdf,
    0x8c,0xa1,0x89,0x0d,0xbf,0xe6,0x42,0x68,0x41,0x99,0x2d,0x0f,0xb0,0x54,0xbb,0x16};

static unsigned char xtime(unsigned char b) { return (unsigned char)((b << 1) ^ ((b & 0x80) ? 0x1b : 0)); }

static void aes_expand(const unsigned char key[16], unsigned char rk[176])
{
    unsigned char rcon = 1;
    memcpy(rk, key, 16);
    for (int i = 16; i < 176; i += 4) {
        unsigned char t[4] = {rk[i - 4], rk[i - 3], rk[i - 2], rk[i - 1]};
        if (i % 16 == 0) {
            unsigned char first = t[0];
            t[0] = sbox[t[1]] ^ rcon; t[1] = sbox[t[2]]; t[2] = sbox[t[3]]; t[3] = sbox[first];
            rcon = xtime(rcon);
        }
        for (int j = 0; j < 4; j++) rk[i + j] = rk[i - 16 + j] ^ t[j];
    }
}

static void aes_encrypt(const unsigned char rk[176], unsigned char s[16])
{
    for (int i = 0; i < 16; i++) s[i] ^= rk[i];
    for (int round = 1; round <= 10; round++) {
        unsigned char t[16];
        for (int i = 0; i < 16; i++) t[i] = sbox[s[(i + 4 * (i % 4)) % 16]]; /* SubBytes, ShiftRows */
        for (int c = 0; c < 4 && round < 10; c++) {                          /* MixColumns */
            unsigned char *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3], all = a0 ^ a1 ^ a2 ^ a3;
            col[0] ^= all ^ xtime(a0 ^ a1); col[1] ^= all ^ xtime(a1 ^ a2);
            col[2] ^= all ^ xtime(a2 ^ a3); col[3] ^= all ^ xtime(a3 ^ a0);
        }
        for (int i = 0; i < 16; i++) s[i] = t[i] ^ rk[16 * round + i];
    }
}

/* ---- geometry --------------------------------------------------------------------------------- */

/* great-circle distance in metres */
static double distance(double lon1, double lat1, double lon2, double lat2)
{
    double r = M_PI / 180, a = sin((lat2 - lat1) * r / 2), b = sin((lon2 - lon1) * r / 2);
    double h = a * a + cos(lat1 * r) * cos(lat2 * r) * b * b;
    return 2 * 6371008.8 * asin(sqrt(h));
}

/* WGS-84 degrees to UTM zone 33N metres, the same formulas as lib.geo.UtmConverter.toUtm */
static void to_utm(double lon, double lat, int *easting, int *northing)
{
    double e1 = sqrt(1 - pow(0.996647189328169, 2)), e1sq = e1 * e1 / (1 - e1 * e1);
    double lr = lat * M_PI / 180, nu = 6378137.0 / pow(1.0 - pow(e1 * sin(lr), 2.0), 0.5);
    double p = (lon - 15.0) * 3600.0 / 10000.0;
    double s = lr * 6367449.146 - 16038.42955 * sin(lr * 2.0) + 16.83261333 * sin(lr * 4.0)
        - 0.021984404 * sin(lr * 6.0) + 0.000312705 * sin(lr * 8.0);
    double k1 = s * 0.9996, c = 4.84814e-06;
    double k2 = nu * sin(lr) * cos(lr) * c * c * 0.9996 * 1E08 / 2.0;
    double k3 = pow(c, 4.0) * nu * sin(lr) * pow(cos(lr), 3.0) / 24.0
        * (5.0 - pow(tan(lr), 2.0) + 9.0 * e1sq * pow(cos(lr), 2.0) + 4.0 * e1sq * e1sq * pow(cos(lr), 4.0)) * 0.9996 * 1E16;
    double k4 = nu * cos(lr) * c * 0.9996 * 10000.0;
    double k5 = pow(c * cos(lr), 3.0) * (nu / 6.0) * (1.0 - pow(tan(lr), 2.0) + e1sq * pow(cos(lr), 2.0)) * 0.9996 * 1E12;
    *easting = (int)(k4 * p + k5 * p * p * p + 500000.5);
    *northing = (int)(k1 + k2 * p * p + k3 * p * p * p * p + 0.5);
}

/* ---- route library ---------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_cz_jalrofen_gdbservice_Client_InitKLM(JNIEnv *env, jclass cls, jstring path)
{
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    struct stat st;
    /* "::" starts an internal call without a data folder */
    int result = (!p || !*p || !strncmp(p, "::", 2) || (stat(p, &st) == 0 && S_ISDIR(st.st_mode))) ? 0 : -3;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    return result;
}

JNIEXPORT void JNICALL Java_cz_jalrofen_gdbservice_Client_DeinitKLM(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_gdbservice_Client_GetPathEx1(JNIEnv *env, jclass cls, jdoubleArray factors,
    jint address1, jint address2, jint municipality1, jint municipality2, jint part1, jint part2, jint street1, jint street2,
    jint hasXY1, jdouble x1, jdouble y1, jint hasXY2, jdouble x2, jdouble y2, jbyteArray out, jlong time, jint flags)
{
    if (!hasXY1 || !hasXY2) return -2;
    double factor = 1;
    if (factors && (*env)->GetArrayLength(env, factors) > 0) (*env)->GetDoubleArrayRegion(env, factors, 0, 1, &factor);
    if (factor <= 0) factor = 1;
    double length = distance(x1, y1, x2, y2);
    long seconds = (long)(length / (60 / 3.6 / factor) + 0.5);
    int e1, n1, e2, n2;
    to_utm(x1, y1, &e1, &n1);
    to_utm(x2, y2, &e2, &n2);

    char text[1024];
    int len = snprintf(text, sizeof text,
        "OD_STARTU|CAS|MISTO|DELKA\n0|0|odkud (%.5f, %.5f)|%.0f\n%.0f|%ld|kam (%.5f, %.5f)|0\n%d,%d\n%d,%d\n%.0f\n",
        y1, x1, length, length, seconds, y2, x2, e1, n1, e2, n2, length);
    int padded = (len + 15) / 16 * 16;
    if (padded > (*env)->GetArrayLength(env, out)) return -60;
    memset(text + len, 0, padded - len);

    unsigned char key[16] = {0}, rk[176], state[256];
    memcpy(key, SERVICE_KEY, strlen(SERVICE_KEY) < 16 ? strlen(SERVICE_KEY) : 16);
    aes_expand(key, rk);
    for (int i = 0; i < padded; i += 16) aes_encrypt(rk, (unsigned char *)text + i);
    /* RC4 stream over the encrypted blocks */
    for (int i = 0; i < 256; i++) state[i] = (unsigned char)i;
    for (int i = 0, j = 0; i < 256; i++) {
        j = (j + state[i] + key[i % 16]) & 0xFF;
        unsigned char t = state[i]; state[i] = state[j]; state[j] = t;
    }
    for (int k = 0, i = 0, j = 0; k < padded; k++) {
        i = (i + 1) & 0xFF;
        j = (j + state[i]) & 0xFF;
        unsigned char t = state[i]; state[i] = state[j]; state[j] = t;
        text[k] ^= state[(state[i] + state[j]) & 0xFF];
    }
    (*env)->SetByteArrayRegion(env, out, 0, padded, (jbyte *)text);
    return padded;
}

/* ---- map renderer ----------------------------------------------------------------------------- */

JNIEXPORT jlong JNICALL Java_cz_jalrofen_gdbservice_Client_GdbOpen(JNIEnv *env, jclass cls, jstring path, jstring errorFile, jint flags)
{
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    struct stat st;
    jlong handle = 0;
    if (p && stat(p, &st) == 0 && S_ISREG(st.st_mode)) handle = (jlong)(intptr_t)strdup(p);
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    return handle;
}

JNIEXPORT void JNICALL Java_cz_jalrofen_gdbservice_Client_GdbClose(JNIEnv *env, jclass cls, jlong handle)
{
    free((void *)(intptr_t)handle);
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_gdbservice_Client_GdbGetBackgroundColor(JNIEnv *env, jclass cls, jlong handle)
{
    return BACKGROUND;
}

JNIEXPORT jint JNICALL Java_cz_jalrofen_gdbservice_Client_GdbGetLayerCount(JNIEnv *env, jclass cls, jlong handle)
{
    return handle ? 1 : 0;
}

JNIEXPORT jstring JNICALL Java_cz_jalrofen_gdbservice_Client_GdbGetLayerDescription(JNIEnv *env, jclass cls, jlong handle, jint layer)
{
    return (*env)->NewStringUTF(env, "UTM grid 10 km");
}

/* draws into a 24-bit RGB buffer: background, and the lines where easting or northing is a whole
 * 10 km; the view is centred on (centerX, centerY) with ppuX/ppuY pixels per metre (ppuY < 0) */
JNIEXPORT void JNICALL Java_cz_jalrofen_gdbservice_Client_GdbDrawMap(JNIEnv *env, jclass cls, jlong handle, jstring drawList,
    jbyteArray pixels, jint width, jint height, jint bytesPerLine, jint centerX, jint centerY, jdouble ppuX, jdouble ppuY, jint flags)
{
    if (ppuX == 0 || ppuY == 0 || (jlong)bytesPerLine * height > (*env)->GetArrayLength(env, pixels)) return;
    jbyte *data = (*env)->GetByteArrayElements(env, pixels, NULL);
    long step = 10000;
    for (int y = 0; y < height; y++) {
        double n0 = centerY + (y - height / 2) / ppuY, n1 = centerY + (y + 1 - height / 2) / ppuY;
        int horizontal = floor(n0 / step) != floor(n1 / step);
        for (int x = 0; x < width; x++) {
            double e0 = centerX + (x - width / 2) / ppuX, e1 = centerX + (x + 1 - width / 2) / ppuX;
            int rgb = (horizontal || floor(e0 / step) != floor(e1 / step)) ? GRID : BACKGROUND;
            jbyte *p = data + (long)y * bytesPerLine + 3 * x;
            p[0] = (jbyte)(rgb >> 16); p[1] = (jbyte)(rgb >> 8); p[2] = (jbyte)rgb;
        }
    }
    (*env)->ReleaseByteArrayElements(env, pixels, data, 0);
}
