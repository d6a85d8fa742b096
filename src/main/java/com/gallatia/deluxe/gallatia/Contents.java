/*
 * Static game-wide flags and a counter that the screens and the game read and change directly.
 */
package com.gallatia.deluxe.gallatia;

/**
 * Settings and counters shared by the whole game.
 */
public class Contents {
	public static boolean musicOn = true;
	public static boolean isBlind = false;
	/**
	 * Games started since the last prop refill.
	 */
	public static int playTime = 0;
}
