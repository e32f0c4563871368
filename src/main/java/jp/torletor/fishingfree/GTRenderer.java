/*
 * Renders the game on the GL thread and connects it to native code and to the static state and
 * methods of the Fishing activity. onSurfaceCreated initialises the native side, and
 * onSurfaceChanged rebuilds textures once after a resume. While Fishing.m_Tex2DInit is true,
 * onDrawFrame runs a loading phase that streams textures and then returns early. After loading,
 * each frame reads native flag words and acts on them: ads, sound volume, timestamps, lure and map
 * textures, purchases and queued service requests. It then sleeps to pace frames. Most public
 * methods forward unchanged to static Fishing methods, and the font and map loaders push data into
 * native code.
 */
package jp.torletor.fishingfree;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no per-instance fields: every field it reads or writes is static, either here or on
 * Fishing, so all instances share that state.
 */
class GTRenderer implements GLSurfaceView.Renderer {

    public native void JNIInit();

    public native void Tex2DDelete();

    public native void Tex2DRebuild();

    public native void TexLoaderRebuild();

    public void LoadStmFish(int n) {
    }

    public static native int  ndkFishStmFile(int nFileIdx, FileDescriptor file, long nOffset, long nLength);

    public static native int  ndkFishStmFileMax(int nFileIdx, int nNo);

    /**
     * Picks one raw map resource by n: 0, 1 and 2 each have their own, and every other value,
     * including negatives, falls to map40. Native slot 0 is the only one filled.
     */
    public void LoadStmMap(int n) {
        Fishing.m_map_file_afd = new AssetFileDescriptor[1];
        if (n == 0) {
            Fishing.m_map_file_afd[0] = Fishing.activity.getResources().openRawResourceFd(R.raw.map10);
        }
        else if (n == 1) {
            Fishing.m_map_file_afd[0] = Fishing.activity.getResources().openRawResourceFd(R.raw.map20);
        }
        else if (n == 2) {
            Fishing.m_map_file_afd[0] = Fishing.activity.getResources().openRawResourceFd(R.raw.map30);
        }
        else {
            Fishing.m_map_file_afd[0] = Fishing.activity.getResources().openRawResourceFd(R.raw.map40);
        }
    	
        // The loop runs for slot 0 only and skips the native calls if openRawResourceFd returned
        // null.
        for(int i=0; i<1; i++) {
        	if (Fishing.m_map_file_afd[i] != null) {
        		ndkMapStmFile2(i, Fishing.m_map_file_afd[i].getFileDescriptor(), (int)Fishing.m_map_file_afd[i].getStartOffset(), (int)Fishing.m_map_file_afd[i].getLength());
        		// Called after the file for the same slot has been registered, with count 1.
        		ndkMapStmFileMax2(i, 1);
        	}
        }
        
        // Drops the Java reference to each descriptor once native code has received its
        // descriptor, offset and length.
        for(int i=0; i<1; i++) {
        	Fishing.m_map_file_afd[i] = null;
        }
    }

