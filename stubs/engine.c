/*
 * Stand-in for the game's native engine (libfishing.so), which is not rebuilt here.
 * It implements, plainly, each native that the Java side calls: it keeps the values it is
 * given and hands them back, answers "nothing pending" unless the Java face (stubs.Engine)
 * asked for something, and writes one line to a log for each call that hands it data.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define F(ret, cls, name) JNIEXPORT ret JNICALL Java_jp_torletor_fishingfree_##cls##_##name

static char logbuf[1 << 18];
static size_t loglen;
static int isFlag, mapLoadNo, timeData[6];
static int sounds[64], soundCount;
static int bgmEvent = -1, bgmPause = -1, purchaseId = -1, lureLoad;
static jboolean soundOff;
static const char *gpKinds[] = { "login", "logout", "increment", "report", "board", "allBoards", "achievements", "score" };
static struct { int kind, id, param; } gp[32];
static int gpCount;

static void say(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(logbuf + loglen, sizeof logbuf - loglen, fmt, ap);
	va_end(ap);
	if (n > 0 && loglen + n + 1 < sizeof logbuf) {
		loglen += n;
		logbuf[loglen++] = '\n';
		logbuf[loglen] = 0;
	}
}

static void sayString(JNIEnv *e, const char *name, jstring a, jstring b, int both)
{
	const char *sa = a ? (*e)->GetStringUTFChars(e, a, 0) : 0;
	const char *sb = b ? (*e)->GetStringUTFChars(e, b, 0) : 0;
	say(both ? "%s %s %s" : "%s %s", name, sa ? sa : "null", sb ? sb : "null");
	if (sa) (*e)->ReleaseStringUTFChars(e, a, sa);
	if (sb) (*e)->ReleaseStringUTFChars(e, b, sb);
}

static int take(int *slot, int none)
{
	int v = *slot;
	*slot = none;
	return v;
}

/* The renderer */
F(void, GTRenderer, JNIInit)(JNIEnv *e, jobject o) { say("JNIInit"); }
F(void, GTRenderer, Tex2DDelete)(JNIEnv *e, jobject o) { say("Tex2DDelete"); }
F(void, GTRenderer, Tex2DRebuild)(JNIEnv *e, jobject o) { say("Tex2DRebuild"); }
F(void, GTRenderer, TexLoaderRebuild)(JNIEnv *e, jobject o) { say("TexLoaderRebuild"); }
F(void, GTRenderer, JNILoading)(JNIEnv *e, jobject o) { }
F(void, GTRenderer, JNITest)(JNIEnv *e, jobject o) { }
F(void, GTRenderer, ClearMultiMotionEvent)(JNIEnv *e, jobject o) { }

F(jint, GTRenderer, ndkFishStmFile)(JNIEnv *e, jobject o, jint idx, jobject fd, jlong offset, jlong length)
{
	say("ndkFishStmFile %d %lld", idx, (long long) length);
	return 0;
}

F(jint, GTRenderer, ndkFishStmFileMax)(JNIEnv *e, jobject o, jint idx, jint no) { say("ndkFishStmFileMax %d %d", idx, no); return 0; }

F(jint, GTRenderer, ndkMapStmFile2)(JNIEnv *e, jobject o, jint idx, jobject fd, jlong offset, jlong length)
{
	say("ndkMapStmFile2 %d %lld", idx, (long long) length);
	return 0;
}

F(jint, GTRenderer, ndkMapStmFileMax2)(JNIEnv *e, jobject o, jint idx, jint no) { say("ndkMapStmFileMax2 %d %d", idx, no); return 0; }

F(void, GTRenderer, Tex2DLoader2)(JNIEnv *e, jobject o, jint n, jint w, jint h, jintArray pixels)
{
	jint *p = (*e)->GetIntArrayElements(e, pixels, 0);
	int drawn = 0;
	for (int i = 0; i < w * h; i++)
		drawn += p[i] != 0;
	(*e)->ReleaseIntArrayElements(e, pixels, p, JNI_ABORT);
	say("Tex2DLoader2 %d %dx%d %d", n, w, h, drawn);
}

F(jint, GTRenderer, iMapLoadNoGet)(JNIEnv *e, jobject o) { return mapLoadNo; }
F(void, GTRenderer, vMapLoadNoSet)(JNIEnv *e, jobject o, jint n) { mapLoadNo = n; say("vMapLoadNoSet %d", n); }
F(jint, GTRenderer, ndkLureLoad00)(JNIEnv *e, jobject o) { return isFlag; }
F(jint, GTRenderer, ndkLureLoad01)(JNIEnv *e, jobject o) { return take(&lureLoad, 0); }
F(jint, GTRenderer, ndkSetIsLoading)(JNIEnv *e, jobject o, jint f) { say("ndkSetIsLoading %d", f); return 0; }
F(jint, GTRenderer, getPurchaseId)(JNIEnv *e, jobject o) { return take(&purchaseId, -1); }

