/*
 * Reads one script call's arguments from its JSON and resolves paths through the page view;
 * success and error both go to the host callback, with success passing a null error.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the engine's script call: the call's JSON arguments and its callback, which hands
 * every result to the host.
 */
public class UZModuleContext {

	/** Where the host receives each callback of this call. */
	public interface Callback {
		void onCallback(JSONObject ret, JSONObject err, boolean delete);
	}

	private final UZWebView mWebView;
	private final JSONObject mArgs;
	private final Callback mCallback;

	public UZModuleContext(UZWebView webView, JSONObject args, Callback callback) {
		mWebView = webView;
		mArgs = args;
		mCallback = callback;
	}

	public String optString(String name) {
		return mArgs.optString(name);
	}

	public String optString(String name, String fallback) {
		return mArgs.optString(name, fallback);
	}

	public int optInt(String name) {
		return mArgs.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return mArgs.optInt(name, fallback);
	}

	public boolean optBoolean(String name) {
		return mArgs.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mArgs.optBoolean(name, fallback);
	}

	public JSONArray optJSONArray(String name) {
		return mArgs.optJSONArray(name);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	public void success(JSONObject ret, boolean delete) {
		mCallback.onCallback(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		mCallback.onCallback(ret, err, delete);
	}
}
