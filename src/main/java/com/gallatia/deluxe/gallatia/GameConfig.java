/*
 * Wraps one SharedPreferences file behind a lazily created singleton. init must run with a Context
 * before any put or get, or mConfig is still null.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved game data, kept in the preferences file "com.gallatia.config" that Splash also uses.
 */
public class GameConfig {
	private static GameConfig instance;
	private SharedPreferences mConfig;

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	public void init(Context context) {
		mConfig = context.getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
	}

	public void put(String key, int value) {
		// commit writes the value before returning, so it survives an immediate exit; its success
		// flag is ignored.
		mConfig.edit().putInt(key, value).commit();
	}

	public void put(String key, String value) {
		mConfig.edit().putString(key, value).commit();
	}

	public int get(String key, int defValue) {
		return mConfig.getInt(key, defValue);
	}

	public String get(String key, String defValue) {
		return mConfig.getString(key, defValue);
	}
}
