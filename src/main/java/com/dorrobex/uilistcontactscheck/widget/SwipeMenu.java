package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row shows when swiped open, left to right.
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
