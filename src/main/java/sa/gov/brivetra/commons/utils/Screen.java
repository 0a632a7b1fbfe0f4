/*
 * Maps the device's screen-size configuration bucket to a ScreenSizes value.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Screen {
	public static ScreenSizes  getScreenSize(Context cont) {
		// Masking keeps only the size bits, dropping the other flags packed into screenLayout such
		// as the long-screen flag.
		int layout = cont.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		ScreenSizes screen = null;

		switch (layout) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screen = ScreenSizes.XLARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screen = ScreenSizes.LARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screen = ScreenSizes.NORMAL;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screen = ScreenSizes.SMALL;
			break;
		// Undefined or unknown sizes fall back to NORMAL, so the result is never null.
		default:
			screen = ScreenSizes.NORMAL;
		}

		return screen;
	}

	public enum ScreenSizes {
		XLARGE, LARGE, NORMAL, SMALL
	}
}
