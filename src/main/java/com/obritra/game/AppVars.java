/*
 * Maps the game's text and drawable enum ids to Android resources, and returns its ad keys.
 */
package com.obritra.game;

import android.content.Context;

/**
 * The game's own settings: its texts and drawables by id, and its ad keys.
 */
public class AppVars {
	public enum TextIds { LABEL_NOTIFICATION_CHANNEL_DEFAULT_TITLE }
	public enum DrawableIds { DEFAULT_NOTIFICATION_ICON }

	/**
	 * Each array is indexed by its enum's ordinal, so entries must stay in the same order as the
	 * constants; a constant without an entry throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] TEXTS = { R.string.notification_channel_default_title };
	private static final int[] DRAWABLES = { R.drawable.notification_icon };

	public static String getString(Context context, TextIds id) {
		return context.getString(TEXTS[id.ordinal()]);
	}

	public static int getDrawable(Context context, DrawableIds id) {
		// Returns the resource id itself, not a loaded drawable.
		return DRAWABLES[id.ordinal()];
	}

	// Placeholders: a release build puts the game's own ironSource app key and Tapjoy SDK key here.
	public static String getIronsourceId() {
		return "ironsource-app-key";
	}

	public static String getTapJoyKey() {
		return "tapjoy-sdk-key";
	}
}
