package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

/**
 * Stand-in for the engine's app-start hook: the engine calls onApplicationCreate once at app start.
 */
public abstract class ApplicationDelegate {

	public void onApplicationCreate(Context context, AppInfo appInfo) {
	}

	public boolean supportMulti() {
		return false;
	}
}
