package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import bubble.witchshooter.candy.crush.R;

/**
 * Loads every effect at construction and plays it at the music stream's current volume.
 */
public class SoundManager {
	private SoundPool soundPool;
	private int[] soundIds;
	AudioManager mgr;
	float streamVolumeMax;
	Context context;

	public SoundManager(Context context) {
		this.context = context;
		// At most 6 sounds play at once; any further ones are limited by the pool.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[17];
		// The array slot is the number callers pass to playSound; the load order does not matter.
		soundIds[0] = soundPool.load(context,R.raw.applause, 1);
		soundIds[1] = soundPool.load(context, R.raw.lose, 1);
		soundIds[2] = soundPool.load(context, R.raw.launch, 1);

		soundIds[4] = soundPool.load(context,R.raw.perfert, 1);
		soundIds[5] = soundPool.load(context,R.raw.great, 1);

		soundIds[7] = soundPool.load(context, R.raw.excellent, 1);
		soundIds[9] = soundPool.load(context, R.raw.whip, 1);
		soundIds[10] = soundPool.load(context,R.raw.bubble_lightninghtn, 1);
		soundIds[11] = soundPool.load(context, R.raw.bubble_pop1, 1);
		soundIds[8] = soundPool.load(context, R.raw.star1, 1);
		soundIds[12] = soundPool.load(context, R.raw.star2, 1);
		soundIds[13] = soundPool.load(context,R.raw.star3, 1);
		soundIds[14] = soundPool.load(context,R.raw.start_go, 1);
		soundIds[15] = soundPool.load(context, R.raw.btn_press, 1);
		soundIds[16] = soundPool.load(context, R.raw.nice, 1);
		soundIds[3] = soundPool.load(context,R.raw.spl, 1);
		
		 mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		 streamVolumeMax = mgr.getStreamMaxVolume( AudioManager.STREAM_MUSIC); 
	}

	/**
	 * Play a sound with a default priority
	 * 
	 * @param sound
	 *            int The index of the sound to play
	 */
	public final void playSound(int sound) {
		playSound(sound, 1);
	} 

	/**
	 * Play a sound at the current music stream volume
	 * 
	 * @param sound
	 *            int The index of the sound to play
	 * @param priority
	 *            int The priority of the sound, higher priority takes priority
	 *            over others playing sounds
	 */
	public final void playSound(int sound, int priority) {
		if (Contents.musicOn) { 
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
			// This scales to 0–1, so a current volume of 7 out of 15 plays at about 0.47.
			float volume = streamVolumeCurrent / streamVolumeMax;
			// Plays once with no loop, at normal rate.
			soundPool.play(soundIds[sound], volume, volume, priority, 0, 1);
		}
	}

	/**
	 * Free up resources used
	 */
	public final void cleanUp() { 
		soundIds = null;
		context =null;
		// playSound must not be called after this, because the pool and manager are then null.
		soundPool.release();
		soundPool = null;
		mgr = null;
	}
}
