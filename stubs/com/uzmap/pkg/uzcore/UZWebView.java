package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Stand-in for the hybrid engine's page view (the engine is not served by any registry). It is the
 * page's window: modules put their views over it, and it turns script paths into real ones.
 */
public class UZWebView extends RelativeLayout {

	public UZWebView(Activity activity) {
		super(activity);
		UZResourcesIDFinder.sContext = activity.getApplicationContext();
	}

	/**
	 * widget://x is the app's widget folder, fs://x the files dir, cache://x the cache dir; any
	 * other path (absolute, http) is returned unchanged.
	 */
	public String makeRealPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("widget://")) {
			return new File(new File(getContext().getFilesDir(), "widget"), path.substring(9)).getPath();
		}
		if (path.startsWith("fs://")) {
			return new File(getContext().getFilesDir(), path.substring(5)).getPath();
		}
		if (path.startsWith("cache://")) {
			return new File(getContext().getCacheDir(), path.substring(8)).getPath();
		}
		return path;
	}
}
