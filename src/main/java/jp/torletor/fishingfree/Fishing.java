/*
 * Connects the native game engine to Android. The renderer and the engine call its static methods
 * and read its static fields. The activity answers by loading textures and data files into the
 * engine, showing ads, dialogs and web pages, and sending requests for the online rankings. A
 * request goes through send to an HttpPostTask thread, and its answer comes back on the main
 * looper to a NiftyHandler, which passes it to ndkNiftyResult with the text of the call that asked
 * for it. onCreate must run before any static helper, because the helpers reach the app through
 * activity, m_context and nifty, which it fills.
 */
package jp.torletor.fishingfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.Ads;
import stubs.Billing;
import stubs.Games;

/**
 * The activity that hosts the native engine: it loads the engine's library, shows the GL view,
 * and keeps in static members the state that the renderer, the players and the receiver share.
 */
public class Fishing extends Activity {

	static {
		// This runs once, when the class is first initialized, so the native methods declared at
		// the end are bound before any of them can be called.
		System.loadLibrary("fishing");
	}

	/**
	 * Set in onCreate; openPage and the page helpers start their intents through it.
	 */
	public static Activity activity;
	/**
	 * Gives saveNifty and send the files directory and the server address string.
	 */
	public static Context m_context;
	GTSurfaceView mGLView;

	// Loading: 2D textures (the loading image first), map textures, lures and the fish data
	static final int[] TEXTURE_2D = { R.drawable.loading, R.drawable.tex00, R.drawable.tex01, R.drawable.tex02 };
	static final int[] TEXTURE_MAP = { R.drawable.maptex0, R.drawable.maptex1 };
	static final int[] TEXTURE_LURE = { R.drawable.lure0, R.drawable.lure1 };
	/**
	 * Map texture n gets id 100 + n and lure n gets 200 + n, which keeps them clear of the 2D ids
	 * 0 to 3; lure 1, for example, becomes texture 201.
	 */
	static final int TEXTURE_ID_MAP = 100;
	static final int TEXTURE_ID_LURE = 200;
	static final int[] FISH_FILE = { R.raw.fish00, R.raw.fish01 };
	/**
	 * onCreate raises this again for each new activity, together with clearing the loading-image
	 * flag.
	 */
	static boolean m_Tex2DInit = true;
	static boolean m_LoadingImageLoadFlag = false;
	static boolean resumeFlag = false;
	/**
	 * loadTexture reallocates this array for each image, so it only ever holds the pixels of the
	 * last texture handed over.
	 */
	static int[] pixels2D;
	static AssetFileDescriptor[] m_map_file_afd;
	boolean m_Tex2DLoadFlag = false;
	int m_Tex2DNo = 0;
	/**
	 * One entry for each lure; BitmapLoadLure sets an entry once that lure's texture has gone to
	 * the engine.
	 */
	boolean[] loadFlag = new boolean[TEXTURE_LURE.length];

	// Sound effects and music
	static final int[] SOUND_FILE = { R.raw.se_00, R.raw.se_01, R.raw.se_02 };
	static SoundPool m_soundPool;
	static int[] m_soundIds;
	static int[] m_streamIds;
	static float m_soundVolune = -1f;
	static MediaPlayer m_MediaPlayer;
	static int m_BgmPlayNo;
	static boolean m_BgmResumePause;
	static SoundPlayer m_sound;
	static BgmPlayer m_bgmsound;
	boolean m_soundOffFlag;

	// Ads
	static Handler AdHandler;
	static boolean gameAdFlag, adVisibleFlag, adFlg;
	static int adTim, adType, adTimMax = 900;
	static int AdInterstitialTimer;
	static boolean mChallengeAdStartFlag, mChallengeAdEndFlag;
	static boolean mIsInterstitial, mIsInterstitialView;
	static boolean mAdsMovieCanShow;
	View mBanner;
	Dialog mMovie;

	// Purchase
	static Billing mHelper;
	/**
	 * Filled in onCreate from the request_id array; GetUpgrade checks ownership of entry 0 only.
	 */
	static String[] requestId;
	static int purchaseId = -1;

	// Frame pacing: the budget of one frame, in ms
	static final long SYNC_WAIT = 33;
	static long syncStart, syncEnd, syncWait;

