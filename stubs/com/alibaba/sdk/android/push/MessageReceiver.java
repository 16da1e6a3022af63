package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK (not served by any registry). There is no push server: a push arrives
 * as one of the broadcasts below, with string extras title, summary, extras (a JSON object),
 * content, messageId, openType, activity and url. The app's receiver subclasses this one.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

	public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
	public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP";
	public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";

	private static int sNotificationId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		CloudPushService service = PushServiceFactory.getCloudPushService();
		String action = intent.getAction();
		if (service == null || !service.receivesPush() || action == null) {
			return;
		}
		String title = intent.getStringExtra("title");
		String summary = intent.getStringExtra("summary");
		String extras = intent.getStringExtra("extras");
		switch (action) {
			case ACTION_NOTIFICATION:
				if (!service.inDoNotDisturb()) {
					notify(context, service, title, summary);
				}
				onNotification(context, title, summary, toMap(extras));
				break;
			case ACTION_NOTIFICATION_IN_APP:
				onNotificationReceivedInApp(context, title, summary, toMap(extras),
						parseInt(intent.getStringExtra("openType")),
						intent.getStringExtra("activity"), intent.getStringExtra("url"));
				break;
			case ACTION_MESSAGE:
				onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title,
						intent.getStringExtra("content")));
				break;
			case ACTION_NOTIFICATION_OPENED:
				onNotificationOpened(context, title, summary, extras);
				break;
			case ACTION_NOTIFICATION_CLICKED:
				onNotificationClickedWithNoAction(context, title, summary, extras);
				break;
			case ACTION_NOTIFICATION_REMOVED:
				onNotificationRemoved(context, intent.getStringExtra("messageId"));
				break;
		}
	}

	/** Posts the notification on the app's first channel with the stored large icon and sound. */
	private void notify(Context context, CloudPushService service, String title, String summary) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<NotificationChannel> channels = manager.getNotificationChannels();
		Notification.Builder builder = new Notification.Builder(context,
				channels.isEmpty() ? "default" : channels.get(0).getId())
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(summary)
				.setLargeIcon(service.getLargeIcon());
		if (service.getSoundPath() != null) {
			builder.setSound(Uri.parse(service.getSoundPath()));
		}
		manager.notify(sNotificationId++, builder.build());
	}

	private static HashMap<String, String> toMap(String json) {
		HashMap<String, String> map = new HashMap<>();
		if (json == null) {
			return map;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
	}

	protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
	}

	protected void onMessage(Context context, CPushMessage message) {
	}

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationRemoved(Context context, String messageId) {
	}
}
