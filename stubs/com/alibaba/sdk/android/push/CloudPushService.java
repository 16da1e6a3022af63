/*
 * Calls every callback before returning, on the caller's thread, using only the fields of this one
 * object, so a new instance starts unregistered with no account, tags or aliases; the real SDK
 * sends these calls to the push server and calls back later.
 */
package com.alibaba.sdk.android.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push SDK (not served by any registry). There is no push server: this keeps the
 * device's push state on the device and answers every call from it; pushes arrive as broadcasts
 * (see MessageReceiver).
 */
public class CloudPushService {

	public static final String ERR_NO_APP_KEY = "10001";
	public static final String ERR_NOT_REGISTERED = "10002";
	public static final String ERR_BAD_ARGUMENT = "10003";

	private final Context context;
	private String appKey;
	private String deviceId;
	private boolean registered;
	private boolean channelOn = true;
	private String account;
	private String phoneNumber;
	private final HashMap<Integer, Set<String>> tags = new HashMap<>();
	private final Set<String> aliases = new LinkedHashSet<>();
	private String soundPath;
	private Bitmap largeIcon;
	private int[] doNotDisturb;

	public CloudPushService(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setAppKey(String appKey, String appSecret) {
		this.appKey = appKey;
	}

	public void register(Context context, CommonCallback callback) {
		if (TextUtils.isEmpty(appKey)) {
			callback.onFailed(ERR_NO_APP_KEY, "appKey is not configured");
			return;
		}
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		registered = true;
		callback.onSuccess(deviceId);
	}

	public void onAppStart() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void turnOnPushChannel(CommonCallback callback) {
		if (checkRegistered(callback)) {
			channelOn = true;
			callback.onSuccess("on");
		}
	}

	public void turnOffPushChannel(CommonCallback callback) {
		if (checkRegistered(callback)) {
			channelOn = false;
			callback.onSuccess("off");
		}
	}

	public void checkPushChannelStatus(CommonCallback callback) {
		if (checkRegistered(callback)) {
			callback.onSuccess(channelOn ? "on" : "off");
		}
	}

	public void bindAccount(String account, CommonCallback callback) {
		if (checkRegistered(callback) && checkNotEmpty(account, "account", callback)) {
			this.account = account;
			callback.onSuccess(account);
		}
	}

	public void unbindAccount(CommonCallback callback) {
		if (checkRegistered(callback)) {
			account = null;
			tags.remove(2);
			callback.onSuccess("");
		}
	}

	/**
	 * target 1 binds to this device, 2 to its account, 3 to one of its aliases.
	 */
	public void bindTag(int target, String[] tagArr, String alias, CommonCallback callback) {
		if (checkTarget(target, tagArr, alias, callback)) {
			Set<String> set = tags.get(target);
			if (set == null) {
				tags.put(target, set = new LinkedHashSet<>());
			}
			for (String tag : tagArr) {
				set.add(tag);
			}
			callback.onSuccess(TextUtils.join(",", set));
		}
	}

	public void unbindTag(int target, String[] tagArr, String alias, CommonCallback callback) {
		if (checkTarget(target, tagArr, alias, callback)) {
			Set<String> set = tags.get(target);
			if (set != null) {
				for (String tag : tagArr) {
					set.remove(tag);
				}
			}
			callback.onSuccess(set == null ? "" : TextUtils.join(",", set));
		}
	}

	public void listTags(int target, CommonCallback callback) {
		if (checkRegistered(callback)) {
			Set<String> set = tags.get(target);
			callback.onSuccess(set == null ? "" : TextUtils.join(",", set));
		}
	}

	public void addAlias(String alias, CommonCallback callback) {
		if (checkRegistered(callback) && checkNotEmpty(alias, "alias", callback)) {
			aliases.add(alias);
			callback.onSuccess(alias);
		}
	}

	public void removeAlias(String alias, CommonCallback callback) {
		if (checkRegistered(callback) && checkNotEmpty(alias, "alias", callback)) {
			aliases.remove(alias);
			callback.onSuccess(alias);
		}
	}

	public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
		if (checkRegistered(callback) && checkNotEmpty(phoneNumber, "phoneNumber", callback)) {
			this.phoneNumber = phoneNumber;
			callback.onSuccess(phoneNumber);
		}
	}

	public void unbindPhoneNumber(CommonCallback callback) {
		if (checkRegistered(callback)) {
			phoneNumber = null;
			callback.onSuccess("");
		}
	}

	public void setNotificationSoundFilePath(String path) {
		soundPath = path;
	}

	public void setNotificationLargeIcon(Bitmap icon) {
		largeIcon = icon;
	}

	public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
		if (!checkRegistered(callback)) {
			return;
		}
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23
				|| startMinute < 0 || startMinute > 59 || endMinute < 0 || endMinute > 59) {
			callback.onFailed(ERR_BAD_ARGUMENT, "hour must be 0-23 and minute 0-59");
			return;
		}
		doNotDisturb = new int[]{startHour * 60 + startMinute, endHour * 60 + endMinute};
		callback.onSuccess("");
	}

	public void closeDoNotDisturbMode() {
		doNotDisturb = null;
	}

	public void clearNotifications() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** A push reaches the app only while the device is registered and its channel is on. */
	boolean receivesPush() {
		return registered && channelOn;
	}

	/** Whether now falls in the do-not-disturb window, which may run past midnight. */
	boolean inDoNotDisturb() {
		if (doNotDisturb == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = doNotDisturb[0], end = doNotDisturb[1];
		return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
	}

	String getSoundPath() {
		return soundPath;
	}

	Bitmap getLargeIcon() {
		return largeIcon;
	}

	private boolean checkRegistered(CommonCallback callback) {
		if (!registered) {
			callback.onFailed(ERR_NOT_REGISTERED, "device is not registered");
		}
		return registered;
	}

	private boolean checkNotEmpty(String value, String name, CommonCallback callback) {
		if (TextUtils.isEmpty(value)) {
			callback.onFailed(ERR_BAD_ARGUMENT, name + " is empty");
			return false;
		}
		return true;
	}

	private boolean checkTarget(int target, String[] tagArr, String alias, CommonCallback callback) {
		if (!checkRegistered(callback)) {
			return false;
		}
		List<String> missing = new ArrayList<>();
		if (tagArr == null || tagArr.length == 0) missing.add("tags");
		if (target == 2 && account == null) missing.add("account");
		if (target == 3 && !aliases.contains(alias)) missing.add("alias");
		if (target < 1 || target > 3) missing.add("target");
		if (!missing.isEmpty()) {
			callback.onFailed(ERR_BAD_ARGUMENT, TextUtils.join(",", missing) + " invalid");
			return false;
		}
		return true;
	}
}