	/**
	 * onKeyDown raises mPushBackKey instead of letting Back finish the activity.
	 */
	static boolean m_isForceExit, mPushBackKey;
	/**
	 * Runs onEditMessage on the main looper, so the name dialog is always built on the UI thread.
	 */
	static Handler editHandler;
	Dialog mNameInput;
	static Games mGames;

	// Online: the player's own record ids, kept in a file
	static final String NIFTY_FILE = "nifty.dat";
	/**
	 * Holds the player's own record ids and name; onCreate reads it from NIFTY_FILE and saveNifty
	 * writes all of it back.
	 */
	static NiftyCloudData nifty;
	/**
	 * Cached copy of the profile record id. While it is null, ownPath returns null, and every
	 * request that uses that path fails at once.
	 */
	static String profileObjectId;

	/**
	 * Sets activity and m_context before anything else, because the static helpers depend on them.
	 * It then restores the saved record ids, builds the sound, billing and handler objects, and
	 * lays the banner over the GL view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		m_context = this;
		// A new GL view starts with no textures: it loads them all again.
		m_Tex2DInit = true;
		m_LoadingImageLoadFlag = false;

		// Any failure here, such as a missing file on first launch, falls back to an empty
		// NiftyCloudData, so the player starts with no record ids.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getFilesDir(), NIFTY_FILE)))) {
			nifty = (NiftyCloudData) in.readObject();
		} catch (Exception e) {
			nifty = new NiftyCloudData();
		}
		profileObjectId = nifty.getProfileObjectId();

		// The stream limit equals the number of effects, so each effect can play at the same time
		// as the others.
		m_soundPool = new SoundPool.Builder().setMaxStreams(SOUND_FILE.length).build();
		m_soundIds = new int[SOUND_FILE.length];
		m_streamIds = new int[SOUND_FILE.length];
		for (int i = 0; i < SOUND_FILE.length; i++) {
			m_soundIds[i] = m_soundPool.load(this, SOUND_FILE[i], 1);
			// -1 marks that effect i has no stream yet.
			m_streamIds[i] = -1;
		}
		m_sound = new SoundPlayer(this);
		m_bgmsound = new BgmPlayer(this);

		mHelper = new Billing();
		requestId = getResources().getStringArray(R.array.request_id);
		mGames = new Games();
		// Both handlers are bound to the main looper, so messages sent from another thread are
		// handled where views may be changed.
		AdHandler = new Handler(Looper.getMainLooper(), this::onAdMessage);
		editHandler = new Handler(Looper.getMainLooper(), this::onEditMessage);

		mGLView = new GTSurfaceView(this);
		mBanner = Ads.banner(this);
		// The banner stays hidden until an ad message carries a number above 0.
		mBanner.setVisibility(View.GONE);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mGLView);
		// It starts at bottom left, the same layout onAdMessage gives for number 1.
		layout.addView(mBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		setContentView(layout);
	}

	/**
	 * Music is paused only when a player exists and is actually playing; onResume then relies on
	 * m_BgmResumePause to tell whether it should restart.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		// The GL context may be lost while paused: the next onSurfaceChanged rebuilds the textures.
		resumeFlag = true;
		if (m_MediaPlayer != null && m_MediaPlayer.isPlaying())
			m_bgmsound.Pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		// Music that the game paused itself stays paused.
		if (m_MediaPlayer != null && !m_BgmResumePause)
			m_bgmsound.Play();
	}

	/**
	 * Returning true consumes Back, so the default handling never finishes the activity; every
	 * other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The engine reads the flag and shows its own quit view.
			mPushBackKey = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Decodes an image and hands its pixels to the engine as texture id. */
	void loadTexture(int id, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without scaling the bitmap keeps the resource's own pixel size, which is the width and
		// height the engine is given.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The pixels are row-major ARGB ints, w * h of them; a 32x32 image gives 1024 ints.
		pixels2D = new int[w * h];
		bitmap.getPixels(pixels2D, 0, w, 0, 0, w, h);
		GTRenderer.Tex2DLoader2(id, w, h, pixels2D);
		// The pixels are already copied into the array, so the bitmap can be freed here.
		bitmap.recycle();
	}

