/*
 * Reuses UpToDateActivity's whole screen and replaces only the two hooks that its onCreate calls:
 * the title resource and the asset page name, which is chosen by the current language.
 */
package sa.gov.brivetra.knowledgesource;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;

/**
 * Shows the BMJ asset page (bmj.html, or bmj_rtl.html in Arabic).
 */
public class BMJActivity extends UpToDateActivity {

	@Override
	protected int getTitleResource() {
		return R.string.activity_bmj_label;
	}

	@Override
	protected String getPageName() {
		return Locale.getCurrentLanguage(this) == Locale.Language.Arabic ? "bmj_rtl.html" : "bmj.html";
	}
}
