package com.solviria.wallpaper.util;

public class Logger {
	/**
	 * All methods ignore their arguments, so logging calls have no effect.
	 */
	public static void logInfo(String tag, String message){
	}

	public static void logError(String tag, String message){
	}

	public static void debug(String tag, String message){
	}
}