	/** Loads the next 2D texture; true once all are loaded. */
	public boolean BitmapLoadTexture2D() {
		if (m_Tex2DNo < TEXTURE_2D.length) {
			loadTexture(m_Tex2DNo, TEXTURE_2D[m_Tex2DNo]);
			m_Tex2DNo++;
			m_Tex2DLoadFlag = true;
		}
		return m_Tex2DNo == TEXTURE_2D.length;
	}

	/** Hands the divided fish data files to the engine. */
	public void LoadDivideFile() {
		// For each file the engine gets its descriptor, offset and length inside the package, plus
		// the file count; with two files, fish01 gives ndkFishStmFile(1, ...) and
		// ndkFishStmFileMax(1, 2).
		for (int i = 0; i < FISH_FILE.length; i++) {
			AssetFileDescriptor afd = getResources().openRawResourceFd(FISH_FILE[i]);
			GTRenderer.ndkFishStmFile(i, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			GTRenderer.ndkFishStmFileMax(i, FISH_FILE.length);
		}
	}

	public void LoadMapStmFile() {
		mGLView.mRenderer.LoadStmMap(0);
	}

	public void BitmapLoadTextureMap() {
		// Only map texture 0 loads here; other maps go through vMapTexLoad.
		vMapTexLoad(0);
	}

	public void vMapTexLoad(int n) {
		// n must index TEXTURE_MAP, so 0 or 1; map 1 becomes texture 101.
		loadTexture(TEXTURE_ID_MAP + n, TEXTURE_MAP[n]);
	}

	public void BitmapLoadLure(int n) {
		// An n outside 0 to 1 throws while the argument is being read, before anything is loaded
		// or flagged.
		loadTexture(TEXTURE_ID_LURE + n, TEXTURE_LURE[n]);
		loadFlag[n] = true;
	}

	public void VibrationActive(long time) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(time);
	}

	/** "number" 0 hides the banner, 1 shows it on the left, 2 on the right; "interstitial" 2 and "challenge" 1 show an ad, "challenge" 2 closes the movie. */
	boolean onAdMessage(Message msg) {
		Bundle data = msg.getData();
		// A message without "number" reads as -1 and leaves the banner as it is.
		int number = data.getInt("number", -1);
		if (number == 0) {
			mBanner.setVisibility(View.GONE);
		} else if (number > 0) {
			// The renderer sends the banner state every frame: lay it out again only when it moves.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
			int gravity = Gravity.BOTTOM | (number == 1 ? Gravity.LEFT : Gravity.RIGHT);
			if (params.gravity != gravity) {
				params.gravity = gravity;
				mBanner.setLayoutParams(params);
			}
			mBanner.setVisibility(View.VISIBLE);
		}
		// A missing key reads as 0. mIsInterstitial lets only one interstitial be shown at a time.
		// Closing it clears only mIsInterstitial, so mIsInterstitialView stays raised.
		if (data.getInt("interstitial") == 2 && !mIsInterstitial) {
			mIsInterstitial = true;
			mIsInterstitialView = true;
			Ads.show(this, "interstitial", () -> mIsInterstitial = false);
		}
		if (data.getInt("challenge") == 1) {
			// The close callback clears mMovie, so a later "challenge" 2 does nothing once the
			// movie is gone.
			mMovie = Ads.show(this, "movie", () -> mMovie = null);
		} else if (data.getInt("challenge") == 2 && mMovie != null) {
			mMovie.dismiss();
		}
		// Returning true marks the message as handled.
		return true;
	}

	public static void ChallengeAdStart() {
		mChallengeAdStartFlag = true;
	}

	public static void ChallengeAdEnd() {
		mChallengeAdEndFlag = true;
	}

	public static void AdsMovieCanShowCheck() {
		// Keeps the answer in a field, which can then be read as a plain value.
		mAdsMovieCanShow = Ads.movieReady();
	}

