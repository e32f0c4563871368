package stubs;

/**
 * Stand-in: the Java face of the native engine's stand-in (engine.c), so that a test or a try can
 * do the engine's part. ask: "sound" queues a sound event, "bgm" a BGM event, "bgmPause" a BGM
 * pause, "purchase" a purchase id, "lure" the lure load answer, "soundOff" the sound-off setting.
 * askGooglePlay queues a Google Play request: "login", "logout", "increment", "report", "board",
 * "allBoards", "achievements" or "score". takeLog returns the log and clears it.
 */
public class Engine {
	static {
		System.loadLibrary("fishing");
	}

	public static native void ask(String what, int value);

	public static native void askGooglePlay(String kind, int id, int param);

	public static native String takeLog();
}
