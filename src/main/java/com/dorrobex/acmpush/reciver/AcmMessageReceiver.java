/*
 * Turns Aliyun push SDK callbacks into a type-numbered payload map and hands it to every context
 * in the static BaseAcmPush.messageListeners through MouleUtil.succes. The types are: 1
 * notification arrived, 2 arrived while in the foreground, 3 message, 4 opened or clicked, 5
 * removed. Notification types put title, summary and an extras array of name/value objects under
 * "notification". Messages go under "message", and removals under "removedNotificationId". The
 * listener map is read afresh on each event, so an empty map means the event is only logged.
 */
package com.dorrobex.acmpush.reciver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dorrobex.acmpush.BaseAcmPush;
import com.dorrobex.acmpush.Utils.LogUtil;
import com.dorrobex.acmpush.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcmMessageReceiver extends MessageReceiver {
    /**
     * Tag for the Log.i call in onNotification; the other methods write the same text as a
     * literal.
     */
    public static final String REC_TAG = "uz_acmPush";

    /**
     * Builds the payload for types 1 and 4. obj is either a HashMap of string extras or JSON
     * object text. For example, the text {"k":"v"} becomes extras [{"name":"k","value":"v"}].
     */
    private void notificationReceiverCallback(int type, String title, String summary, Object obj) {
        LogUtil.logi("noitificationReceiver");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        JSONObject notification = new JSONObject();
        // In Android's org.json, putting a null value removes the key, so a null title or summary
        // is left out of the object rather than stored.
        try {
            notification.put("title", title);
            notification.put("summary", summary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray extrasArray = new JSONArray();
        if (obj != null) {
            // HashMap extras come from onNotification. Any other non-null obj is cast to String
            // and parsed, matching the String extras of the opened and clicked callbacks.
            if (obj instanceof HashMap) {
                HashMap<String, String> extraMap = (HashMap<String, String>) obj;
                Set<String> keys = extraMap.keySet();
                for (String key : keys) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", key);
                        object.put("value", extraMap.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extrasArray.put(object);
                }
            } else {
                try {
                    // Text that is not a JSON object throws here. The outer catch then leaves
                    // extrasArray empty, so listeners still receive title and summary.
                    JSONObject object = new JSONObject((String) obj);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject extras = new JSONObject();
                        try {
                            extras.put("name", key);
                            // opt keeps each value's JSON type, so a number or nested object
                            // passes through unchanged instead of becoming a string.
                            extras.put("value", object.opt(key));
                            extrasArray.put(extras);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            notification.put("extras", extrasArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload map now holds exactly "type" and "notification".
        map.put("notification", notification);
        // Every registered context receives the same map instance, and every push event passes
        // true as the third argument.
        Set<String> keys = BaseAcmPush.messageListeners.keySet();
        for (String key : keys) {
            UZModuleContext moduleContext = BaseAcmPush.messageListeners.get(key);
            MouleUtil.succes(moduleContext, map, true);
        }
    }

    /**
     * 推送通知的回调方法
     *
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Type 1. The SDK's Map is passed on and becomes the extras array.
        notificationReceiverCallback(1, title, summary, extraMap);
        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    /**
     * 应用处于前台时通知到达回调。
     *
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Type 2 is built inline because it adds openType, activity and url to the notification
        // object. It is logged through LogUtil rather than Log.
        LogUtil.logi("onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);
        JSONObject notification = new JSONObject();
        try {
            notification.put("title", title);
            notification.put("summary", summary);
            notification.put("openType", openType);
            notification.put("activity", openActivity);
            notification.put("url", openUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray extrasArray = new JSONArray();
        // A null extraMap still produces an "extras" key, holding an empty array.
        if (null != extraMap) {
            Set<String> keys = extraMap.keySet();
            for (String key : keys) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", key);
                    object.put("value", extraMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extrasArray.put(object);
            }
        }
        try {
            notification.put("extras", extrasArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("notification", notification);
        Set<String> keys = BaseAcmPush.messageListeners.keySet();
        for (String key : keys) {
            UZModuleContext moduleContext = BaseAcmPush.messageListeners.get(key);
            MouleUtil.succes(moduleContext, map, true);
        }
    }

    /**
     * 收到消息推送的回调
     *
     * @param message
     */
    @Override
    public void onMessage(Context context, CPushMessage message) {
        Log.i("uz_acmPush", "收到一条推送消息 ： " + message.getTitle() + ", content:" + message.getContent());
        HashMap<String, Object> map = new HashMap<>();
        // Type 3 puts its object under "message" instead of "notification" and carries no extras.
        map.put("type", 3);
        JSONObject notification = new JSONObject();
        try {
            notification.put("title", message.getTitle());
            notification.put("content", message.getContent());
            notification.put("messageId", message.getMessageId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("message", notification);
        Set<String> keys = BaseAcmPush.messageListeners.keySet();
        for (String key : keys) {
            UZModuleContext moduleContext = BaseAcmPush.messageListeners.get(key);
            MouleUtil.succes(moduleContext, map, true);
        }
    }

    /**
     * 从通知栏打开通知的处理
     *
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i("uz_acmPush", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);

        // Type 4, with the extras String parsed as JSON in notificationReceiverCallback.
        notificationReceiverCallback(4, title, summary, extraMap);
    }

    /**
     * 通知删除回调
     *
     * @param messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("uz_acmPush", "onNotificationRemoved ： " + messageId);
        HashMap<String, Object> map = new HashMap<>();
        // Type 5 carries no notification object, only the removed id at the top level.
        map.put("type", 5);
        map.put("removedNotificationId", messageId);
        Set<String> keys = BaseAcmPush.messageListeners.keySet();
        for (String key : keys) {
            UZModuleContext moduleContext = BaseAcmPush.messageListeners.get(key);
            MouleUtil.succes(moduleContext, map, true);
        }
    }

    /**
     * 本地通知(Notification)的点击事件
     *
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("uz_acmPush", "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
        // This also sends type 4, so listeners cannot tell a click with no action from an opened
        // notification by type alone.
        notificationReceiverCallback(4, title, summary, extraMap);
    }


}
