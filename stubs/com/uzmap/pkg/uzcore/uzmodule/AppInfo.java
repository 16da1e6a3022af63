package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * Stand-in for the engine's app config: the feature parameters read from the app's config,
 * given as {"feature": {"param": "value"}}.
 */
public class AppInfo {

	private final JSONObject features;

	public AppInfo(JSONObject features) {
		this.features = features;
	}

	/**
	 * The parameter's value, or null when the feature or parameter is not configured.
	 */
	public String getFeatureValue(String feature, String param) {
		JSONObject f = features.optJSONObject(feature);
		return f == null || !f.has(param) ? null : f.optString(param);
	}
}
