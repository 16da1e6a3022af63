/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.dorrobex.acmpush.Utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	public static final String TAG = "uz_acmPush";

	public static void logi(String msg) {
		Log.i(TAG, msg);
	}
}
