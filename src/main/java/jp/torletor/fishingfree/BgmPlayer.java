/*
 * Turns background-music and pause events polled from native code into actions on the single
 * MediaPlayer held in Fishing's static fields. Each main call reads both events first, applies any
 * track change, then any pause.
 */
package jp.torletor.fishingfree;

import android.content.Context;
import android.media.MediaPlayer;

class BgmPlayer {

	public BgmPlayer(Context context) {

	}

	public void main() {
		int bgmEvent = ndkBgmEvent();
		int pauseEvent = ndkBgmPauseEvent();
		if (bgmEvent != -1) {

			// ステージ変更チェック
			if (Fishing.m_BgmPlayNo == bgmEvent) {

				if (Fishing.m_MediaPlayer != null) {
					if (Fishing.m_MediaPlayer.isPlaying()) {
						// A shared volume of -1 means none was set, so full volume 1 is used on
						// both channels; every path that starts playback repeats this rule.
						if(Fishing.m_soundVolune == -1f){
							Fishing.m_MediaPlayer.setVolume(1, 1);
						}else{
							Fishing.m_MediaPlayer.setVolume(Fishing.m_soundVolune, Fishing.m_soundVolune);
						}
						// Same track: a player that is already playing gets its volume refreshed
						// and start called again, while a paused one stays paused.
						Fishing.m_MediaPlayer.start();
					}
				} else {
					// With no player yet, bgm_01_a is created and looped whatever the track
					// number.
					Fishing.m_MediaPlayer = MediaPlayer.create(Fishing.m_context, R.raw.bgm_01_a);
					Fishing.m_MediaPlayer.setLooping(true);
					if(Fishing.m_soundVolune == -1f){
						Fishing.m_MediaPlayer.setVolume(1, 1);
					}else{
						Fishing.m_MediaPlayer.setVolume(Fishing.m_soundVolune, Fishing.m_soundVolune);
					}
					Fishing.m_MediaPlayer.start();
				}

			} else {
				// The old player is stopped, its listener cleared and it is released before a new
				// one is created, so one player holds audio resources at a time.
				if (Fishing.m_MediaPlayer != null) {
					Fishing.m_MediaPlayer.stop();
					Fishing.m_MediaPlayer.setOnCompletionListener(null);
					Fishing.m_MediaPlayer.release();
					Fishing.m_MediaPlayer = null;
				}

				// Events 0, 1 and 2 select bgm_01_a, bgm_02_a and bgm_03_a; for example, event 1
				// arriving while track 0 plays swaps to bgm_02_a.
				switch (bgmEvent) {
				case 0:
					Fishing.m_MediaPlayer = MediaPlayer
							.create(Fishing.m_context, R.raw.bgm_01_a);
					break;
				case 1:
					Fishing.m_MediaPlayer = MediaPlayer
							.create(Fishing.m_context, R.raw.bgm_02_a);
					break;
				case 2:
					Fishing.m_MediaPlayer = MediaPlayer
							.create(Fishing.m_context, R.raw.bgm_03_a);
					break;
				}
				// Recording the number sends the next call with the same event down the same-track
				// branch, so the player is not recreated.
				Fishing.m_BgmPlayNo = bgmEvent;
				if(Fishing.m_soundVolune == -1f){
					Fishing.m_MediaPlayer.setVolume(1, 1);
				}else{
					Fishing.m_MediaPlayer.setVolume(Fishing.m_soundVolune, Fishing.m_soundVolune);
				}
				Fishing.m_MediaPlayer.setLooping(true);
				Fishing.m_MediaPlayer.start();
			}
			Fishing.m_BgmResumePause = false;
		}
		if(pauseEvent != -1)
		{
			if(Fishing.m_MediaPlayer.isPlaying())
			{
				Fishing.m_MediaPlayer.pause();
				// Set only when a playing track was paused by the native pause event.
				Fishing.m_BgmResumePause = true;
			}
		}
			}

	/**
	 * Play and Pause act on the shared player directly, so it must already exist.
	 */
	public void Play(){
					Fishing.m_MediaPlayer.start();
					}

	public void Pause(){
					Fishing.m_MediaPlayer.pause();
				}


	/**
	 * The caller treats -1 from either native method as no event.
	 */
	public native int ndkBgmEvent();

	public native int ndkBgmPauseEvent();

}
