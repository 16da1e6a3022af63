package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * Stand-in for the engine's module base class: one instance per page, built with the page's view.
 */
public class UZModule {

	protected Activity mContext;
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = (Activity) webView.getContext();
	}

	public Activity context() {
		return mContext;
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	/**
	 * Adds the view over the page. Sizes and margins are given in dp, as script gives them, and
	 * are turned into pixels here. The page is the only window, so fixedOn and fixed change
	 * nothing.
	 */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		if (params.width > 0) params.width = UZUtility.dipToPix(params.width);
		if (params.height > 0) params.height = UZUtility.dipToPix(params.height);
		params.leftMargin = UZUtility.dipToPix(params.leftMargin);
		params.topMargin = UZUtility.dipToPix(params.topMargin);
		mWebView.addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}
}
