/*
 * Caches each typeface in a static field on its first request, so later calls return the same
 * object. Typeface.create looks the system font up by family and style.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces: the system's bold and light sans-serif faces, made once.
 */
public class Font {
	private static Typeface _boldFont;
	private static Typeface _lightFont;

	public static Typeface getBoldFont(Context context) {
		if (_boldFont == null)
			_boldFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		return _boldFont;
	}

	public static Typeface getLightFont(Context context) {
		if (_lightFont == null)
			_lightFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
		return _lightFont;
	}
}
