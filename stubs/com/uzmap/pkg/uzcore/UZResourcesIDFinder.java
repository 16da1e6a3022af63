package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the engine's resource lookup: finds the app's resources by name.
 */
public class UZResourcesIDFinder {

	static Context sContext;

	private static int find(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	public static int getResDrawableID(String name) {
		return find(name, "drawable");
	}
}