	/**
	 * ACTION_VIEW lets whichever app handles the address open it; this needs activity to be set by
	 * onCreate.
	 */
	static void openPage(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void MoreGamesView() {
		openPage(activity.getString(R.string.more_games_url));
	}

	public static void BannarView() {
		openPage(activity.getString(R.string.bannar_url));
	}

	public static void ShowPolicy() {
		openPage(activity.getString(R.string.policy_url));
	}

	public static void NewApplyView(int type) {
		// type indexes the new_apply_url array; an index out of range throws.
		openPage(activity.getResources().getStringArray(R.array.new_apply_url)[type]);
	}

	public static void StartPurchase(String productId) {
		// The purchase result is only logged, not kept.
		Log.d("testpas", "StartPurchase " + productId + " bought " + mHelper.purchase(productId));
	}

	public boolean GetUpgrade() {
		return mHelper.isOwned(requestId[0]);
	}

	/** "edit" 1 opens the player-name input, filled with GTRenderer.playerNameBuf; 0 closes it. */
	boolean onEditMessage(Message msg) {
		if (msg.getData().getInt("edit") == 1) {
			final EditText input = new EditText(this);
			input.setText(GTRenderer.playerNameBuf);
			// The dismiss listener lowers this flag however the dialog closes: by OK, by cancel,
			// or by an "edit" 0 message.
			GTRenderer.NowInputFlg = true;
			mNameInput = new AlertDialog.Builder(this).setView(input)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						GTRenderer.playerNameBuf = input.getText().toString();
						nifty.setLocalPlayerName(GTRenderer.playerNameBuf);
						saveNifty();
					}).setOnDismissListener(dialog -> GTRenderer.NowInputFlg = false).show();
		} else if (mNameInput != null) {
			mNameInput.dismiss();
		}
		return true;
	}

	/**
	 * Rewrites the whole object. A failure is only logged, so the ids stay in memory but are not
	 * there on the next launch.
	 */
	static void saveNifty() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(m_context.getFilesDir(), NIFTY_FILE)))) {
			out.writeObject(nifty);
		} catch (IOException e) {
			Log.d("testpas", "saveNifty " + e);
		}
	}

	/** Hands the server's answer, or null on failure, to the engine with its request: the call's name and arguments. */
	static class NiftyHandler extends HttpPostHandler {
		final String request;

		NiftyHandler(Object... request) {
			super(Looper.getMainLooper());
			// The arguments are joined with commas, so ("GetEventData", 5) gives "GetEventData,5",
			// the text the engine receives back with the answer.
			this.request = TextUtils.join(",", request);
		}

		/**
		 * Subclasses change or store the answer before calling this. A JSONException thrown on the
		 * way turns into onPostFailed, so the engine gets null.
		 */
		void done(String response) throws JSONException {
			ndkNiftyResult(request, response);
		}

		@Override
		public void onPostCompleted(String response) {
			try {
				done(response);
			} catch (JSONException e) {
				onPostFailed(e.toString());
			}
		}

		@Override
		public void onPostFailed(String response) {
			Log.d("testpas", request + " failed: " + response);
			ndkNiftyResult(request, null);
		}
	}

	/**
	 * fields alternate name and value: put(o, "A", 1, "B", 2) adds {"A":1,"B":2}. A later pair
	 * with the same name replaces the earlier one. An odd count throws past the catch. A
	 * JSONException stops at that pair, and the object is returned filled only up to it.
	 */
	static JSONObject put(JSONObject object, Object... fields) {
		try {
			for (int i = 0; i < fields.length; i += 2)
				object.put((String) fields[i], fields[i + 1]);
		} catch (JSONException e) {
			Log.d("testpas", "json " + e);
		}
		return object;
	}

	static JSONObject json(Object... fields) {
		return put(new JSONObject(), fields);
	}

	/** Sends a request; a null path (no own record) fails at once. */
	static void send(String method, String path, JSONObject body, NiftyHandler handler) {
		if (path == null)
			handler.onPostFailed("no record");
		else
			new HttpPostTask(method, m_context.getString(R.string.server_url) + path, body == null ? null : body.toString(), handler).start();
	}

	static String objectPath(String cls, String objectId) {
		// A null id gives a null path, which send fails at once with "no record"; ("Event", "abc")
		// gives "/classes/Event/abc".
		return objectId == null ? null : "/classes/" + cls + "/" + objectId;
	}

	/** Records of cls with the where fields, best first by order when it is given. */
	static String findPath(String cls, JSONObject where, String order) {
		// The order name gets a leading "-" for a descending sort. For example, ("Event",
		// {"EventID":3}, "EventScore") gives
		// "/classes/Event?limit=100&where=%7B%22EventID%22%3A3%7D&order=-EventScore".
		return "/classes/" + cls + "?limit=100&where=" + Uri.encode(where.toString()) + (order == null ? "" : "&order=-" + order);
	}

	/** The own records of cls, found by the profile id. */
	static String ownPath(String cls) {
		return profileObjectId == null ? null : findPath(cls, json("ProfileID", profileObjectId), null);
	}

	/** Saves the own record of cls: a new one while objectId is null, whose id goes to slot; else an update. */
	static void save(String cls, String objectId, final Consumer<String> slot, NiftyHandler handler, Object... fields) {
		// The record starts with Name and ProfileID, and the given fields are added after them, so
		// a field named Name, as SetProfileData passes, replaces the local player name.
		JSONObject record = put(json("Name", nifty.getLocalPlayerName(), "ProfileID", profileObjectId), fields);
		// A null id sends a POST to the class; a known id sends a PUT to that record. The wrapper
		// only takes the request text from handler, so the engine sees the caller's request.
		send(objectId == null ? "POST" : "PUT", objectId == null ? "/classes/" + cls : objectPath(cls, objectId), record, new NiftyHandler(handler.request) {
			@Override
			void done(String response) throws JSONException {
				if (slot != null) {
					// When a slot is given, the answer's objectId is stored and the file rewritten
					// before the engine hears of it. An answer without objectId throws, and the
					// engine gets null.
					slot.accept(new JSONObject(response).getString("objectId"));
					saveNifty();
				}
				super.done(response);
			}
		});
	}

	/** Hands 1 + the number of records with the own record's idField whose field is above the own one's. */
	static void rank(final String cls, final String idField, final String field, String ownPath, final NiftyHandler handler) {
		send("GET", ownPath, null, new NiftyHandler(handler.request) {
			@Override
			void done(String response) throws JSONException {
				JSONObject own = new JSONObject(response);
				// A search path returns a "results" array, and the first entry is taken; an empty
				// array throws, and the engine gets null. A record path returns the record itself.
				if (own.has("results"))
					own = own.getJSONArray("results").getJSONObject(0);
				// Counts the records whose field is strictly greater than the own value; with
				// idField it counts only those with the same id, such as the same EventID.
				JSONObject where = json(field, json("$gt", own.get(field)));
				if (idField != null)
					where.put(idField, own.get(idField));
				send("GET", "/classes/" + cls + "?count=1&where=" + Uri.encode(where.toString()), null, new NiftyHandler(handler.request) {
					@Override
					void done(String response) throws JSONException {
						// With 4 records above, the engine gets "5"; ties with the own score are
						// not counted.
						super.done(String.valueOf(new JSONObject(response).getInt("count") + 1));
					}
				});
			}
		});
	}

	public static void GetNiftyTime() {
		send("GET", "/time", null, new NiftyHandler("GetNiftyTime"));
	}

	public static void GetEventManagerData() {
		// An empty where finds every record, up to the limit of 100.
		send("GET", findPath("EventManager", json(), null), null, new NiftyHandler("GetEventManagerData"));
	}

	public static void GetEventData(int EventID) {
		send("GET", findPath("EventManager", json("EventID", EventID), null), null, new NiftyHandler("GetEventData", EventID));
	}

	public static void GetEventOwnData(int EventID) {
		// With no saved Event id for this EventID the path is null, and the engine gets null at
		// once.
		send("GET", objectPath("Event", nifty.getEventObjectId(EventID)), null, new NiftyHandler("GetEventOwnData", EventID));
	}

	public static void GetEventRankingData(int EventID) {
		send("GET", findPath("Event", json("EventID", EventID), "EventScore"), null, new NiftyHandler("GetEventRankingData", EventID));
	}

	public static void SetEventData(final int EventID, int EventScore, int TotalLooseNum, int UsedContNum, String Title) {
		// Each EventID keeps its own Event record id, stored by the slot.
		save("Event", nifty.getEventObjectId(EventID), id -> nifty.setEventObjectId(EventID, id),
				new NiftyHandler("SetEventData", EventID, EventScore, TotalLooseNum, UsedContNum, Title),
				"EventID", EventID, "EventScore", EventScore, "TotalLooseNum", TotalLooseNum, "UsedContNum", UsedContNum, "Title", Title);
	}

	public static void SetEventErrorData(int ErrorType, int EventID, int EventScore, int TotalLooseNum, int UsedContNum, String Title) {
		// Error records are always created new, and their ids are not kept.
		save("EventError", null, null, new NiftyHandler("SetEventErrorData", ErrorType, EventID, EventScore, TotalLooseNum, UsedContNum, Title),
				"ErrorType", ErrorType, "EventID", EventID, "EventScore", EventScore, "TotalLooseNum", TotalLooseNum, "UsedContNum", UsedContNum, "Title", Title);
	}

	public static void SetEventFishData(final int EventID, int TotalCaughtNum, int LongestFishLength, String LongestFishName) {
		save("EventFish", nifty.getEventFishObjectId(EventID), id -> nifty.setEventFishObjectId(EventID, id),
				new NiftyHandler("SetEventFishData", EventID, TotalCaughtNum, LongestFishLength, LongestFishName),
				"EventID", EventID, "TotalCaughtNum", TotalCaughtNum, "LongestFishLength", LongestFishLength, "LongestFishName", LongestFishName);
	}

	/** subID -1 ranks the own Event record by EventScore, 0 the own EventFish record by TotalCaughtNum, 1 by LongestFishLength. */
	public static void GetEventOwnRank(int EventID, int subID) {
		eventRank(EventID, subID, new NiftyHandler("GetEventOwnRank", EventID, subID));
	}

	public static void GetEventOwnNowRank(int EventID, int RankType, int CourceType) {
		// RankType chooses the ranking as subID does; CourceType only goes into the request text.
		eventRank(EventID, RankType, new NiftyHandler("GetEventOwnNowRank", EventID, RankType, CourceType));
	}

	static void eventRank(int EventID, int type, NiftyHandler handler) {
		if (type == -1)
			rank("Event", "EventID", "EventScore", objectPath("Event", nifty.getEventObjectId(EventID)), handler);
		else
			rank("EventFish", "EventID", type == 0 ? "TotalCaughtNum" : "LongestFishLength",
					objectPath("EventFish", nifty.getEventFishObjectId(EventID)), handler);
	}

	public static void SetEventPrizeFlg(int EventID) {
		// Sends only PrizeFlg, without the Name and ProfileID that save adds.
		send("PUT", objectPath("Event", nifty.getEventObjectId(EventID)), json("PrizeFlg", 1), new NiftyHandler("SetEventPrizeFlg", EventID));
	}

	public static void EventGetAllPrizeFlg() {
		// Finds every Event record whose ProfileID is the player's, up to 100.
		send("GET", ownPath("Event"), null, new NiftyHandler("EventGetAllPrizeFlg"));
	}

	public static void GetOverallData(int OverallID) {
		send("GET", findPath("Overall", json("OverallID", OverallID), "EventScore"), null, new NiftyHandler("GetOverallData", OverallID));
	}

	public static void GetEventOverallOwnData(int OverallID) {
		send("GET", objectPath("Overall", nifty.getOverallObjectId(OverallID)), null, new NiftyHandler("GetEventOverallOwnData", OverallID));
	}

	public static void SetOverallData(final int OverallID, int EventScore, int TotalLooseNum, String Title) {
		save("Overall", nifty.getOverallObjectId(OverallID), id -> nifty.setOverallObjectId(OverallID, id),
				new NiftyHandler("SetOverallData", OverallID, EventScore, TotalLooseNum, Title),
				"OverallID", OverallID, "EventScore", EventScore, "TotalLooseNum", TotalLooseNum, "Title", Title);
	}

	public static void GetOverallOwnRank(int OverallID) {
		rank("Overall", "OverallID", "EventScore", objectPath("Overall", nifty.getOverallObjectId(OverallID)),
				new NiftyHandler("GetOverallOwnRank", OverallID));
	}

	public static void SetProfileData(String strName, int PlayCount, int LooseCount, int LargeFishSize, int ContinueCount, int EventCount) {
		// The slot updates both nifty and the cached profileObjectId, so ownPath and later saves
		// use the new id.
		save("Profile", nifty.getProfileObjectId(), id -> {
			nifty.setProfileObjectId(id);
			profileObjectId = id;
		}, new NiftyHandler("SetProfileData", strName, PlayCount, LooseCount, LargeFishSize, ContinueCount, EventCount),
				"Name", strName, "PlayCount", PlayCount, "LooseCount", LooseCount, "LargeFishSize", LargeFishSize,
				"ContinueCount", ContinueCount, "EventCount", EventCount);
	}

	public static void SetProfileErrorData(String strName, int PlayCount, int LooseCount, int LargeFishSize, int ContCount, int EventCount) {
		save("ProfileError", null, null, new NiftyHandler("SetProfileErrorData", strName, PlayCount, LooseCount, LargeFishSize, ContCount, EventCount),
				"Name", strName, "PlayCount", PlayCount, "LooseCount", LooseCount, "LargeFishSize", LargeFishSize,
				"ContCount", ContCount, "EventCount", EventCount);
	}

	public static void GetProfileData(String ObjectID) {
		send("GET", objectPath("Profile", ObjectID), null, new NiftyHandler("GetProfileData", ObjectID));
	}

	public static void GetProfileOwnData() {
		send("GET", objectPath("Profile", nifty.getProfileObjectId()), null, new NiftyHandler("GetProfileOwnData"));
	}

	public static void SetRankingPointData(String Score) {
		save("RankingPoint", nifty.getTotalObjectId(), id -> nifty.setTotalObjectId(id),
				new NiftyHandler("SetRankingPointData", Score), "Score", Long.parseLong(Score));
	}

	public static void SetRankingPointErrorData(String Score) {
		// Here Score is stored as the text it arrived as.
		save("RankingPointError", null, null, new NiftyHandler("SetRankingPointErrorData", Score), "Score", Score);
	}

	public static void GetRankingPointData(int RanikngId) {
		// RanikngId only goes into the request text; the path is the same for every id.
		send("GET", findPath("RankingPoint", json(), "Score"), null, new NiftyHandler("GetRankingPointData", RanikngId));
	}

	public static void GetRankingTorophyData(int RanikngId) {
		send("GET", findPath("RankingTorophy", json(), "Torophy"), null, new NiftyHandler("GetRankingTorophyData", RanikngId));
	}

	public static void GetRankingPointDataFromID(int RanikngId, String objectId) {
		send("GET", objectPath("RankingPoint", objectId), null, new NiftyHandler("GetRankingPointDataFromID", RanikngId, objectId));
	}

	public static void GetRankingPointOwnRank(int RanikngId) {
		// A null idField ranks the own score against all RankingPoint records.
		rank("RankingPoint", null, "Score", objectPath("RankingPoint", nifty.getTotalObjectId()),
				new NiftyHandler("GetRankingPointOwnRank", RanikngId));
	}

	public static void GetRankingTorophyOwnRank(int RanikngId) {
		// No RankingTorophy id is kept, so the own record is found by ProfileID and the first
		// result is used.
		rank("RankingTorophy", null, "Torophy", ownPath("RankingTorophy"), new NiftyHandler("GetRankingTorophyOwnRank", RanikngId));
	}

	public static void GetRankingPointOwnData(int RanikngId) {
		send("GET", objectPath("RankingPoint", nifty.getTotalObjectId()), null, new NiftyHandler("GetRankingPointOwnData", RanikngId));
	}

	public static void GetRankingTorophyOwnData(int RanikngId) {
		send("GET", ownPath("RankingTorophy"), null, new NiftyHandler("GetRankingTorophyOwnData", RanikngId));
	}

	public static native void ndkFirstSetPlayerEventProfileID(String profileId);
	public static native void ndkSetIsFlag(int flag);
	public static native int ndkGetIsFlag();
	public static native void ndkLureTexureLoad();
	public static native boolean ndkGetIsSound();
	public static native int ndkGetTimeData(int n);
	public static native void ndkSetTimeData(int year, int month, int day, int hour, int minute, int second);
	public static native void ndkSetEndPushOpen();
	public static native void ndkPushNoticeClear();
	public static native void ndkSetPushOpenStage(int stage);
	public static native void ndkPushNoticeSet();
	/**
	 * NiftyHandler calls this on the main looper; a null response means the request failed.
	 */
	public static native void ndkNiftyResult(String request, String response);
}