    /**
     * Counts the text's lines, sets the Font size and colour, renders a bitmap at most nWidthMax
     * wide, copies its pixels into the static pixels array, passes them to native code under nID,
     * then recycles the bitmap. Each call sleeps at least 100 ms.
     */
    public void Texture2DLoadFont2(String pText, int nSize, int nWidthMax, int nColor, int nID) {
        android.util.Log.d("testpas", "Texture2DLoadFont2 : [" + pText + "] " + nSize + " / " + nWidthMax + " / " + nColor + " Start!!!");
        int nOffset = 0;
        // Starts nonzero so the loop body runs at least once; zero means no newline remains.
        int nKaigyo = Integer.MAX_VALUE;
        int nLine = 1;
        // Count the lines of the text
        while (nKaigyo != 0) {
            // Trace for "a\nbc": offset 0 finds '\n' at 1, nLine becomes 2, offset becomes 2; "bc"
            // has none, so the loop ends with 2 lines. Empty text gives 1 line.
            String strBuf = pText.substring(nOffset);
            nKaigyo = strBuf.indexOf("\n");
            if (nKaigyo == -1) {
                nKaigyo = 0;
            }
            else {
                // A newline at the current offset (for example "\nx") counts as a line and moves
                // past one character. Without this, offset would only grow by 1 and nKaigyo 0
                // would end the loop early.
                if (nKaigyo == 0) {
                    nKaigyo++;
                    nOffset += nKaigyo;
                    nLine++;
                    nKaigyo = 1;
                    continue;
                }
                nLine++;
            }
            // Skips the text before the newline plus the newline itself; when no newline was
            // found, it only ends the loop.
            nOffset += nKaigyo + 1;
        }

        android.util.Log.d("testpas", "font size " + nSize + " color " + nColor);
        Font.setSize(nSize);
        Font.setColor(nColor);
        Font.ndkSetHeight((int)Font.getHeight());

        // The line count is passed along with the width limit so the bitmap can be sized for every
        // line.
        Bitmap bitmap = Font.getBitmap(pText, nWidthMax, nLine);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The array is kept in the static field, so the last font texture's pixels stay referenced
        // until the next call replaces them.
        pixels = new int[w * h];
        android.util.Log.d("testpas", "bitmap width " + w + " hetght " + h);
        if (w > 1024)
            w = 1024;
        if (h > 1024)
            h = 1024;

        // Stride w reads a w-by-h block starting at the bitmap's top-left corner.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        System.out.println("tex 2d loader2 ");
        Tex2DLoader2(nID, w, h, pixels);

        if (bitmap != null) {
            // Calls recycle repeatedly, sleeping 100 ms between checks, until isRecycled reports
            // true.
            do {
                bitmap.recycle();
                if (!bitmap.isRecycled())
                try { Thread.sleep(100); } catch (Exception e) { }
            } while (!bitmap.isRecycled());
        }

        try { Thread.sleep(100); } catch (Exception e) { }
        android.util.Log.d("testpas", "Texture2DLoadFont : [" + pText + "] " + nSize + " / " + nWidthMax + " / " + nColor + " End!!!");
    }
    /**
     * Shared by every call of Texture2DLoadFont2; only one such load should run at a time.
     */
    static int[] pixels;

