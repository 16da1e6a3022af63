package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

/**
 * Stand-in for the engine's core helpers: only the pixel to dp conversion the modules call.
 */
public class UZCoreUtil {

	public static int pixToDip(int pix) {
		return (int) (pix / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
