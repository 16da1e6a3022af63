/*
 * Exposes the Alibaba cloud push operations to script. Each jsmethod_ method reads its arguments
 * from the UZModuleContext, calls the static pushService that AcmPushApplication set up at app
 * creation, and answers the same context through MouleUtil. Calls that the SDK completes later
 * pass either a CallbackListener or StatusCallbackListener from BaseAcmPush, or an anonymous
 * CommonCallback when a payload must be returned. Calls with no SDK callback report success at
 * once. Message listener contexts are kept in the static messageListeners map, which every module
 * instance shares.
 */
package com.dorrobex.acmpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorrobex.acmpush.Utils.LogUtil;
import com.dorrobex.acmpush.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Module class whose jsmethod_ methods are called from script. Every method except register, test
 * and removeMessageListener first checks isPushServiceAvailable and returns with no callback when the
 * push service is absent.
 */
public class AcmPush extends BaseAcmPush {

	/**
	 * 构造方法
	 * @param webView
	 */
	public AcmPush(UZWebView webView) {
		super(webView);
	}

	/**
	 * 测试js方法
	 * @param moduleContext
	 */
	public void jsmethod_test(UZModuleContext moduleContext){
		// Success goes back to script first, so the notification posted below does not affect the
		// callback.
		MouleUtil.succes(moduleContext);

		NotificationManager mNotificationManager = (NotificationManager)context().getSystemService (Context.NOTIFICATION_SERVICE);
		// This Builder constructor takes a channel id, here "11", and exists only from API 26.
		Notification.Builder builder = new Notification.Builder(context(), "11");
		builder.setSmallIcon (android.R.drawable.stat_notify_chat)
				.setContentTitle("xxx")
				.setContentText("xxx")
				.setNumber(3);
		// Posting again with the same id 0x1234 replaces the earlier notification instead of
		// adding a second one.
		mNotificationManager.notify(0x1234, builder.build());
	}

