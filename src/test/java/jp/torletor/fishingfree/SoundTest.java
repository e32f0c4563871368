/*
 * Checks that the engine's sound, music and vibration requests reach the Android players, using
 * Robolectric shadows to read what was played. Sound and music events are queued on the native
 * stub with `Engine.ask`, and the renderer acts on them in `SoundMain`. `bgm` queues one music
 * event and runs `SoundMain` once.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.Engine;

public class SoundTest extends GameTest {

	@Test
	public void soundEventsPlayLoopAndStop() {
		// Both events play `se_01`: the first once (loop 0), the second looping without end (-1),
		// and its stream id is kept in slot 1 so that the 0x0104 event can stop it and reset the
		// slot to -1.
		Engine.ask("sound", 0x0101);
		Engine.ask("sound", 0x0103);
		renderer.SoundMain();
		List<ShadowSoundPool.Playback> played = shadowOf(Fishing.m_soundPool).getResourcePlaybacks(R.raw.se_01);
		assertEquals(2, played.size());
		assertEquals(0, played.get(0).loop);
		assertEquals(-1, played.get(1).loop);
		assertTrue(Fishing.m_streamIds[1] != -1);
		Engine.ask("sound", 0x0104);
		renderer.SoundMain();
		assertEquals(-1, Fishing.m_streamIds[1]);
	}

	@Test
	public void musicSwitchesTracksAndFollowsThePauses() {
		// These statics outlive each test, so they are reset to make the first music event start a
		// new player.
		Fishing.m_MediaPlayer = null;
		Fishing.m_BgmPlayNo = 0;
		bgm(0);
		MediaPlayer first = Fishing.m_MediaPlayer;
		assertEquals(R.raw.bgm_01_a, shadowOf(first).getSourceResId());
		assertTrue(first.isLooping() && first.isPlaying());
		bgm(2);
		// Switching tracks releases the old player, which Robolectric reports as the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(R.raw.bgm_03_a, shadowOf(Fishing.m_MediaPlayer).getSourceResId());
		bgm(0);
		assertEquals(R.raw.bgm_01_a, shadowOf(Fishing.m_MediaPlayer).getSourceResId());
		controller.pause();
		assertFalse(Fishing.m_MediaPlayer.isPlaying());
		controller.resume();
		assertTrue(Fishing.m_MediaPlayer.isPlaying());
		// After a pause requested by the engine, `m_BgmResumePause` stays set, so a later activity
		// resume leaves the music stopped.
		Engine.ask("bgmPause", 1);
		renderer.SoundMain();
		assertFalse(Fishing.m_MediaPlayer.isPlaying());
		assertTrue(Fishing.m_BgmResumePause);
		controller.pause().resume();
		assertFalse(Fishing.m_MediaPlayer.isPlaying());
	}

	@Test
	public void soundSettingSetsTheVolume() {
		Fishing.m_MediaPlayer = null;
		Fishing.m_BgmPlayNo = 0;
		bgm(1);
		load();
		Engine.ask("soundOff", 1);
		Fishing.ndkSetIsFlag(8);
		frame();
		assertEquals(0f, Fishing.m_soundVolune, 0);
		assertEquals(0f, shadowOf(Fishing.m_MediaPlayer).getLeftVolume(), 0);
		Engine.ask("soundOff", 0);
		Fishing.ndkSetIsFlag(8);
		frame();
		// With sound back on, effects run at 0.5 and music at full volume.
		assertEquals(0.5f, Fishing.m_soundVolune, 0);
		assertEquals(1f, shadowOf(Fishing.m_MediaPlayer).getLeftVolume(), 0);
	}

	@Test
	public void vibrationActiveVibrates() {
		renderer.VibrationActive(100);
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	void bgm(int event) {
		Engine.ask("bgm", event);
		renderer.SoundMain();
	}
}
