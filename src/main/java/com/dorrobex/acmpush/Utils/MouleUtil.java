package com.dorrobex.acmpush.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块回调工具. Every result carries "status" beside the map's keys; callbacks stay open, so a
 * listener's context can be answered again for later events.
 */
public class MouleUtil {

	/**
	 * Answers with status true and no other keys.
	 */
	public static void succes(UZModuleContext moduleContext) {
		succes(moduleContext, new HashMap<String, Object>(), true);
	}

	public static void succes(UZModuleContext moduleContext, HashMap<String, Object> map, boolean status) {
		// status goes in after the map's keys, so a "status" key in the map is overwritten.
		moduleContext.success(result(map, status), false);
	}

	/**
	 * err carries msg, or nothing when msg is null.
	 */
	public static void error(UZModuleContext moduleContext, String msg) {
		JSONObject err = new JSONObject();
		if (msg != null) {
			put(err, "msg", msg);
		}
		// ret is {"status":false}; the message only ever goes in err.
		moduleContext.error(result(new HashMap<String, Object>(), false), err, false);
	}

	public static void error(UZModuleContext moduleContext, HashMap<String, Object> map, boolean status) {
		// The map goes to err, not ret; ret carries status alone.
		moduleContext.error(result(new HashMap<String, Object>(), status), new JSONObject(map), false);
	}

	public static String getReadPath(UZModule module, String path) {
		return module.makeRealPath(path);
	}

	private static JSONObject result(HashMap<String, Object> map, boolean status) {
		JSONObject ret = new JSONObject(map);
		put(ret, "status", status);
		return ret;
	}

	/**
	 * A failing put is printed and ignored, and the object keeps what it had.
	 */
	private static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