	/**
	 * 初始化云推送
	 * @param moduleContext
	 */
	public void jsmethod_register (final UZModuleContext moduleContext){
		//注册
		AcmPushApplication.pushService.register(context(), new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtil.logi("register success - "+response);
				MouleUtil.succes(moduleContext);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtil.logi("register failed - "+errorCode+" -- "+errorMessage);
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("errorCode", errorCode);
				hashMap.put("errorMessage", errorMessage);
				// Failure still goes through succes, with false and the keys errorCode and
				// errorMessage. errorCallBack instead uses error and the key errorMsg.
				MouleUtil.succes(moduleContext, hashMap, false);
			}
		});
	}

	/**
	 * app启动
	 * @param moduleContext
	 */
	public void jsmethod_onAppStart (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		AcmPushApplication.pushService.onAppStart();
		// onAppStart takes no callback, so success follows the call immediately.
		MouleUtil.succes(moduleContext);
	}

	/**
	 * 获取设备 ID
	 * @param moduleContext
	 */
	public void jsmethod_getDeviceId (final UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// Registers again and reads the device id only once registration succeeds. The id comes
		// from a fresh PushServiceFactory lookup, not from the pushService field.
		AcmPushApplication.pushService.register(context(), new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtil.logi("register success - "+response);
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("deviceId", PushServiceFactory.getCloudPushService().getDeviceId());
				MouleUtil.succes(moduleContext, hashMap, true);

			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtil.logi("register failed - "+errorCode+" -- "+errorMessage);
				HashMap<String, Object> hashMap = new HashMap<>();
				// Failure keys here are code and msg, not the errorCode and errorMessage that
				// register uses.
				hashMap.put("code", errorCode);
				hashMap.put("msg", errorMessage);
				MouleUtil.succes(moduleContext, hashMap, false);
			}
		});
	}

	/**
	 * 开启推送通道
	 * @param moduleContext
	 */
	public void jsmethod_turnOnPushChannel (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// CallbackListener answers success with no payload and routes failure through
		// errorCallBack.
		AcmPushApplication.pushService.turnOnPushChannel(new CallbackListener(moduleContext));
	}

	/**
	 * 关闭推送通道
	 * @param moduleContext
	 */
	public void jsmethod_turnOffPushChannel (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		AcmPushApplication.pushService.turnOffPushChannel(new CallbackListener(moduleContext));
	}


	/**
	 * 检查消息通道状态
	 * @param moduleContext
	 */
	public void jsmethod_checkPushChannelStatus (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// The status arrives in onSuccess as a string. StatusCallbackListener turns "on" into
		// success and "off" into error.
		AcmPushApplication.pushService.checkPushChannelStatus(new StatusCallbackListener(moduleContext));
	}


	/**
	 * 绑定账号
	 * @param moduleContext
	 */
	public void jsmethod_bindAccount (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// A missing account key yields an empty string, which is passed on unchanged.
		String account = moduleContext.optString("account");
		AcmPushApplication.pushService.bindAccount(account, new CallbackListener(moduleContext));
	}

	/**
	 * 解绑账号
	 * @param moduleContext
	 */
	public void jsmethod_unbindAccount (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		AcmPushApplication.pushService.unbindAccount(new CallbackListener(moduleContext));
	}

	/**
	 * 给设备绑定Tag
	 * @param moduleContext
	 */
	public void jsmethod_bindTag (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// target falls back to 1 when the key is absent.
		int target = moduleContext.optInt("target", 1);
		JSONArray tags = moduleContext.optJSONArray("tags");
		// Without tags an empty array goes to the SDK, which answers that tags are invalid.
		if (tags == null) tags = new JSONArray();
		String alias = moduleContext.optString("alias");
		// The array has exactly tags.length() slots, so an empty tag list sends a zero-length
		// array.
		String[] tagArr = new String[tags.length()];
		for (int i = 0; i < tags.length(); i++) {
			try {
				// If an element cannot be read as a string, its slot stays null, the trace is
				// printed and the loop goes on.
				tagArr[i] = tags.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AcmPushApplication.pushService.bindTag(target, tagArr, alias, new CallbackListener(moduleContext));
	}

	/**
	 * 给设备解绑Tag
	 * @param moduleContext
	 */
	public void jsmethod_unbindTag (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// Same argument handling as bindTag: target defaults to 1, a missing tags array becomes
		// empty, and a missing alias becomes an empty string.
		int target = moduleContext.optInt("target", 1);
		JSONArray tags = moduleContext.optJSONArray("tags");
		if (tags == null) tags = new JSONArray();
		String alias = moduleContext.optString("alias");
		String[] tagArr = new String[tags.length()];
		for (int i = 0; i < tags.length(); i++) {
			try {
				tagArr[i] = tags.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AcmPushApplication.pushService.unbindTag(target, tagArr, alias, new CallbackListener(moduleContext));
	}


	/**
	 * 获取 tag 列表
	 * @param moduleContext
	 */
	public void jsmethod_listTags (final UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// The target is fixed at 1 here, whereas bindTag lets script choose it.
		AcmPushApplication.pushService.listTags(1, new CommonCallback() {

			@Override
			public void onSuccess(String response) {
				HashMap<String, Object> hashMap = new HashMap<>();
				// The SDK response string is returned as is, without being split into an array.
				hashMap.put("tags", response);
				MouleUtil.succes(moduleContext, hashMap, true);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// Failure uses errorCallBack, so script sees errorCode and errorMsg.
				errorCallBack(moduleContext, errorCode, errorMessage);
			}
		});
	}

	/**
	 * 添加设备别名
	 * @param moduleContext
	 */
	public void jsmethod_addAlias (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		String alias = moduleContext.optString("alias");
		// optString turns a missing alias into an empty string before it reaches the SDK.
		AcmPushApplication.pushService.addAlias(alias, new CallbackListener(moduleContext));
	}


	/**
	 * 移除设备别名
	 * @param moduleContext
	 */
	public void jsmethod_removeAlias (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		String alias = moduleContext.optString("alias");
		AcmPushApplication.pushService.removeAlias(alias, new CallbackListener(moduleContext));
	}

	/**
	 * 设置通知接收时的声音。
	 * @param moduleContext
	 */
	public void jsmethod_setNotificationSound(UZModuleContext moduleContext){
		if (!isPushServiceAvailable(moduleContext)) return;

		String soundPath = moduleContext.optString("soundPath");
		// The script path is resolved to a file path through MouleUtil.getReadPath before the SDK
		// sees it.
		String realPath = MouleUtil.getReadPath(this, soundPath);
		AcmPushApplication.pushService.setNotificationSoundFilePath(realPath);
		// The SDK setter takes no callback, so success is reported at once whatever the path.
		MouleUtil.succes(moduleContext);
	}

	/**
	 * 设置通知接收时的icon
	 * @param moduleContext
	 */
	public void jsmethod_setNotificationLargeIcon(UZModuleContext moduleContext){
		if (!isPushServiceAvailable(moduleContext)) return;

		String iconPath = moduleContext.optString("iconPath");
		// makeRealPath resolves the script path and getLocalImage decodes it. A null bitmap means
		// nothing could be loaded.
		Bitmap large = UZUtility.getLocalImage(makeRealPath(iconPath));
		if (large == null) {
			MouleUtil.error(moduleContext, "not fount icon");
			return;
		}
		AcmPushApplication.pushService.setNotificationLargeIcon(large);
		MouleUtil.succes(moduleContext);
	}


	/**
	 * 免打扰模式设置.
	 * @param moduleContext
	 */
	public void jsmethod_setDoNotDisturb(UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;

		// optInt without a default gives 0 for an absent key. Omitting all four keys therefore
		// sends 0:00 to 0:00.
		int startHour = moduleContext.optInt("startHour");
		int startMinute = moduleContext.optInt("startMinute");
		int endHour = moduleContext.optInt("endHour");
		int endMinute = moduleContext.optInt("endMinute");
		AcmPushApplication.pushService.setDoNotDisturb(startHour, startMinute, endHour, endMinute, new CallbackListener(moduleContext));
	}


	/**
	 *  关闭某段时间内的免打扰模式
	 * @param moduleContext
	 */
	public void jsmethod_closeDoNotDisturbMode(UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		// No SDK callback exists here, so success is sent right after the call; clearNotifications
		// below works the same way.
		AcmPushApplication.pushService.closeDoNotDisturbMode();
		MouleUtil.succes(moduleContext);
	}


	/**
	 * 清除所有通知
	 * @param moduleContext
	 */
	public void jsmethod_clearNotifications(UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		AcmPushApplication.pushService.clearNotifications();
		MouleUtil.succes(moduleContext);
	}


	/**
	 * 绑定手机号
	 * @param moduleContext
	 */
	public void jsmethod_bindPhoneNumber(UZModuleContext moduleContext){
		if (!isPushServiceAvailable(moduleContext)) return;
		String phoneNumber = moduleContext.optString("phoneNumber");
		// An absent phoneNumber is sent as an empty string.
		AcmPushApplication.pushService.bindPhoneNumber(phoneNumber, new CallbackListener(moduleContext));
	}


	/**
	 * 解绑手机号
	 * @param moduleContext
	 */
	public void jsmethod_unbindPhoneNumber(UZModuleContext moduleContext){
		if (!isPushServiceAvailable(moduleContext)) return;
		AcmPushApplication.pushService.unbindPhoneNumber(new CallbackListener(moduleContext));
	}


	/**
	 * 消息监听
	 * @param moduleContext
	 */
	public void jsmethod_addMessageListener (UZModuleContext moduleContext) {
		if (!isPushServiceAvailable(moduleContext)) return;
		String name = moduleContext.optString("listenerName");
		// An absent key comes back from optString as an empty string, not null.
		if (TextUtils.isEmpty(name)) {
			MouleUtil.error(moduleContext, "listenerName is empty");
			return;
		}
		// No callback is sent now; the context is kept. A second registration under the same name
		// replaces the first one.
		messageListeners.put(name, moduleContext);
	}


	/**
	 * 移除监听
	 * @param moduleContext
	 */
	public void jsmethod_removeMessageListener (UZModuleContext moduleContext) {
		// There is no availability check here, so listeners can be removed even when the push
		// service is absent.
		String name = moduleContext.optString("listenerName");
		for (String key : messageListeners.keySet()) {
			if (TextUtils.equals(key, name)) {
				// Returning right after the removal ends the iteration, which could otherwise
				// throw ConcurrentModificationException on its next step.
				messageListeners.remove(name);
				MouleUtil.succes(moduleContext);
				return;
			}
		}

		// Reached when no key matches, including when listenerName is absent and so empty.
		MouleUtil.error(moduleContext, "listenerName not exits");
	}

}
