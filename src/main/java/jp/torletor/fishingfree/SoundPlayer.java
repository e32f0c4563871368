/*
 * Drains sound events queued by native code and plays or stops SoundPool streams tracked in
 * Fishing's shared arrays. main keeps polling until ndkSoundEvent returns -1.
 */
package jp.torletor.fishingfree;

import android.content.Context;

class SoundPlayer {

	public SoundPlayer(Context context) {

	}

	public void main() {
		boolean loop = true;
		while (loop == true) {
			int event = ndkSoundEvent();

			if (event != -1) {
				// Bit 0 plays, bit 1 loops, bit 2 stops, and bits 8 to 15 give the sound number;
				// e.g. 0x0305 plays sound 3 once and then stops it in the same event.
				int soundPlay = event & 0x01;
				int soundLoopPlay = event & 0x02;
				int soundStop = event & 0x04;
				int soundNum = event >> 8 & 0xFF;
				
				float playVolume;
				// サウンド 再生
				if(Fishing.m_soundVolune == -1f){
					playVolume = 1.0f;
				}else{
					playVolume = Fishing.m_soundVolune;
				}
				
				if (soundPlay > 0) {
					if(soundLoopPlay > 0) {
						// A SoundPool loop count of -1 repeats the sound until it is stopped.
						Fishing.m_streamIds[soundNum] = Fishing.m_soundPool.play(
							Fishing.m_soundIds[soundNum], playVolume, playVolume, 1, -1,
							1.0f);
					}
					else {
						Fishing.m_streamIds[soundNum] = Fishing.m_soundPool.play(
								Fishing.m_soundIds[soundNum], playVolume, playVolume, 1, 0,
								1.0f);
					}
				}
				if (soundStop > 0) {
					// -1 marks a slot with no stream, and it is reset after stopping so a repeated
					// stop does nothing.
					if (Fishing.m_streamIds[soundNum] != -1) {
						Fishing.m_soundPool.stop(Fishing.m_streamIds[soundNum]);
						Fishing.m_streamIds[soundNum] = -1;
					}
				}

			} else {
				loop = false;
			}
		}
	}

	public native int ndkSoundEvent();

}
