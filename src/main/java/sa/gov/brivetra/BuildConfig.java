package sa.gov.brivetra;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
