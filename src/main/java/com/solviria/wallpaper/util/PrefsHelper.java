/*
 * Reads, writes and removes integer values in the app's default SharedPreferences, each call
 * looking the store up from the given context.
 */
package com.solviria.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
	public static Integer getPrefInt( Context context, String key, Integer defaultValue ) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
		// defaultValue is unboxed to int, so null throws NullPointerException; a key holding a
		// non-int value throws ClassCastException.
		return preferences.getInt( key, defaultValue );
	}

	public static void removePref( Context context, String key ) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove( key );

		// commit writes synchronously on the calling thread, and its success result is dropped.
		editor.commit();
	}

	public static void putPrefInt( Context context, String key, Integer value ) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt( key, value );

		editor.commit();
	}
}
