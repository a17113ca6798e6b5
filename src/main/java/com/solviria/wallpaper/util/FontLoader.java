/*
 * Loads the two bundled Avenir typefaces from assets. A missing or unreadable asset returns null
 * instead of throwing, so callers must accept a null Typeface.
 */
package com.solviria.wallpaper.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
	public static Typeface loadMediumFont(Context context){
		Typeface font = null;

		try {
			font =  Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Medium.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return font;
	}

	public static Typeface loadLightFont(Context context){
		Typeface font = null;

		try {
			font =  Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Light.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return font;
	}
}
