package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for the push SDK (not served by any registry): makes the app's one push service.
 */
public class PushServiceFactory {

	private static CloudPushService sService;

	/** A new app (as in a new process) gets a new service; the same app keeps its one. */
	public static void init(Context context) {
		if (sService == null || sService.getContext() != context.getApplicationContext()) {
			sService = new CloudPushService(context.getApplicationContext());
		}
	}

	public static void init(Context context, String appKey, String appSecret) {
		init(context);
		sService.setAppKey(appKey, appSecret);
	}

	public static CloudPushService getCloudPushService() {
		return sService;
	}
}
