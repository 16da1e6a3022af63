/*
 * Base adapter that lets each row allow or refuse swiping; by default every row allows it.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
