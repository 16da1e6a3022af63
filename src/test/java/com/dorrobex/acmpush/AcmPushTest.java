package com.dorrobex.acmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcmPushTest {

	private static final String CONFIG = "{\"acmPush\":{\"androidAppKey\":\"k1\",\"androidAppSecret\":\"s1\","
			+ "\"androidChannelId\":\"11\",\"androidChannel\":\"Messages\",\"androidChannelLight\":\"1\"}}";

	private Application app;
	private NotificationManager notifications;
	private AcmPush push;
	private final List<JSONObject[]> results = new ArrayList<>();

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		BaseAcmPush.messageListeners.clear();
		startApp(CONFIG);
	}

	private void startApp(String config) throws Exception {
		new AcmPushApplication().onApplicationCreate(app, new AppInfo(new JSONObject(config)));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		push = new AcmPush(new UZWebView(activity));
	}

	/** Calls jsmethod_NAME and returns the last callback as {ret, err}, or null when none came. */
	private JSONObject[] call(String method, String args) throws Exception {
		results.clear();
		UZModuleContext context = new UZModuleContext(new UZWebView((Activity) push.context()),
				new JSONObject(args), (ret, err, delete) -> results.add(new JSONObject[]{ret, err}));
		AcmPush.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(push, context);
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}

	private boolean status(String method, String args) throws Exception {
		return call(method, args)[0].getBoolean("status");
	}

	private void broadcast(String action, String... extras) {
		Intent intent = new Intent("com.alibaba.sdk.android.push." + action).setPackage(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartCreatesTheConfiguredChannel() {
		NotificationChannel channel = notifications.getNotificationChannel("11");
		assertEquals("Messages", channel.getName());
		assertTrue(channel.shouldShowLights());
		assertFalse(channel.shouldVibrate());
	}

	@Test
	public void appStartWithoutChannelNameCreatesNone() throws Exception {
		notifications.deleteNotificationChannel("11");
		startApp("{\"acmPush\":{\"androidAppKey\":\"k1\",\"androidChannelId\":\"12\"}}");
		assertTrue(notifications.getNotificationChannels().isEmpty());
	}

	@Test
	public void registerNeedsTheAppKey() throws Exception {
		assertTrue(status("register", "{}"));
		startApp("{\"acmPush\":{}}");
		JSONObject ret = call("register", "{}")[0];
		assertFalse(ret.getBoolean("status"));
		assertTrue(ret.has("errorCode") && ret.has("errorMessage"));
	}

	@Test
	public void testPostsANotificationOnChannel11() throws Exception {
		assertTrue(status("test", "{}"));
		Notification n = shadowOf(notifications).getNotification(0x1234);
		assertEquals("11", n.getChannelId());
	}

	@Test
	public void methodsAreSilentWithoutThePushService() throws Exception {
		AcmPushApplication.pushService = null;
		assertNull(call("onAppStart", "{}"));
		assertNull(call("bindAccount", "{\"account\":\"amy\"}"));
		assertFalse(status("removeMessageListener", "{\"listenerName\":\"l1\"}"));
	}

	@Test
	public void onAppStartAndDeviceId() throws Exception {
		assertTrue(status("onAppStart", "{}"));
		status("register", "{}");
		String id = call("getDeviceId", "{}")[0].getString("deviceId");
		assertEquals(id, call("getDeviceId", "{}")[0].getString("deviceId"));
		assertFalse(id.isEmpty());
	}

	@Test
	public void pushChannelTurnsOffAndOn() throws Exception {
		status("register", "{}");
		assertTrue(status("turnOffPushChannel", "{}"));
		assertFalse(status("checkPushChannelStatus", "{}"));
		assertTrue(status("turnOnPushChannel", "{}"));
		assertTrue(status("checkPushChannelStatus", "{}"));
	}

	@Test
	public void accountNeedsRegistrationAndAName() throws Exception {
		JSONObject[] before = call("bindAccount", "{\"account\":\"amy\"}");
		assertFalse(before[0].getBoolean("status"));
		assertTrue(before[1].has("errorCode") && before[1].has("errorMsg"));
		status("register", "{}");
		assertFalse(status("bindAccount", "{}"));
		assertTrue(status("bindAccount", "{\"account\":\"amy\"}"));
		assertTrue(status("unbindAccount", "{}"));
	}

	@Test
	public void tagsBindUnbindAndList() throws Exception {
		status("register", "{}");
		assertTrue(status("bindTag", "{\"target\":1,\"tags\":[\"a\",\"b\"]}"));
		assertEquals("a,b", call("listTags", "{}")[0].getString("tags"));
		assertTrue(status("unbindTag", "{\"tags\":[\"a\"]}"));
		assertEquals("b", call("listTags", "{}")[0].getString("tags"));
		assertFalse(status("bindTag", "{\"target\":2,\"tags\":[\"c\"]}"));
		assertFalse(status("bindTag", "{\"tags\":[]}"));
		assertFalse(status("bindTag", "{}"));
		assertFalse(status("unbindTag", "{}"));
	}

	@Test
	public void aliasesNeedAName() throws Exception {
		status("register", "{}");
		assertTrue(status("addAlias", "{\"alias\":\"amy-phone\"}"));
		assertTrue(status("bindTag", "{\"target\":3,\"alias\":\"amy-phone\",\"tags\":[\"t\"]}"));
		assertTrue(status("removeAlias", "{\"alias\":\"amy-phone\"}"));
		assertFalse(status("bindTag", "{\"target\":3,\"alias\":\"amy-phone\",\"tags\":[\"t\"]}"));
		assertFalse(status("addAlias", "{}"));
	}

	@Test
	public void soundAndLargeIconGoOnPushedNotifications() throws Exception {
		status("register", "{}");
		JSONObject[] missing = call("setNotificationLargeIcon", "{\"iconPath\":\"fs://none.png\"}");
		assertEquals("not fount icon", missing[1].getString("msg"));
		File icon = new File(app.getFilesDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			out.write(new byte[]{1});
		}
		assertTrue(status("setNotificationLargeIcon", "{\"iconPath\":\"fs://icon.png\"}"));
		assertTrue(status("setNotificationSound", "{\"soundPath\":\"fs://ring.mp3\"}"));
		broadcast("NOTIFICATION", "title", "Hi", "summary", "s");
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertNotNull(n.getLargeIcon());
		assertEquals(new File(app.getFilesDir(), "ring.mp3").getPath(), n.sound.toString());
	}

	@Test
	public void doNotDisturbHoldsBackNotifications() throws Exception {
		status("register", "{}");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertFalse(status("setDoNotDisturb", "{\"startHour\":24}"));
		assertFalse(status("setDoNotDisturb", "{\"endMinute\":60}"));
		assertTrue(status("setDoNotDisturb", "{\"startHour\":" + hour + ",\"endHour\":" + (hour + 2) % 24 + "}"));
		broadcast("NOTIFICATION", "title", "Hi");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(status("closeDoNotDisturbMode", "{}"));
		broadcast("NOTIFICATION", "title", "Hi");
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void clearNotificationsRemovesThem() throws Exception {
		status("test", "{}");
		assertTrue(status("clearNotifications", "{}"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void phoneNumberNeedsANumber() throws Exception {
		status("register", "{}");
		assertFalse(status("bindPhoneNumber", "{}"));
		assertTrue(status("bindPhoneNumber", "{\"phoneNumber\":\"13800000000\"}"));
		assertTrue(status("unbindPhoneNumber", "{}"));
	}

	@Test
	public void listenersGetEveryPushEvent() throws Exception {
		status("register", "{}");
		assertEquals("listenerName is empty", call("addMessageListener", "{}")[1].getString("msg"));
		assertNull(call("addMessageListener", "{\"listenerName\":\"l1\"}"));
		broadcast("NOTIFICATION", "title", "Hi", "summary", "s", "extras", "{\"k\":\"v\"}");
		broadcast("NOTIFICATION_IN_APP", "title", "Hi", "url", "u");
		broadcast("MESSAGE", "messageId", "m1", "content", "c");
		broadcast("NOTIFICATION_OPENED", "extras", "{\"n\":2}");
		broadcast("NOTIFICATION_CLICKED", "extras", "not json");
		broadcast("NOTIFICATION_REMOVED", "messageId", "m1");
		assertEquals(6, results.size());
		JSONObject arrival = results.get(0)[0];
		assertEquals(1, arrival.getInt("type"));
		assertEquals("{\"name\":\"k\",\"value\":\"v\"}",
				arrival.getJSONObject("notification").getJSONArray("extras").get(0).toString());
		assertEquals("u", results.get(1)[0].getJSONObject("notification").getString("url"));
		assertEquals("c", results.get(2)[0].getJSONObject("message").getString("content"));
		assertEquals(2, results.get(3)[0].getJSONObject("notification").getJSONArray("extras")
				.getJSONObject(0).getInt("value"));
		assertEquals(0, results.get(4)[0].getJSONObject("notification").getJSONArray("extras").length());
		assertEquals("m1", results.get(5)[0].getString("removedNotificationId"));
		assertTrue(status("removeMessageListener", "{\"listenerName\":\"l1\"}"));
		assertEquals("listenerName not exits", call("removeMessageListener", "{\"listenerName\":\"l1\"}")[1].getString("msg"));
		broadcast("MESSAGE", "content", "late");
		assertEquals(1, results.size());
	}
}
