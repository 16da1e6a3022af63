package com.alibaba.sdk.android.push;

/**
 * Stand-in for the push SDK (not served by any registry): the answer to one push service call.
 */
public interface CommonCallback {

	void onSuccess(String response);

	void onFailed(String errorCode, String errorMessage);
}
