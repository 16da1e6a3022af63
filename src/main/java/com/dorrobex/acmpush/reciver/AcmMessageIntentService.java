/*
 * Receives push callbacks from the Aliyun push SDK as an intent service and only writes each event
 * to the Android log, under the literal tag "uz_acmPush". None of its callbacks builds a payload,
 * notifies listeners or keeps state.
 */
package com.dorrobex.acmpush.reciver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * The SDK calls each override below when it delivers the matching event. Each one logs its
 * arguments and returns.
 */
public class AcmMessageIntentService extends AliyunMessageIntentService {
    private static final String TAG = "MessageIntentService_uz";

    /**
     *   推送通知的回调
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // String concatenation turns a null title or summary into the text "null" rather than
        // throwing.
        Log.i("uz_acmPush", "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    /**
     * 应用处于前台时通知到达回调。
     * @param pushTitle 标题
     * @param pushSummary 内容
     * @param extraMap Map形式额外参数
     * @param openType 打开类型
     * @param openActivity 打开Activity
     * @param openUrl 打开URL
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String pushTitle, String pushSummary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // extraMap is printed through its toString, so a null map is logged as "null".
        Log.i("uz_acmPush", "onNotificationReceivedInApp ：  : " + pushTitle + " : " + pushSummary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * 收到消息推送
     * @param context
     * @param cPushMessage
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage){
        // The message must be non-null, because its getters are called without a check.
        Log.i("uz_acmPush", "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }


    /**
     * 通知点击回调
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here the extras arrive as one String rather than a Map, and they are logged as given.
        Log.i("uz_acmPush", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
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
    }

    /**
     * 通知被清除回调。
     * @param messageId 通知回调时返回的messageId
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // A removed notification supplies only its message id, so that is all that is logged.
        Log.i("uz_acmPush", "onNotificationRemoved ： " + messageId);
    }

}