    /**
     * These read a request queue held on the native side: its size, and for each index 0 to size
     * minus 1 the id, the param and one flag per request type.
     */
    public static native int ndkGooglePlayManagerGetSendDataArraySize();
    public static native int ndkGooglePlayManagerGetSendDataID(int nNo);
    public static native int ndkGooglePlayManagerGetSendDataParam(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataBeginLogin(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataBeginLogout(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataIncrementAchievement(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataReportAchievement(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataBeginLeaderboard(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataBeginAllLeaderboard(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataBeginAchievement(int nNo);
    public static native int ndkGooglePlayManagerIsSendDataReportScore(int nNo);
    public static native void ndkGooglePlayManagerSendDataArrayClear();

    public native void JNILoading();
    public native void JNITest();
    public native void ClearMotionEvent();
    public native void ClearMultiMotionEvent();

    /**
     * The queue size is read again on each pass. For each entry only the first request type that
     * tests nonzero is acted on, in the order of the checks below.
     */
    private void GooglePlayManagerMain() {
        // Hands each request that the game queued to the sign-in service, then clears the queue.
        for (int i = 0; i < ndkGooglePlayManagerGetSendDataArraySize(); i++) {
            int id = ndkGooglePlayManagerGetSendDataID(i);
            int param = ndkGooglePlayManagerGetSendDataParam(i);
            if (ndkGooglePlayManagerIsSendDataBeginLogin(i) != 0)
                Fishing.mGames.signIn();
            else if (ndkGooglePlayManagerIsSendDataBeginLogout(i) != 0)
                Fishing.mGames.signOut();
            else if (ndkGooglePlayManagerIsSendDataIncrementAchievement(i) != 0)
                Fishing.mGames.increment(id, param);
            else if (ndkGooglePlayManagerIsSendDataReportAchievement(i) != 0)
                Fishing.mGames.unlock(id);
            else if (ndkGooglePlayManagerIsSendDataBeginLeaderboard(i) != 0)
                Fishing.mGames.showLeaderboard(id);
            else if (ndkGooglePlayManagerIsSendDataBeginAllLeaderboard(i) != 0)
                Fishing.mGames.showAllLeaderboards();
            else if (ndkGooglePlayManagerIsSendDataBeginAchievement(i) != 0)
                Fishing.mGames.showAchievements();
            else if (ndkGooglePlayManagerIsSendDataReportScore(i) != 0)
                Fishing.mGames.submitScore(id, param);
        }
        // Clearing after the loop means each queued entry is dispatched once, on the frame that
        // sees it.
        ndkGooglePlayManagerSendDataArrayClear();
    }

    public static native int iMapLoadNoGet();

    public static native void Tex2DLoader2(int n, int w, int h, int[] pixels);

    public static native int  ndkMapStmFile2(int nFileIdx, FileDescriptor file, long nOffset, long nLength);

    public static native int  ndkMapStmFileMax2(int nFileIdx, int nNo);

    public native int ndkLureLoad00();
    public native int ndkLureLoad01();
    public native int ndkSetIsLoading(int f);
    public static native void vMapLoadNoSet(int n);

    public void GoogleAnalyticsPage(String strPage) {
    }
    
    public void GoogleAnalyticsEvent(String strCategory, String strAction) {
    }
    
    /**
     * Static, so every renderer instance shares it; it starts as the empty string.
     */
    public static String playerNameBuf = "";

    public void setPlayerNameBuf(String name) {
        android.util.Log.d("testpas", "-----setPlayerNameBuf name " + name);
        playerNameBuf = name;
    }

    /**
     * Both branches post a message to Fishing.editHandler; the only difference is the "edit"
     * value, 1 for true and 0 for false. The handler's own thread receives it.
     */
    public void setPlayerName(boolean flg) {
        android.util.Log.d("testpas", "-----setPlayerName flg " + flg);
        if (flg) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("edit", 1);
            msg.setData(data);
	        Fishing.editHandler.sendMessage(msg);      
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("edit", 0);
			msg.setData(data);
			Fishing.editHandler.sendMessage(msg);
		}
	}
    
    /**
     * From here through NewApplyView, most methods pass their arguments unchanged to the Fishing
     * method of the same name.
     */
    public void GetNiftyTime() {
    	Fishing.GetNiftyTime();
    }
    
    public void GetEventManagerData() {
    	Fishing.GetEventManagerData();
    }
    
    public void GetEventData(int EventID) {
    	Fishing.GetEventData(EventID);
    }
    
    public void GetEventOwnData(int EventID) {
    	Fishing.GetEventOwnData(EventID);
    }
    
    public void GetEventRankingData(int EventID) {
    	Fishing.GetEventRankingData(EventID);
    }
    
    public void SetEventData(int EventID, int EventScore, int TotalLooseNum, int UsedContNum, String Title) {
    	Fishing.SetEventData(EventID, EventScore, TotalLooseNum, UsedContNum, Title);
    }
    
    public void SetEventErrorData(int ErrorType, int EventID, int EventScore, int TotalLooseNum, int UsedContNum, String Title) {
    	Fishing.SetEventErrorData(ErrorType, EventID, EventScore, TotalLooseNum, UsedContNum, Title);
    }

    public void SetEventFishData(int EventID, int TotalCaughtNum, int LongestFishLength, String LongestFishName) {
        Fishing.SetEventFishData(EventID, TotalCaughtNum, LongestFishLength, LongestFishName);
    }

    public void GetEventOwnRank(int EventID) {
    	// Uses -1 as the sub id; GetEventOwnRankSub is the same call with a caller-chosen sub id.
    	Fishing.GetEventOwnRank(EventID, -1);
    }
    
    public void GetEventOwnRankSub(int EventID, int subID) {
    	Fishing.GetEventOwnRank(EventID, subID);
    }
    
    public void GetEventOwnNowRank(int EventID, int RankType, int CourceType) {
    	Fishing.GetEventOwnNowRank(EventID, RankType, CourceType);
    }
    
    public void SetEventPrizeFlg(int EventID) {
    	Fishing.SetEventPrizeFlg(EventID);
    }
    
    public void GetOverallData(int OverallID) {
    	Fishing.GetOverallData(OverallID);
    }
    
    public void GetEventOverallOwnData(int OverallID) {
    	Fishing.GetEventOverallOwnData(OverallID);
    }
    
    public void SetOverallData(int OverallID, int EventScore, int TotalLooseNum, String Title) {
    	Fishing.SetOverallData(OverallID, EventScore, TotalLooseNum, Title);
    }

    public void GetOverallOwnRank(int OverallID) {
    	Fishing.GetOverallOwnRank(OverallID);
    }
    
    public void SetProfileData(String strName, int PlayCount, int LooseCount, int LargeFishSize, int ContinueCount, int EventCount) {
    	Fishing.SetProfileData(strName, PlayCount, LooseCount, LargeFishSize, ContinueCount, EventCount);
    }

    public void SetProfileErrorData(String strName, int PlayCount, int LooseCount, int LargeFishSize, int ContCount, int EventCount) {
    	Fishing.SetProfileErrorData(strName, PlayCount, LooseCount, LargeFishSize, ContCount, EventCount);
    }
    
    public void GetProfileData(String ObjectID) {
    	Fishing.GetProfileData(ObjectID);
    }
    
    public void GetProfileOwnData() {
    	Fishing.GetProfileOwnData();
    }
    
    public void SetRankingPointData(String Score) {
        Fishing.SetRankingPointData(Score);
    }

    public void SetRankingPointErrorData(String Score) {
        Fishing.SetRankingPointErrorData(Score);
    }
    
    public void GetRankingPointData(int RanikngId) {
        Fishing.GetRankingPointData(RanikngId);
    }

    public void GetRankingTorophyData(int RanikngId) {
    	Fishing.GetRankingTorophyData(RanikngId);
    }
    
    public void GetRankingPointDataFromID(int RanikngId, String objectId) {
    	Fishing.GetRankingPointDataFromID(RanikngId, objectId);
    }
    
    public void GetRankingPointOwnRank(int RanikngId) {
        Fishing.GetRankingPointOwnRank(RanikngId);
    }

    public void GetRankingTorophyOwnRank(int RanikngId) {
    	Fishing.GetRankingTorophyOwnRank(RanikngId);
    }
    
    public void GetRankingPointOwnData(int RanikngId) {
        Fishing.GetRankingPointOwnData(RanikngId);
    }

    public void GetRankingTorophyOwnData(int RanikngId) {
    	Fishing.GetRankingTorophyOwnData(RanikngId);
    }
    
    public void EventGetAllPrizeFlg() {
        Fishing.EventGetAllPrizeFlg();
    }
    
    public void ChallengeAdStart() {
    	Fishing.ChallengeAdStart();
    }
    
    public void ChallengeAdEnd() {
    	Fishing.ChallengeAdEnd();
    }
    
    public void AdsMovieCanShowCheck() {
    	Fishing.AdsMovieCanShowCheck();
    }
    
    public void PushQuitGame() {
        Log.d("testpas", "-----PushQuitGame");
        // Set before finish is called, so the flag is already true while the activity is shutting
        // down.
        Fishing.m_isForceExit = true;
        Fishing.activity.finish();
    }

    public void SetPushBackKeyFlg(boolean flg) {
        Log.d("testpas", "-----ClosePushBackView");
        Fishing.mPushBackKey = flg;
    }

    public void ClosePushBackView() {
        Log.d("testpas", "-----ClosePushBackView");
        // Unlike SetPushBackKeyFlg, this always writes false.
        Fishing.mPushBackKey = false;
    }

    public native int getPurchaseId();
    
    public void VibrationActive(long time) {
    	android.util.Log.d("testpas", "VibrationActive" + time);
    	((Fishing)Fishing.activity).VibrationActive(time);
    }

    public void NewApplyView(int type) {
    	Fishing.NewApplyView(type);
    }

    /**
     * Static, and called every game frame from onDrawFrame. Both branches set gameAdFlag and
     * adVisibleFlag to true. A banner message with "number" 1 or 2 (chosen by ad_left_flg), or 0
     * when flg is false, is sent only when neither challenge flag is set. The interstitial
     * countdown and the challenge messages follow.
     */
    public static void SetAdmob(boolean flg) {
        if (flg) {
            Fishing.gameAdFlag = true;
            Fishing.adVisibleFlag = true;
            Message msg = new Message();
            Bundle data = new Bundle();
            if (ad_left_flg)
                data.putInt("number", 1);
            else
                data.putInt("number", 2);
            msg.setData(data);
            // Because this check runs before the challenge flags below are cleared, a call that
            // sends a challenge message sends no banner message.
            if (!Fishing.mChallengeAdStartFlag && !Fishing.mChallengeAdEndFlag)
                Fishing.AdHandler.sendMessage(msg);
        }
        else {
            Fishing.gameAdFlag = true;
            Fishing.adVisibleFlag = true;
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("number", 0);
            msg.setData(data);
            if (!Fishing.mChallengeAdStartFlag && !Fishing.mChallengeAdEndFlag)
                Fishing.AdHandler.sendMessage(msg);
        }

        // Counts down once per call; a timer at 1 becomes 0 and sends "interstitial" 2 once. A
        // timer already at 0 or below does nothing.
        if (Fishing.AdInterstitialTimer > 0) {
            Fishing.AdInterstitialTimer -= 1;
            if (Fishing.AdInterstitialTimer <= 0) {
                Fishing.AdInterstitialTimer = 0;
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("interstitial", 2);
                msg.setData(data);
                Fishing.AdHandler.sendMessage(msg);
            }
        }

        // Each challenge flag is consumed by one call and sends exactly one "challenge" message, 1
        // for start and 2 for end.
        if (Fishing.mChallengeAdStartFlag) {
            Fishing.mChallengeAdStartFlag = false;
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("challenge", 1);
            msg.setData(data);
            Fishing.AdHandler.sendMessage(msg);
            android.util.Log.d("testpas", "ChallengeAd Start SendMessage");
        }

        if (Fishing.mChallengeAdEndFlag) {
            Fishing.mChallengeAdEndFlag = false;
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("challenge", 2);
            msg.setData(data);
            Fishing.AdHandler.sendMessage(msg);
            android.util.Log.d("testpas", "ChallengeAd End SendMessage");
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	// The viewport covers the whole new surface on every size change.
    	gl.glViewport(0, 0, width, height);
        // resumeFlag is consumed here, so the rebuild runs once per resume in the order loader
        // rebuild, 2D delete, then 2D rebuild.
        if (Fishing.resumeFlag) {
            Fishing.resumeFlag = false;
            TexLoaderRebuild();
            Tex2DDelete();
            Tex2DRebuild();
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        JNIInit();
    }

    /**
     * up_down_flg is the value onDrawFrame passes to SetAdmob each frame; ad_left_flg chooses
     * between banner numbers 1 and 2.
     */
    static boolean up_down_flg = true;
    static boolean ad_left_flg = false;
    /**
     * 24 × 60 × 60 × 1000 milliseconds, used to turn a time difference into whole days.
     */
    final static int MILLIS_OF_DAY = 86400000;
    public static boolean NowInputFlg = false;

    /**
     * Each frame either runs one loading step and returns, or runs game logic, native flag
     * handling, ads, requests and sound, then sleeps to pace the frame.
     */
    public void onDrawFrame(GL10 gl) {
        Fishing act = (Fishing)Fishing.activity;

        if (Fishing.m_Tex2DInit == true) {
            // The first loading frame loads one 2D texture and turns ads on. Later loading frames
            // call JNILoading every time and only stream data once m_Tex2DLoadFlag is set.
            if (Fishing.m_LoadingImageLoadFlag == false) {
                Fishing.m_LoadingImageLoadFlag = true;

                ((Fishing)Fishing.activity).BitmapLoadTexture2D();

                JNILoading();
                Fishing.adFlg = true;
                ad_left_flg = true;
            }
            else
            {
                JNILoading();
                if (act.m_Tex2DLoadFlag == true) {
                    
                    ((Fishing)Fishing.activity).LoadDivideFile();
                    ((Fishing)Fishing.activity).LoadMapStmFile();
                    ((Fishing)Fishing.activity).BitmapLoadTextureMap();
                    
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    ((Fishing)Fishing.activity).BitmapLoadTexture2D();
                    // Only this last BitmapLoadTexture2D result is checked. When it returns true,
                    // the loading state is cleared and native code is told loading is done, so the
                    // next frame takes the game path.
                    if (((Fishing)Fishing.activity).BitmapLoadTexture2D())
                    {
                        Fishing.pixels2D = null;
                        act.m_Tex2DLoadFlag = false;
                        act.m_Tex2DInit = false;
                        ndkSetIsLoading(1);
                    }
                }
            }
            // Runs on every loading frame and passes a non-empty profile object id to native code.
            if(Fishing.profileObjectId!=null&&!Fishing.profileObjectId.equals(""))
            {
                Fishing.ndkFirstSetPlayerEventProfileID(Fishing.profileObjectId);
            }
            // Ends the loading frame early, so no flag handling, ads, sound or frame pacing runs
            // during loading.
            return;
        }

        int flg = ndkLureLoad00();
        SetAdmob(up_down_flg);
        flg = ndkLureLoad00();
        
        // On a frame that starts a purchase, everything below is skipped, including sound and the
        // pacing sleep.
        if (startPurchase())return;
        

        JNITest();
        
        flg = ndkLureLoad00();
        ClearMultiMotionEvent();
        
        // This last read, taken after input handling, is the value the bit tests below use.
        flg = ndkLureLoad00();
        int flg1 = ndkLureLoad01();

        // flg is a bit set; each (flg & mask) >= 1 test is a nonzero check on one bit. A negative
        // flg skips them all. The tests use this local copy, so they still see every bit after a
        // handler clears the native flags.
        if (flg >= 1) {
            if ((flg&2) >= 1) {
                // 0x7fffffff ^ 2 is 0x7ffffffd, so this clears only bit value 2 (and the sign bit)
                // and keeps the rest. The other handlers clear every flag with 0.
                Fishing.ndkSetIsFlag(Fishing.ndkGetIsFlag()&(0x7fffffff^2));
                act.loadFlag[0] = false;
                ((Fishing)Fishing.activity).BitmapLoadLure(0);
                Fishing.ndkLureTexureLoad();
            }

            if ((flg&8) >= 1) {
                Fishing.ndkSetIsFlag(0);

                // m_soundOffFlag ends up equal to ndkGetIsSound().
                if (Fishing.ndkGetIsSound() == false) {
                    act.m_soundOffFlag = false;
                }
                else {
                    act.m_soundOffFlag = true;
                }
                
                // When music is playing, the player is set to 0 when sound is off or to 1.0 when
                // on, while m_soundVolune stores 0.0 or 0.5. When not playing, only the stored
                // value changes.
                if (act.m_MediaPlayer.isPlaying()) {
                    if (act.m_soundOffFlag)
                    {
                        act.m_soundVolune = 0.0f;
                        act.m_MediaPlayer.setVolume(act.m_soundVolune, act.m_soundVolune);
                    }
                    else {
                        act.m_soundVolune = 0.5f;
                        act.m_MediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
                else {
                    if (act.m_soundOffFlag)
                    {
                        act.m_soundVolune = 0.0f;
                    }
                    else {
                        act.m_soundVolune = 0.5f;
                    }
                }
            }

            if ((flg&0x1000) >= 1) {
                Fishing.ndkSetIsFlag(0);
                Calendar cal = Calendar.getInstance();
                Calendar calSet = Calendar.getInstance();

                // The stored month counts from 1 (see 0x2000 below); Calendar counts from 0.
                calSet.set(Fishing.ndkGetTimeData(0), Fishing.ndkGetTimeData(1)-1, Fishing.ndkGetTimeData(2), Fishing.ndkGetTimeData(3), Fishing.ndkGetTimeData(4), Fishing.ndkGetTimeData(5));

                // Integer division truncates: a stored time 30 hours ago gives 108,000,000 /
                // 86,400,000 = 1 day and calls ndkSetEndPushOpen; 23 hours ago gives 0 and does
                // nothing. A stored time in the future gives zero or less.
                long t = cal.getTimeInMillis() - calSet.getTimeInMillis();
                long diffDays = t / MILLIS_OF_DAY;
                android.util.Log.d("testpas", "NDK_FLG_CHECK_PUSH_LIMIT pastDays:" + diffDays);
                
                if (diffDays >= 1) {
                    Fishing.ndkSetEndPushOpen();
                }
            }
            
            if ((flg&0x2000) >= 1) {
                Fishing.ndkSetIsFlag(0);
                Calendar cal = Calendar.getInstance();

                // Stores the current local time in the same six-field order that the 0x1000 check
                // reads back.
                Fishing.ndkSetTimeData(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            }

            // This check and the 2048, 32, 64, 1024 and 16384 checks are skipped whenever
            // GetUpgrade returns true.
            if (((flg&512) >= 1) && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
                Fishing.MoreGamesView();
            }

            if ((flg & 0x10000) >= 1) {
                Fishing.ndkSetIsFlag(0);
                Fishing.ShowPolicy();
            }

            if ((flg&2048) >= 1 && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
                Fishing.BannarView();
            }

            // Bits 16 and 256 both send banner number 0 and set up_down_flg false; they differ in
            // adFlg. If both are set, 256 runs later and adFlg ends false.
            if ((flg&16) >= 1) {
                Fishing.ndkSetIsFlag(0);
                Fishing.adFlg = true;
                SetAdmob(false);
                // onDrawFrame passes up_down_flg to SetAdmob every frame, so this keeps sending
                // number 0 on later frames.
                up_down_flg = false;
            }

            // Bits 32 and 64 differ only in ad_left_flg, so the banner number is 2 or 1. If both
            // are set, 64 runs last and the number is 1.
            if (((flg&32) >= 1) && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
                Fishing.adFlg = true;
                ad_left_flg = false;
                SetAdmob(true);
                up_down_flg = true;
            }

            if (((flg&64) >= 1) && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
                Fishing.adFlg = true;
                ad_left_flg = true;
                SetAdmob(true);
                up_down_flg = true;
            }

            if ((flg&256) >= 1) {
                Fishing.ndkSetIsFlag(0);
                Fishing.adFlg = false;
                SetAdmob(false);
                up_down_flg = false;
            }

            // Only clears the native flags; it triggers no other action.
            if (((flg&1024) >= 1) && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
            }

            if (((flg&16384) >= 1) && (((Fishing)Fishing.activity).GetUpgrade() == false)) {
                Fishing.ndkSetIsFlag(0);
                
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("interstitial", 2);
                msg.setData(data);
                // Sends the same interstitial message that the countdown in SetAdmob sends.
                Fishing.AdHandler.sendMessage(msg);
            }
        }
        
        // A lure 1 load takes the frame's turn; otherwise a map texture load runs when native
        // reports 1. It then sets 2 so the load is not repeated next frame.
        if (flg1 == 2) {
            ((Fishing)Fishing.activity).loadFlag[1] = false;
            ((Fishing)Fishing.activity).BitmapLoadLure(1);
        }
        else {
            if (iMapLoadNoGet() == 1) {
                System.out.println("vMapTexLoad ((Fishing) Fishing.activity).vMapTexLoad(1);");
                ((Fishing)Fishing.activity).vMapTexLoad(1);
                vMapLoadNoSet(2);
            }
        }

        // Counts frames; at adTimMax the counter resets and adType alternates between 0 and 1.
        // Both branches set 900, so a banner refresh comes every 900 frames while gameAdFlag is
        // true.
        Fishing.adTim++;
        if (Fishing.adTim >= Fishing.adTimMax) {
            Fishing.adTim = 0;
            Fishing.adType++;
            if (Fishing.adType >= 2)
                Fishing.adType = 0;
            
            if (Fishing.adType == 0)
                Fishing.adTimMax = 900;
            else
                Fishing.adTimMax = 900;

            if (Fishing.gameAdFlag)
                SetAdmob(up_down_flg);
        }
        
        GooglePlayManagerMain();
        
        SoundMain();

        // 同期
        Fishing.syncEnd = System.currentTimeMillis();
        
        // インタースティシャルフラグ
        if (Fishing.mIsInterstitial == false)
            Fishing.mIsInterstitialView = false;
        
        // SetAdmob sets both flags true, so any mismatch is resolved by a single call.
        if (Fishing.gameAdFlag != Fishing.adVisibleFlag)
            SetAdmob(Fishing.gameAdFlag);
        
        // Sleeps for whatever remains of SYNC_WAIT after this frame's work. If SYNC_WAIT were 33
        // and the work took 10 ms, the sleep is 23 ms; work longer than SYNC_WAIT gives no sleep.
        Fishing.syncWait = Fishing.SYNC_WAIT - (Fishing.syncEnd - Fishing.syncStart);
        if (Fishing.syncWait < 0)
            Fishing.syncWait = 0;
        else
        try {
            Thread.sleep(Fishing.syncWait);
        } catch (Exception e) { }
        
        // The next frame is measured from the planned wake time, so oversleeping counts as work in
        // the next frame and shortens its wait.
        Fishing.syncStart = Fishing.syncEnd + Fishing.syncWait;
    }
    
    /**
     * Runs the sound effect update every frame, and the background music update only when
     * m_bgmsound is non-null.
     */
    public void SoundMain() {
        Fishing.m_sound.main();
        if (Fishing.m_bgmsound != null) {
            Fishing.m_bgmsound.main();
        }
    }

    private void setPurchaseId() {
        Fishing.purchaseId = getPurchaseId();
    }

    /**
     * Refreshes Fishing.purchaseId from native code on every call. Ids 19 and -1 return false. Any
     * other id starts a purchase with the matching entry of Fishing.requestId and returns true,
     * but only when mHelper is non-null; otherwise it returns false and the id is read again next
     * frame.
     */
    private boolean startPurchase() {

        setPurchaseId();
        if(Fishing.purchaseId == 19) return false;

        if(Fishing.mHelper != null )
        {

            if(Fishing.purchaseId == 19) return false;
            if(Fishing.purchaseId == -1) return false;

            // The id is used directly as an index into Fishing.requestId, so it must be within
            // that array's bounds.
            int iy = Fishing.purchaseId;
            Fishing.StartPurchase(Fishing.requestId[iy]);
            return true;
        }
            return false;
    }

}