/* Google Play games requests queued by the game */
F(jint, GTRenderer, ndkGooglePlayManagerGetSendDataArraySize)(JNIEnv *e, jobject o) { return gpCount; }
F(jint, GTRenderer, ndkGooglePlayManagerGetSendDataID)(JNIEnv *e, jobject o, jint i) { return gp[i].id; }
F(jint, GTRenderer, ndkGooglePlayManagerGetSendDataParam)(JNIEnv *e, jobject o, jint i) { return gp[i].param; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataBeginLogin)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 0; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataBeginLogout)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 1; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataIncrementAchievement)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 2; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataReportAchievement)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 3; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataBeginLeaderboard)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 4; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataBeginAllLeaderboard)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 5; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataBeginAchievement)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 6; }
F(jint, GTRenderer, ndkGooglePlayManagerIsSendDataReportScore)(JNIEnv *e, jobject o, jint i) { return gp[i].kind == 7; }
F(void, GTRenderer, ndkGooglePlayManagerSendDataArrayClear)(JNIEnv *e, jobject o) { gpCount = 0; }

/* Touch, text, sound */
F(void, GTSurfaceView, UpdateMultiMotionEvent)(JNIEnv *e, jobject o, jint id, jint action, jint x, jint y)
{
	say("UpdateMultiMotionEvent %d %d %d %d", id, action, x, y);
}

F(jint, Font, ndkSetHeight)(JNIEnv *e, jobject o, jint h) { say("ndkSetHeight %d", h); return 0; }

F(jint, SoundPlayer, ndkSoundEvent)(JNIEnv *e, jobject o)
{
	if (soundCount == 0)
		return -1;
	int v = sounds[0];
	memmove(sounds, sounds + 1, --soundCount * sizeof *sounds);
	return v;
}

F(jint, BgmPlayer, ndkBgmEvent)(JNIEnv *e, jobject o) { return take(&bgmEvent, -1); }
F(jint, BgmPlayer, ndkBgmPauseEvent)(JNIEnv *e, jobject o) { return take(&bgmPause, -1); }

/* The activity */
F(void, Fishing, ndkSetIsFlag)(JNIEnv *e, jobject o, jint f) { isFlag = f; say("ndkSetIsFlag %d", f); }
F(jint, Fishing, ndkGetIsFlag)(JNIEnv *e, jobject o) { return isFlag; }
F(void, Fishing, ndkLureTexureLoad)(JNIEnv *e, jobject o) { say("ndkLureTexureLoad"); }
F(jboolean, Fishing, ndkGetIsSound)(JNIEnv *e, jobject o) { return soundOff; }
F(jint, Fishing, ndkGetTimeData)(JNIEnv *e, jobject o, jint i) { return timeData[i]; }
F(void, Fishing, ndkSetEndPushOpen)(JNIEnv *e, jobject o) { say("ndkSetEndPushOpen"); }
F(void, Fishing, ndkPushNoticeClear)(JNIEnv *e, jobject o) { say("ndkPushNoticeClear"); }
F(void, Fishing, ndkSetPushOpenStage)(JNIEnv *e, jobject o, jint stage) { say("ndkSetPushOpenStage %d", stage); }
F(void, Fishing, ndkPushNoticeSet)(JNIEnv *e, jobject o) { say("ndkPushNoticeSet"); }

F(void, Fishing, ndkSetTimeData)(JNIEnv *e, jobject o, jint y, jint mo, jint d, jint h, jint mi, jint s)
{
	int t[6] = { y, mo, d, h, mi, s };
	memcpy(timeData, t, sizeof t);
	say("ndkSetTimeData %d %d %d %d %d %d", y, mo, d, h, mi, s);
}

F(void, Fishing, ndkFirstSetPlayerEventProfileID)(JNIEnv *e, jobject o, jstring id)
{
	sayString(e, "ndkFirstSetPlayerEventProfileID", id, 0, 0);
}

F(void, Fishing, ndkNiftyResult)(JNIEnv *e, jobject o, jstring request, jstring response)
{
	sayString(e, "ndkNiftyResult", request, response, 1);
}

/* The Java face: what the game asks for, and the log */
JNIEXPORT void JNICALL Java_stubs_Engine_ask(JNIEnv *e, jclass c, jstring what, jint value)
{
	const char *w = (*e)->GetStringUTFChars(e, what, 0);
	if (!strcmp(w, "sound") && soundCount < 64) sounds[soundCount++] = value;
	else if (!strcmp(w, "bgm")) bgmEvent = value;
	else if (!strcmp(w, "bgmPause")) bgmPause = value;
	else if (!strcmp(w, "purchase")) purchaseId = value;
	else if (!strcmp(w, "lure")) lureLoad = value;
	else if (!strcmp(w, "soundOff")) soundOff = value != 0;
	(*e)->ReleaseStringUTFChars(e, what, w);
}

JNIEXPORT void JNICALL Java_stubs_Engine_askGooglePlay(JNIEnv *e, jclass c, jstring kind, jint id, jint param)
{
	const char *k = (*e)->GetStringUTFChars(e, kind, 0);
	for (int i = 0; i < 8 && gpCount < 32; i++)
		if (!strcmp(k, gpKinds[i])) {
			gp[gpCount].kind = i;
			gp[gpCount].id = id;
			gp[gpCount++].param = param;
		}
	(*e)->ReleaseStringUTFChars(e, kind, k);
}

JNIEXPORT jstring JNICALL Java_stubs_Engine_takeLog(JNIEnv *e, jclass c)
{
	jstring s = (*e)->NewStringUTF(e, logbuf);
	loglen = 0;
	logbuf[0] = 0;
	return s;
}
