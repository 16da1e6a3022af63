/*
 * Runs once at application creation to set up the cloud push SDK. It initializes the factory,
 * stores the service in the static pushService field that module calls check, and returns early if
 * there is none. On Android 8.0 and later it then creates a high-importance notification channel
 * from the acmPush feature values. Finally it initializes the factory again with the configured
 * app key and secret.
 */
package com.dorrobex.acmpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class AcmPushApplication extends ApplicationDelegate {

	/**
	 * Stays null until onApplicationCreate runs, and remains null if the factory returns none;
	 * BaseAcmPush.isPushServiceAvailable tests exactly this.
	 */
	public static CloudPushService pushService;

	@Override
	public void onApplicationCreate(Context context, AppInfo appInfo) {
		super.onApplicationCreate(context, appInfo);
		PushServiceFactory.init(context);
		pushService = PushServiceFactory.getCloudPushService();

		if (pushService == null) {
			return;
		}
		String androidChannelId = appInfo.getFeatureValue("acmPush","androidChannelId");
		String androidChannel = appInfo.getFeatureValue("acmPush","androidChannel");
		String androidChannelDes = appInfo.getFeatureValue("acmPush","androidChannelDes");
		String androidChannelLight = appInfo.getFeatureValue("acmPush","androidChannelLight");
		String androidChannelVibration = appInfo.getFeatureValue("acmPush","androidChannelVibration");
		// The channel needs both an id and a name. The description, light and vibration settings
		// are optional.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && androidChannelId != null && androidChannel != null) {
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = new NotificationChannel(androidChannelId, androidChannel, NotificationManager.IMPORTANCE_HIGH);
			if (androidChannelDes != null) {
				mChannel.setDescription(androidChannelDes);
			}
			// Only the exact string "1" enables lights or vibration. Any other value, or an absent
			// one, leaves the channel default.
			if (TextUtils.equals(androidChannelLight, "1")) mChannel.enableLights(true);
			if (TextUtils.equals(androidChannelVibration, "1")) {
				mChannel.enableVibration(true);
				// Android reads this as alternating off and on durations in milliseconds, starting
				// with a 100 ms wait.
				long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
				mChannel.setVibrationPattern(pattern);
			}

			// If a channel with this id already exists, creating it again does not change its
			// importance, lights or vibration.
			mNotificationManager.createNotificationChannel(mChannel);
		}

		// This second init passes the app key and secret. It runs only after the service check
		// above has passed.
		PushServiceFactory.init(context, appInfo.getFeatureValue("acmPush","androidAppKey"), appInfo.getFeatureValue("acmPush","androidAppSecret"));
	}

	@Override
	public boolean supportMulti() {
		return true;
	}

}
