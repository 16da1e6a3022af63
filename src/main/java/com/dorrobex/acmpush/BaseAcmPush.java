/*
 * Shared base for the push module. It holds the static map of message listener contexts, the
 * availability check and the error reply format. It also holds two CommonCallback adapters that
 * forward SDK results to a script context. Both adapters are inner classes, so their failure paths
 * can call the enclosing module's errorCallBack.
 */
package com.dorrobex.acmpush;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.dorrobex.acmpush.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

public class BaseAcmPush extends UZModule {

	/**
	 * 监听名称与对应回调上下文
	 */
	public static HashMap<String, UZModuleContext> messageListeners= new HashMap<>();

	/**
	 * 构造方法
	 * @param webView
	 */
	public BaseAcmPush(UZWebView webView) {
		super(webView);
	}

	/**
	 * 判断推送服务是否可用
	 */
	protected boolean isPushServiceAvailable (UZModuleContext moduleContext) {
		// The context argument is unused, and nothing is sent to script when this returns false.
		return AcmPushApplication.pushService != null;
	}

	/**
	 * 错误信息回调
	 */
	protected void errorCallBack(UZModuleContext moduleContext, String errorCode, String errorMsg) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("errorCode", errorCode);
		hashMap.put("errorMsg", errorMsg);
		// Script receives errorCode and errorMsg, passed with false.
		MouleUtil.error(moduleContext, hashMap, false);
	}

	public class CallbackListener  implements CommonCallback {

		UZModuleContext uzModuleContext;

		public CallbackListener (UZModuleContext uzModuleContext){
			this.uzModuleContext = uzModuleContext;
		}

		@Override
		public void onSuccess(String response) {
			// The SDK response is only logged; script receives success with no payload.
			Log.i("pushdev", "callback result - "+response);
			MouleUtil.succes(uzModuleContext);
		}

		@Override
		public void onFailed(String errorCode, String errorMessage) {
			errorCallBack(uzModuleContext, errorCode, errorMessage);
		}

	};


	public class StatusCallbackListener  implements CommonCallback {

		UZModuleContext uzModuleContext;

		public StatusCallbackListener (UZModuleContext uzModuleContext){
			this.uzModuleContext = uzModuleContext;
		}

		@Override
		public void onSuccess(String response) {
			// Any response other than "off" or "on" sends nothing, so the script callback never
			// fires.
			if (TextUtils.equals("off", response)) {
				// The off state is reported as an error with a null message.
				MouleUtil.error(uzModuleContext, null);
			}else if (TextUtils.equals("on", response)) {
				MouleUtil.succes(uzModuleContext);
			}
		}

		@Override
		public void onFailed(String errorCode, String errorMessage) {
			errorCallBack(uzModuleContext, errorCode, errorMessage);
		}

	};


}
